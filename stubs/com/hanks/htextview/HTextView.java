package com.hanks.htextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * Stand-in for HTextView of the HTextView library (com.hanks:htextview, served by no registry),
 * written from its callers: a TextView whose animateText shows the new text with a short
 * animation of the type set by setAnimateType.
 */
public class HTextView extends TextView {

    private HTextViewType mType = HTextViewType.SCALE;

    public HTextView(Context context) {
        this(context, null);
    }

    public HTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimateType(HTextViewType type) {
        mType = type;
    }

    public void animateText(CharSequence text) {
        setText(text);
        if (mType == HTextViewType.SCALE) {
            // Grows from a small size to full size around the view's centre.
            ScaleAnimation scale = new ScaleAnimation(0.3f, 1f, 0.3f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(300);
            startAnimation(scale);
        }
    }
}
