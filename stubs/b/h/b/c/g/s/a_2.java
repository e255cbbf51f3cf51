// Stand-in for Play services' Api (no Play services here); the client builder and client types.
package b.h.b.c.g.s;

import android.content.Context;
import android.os.Looper;

public class a_2 {
    /** Builds the client of an API. */
    public abstract static class a_3 {
        public abstract int b();

        public abstract f_2 c(Context context, Looper looper, b.h.b.c.g.w.f_2 settings, Object options,
                k.b_2 connectedListener, k.c_2 connectionFailedListener);
    }

    /** A client of an API. */
    public interface f_2 {
    }
}
