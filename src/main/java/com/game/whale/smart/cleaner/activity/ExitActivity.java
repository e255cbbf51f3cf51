/*
 * Plays a short exit screen and then closes itself. onCreate shows the layout, then after a 400 ms
 * delay showExitLayout fades exit_layout in while it plays an upward animation. When that
 * animation ends, it chains into fadeOutExitLayout, which fades the layout out, hides it, and
 * finishes the activity 100 ms later. Every step is started from an animation callback or a
 * main-thread Handler, so the whole sequence runs on the UI thread without blocking.
 */
package com.game.whale.smart.cleaner.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.Nullable;

import app.booster.util.SystemBarUtils;

import com.game.whale.smart.cleaner.R;

public class ExitActivity extends BaseActivity {
    /**
     * Static forwarder used by the entrance listener to start the fade-out; it only calls the
     * instance method on the given activity.
     */
    public static void startFadeOut(ExitActivity activity) {
        activity.fadeOutExitLayout();
    }

    private void fadeOutExitLayout() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                // The layout is set GONE before finishing so it does not show again once the
                // fade-out animation stops applying.
                ExitActivity.this.findViewById(R.id.exit_layout).setVisibility(View.GONE);
                new Handler().postDelayed(() -> finishExit(), 100L);
            }

            private void finishExit() {
                ExitActivity.this.finish();
            }
        });
        findViewById(R.id.exit_layout).startAnimation(anim);
    }

    public static void startExitActivity(Context context) {
        context.startActivity(new Intent(context, ExitActivity.class));
    }

    private void showExitLayout() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_down_to_up_1500);
        anim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                ExitActivity.startFadeOut(ExitActivity.this);
            }
        });
        // Alpha starts at zero before the view becomes visible, so the property fade to full
        // opacity runs alongside the XML animation instead of the layout appearing opaque at once.
        findViewById(R.id.exit_layout).setAlpha(0.0f);
        findViewById(R.id.exit_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.exit_layout).animate().alpha(1.0f).start();
        findViewById(R.id.exit_layout).startAnimation(anim);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        SystemBarUtils.setStatusBarColor(this, Color.parseColor("#FFFFFF"), true);
        // The Handler is created on the main thread here, so the delayed showExitLayout call
        // touches views on the UI thread.
        new Handler().postDelayed(() -> ExitActivity.this.showExitLayout(), 400);
    }
}
