// Stand-in for Google Mobile Ads' LoadAdError (no ad server here); what a failed load reports.
package b.h.b.c.b;

public class l extends a_2 {
    public l(int code, String message) {
        super(code, message);
    }
}
