// Stand-in for Google Mobile Ads' banner AdView (no ad server here); a filled load shows an "Ad" label.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import b.h.b.c.b.e_2;
import b.h.b.c.b.f_2;
import b.h.b.c.b.p;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(f_2 size) {
    }

    public void c(e_2 request) {
        p.answer(() -> {
            TextView label = new TextView(getContext());
            label.setText("Ad");
            addView(label);
        }, error -> { });
    }
}
