// Stand-in for Google Mobile Ads' RewardedInterstitialAdLoadCallback (no ad server here); b() failed, c() loaded.
package b.h.b.c.b.l0;

import b.h.b.c.b.l;

public class b_2 {
    public void b(l error) {
    }

    public void c(a_2 ad) {
    }
}
