package cn.obvifen.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Login flows start a task and finish their activity at once: the result must still reach onPostExecute. */
@RunWith(RobolectricTestRunner.class)
public class SdkAsyncTaskTest {

    @Test
    public void resultReachesOnPostExecuteAfterTheOwnerFinishedAndCancelGivesOnCancelled() throws Exception {
        final Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> seen = new ArrayList<>();
        final CountDownLatch release = new CountDownLatch(1);

        new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                return "uid=1001";
            }

            @Override
            protected void onPostExecute(String rst) {
                seen.add("post " + rst + " on main " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public Activity getOwnerActivity() {
                return owner;
            }
        }.execute();
        owner.finish();

        SdkAsyncTask<String> cancelled = new SdkAsyncTask<String>() {
            @Override
            protected String doInBackground() {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return "late";
            }

            @Override
            protected void onPostExecute(String rst) {
                seen.add("post " + rst);
            }

            @Override
            protected void onCancelled() {
                seen.add("cancelled");
            }

            @Override
            public Activity getOwnerActivity() {
                return owner;
            }
        };
        cancelled.execute();
        cancelled.cancel(true);

        long end = System.currentTimeMillis() + 5000;
        while (seen.size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(owner.isFinishing());
        assertEquals(2, seen.size());
        assertTrue(seen.contains("post uid=1001 on main true"));
        assertTrue(seen.contains("cancelled"));
    }
}
