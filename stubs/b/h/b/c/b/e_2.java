// Stand-in for Google Mobile Ads' AdRequest (no ad server here); carries nothing.
package b.h.b.c.b;

public class e_2 {
    public static class a_2 {
        public e_2 f() {
            return new e_2();
        }
    }
}
