// Stand-in for Google Mobile Ads' legacy RewardedAdCallback (no ad server here); e() reward earned, a() closed.
package b.h.b.c.b.k0;

public class d_2 {
    public void e(b_2 reward) {
    }

    public void a() {
    }
}
