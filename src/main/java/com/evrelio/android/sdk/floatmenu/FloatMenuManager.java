/*
 * Keeps at most one floating button window. startFloatView adds the view once, attaching it to the
 * current game activity's window when one is alive and to an application-wide overlay otherwise;
 * later calls only make it visible again. showFloatingView and hideFloatingView toggle visibility
 * without removing the window. destroy removes the window and clears every field, so the next
 * start chooses a window type and context afresh. The context, window manager and view are shared
 * by all these calls and belong to the singleton.
 */
package com.evrelio.android.sdk.floatmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioConstants;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.utils.ResUtils;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.PreferencesHelper;

/**
 * 悬浮按钮: 点击打开SDK主页面。有游戏Activity时加在它的窗口上，否则作为应用悬浮窗
 */
public class FloatMenuManager {

    /**
     * Created lazily under the class lock on the first getInstance call and never cleared, so all
     * callers share one set of fields.
     */
    private static FloatMenuManager sInstance;

    /**
     * The context the view was built with: the activity when attached to it, else the application
     * context. The click handler uses it too.
     */
    private Context mContext;
    private WindowManager mWindowManager;
    private View mFloatView;

    public static synchronized FloatMenuManager getInstance() {
        if (sInstance == null) {
            sInstance = new FloatMenuManager();
        }
        return sInstance;
    }

    /**
     * 已显示时不重复添加
     */
    public void startFloatView(Context context) {
        // A non-null view means a window was already added, so the view is only made visible again
        // instead of being added twice.
        if (mFloatView != null) {
            showFloatingView();
            return;
        }
        Activity activity = Evrelio.getInstance().getActivity();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // A live activity gives an in-app window tied to its decor view's token, which needs no
        // overlay permission; otherwise an overlay window type is used.
        if (activity != null && !activity.isFinishing()) {
            mContext = activity;
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            params.token = activity.getWindow().getDecorView().getWindowToken();
        } else {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // From Android 8.0, apps must use TYPE_APPLICATION_OVERLAY for overlays; earlier
            // versions use TYPE_PHONE.
            params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // Not focusable, so keys and focus stay with the game window; the no-limits flag lets the
        // button sit partly past the screen edge.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        params.gravity = Gravity.START | Gravity.TOP;
        params.x = 0;
        // Starts at the left edge, a third of the way down, for example y 640 on a display 1920
        // pixels high.
        params.y = mContext.getResources().getDisplayMetrics().heightPixels / 3;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        View floatView = LayoutInflater.from(mContext).inflate(ResUtils.getLayoutId("evrelio_view_float_menu"), null);
        ImageView logo = (ImageView) floatView.findViewById(ResUtils.getIdentifier("evrelio_float_game_logo"));
        // The downloaded icon is only tried when changeIcon is set. decodeFile returns null for a
        // missing or unreadable file, and the layout's default image then stays.
        Bitmap menuIcon = EvrelioConstants.changeIcon
                ? BitmapFactory.decodeFile(PreferencesHelper.getInstance().getString("SDKMenuIcon")) : null;
        if (Helper.isNotNull(menuIcon)) {
            logo.setImageBitmap(menuIcon);
        }
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchHelper.switchToMain(mContext);
            }
        });
        // The window manager comes from the same context the window type was chosen for, and it is
        // kept for the removal in destroy.
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(floatView, params);
        // Assigned only after addView returns, so if adding fails the manager still counts as not
        // started.
        mFloatView = floatView;
    }

    public void showFloatingView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE keeps the window added but takes no space; this does nothing before startFloatView.
     */
    public void hideFloatingView() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when no view is held, so calls after the first are no-ops.
     */
    public void destroy() {
        if (mFloatView != null) {
            // removeView throws IllegalArgumentException when the view is no longer attached; that
            // case is swallowed so the fields below are still reset.
            try {
                mWindowManager.removeView(mFloatView);
            } catch (IllegalArgumentException e) {
                // the window is gone already
            }
            mFloatView = null;
            mWindowManager = null;
            mContext = null;
        }
    }
}
