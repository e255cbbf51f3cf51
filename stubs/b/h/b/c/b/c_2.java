// Stand-in for Google Mobile Ads' AdListener (no ad server here); callers override what they need.
package b.h.b.c.b;

public class c_2 {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(l error) {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }
}
