// Stand-in for Google Mobile Ads' legacy RewardedAdLoadCallback (no ad server here); b() failed, c() loaded.
package b.h.b.c.b.k0;

import b.h.b.c.b.l;

public class e_2 {
    public void b(l error) {
    }

    public void c() {
    }
}
