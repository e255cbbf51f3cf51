package app.booster.listener;

import android.view.View;

import com.game.whale.smart.cleaner.activity.WhitelistActivity;

/**
 * Hands a tap on the whitelist screen's back icon to the activity.
 */
public class WhitelistBackClickListener implements View.OnClickListener {
    private final WhitelistActivity activity;

    public WhitelistBackClickListener(WhitelistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only delegates; the activity's onBackClicked decides what back does with this view.
        activity.onBackClicked(view);
    }
}
