package app.booster.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * Colours the system bars. A light bar gets dark icons, which Android offers for the status bar
 * from API 23 and for the navigation bar from API 26; below that the icons stay white.
 */
public class SystemBarUtils {

    public static void setStatusBarColor(Activity activity, int color, boolean lightBar) {
        Window window = activity.getWindow();
        // A translucent status bar would ignore the colour, so it is cleared.
        // DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint the bar itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below API 23 lightBar is ignored and the icons stay white.
            setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, lightBar);
        }
    }

    public static void setNavigationBarColor(Activity activity, int color, boolean lightBar) {
        Window window = activity.getWindow();
        // Same steps as for the status bar, for the navigation bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setUiFlag(window, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, lightBar);
        }
    }

    /**
     * Draws the screen under a transparent status bar and pads statusLayout (the header) at the
     * top by the bar's height, so the header's background fills the bar. With fullscreen the
     * screen is also laid out under a transparent navigation bar (the main screen). The padding is
     * set, not added, so the screens that call this again for their result state keep one gap.
     */
    public static void setStatusBar(Activity activity, LinearLayout statusLayout, boolean fullscreen, boolean lightBar) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // ORed into the current flags, so bits set earlier, such as the light-bar ones, survive.
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullscreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        decor.setSystemUiVisibility(flags);
        // setUiFlag reads the visibility just set, so the layout flags are kept when the light bit
        // changes.
        setStatusBarColor(activity, Color.TRANSPARENT, lightBar);
        if (fullscreen) {
            // Only the colour is set here; the navigation icons' light flag is left as it was.
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Looked up by name. When the lookup fails (id 0) the top padding becomes 0, and the
        // header then sits under the bar.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        statusLayout.setPadding(statusLayout.getPaddingLeft(), height,
                statusLayout.getPaddingRight(), statusLayout.getPaddingBottom());
    }

    private static void setUiFlag(Window window, int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the one bit changes; every other visibility flag is kept.
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
