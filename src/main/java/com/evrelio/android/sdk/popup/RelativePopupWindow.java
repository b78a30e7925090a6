package com.evrelio.android.sdk.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup placed relative to an anchor view: vertically above, below, centred on or aligned with its top or bottom
 * edge; horizontally left or right of it, centred on it or aligned with its left or right edge.
 */
public class RelativePopupWindow extends PopupWindow {

    public static final int VERTICAL_CENTER = 0;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;
    public static final int ALIGN_TOP = 3;
    public static final int ALIGN_BOTTOM = 4;

    public static final int HORIZONTAL_CENTER = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;
    public static final int ALIGN_LEFT = 3;
    public static final int ALIGN_RIGHT = 4;

    public RelativePopupWindow(Context context) {
        super(context);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos) {
        showOnAnchor(anchor, vertPos, horizPos, 0, 0);
    }

    public void showOnAnchor(View anchor, int vertPos, int horizPos, int x, int y) {
        View contentView = getContentView();
        contentView.measure(measureSpec(getWidth()), measureSpec(getHeight()));
        int measuredW = contentView.getMeasuredWidth();
        int measuredH = contentView.getMeasuredHeight();
        // Offsets are from the drop-down position: just below the anchor, aligned with its left edge.
        switch (vertPos) {
            case ABOVE:
                y -= measuredH + anchor.getHeight();
                break;
            case ALIGN_BOTTOM:
                y -= measuredH;
                break;
            case VERTICAL_CENTER:
                y -= anchor.getHeight() / 2 + measuredH / 2;
                break;
            case ALIGN_TOP:
                y -= anchor.getHeight();
                break;
            case BELOW:
            default:
                break;
        }
        switch (horizPos) {
            case LEFT:
                x -= measuredW;
                break;
            case ALIGN_RIGHT:
                x -= measuredW - anchor.getWidth();
                break;
            case HORIZONTAL_CENTER:
                x += anchor.getWidth() / 2 - measuredW / 2;
                break;
            case RIGHT:
                x += anchor.getWidth();
                break;
            case ALIGN_LEFT:
            default:
                break;
        }
        showAsDropDown(anchor, x, y);
    }

    private static int measureSpec(int size) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT || size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
