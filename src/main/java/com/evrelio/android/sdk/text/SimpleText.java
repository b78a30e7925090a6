package com.evrelio.android.sdk.text;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text styled in steps: a style applies to the current selection, which is the whole text until first() picks
 * the first occurrence of a part.
 */
public class SimpleText extends SpannableString {
    private final Context mContext;
    private final List<int[]> mRanges = new ArrayList<int[]>();

    private SimpleText(Context context, CharSequence text) {
        super(text);
        mContext = context;
        mRanges.add(new int[]{0, text.length()});
    }

    public static SimpleText create(Context context, CharSequence text) {
        return new SimpleText(context, text);
    }

    /**
     * Selects the first occurrence of target; nothing is selected when the text lacks it.
     */
    public SimpleText first(String target) {
        mRanges.clear();
        int start = toString().indexOf(target);
        if (start >= 0) {
            mRanges.add(new int[]{start, start + target.length()});
        }
        return this;
    }

    @SuppressWarnings("deprecation")
    public SimpleText textColor(@ColorRes int colorRes) {
        int color = mContext.getResources().getColor(colorRes);
        for (int[] range : mRanges) {
            setSpan(new ForegroundColorSpan(color), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return this;
    }

    /**
     * Lets the text view act on touched links in this text.
     */
    public void linkify(TextView textView) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
