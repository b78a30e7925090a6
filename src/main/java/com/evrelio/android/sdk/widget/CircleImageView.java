/*
 * Draws an ImageView's content clipped to the largest circle centred in the view, then draws an
 * optional stroked ring on top. The ring's width and colour are read from the view's attributes.
 */
package com.evrelio.android.sdk.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evrelio.android.sdk.R;

/**
 * An image cut to a circle, with an optional ring (border_color, border_width), for avatars.
 */
public class CircleImageView extends ImageView {
    private final Path mClipPath = new Path();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBorderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE));
        a.recycle();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        // CENTER_CROP fills the whole view without distortion, so a non-square image leaves no
        // empty corners inside the circle.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the shorter side: a 200×100 view gets centre (100, 50) and radius 50.
        float radius = Math.min(cx, cy);
        mClipPath.reset();
        mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        int save = canvas.save();
        // The clip is applied before super.onDraw so the image itself is cut. Restoring the saved
        // count drops the clip before the ring and before anything drawn later.
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (mBorderWidth > 0) {
            // A stroke is centred on its path, so the ring is drawn half a width inside: width 4
            // on radius 50 is drawn at 48 and covers 46 to 50.
            canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
        }
    }
}
