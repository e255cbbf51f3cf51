// Stand-in for Google Mobile Ads' NativeAd (no ad server here); holds no content.
package b.h.b.c.b.b0;

public class i {
    public interface a_2 {
        void b(i nativeAd);
    }
}
