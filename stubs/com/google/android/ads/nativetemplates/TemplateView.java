// Stand-in for the native ad templates' TemplateView (no ad server here); a loaded ad shows as an "Ad" label.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import b.h.b.a.a.b_2;
import b.h.b.c.b.b0.i;

public class TemplateView extends FrameLayout {
    private TextView label;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(b_2 styles) {
        setBackground(styles.getBackground());
    }

    /** A stand-in ad has no content, so one label shows that an ad is there. */
    public void setNativeAd(i nativeAd) {
        if (label == null) {
            label = new TextView(getContext());
            label.setText("Ad");
            addView(label);
        }
    }
}
