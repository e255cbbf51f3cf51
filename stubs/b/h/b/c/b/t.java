// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener (no ad server here).
package b.h.b.c.b;

public interface t {
    void onUserEarnedReward(b.h.b.c.b.k0.b_2 reward);
}
