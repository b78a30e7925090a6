package com.evrelio.android.sdk.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the SDK's dialog-like host activities: a touch outside the window finishes the activity when
 * canTouchOutsideFinish() says so at the time of the touch.
 */
public class BaseFragmentActivity extends SupportActivity {

    /**
     * Whether a touch outside the window closes it. The default keeps the window open.
     */
    public boolean canTouchOutsideFinish() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is read on every touch, so a subclass may change its answer while the window is
        // open.
        if (canTouchOutsideFinish() && isOutsideWindow(event)) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutsideWindow(MotionEvent event) {
        // ACTION_OUTSIDE counts as outside with no coordinate check.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return true;
        }
        // Only a press can close the window; moves and releases outside the bounds are ignored.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        View decorView = getWindow().getDecorView();
        // Coordinates are relative to the window, and the slop widens its bounds. A press just
        // past an edge still counts as inside; x = -3 with a slop of 8 does not close it.
        int slop = ViewConfiguration.get(this).getScaledWindowTouchSlop();
        int x = (int) event.getX();
        int y = (int) event.getY();
        return x < -slop || y < -slop || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop;
    }
}
