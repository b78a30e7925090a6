package com.evrelio.android.sdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small red badge with a count, shown at the top right corner of the view it is bound to. bind() wraps the
 * target in a frame, in the target's place, holding the target and the badge; unbind() takes the badge off again.
 * A count of 0 or less hides the badge.
 */
public class BadgeView extends TextView {
    private View mTarget;
    private FrameLayout mContainer;

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        setGravity(Gravity.CENTER);
        // 2dp converted to pixels for this screen, e.g. 2dp is 6px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // Stays hidden until setBadgeCount gets a count above 0.
        setVisibility(View.GONE);
    }

    public BadgeView setBadgeCount(int count) {
        if (count <= 0) {
            setText("");
            setVisibility(View.GONE);
        } else {
            // Counts above 99 are capped in the text, e.g. 150 shows "99+".
            setText(count > 99 ? "99+" : String.valueOf(count));
            setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * Shows the badge over target. Binding to the view it is already on changes nothing.
     */
    public BadgeView bind(View target) {
        if (target == mTarget) {
            return this;
        }
        // Undoing an earlier binding comes first, since this badge can sit in only one container
        // at a time.
        unbind();
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target that is not in a layout cannot be wrapped, so the badge stays unbound. Any
        // earlier binding is already undone at this point.
        if (parent == null) {
            return this;
        }
        // The slot and layout params are taken before removal, so the container gets exactly the
        // target's place and size in the parent.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        // The target must leave its parent before the container adds it, because a view that
        // already has a parent cannot be added again.
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The badge is added after the target, so it draws on top of it in the top end corner.
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        parent.addView(container, index, targetParams);
        mTarget = target;
        mContainer = container;
        return this;
    }

    /**
     * Takes the badge off and puts the target back in its place.
     */
    public void unbind() {
        if (mContainer == null) {
            return;
        }
        // The parent may be null if the container was taken out of the layout elsewhere. The
        // target is then only freed from the container.
        ViewGroup parent = (ViewGroup) mContainer.getParent();
        // Both children leave the container before the target goes back to the parent, since it
        // may have only one parent.
        mContainer.removeView(this);
        mContainer.removeView(mTarget);
        if (parent != null) {
            int index = parent.indexOfChild(mContainer);
            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            parent.removeView(mContainer);
            parent.addView(mTarget, index, params);
        }
        mTarget = null;
        mContainer = null;
    }
}
