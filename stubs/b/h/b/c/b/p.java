// Stand-in for Google Mobile Ads' MobileAds (no ad server here); every load answers "no fill" unless a test sets testFill.
package b.h.b.c.b;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class p {
    /** Set only by tests: loads then succeed, and a shown full-screen ad closes at once. */
    public static boolean testFill;

    public static void f(Context context) {
    }

    /**
     * Answers a load on the main looper, as a server reply would arrive later: filled when testFill
     * is set, otherwise "no fill" (code 3), which is all a load can get without an ad server.
     */
    public static void answer(Runnable filled, Failed failed) {
        boolean fill = testFill;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                filled.run();
            } else {
                failed.onFailed(new l(3, "No fill."));
            }
        });
    }

    /** Receives the error of a load that got no ad. */
    public interface Failed {
        void onFailed(l error);
    }
}
