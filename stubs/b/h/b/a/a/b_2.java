// Stand-in for the native ad templates' NativeTemplateStyle (no ad server here); only the background.
package b.h.b.a.a;

import android.graphics.drawable.ColorDrawable;

public class b_2 {
    private final ColorDrawable background;

    private b_2(ColorDrawable background) {
        this.background = background;
    }

    public ColorDrawable getBackground() {
        return background;
    }

    public static class a_2 {
        private ColorDrawable background;

        public a_2 f(ColorDrawable background) {
            this.background = background;
            return this;
        }

        public b_2 a() {
            return new b_2(background);
        }
    }
}
