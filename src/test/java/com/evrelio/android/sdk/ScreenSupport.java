package com.evrelio.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.utils.ResUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the screen tests, with their steps: init as the game does (before each test), open the frame activity as
 * Android would, click, read toasts.
 */
public abstract class ScreenSupport {

    /** The stand-in server, the permissions a player grants, and Evrelio's init (it stores the menus) ending with 2. */
    @Before
    public void setUpScreens() throws Exception {
        // Reset runs first, so no state from an earlier test reaches this test's init.
        EvrelioTestSupport.reset();
        // Storage reads as mounted before init runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Granted before init, so init does not stop at a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Only the first code init reports is checked.
        assertEquals(Integer.valueOf(2), EvrelioTestSupport.initFromGame().codes.get(0));
    }

    @After
    public void tearDownScreens() {
        EvrelioTestSupport.tearDown();
    }

    /** The user centre as the float menu opens it. */
    static EvrelioFrameActivity openUserCentre() throws Exception {
        // Opens the user centre through SwitchHelper with a title and address, as the float menu
        // does.
        SwitchHelper.switchToUserCentr(RuntimeEnvironment.getApplication(), "用户中心", "https://api.sdkhost.example/User/Center");
        return openStarted(SwitchHelper.FRAME_TYPE_USER_CENTER).get();
    }

    /** The frame activity Evrelio/SwitchHelper last asked for, built and shown as Android would. */
    static ActivityController<EvrelioFrameActivity> openStarted(int frameType) throws Exception {
        // Taking the intent consumes it; a second call returns the next one or null.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("a screen was opened", intent);
        assertEquals(EvrelioFrameActivity.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as 0, so it fails for any frame type but 0.
        assertEquals(frameType, intent.getIntExtra("KEY_FRAME_TYPE", 0));
        // setup() runs create, start and resume; the await then drains the work those steps
        // posted.
        ActivityController<EvrelioFrameActivity> controller = Robolectric.buildActivity(EvrelioFrameActivity.class, intent).setup();
        EvrelioTestSupport.await(() -> true);
        return controller;
    }

    /** The phone state is not granted (not yet, or a grant for that time only has lapsed): the pages ask for it. */
    static void withoutPhoneState() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** When the phone state lapses, it has lapsed before the click and the player grants it at the prompt. */
    static void clickGranting(Activity screen, String button, boolean phoneStateLapses) throws Exception {
        // The denial must come before the click, so that the page finds the permission missing and
        // opens the prompt the answer then takes.
        if (phoneStateLapses) {
            withoutPhoneState();
        }
        click(screen, button);
        if (phoneStateLapses) {
            answerPermissionPrompt(screen, true);
        }
    }

    /** The player answers the system's permission prompt a page opened last: grants what it asks for, or denies it. */
    static void answerPermissionPrompt(Activity activity, boolean grant) throws Exception {
        // The prompt arrives as a started activity; taking it here consumes it.
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", prompt.getAction());
        String[] perms = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // A new int array is all 0, which is PERMISSION_GRANTED, so a grant needs no fill; the
        // shadow grant also makes later checks pass.
        int[] results = new int[perms.length];
        if (grant) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        shadowOf(activity).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        EvrelioTestSupport.await(() -> true);
    }

    /** The page on top: the last page added that is not hidden (pages below stay in the window, hidden). */
    static Fragment topPage(Activity activity) {
        // Scans from the last page added, skipping hidden pages and pages without a view; returns
        // null when none is left.
        List<Fragment> pages = activity.getFragmentManager().getFragments();
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (!pages.get(i).isHidden() && pages.get(i).getView() != null) {
                return pages.get(i);
            }
        }
        return null;
    }

    /** A view of the page on top, or null. */
    static <T extends View> T find(Activity activity, String id) {
        Fragment top = topPage(activity);
        // ResUtils turns the id name into the resource id.
        return top == null ? null : top.getView().<T>findViewById(ResUtils.getIdentifier(id));
    }

    static <T extends View> T view(Activity activity, String id) {
        T view = find(activity, id);
        // The failure message names the id that was not found.
        assertNotNull(id, view);
        return view;
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static void click(Activity activity, String id) throws Exception {
        view(activity, id).performClick();
        // Drains the main looper once, so the click's posted work has run when this returns.
        EvrelioTestSupport.await(() -> true);
    }

    /**
     * The user centre's page asks for a client= command as a page link does on Android 7+ (the WebResourceRequest form).
     */
    static void webCommand(Activity activity, final String url) throws Exception {
        final WebView webView = view(activity, "evrelio_wv_common_webview");
        // A main-frame GET with a gesture and no headers, as a tapped link would send.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
        // The client must claim the URL (return true); otherwise the WebView would load it as a
        // page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request));
        EvrelioTestSupport.await(() -> true);
    }

    /** The text of the last toast (the screens show a custom view with evrelio_txv_toast_message), or null. */
    static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null also for a toast without a custom view, so a plain toast never matches.
        if (toast == null || toast.getView() == null) {
            return null;
        }
        TextView text = toast.getView().findViewById(ResUtils.getIdentifier("evrelio_txv_toast_message"));
        return text.getText().toString();
    }

    /** Runs the main looper until the last toast reads text. */
    public static void awaitToast(String text) throws Exception {
        // Fails through await if the toast never shows that text.
        EvrelioTestSupport.await(() -> text.equals(lastToast()));
    }
}
