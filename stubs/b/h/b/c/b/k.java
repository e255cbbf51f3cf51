// Stand-in for Google Mobile Ads' legacy InterstitialAd (no ad server here); loads answer through p.answer.
package b.h.b.c.b;

import android.content.Context;

public class k {
    private c_2 listener = new c_2();
    private boolean loaded;

    public k(Context context) {
    }

    public void k(String adUnitId) {
    }

    /** The listener is read when the answer arrives, so one set after loading still hears it. */
    public void h(e_2 request) {
        p.answer(() -> {
            loaded = true;
            listener.onAdLoaded();
        }, error -> listener.onAdFailedToLoad(error));
    }

    public void i(c_2 listener) {
        this.listener = listener;
    }

    public boolean f() {
        return loaded;
    }

    /** A test-filled ad closes as soon as it shows; a shown ad must be loaded again. */
    public void n() {
        if (loaded) {
            loaded = false;
            listener.onAdClosed();
        }
    }
}
