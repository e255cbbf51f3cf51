// Stand-in for Google Mobile Ads' AppOpenAd (no ad server here); loads answer through p.answer.
package b.h.b.c.b.z;

import android.app.Activity;
import android.content.Context;

import b.h.b.c.b.e_2;
import b.h.b.c.b.j;
import b.h.b.c.b.l;
import b.h.b.c.b.p;

public class a_2 {
    private boolean shown;

    public static void load(Context context, String adUnitId, e_2 request, int orientation, a_3 callback) {
        p.answer(() -> callback.c(new a_2()), callback::b);
    }

    /** Closes as soon as it shows; an ad shows only once, and only over an activity. */
    public void show(Activity activity, j callback) {
        if (activity == null) {
            callback.b(new b.h.b.c.b.a_2(0, "No activity to show the ad in."));
            return;
        }
        if (shown) {
            callback.b(new b.h.b.c.b.a_2(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        callback.c();
        callback.a();
    }

    /** The load callback: b() failed, c() loaded. */
    public static class a_3 {
        public void b(l error) {
        }

        public void c(a_2 ad) {
        }
    }
}
