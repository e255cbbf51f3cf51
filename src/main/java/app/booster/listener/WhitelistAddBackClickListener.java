package app.booster.listener;

import android.view.View;

import com.game.whale.smart.cleaner.activity.WhitelistAddActivity;

/**
 * Hands a tap on the add-to-whitelist screen's back icon to the activity.
 */
public class WhitelistAddBackClickListener implements View.OnClickListener {
    /**
     * Held for the listener's lifetime; the tapped view goes to the activity unchanged.
     */
    private final WhitelistAddActivity activity;

    public WhitelistAddBackClickListener(WhitelistAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Only delegates: what back does is decided by onBackClicked.
        activity.onBackClicked(view);
    }
}
