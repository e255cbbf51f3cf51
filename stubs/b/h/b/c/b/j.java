// Stand-in for Google Mobile Ads' FullScreenContentCallback (no ad server here); a() dismissed, b() failed to show, c() showed.
package b.h.b.c.b;

public class j {
    public void a() {
    }

    public void b(a_2 error) {
    }

    public void c() {
    }
}
