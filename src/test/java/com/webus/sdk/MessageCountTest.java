/*
 * Tests that QDWebusSdk asks the server for the role's message count over and over and calls the
 * message listener only when the count grows. msgNumCalls counts recorded requests to the count
 * endpoint, so the test can tell that an ask happened. The main looper's clock is advanced 30
 * seconds at a time to bring on each new ask.
 */
package com.webus.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.ServiceRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageCountTest {

    private static int msgNumCalls() {
        int n = 0;
        // The request list is locked while it is iterated, so a request recorded during the count
        // cannot change it mid-loop.
        synchronized (StubServer.requests) {
            for (StubServer.Request r : StubServer.requests) {
                if (r.path.equals("/api/get_msg_num.php")) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void aNewMessageCountReachesTheMessageListener() {
        final WebusTestSupport s = new WebusTestSupport(true);
        s.setRole("u2002", "紫青", "r9", "30");
        // The message is queued before enterServer, so the very first ask already sees a count of
        // 1.
        ServiceRoutes.sendMessage(WebusTestSupport.GAME_ID, "u2002", "您好，您反馈的问题已处理");

        s.webus.enterServer(s.activity);
        WebusTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return s.messages.get() == 1;
            }
        });
        assertEquals(1, s.webus.getMsgNum());

        // The next ask, with no new message, tells the listener nothing.
        final int asked = msgNumCalls();
        // Advancing the looper 30 s brings on the next ask; the await waits until the server has
        // recorded it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        WebusTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return msgNumCalls() > asked;
            }
        });
        ServiceRoutes.sendMessage(WebusTestSupport.GAME_ID, "u2002", "请查看补偿邮件");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        WebusTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // If the earlier ask with no new message had called the listener, this would reach
                // 2 too early, and getMsgNum would then still be 1 at the next assertion.
                return s.messages.get() == 2;
            }
        });
        assertEquals(2, s.webus.getMsgNum());
        s.webus.onDestory();
    }
}
