/*
 * Shows a guide dialog whose button runs the caller's action and then closes it. The singleton
 * holds no state, so each call builds a new dialog.
 */
package app.booster.util;

import android.app.Activity;
import android.app.Dialog;

import app.callback.ActionCallback;

import com.game.cleaner.booster.R;

public class GuideDialog {

    private static GuideDialog instance;

    public static GuideDialog getInstance() {
        if (instance == null) {
            synchronized (GuideDialog.class) {
                if (instance == null) {
                    instance = new GuideDialog();
                }
            }
        }
        return instance;
    }

    public void showGuideDialog(Activity activity, ActionCallback callback) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_guide);
        // Touching outside does not close the dialog; the back key still cancels it, since
        // setCancelable is left at its default.
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.guide_go).setOnClickListener(v->{
            if(callback != null)callback.onAction();
            dialog.dismiss();
        });

        // A transparent window background lets the layout's own shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }



}
