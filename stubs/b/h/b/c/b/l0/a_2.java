// Stand-in for Google Mobile Ads' RewardedInterstitialAd (no ad server here); loads answer through p.answer.
package b.h.b.c.b.l0;

import android.app.Activity;
import android.content.Context;

import b.h.b.c.b.e_2;
import b.h.b.c.b.j;
import b.h.b.c.b.p;
import b.h.b.c.b.t;

public class a_2 {
    private j callback = new j();
    private boolean shown;

    public static void load(Context context, String adUnitId, e_2 request, b_2 callback) {
        p.answer(() -> callback.c(new a_2()), callback::b);
    }

    public void setFullScreenContentCallback(j callback) {
        this.callback = callback;
    }

    /** Rewards and closes as soon as it shows; an ad shows only once. */
    public void show(Activity activity, t onReward) {
        if (shown) {
            callback.b(new b.h.b.c.b.a_2(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        callback.c();
        onReward.onUserEarnedReward(new b.h.b.c.b.k0.b_2());
        callback.a();
    }
}
