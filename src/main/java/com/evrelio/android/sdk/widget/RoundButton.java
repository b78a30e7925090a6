/*
 * Builds a rounded-rectangle background from the view's attributes at construction. One shape is
 * for the normal state and a copy with a darkened fill is for the pressed state. Both go into a
 * state list that replaces any background given in XML.
 */
package com.evrelio.android.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evrelio.android.sdk.R;

/**
 * A button with a rounded solid background from its attributes (btnSolidColor, btnCornerRadius, btnStrokeColor,
 * btnStrokeWidth, btnStrokeDashWidth, btnStrokeDashGap); pressed it darkens by btnPressedRatio.
 */
public class RoundButton extends TextView {
    private Drawable mRoundDrawable;

    public RoundButton(Context context) {
        this(context, null);
    }

    public RoundButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundButton);
        int solidColor = a.getColor(R.styleable.RoundButton_btnSolidColor, Color.TRANSPARENT);
        int strokeColor = a.getColor(R.styleable.RoundButton_btnStrokeColor, Color.TRANSPARENT);
        int strokeWidth = a.getDimensionPixelSize(R.styleable.RoundButton_btnStrokeWidth, 0);
        float dashWidth = a.getDimension(R.styleable.RoundButton_btnStrokeDashWidth, 0);
        float dashGap = a.getDimension(R.styleable.RoundButton_btnStrokeDashGap, 0);
        float cornerRadius = a.getDimension(R.styleable.RoundButton_btnCornerRadius, 0);
        // Without btnPressedRatio, the pressed fill keeps 80% of each colour channel.
        float pressedRatio = a.getFloat(R.styleable.RoundButton_btnPressedRatio, 0.8f);
        a.recycle();

        GradientDrawable normal = shape(solidColor, strokeColor, strokeWidth, dashWidth, dashGap, cornerRadius);
        GradientDrawable pressed = shape(darker(solidColor, pressedRatio), strokeColor, strokeWidth, dashWidth, dashGap, cornerRadius);
        StateListDrawable states = new StateListDrawable();
        // The pressed entry is added first because a state list uses its first matching entry, and
        // the empty set matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        mRoundDrawable = states;
        setBackground(mRoundDrawable);
    }

    /**
     * The rounded background built from the attributes, to put back after another background was set.
     */
    public Drawable getRoundDrawable() {
        return mRoundDrawable;
    }

    /**
     * A stroke is set only for a width above zero; a dash width of 0 draws a solid line.
     */
    private static GradientDrawable shape(int solid, int stroke, int strokeWidth, float dashWidth, float dashGap, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(solid);
        drawable.setCornerRadius(radius);
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, stroke, dashWidth, dashGap);
        }
        return drawable;
    }

    /**
     * Scales red, green and blue but keeps alpha: 0xFF3366CC at 0.8 becomes 0xFF2851A3, and a
     * transparent fill stays transparent.
     */
    private static int darker(int color, float ratio) {
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * ratio),
                (int) (Color.green(color) * ratio), (int) (Color.blue(color) * ratio));
    }
}
