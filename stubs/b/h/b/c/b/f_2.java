// Stand-in for Google Mobile Ads' AdSize (no ad server here); the adaptive banner size.
package b.h.b.c.b;

import android.content.Context;

public class f_2 {
    public static f_2 a(Context context, int width) {
        return new f_2();
    }
}
