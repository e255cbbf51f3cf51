// Stand-in for Google Mobile Ads' legacy RewardedAd (no ad server here); loads answer through p.answer.
package b.h.b.c.b.k0;

import android.app.Activity;
import android.content.Context;

import b.h.b.c.b.p;

public class c_2 {
    private boolean loaded;

    public c_2(Context context, String adUnitId) {
    }

    public void f(b.h.b.c.b.e_2 request, e_2 callback) {
        p.answer(() -> {
            loaded = true;
            callback.c();
        }, callback::b);
    }

    public boolean e() {
        return loaded;
    }

    /** A test-filled ad rewards and closes as soon as it shows; a shown ad must be loaded again. */
    public void i(Activity activity, d_2 callback) {
        if (loaded) {
            loaded = false;
            callback.e(new b_2());
            callback.a();
        }
    }
}
