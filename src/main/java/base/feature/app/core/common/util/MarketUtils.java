package base.feature.app.core.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.game.whale.smart.cleaner.App;

public class MarketUtils {

    /**
     * Opens the store page of pkg in a store app, or in the browser when no store app is
     * installed. Callers pass no context, so the application's is used (hence the new task).
     */
    public static void openAppPage(String pkg) {
        // The application context has no task of its own, hence NEW_TASK on both intents.
        Context context = App.getInstance();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // The web page opens in any browser; a device with neither a store app nor a browser
            // throws again here, uncaught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
