// Stand-in for Google Mobile Ads' AdLoader for native ads (no ad server here); loads answer through p.answer.
package b.h.b.c.b;

import android.content.Context;

import b.h.b.c.b.b0.i;

public class d_2 {
    private final i.a_2 onLoaded;
    private final c_2 listener;

    private d_2(i.a_2 onLoaded, c_2 listener) {
        this.onLoaded = onLoaded;
        this.listener = listener;
    }

    public void c(e_2 request) {
        p.answer(() -> {
            onLoaded.b(new i());
            listener.onAdLoaded();
        }, listener::onAdFailedToLoad);
    }

    public static class a_2 {
        private i.a_2 onLoaded;
        private c_2 listener = new c_2();

        /**
         * Context and ad unit id are ignored here; the real builder binds the load to them.
         */
        public a_2(Context context, String adUnitId) {
        }

        public a_2 f(i.a_2 onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        public a_2 g(c_2 listener) {
            this.listener = listener;
            return this;
        }

        public d_2 a() {
            return new d_2(onLoaded, listener);
        }
    }
}
