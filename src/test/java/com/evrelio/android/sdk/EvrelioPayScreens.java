package com.evrelio.android.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import me.yokeyword.fragmentation.SupportFragment;

/** Shared steps of the pay tests: an initialised SDK with a logged-in player, the frame activity the SDK opens. */
final class EvrelioPayScreens {

    final EvrelioTestSupport.Codes messages = new EvrelioTestSupport.Codes();
    final Application app = RuntimeEnvironment.getApplication();
    UserRegisterEntity user;
    ActivityController<EvrelioFrameActivity> frameController;

    /** The game initialises the SDK and listens for its messages; a player logs in (he grants the phone state). */
    void start(String account) throws Exception {
        EvrelioTestSupport.reset();
        EvrelioTestSupport.initFromGame();
        Evrelio.getInstance().setMessageCallBack(messages);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The suffix keeps at most eight digits of the clock, so each run's account name is
        // unlikely to clash with a name left on the server by an earlier test.
        user = EvrelioTestSupport.registerAndLogIn(account + System.nanoTime() % 100000000);
    }

    /**
     * The next start Android was asked for that matches: starts that don't are passed over (a late answer of an
     * earlier test's page may open a screen in between; Robolectric records the starts of all activities in one list).
     */
    Intent nextStarted(Predicate<Intent> wanted) throws Exception {
        // A lambda can only capture effectively final locals, so the one-element array carries the
        // match out of it.
        Intent[] found = new Intent[1];
        awaitLater(() -> {
            Intent next;
            // Each call removes the start it returns, so starts that don't match are dropped for
            // good and a later call won't see them.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (wanted.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Builds the frame activity of frameType the SDK has just asked Android to start. */
    EvrelioFrameActivity openedFrame(int frameType) throws Exception {
        Intent started = nextStarted(intent -> intent.getComponent() != null
                && EvrelioFrameActivity.class.getName().equals(intent.getComponent().getClassName())
                && intent.getIntExtra("KEY_FRAME_TYPE", 0) == frameType);
        // The controller is kept so a test can pause and resume the frame later, as a player
        // leaving the game and coming back would.
        frameController = Robolectric.buildActivity(EvrelioFrameActivity.class, started).setup();
        return frameController.get();
    }

    /** Like EvrelioTestSupport.await, but lets the main looper's clock run on (the pages post their next page late). */
    static void awaitLater(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Unlike idle(), idleFor moves the looper clock 100 ms each round, so delayed posts
            // come due; the 15-second limit counts wall time, not looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /** Lets the main looper run for two seconds (answers and the pages' late steps land meanwhile). */
    static void runAWhile() throws Exception {
        long end = System.currentTimeMillis() + 2000;
        // The two seconds are wall time; in that span the looper clock moves on 100 ms each round.
        awaitLater(() -> System.currentTimeMillis() > end);
    }

    /** How many pages of the class the frame holds. */
    static long pages(EvrelioFrameActivity frame, Class<?> page) {
        return frame.getFragmentManager().getFragments().stream().filter(page::isInstance).count();
    }

    static SupportFragment top(EvrelioFrameActivity frame) {
        return frame.getTopFragment();
    }

    static View view(EvrelioFrameActivity frame, int id) {
        return top(frame).getView().findViewById(id);
    }

    static String text(EvrelioFrameActivity frame, int id) {
        return ((TextView) view(frame, id)).getText().toString();
    }

    /** Clicks the item at position of a grid or list, as a tap on it does. */
    static void clickItem(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a fresh item view; performItemClick then
        // calls the list's item listener with the item's position and id.
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
    }
}
