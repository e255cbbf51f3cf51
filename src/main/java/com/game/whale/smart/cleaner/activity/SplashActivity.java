/*
 * Splash screen. It resets AdsManager and preloads the splash interstitial, then animates a
 * progress bar from 0 to 100 over 3300 ms. After 3500 ms, showSplashAd calls n() on the
 * interstitial if the manager reports it ready and otherwise goes straight to MainActivity; the
 * close listener also goes to MainActivity. onDestroy removes the pending callback so that it does
 * not run after the activity is gone.
 */
package com.game.whale.smart.cleaner.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ProgressBar;

import com.game.whale.smart.cleaner.common.ads.AdEnum;

import com.game.whale.smart.cleaner.MainActivity;
import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.utils.AdsUtils.AdsManager;

public class SplashActivity extends BaseActivity {
    private Handler handler = new Handler();
    private Runnable pendingLaunch;

    private void initAds() {
        AdsManager.getInstance(this).reset();
        AdsManager.getInstance(this).preloadSplashInterstitial(this);
    }

    private void startProgressAnimation() {
        final ProgressBar bar = findViewById(R.id.splash_progress);
        // The bar reaches 100 at 3300 ms, 200 ms before the delayed showSplashAd call at 3500 ms.
        ValueAnimator progressValue = ValueAnimator.ofInt(0, 100).setDuration(3300);
        progressValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                bar.setProgress(val);
            }
        });
        progressValue.start();
    }

    private void showSplashAd() {
        // The close listener is what leads to MainActivity when the interstitial path is taken.
        b.h.b.c.b.k k = AdsManager.getInstance(this).getInterstitial(this, AdEnum.INTERSTITIAL_SPLASH, new AdsManager.InterstitialClosedListener() {
            @Override
            public void onInterstitialClosed(b.h.b.c.b.k interstitialAd) {
                goToMain();
            }
        });

        if (AdsManager.getInstance(this).isInterstitialReady(k)) {
            k.n();
        } else {
            goToMain();
        }
    }

    @SuppressLint("WrongConstant")
    public void goToMain() {

        Intent intent = new Intent(this, MainActivity.class);
        // MainActivity is started with NEW_TASK and CLEAR_TOP, and the splash then finishes itself
        // so that back does not return to it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initAds();
        startProgressAnimation();

        pendingLaunch = () -> { showSplashAd(); };
        handler.postDelayed(pendingLaunch, 3500);
    }

    @Override
    public void onDestroy() {
        Log.v("test", "On Destroy");
        if(handler != null){
            // Removes the delayed call if it has not run yet, so showSplashAd cannot start
            // MainActivity after this activity is destroyed.
            handler.removeCallbacks(pendingLaunch);
        }
        super.onDestroy();
    }
}
