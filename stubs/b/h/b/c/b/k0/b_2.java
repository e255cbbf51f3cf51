// Stand-in for Google Mobile Ads' RewardItem (no ad server here); holds no content.
package b.h.b.c.b.k0;

public class b_2 {
}
