/*
 * Runs a staged cleaning screen driven only by animations: a rotation on the scan background, then
 * a "done" animation, then an optional interstitial ad, and finally the result panel with links to
 * other tools. Views are cached into fields by initViews and read later by the animation listeners
 * and showCleanedResult. The rotation listener starts scanDoneAnim, whose listener ends in
 * showCleanedResult, either directly or after the interstitial closes. The interstitial is
 * preloaded in onCreate so it may be ready when that moment comes.
 */
package com.game.whale.smart.cleaner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.game.whale.smart.cleaner.common.ads.AdEnum;
import app.booster.util.DeviceUtils;
import app.booster.util.SettingsStore;
import app.booster.util.SystemBarUtils;

import com.game.whale.smart.cleaner.R;
import com.game.whale.smart.cleaner.utils.AdsUtils.AdsManager;
import com.google.android.ads.nativetemplates.TemplateView;

public class TrashCleanActivity extends BaseActivity implements View.OnClickListener{

	private ImageView scanImage;
	private ImageView doneImage;
	private TextView statusText;
	private RelativeLayout scanLayout;
	private FrameLayout otherActions;
	private TextView infoText;
	private Animation scanDoneAnim;

	@Override
	@SuppressLint("WrongConstant")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trash_clean);
		// The status bar setup here is redone in showCleanedResult with a different last argument,
		// when the result panel replaces the scan view.
		SystemBarUtils.setStatusBar(this, findViewById(R.id.status_layout), false,true);

		initViews();
		initAds();
		bindClickListeners();
	}

	private void initAds() {
		TemplateView nativeAdView = findViewById(R.id.trash_native_view);
		AdsManager.getInstance(this).loadNativeAd(this, nativeAdView, AdEnum.NATIVE_TRASH);
		// Preloading now gives the interstitial the length of both animations to load before
		// ScanDoneListener asks for it.
		AdsManager.getInstance(this).preloadInterstitialArray(this, AdEnum.INTERSTITIAL_TRASH);
	}

	private void bindClickListeners() {
		findViewById(R.id.trash_clean_back).setOnClickListener(this);
		findViewById(R.id.clean_boost).setOnClickListener(this);
		findViewById(R.id.clean_cool).setOnClickListener(this);
		findViewById(R.id.clean_app_manager).setOnClickListener(this);
	}

	private void initViews() {
			scanLayout = findViewById(R.id.trash_clean_scan_layout);
			otherActions = findViewById(R.id.trash_clean_other_actions);
			statusText = findViewById(R.id.trash_clean_status);
			infoText = findViewById(R.id.trash_clean_info);
			scanImage = findViewById(R.id.trash_clean_scan_image);
			doneImage = findViewById(R.id.trash_clean_done);
			android.view.animation.AnimationUtils.loadAnimation(TrashCleanActivity.this,
					R.anim.anim_delay);
			// The rotation starts before scanDoneAnim is assigned on the next line, which works
			// because its end callback only fires on a later frame, after this method has
			// returned.
			playRotateAnimation();
			scanDoneAnim = AnimationUtils.loadAnimation(this, R.anim.anim_scan_done);
			scanDoneAnim.setAnimationListener(new ScanDoneListener());
			// The figure shown is the stored total trash size from SettingsStore, formatted by
			// DeviceUtils.formatSize, not a value measured on this screen.
			infoText.setText(String.format(getString(R.string.trash_cleaned), DeviceUtils.formatSize(SettingsStore.getInstance(this).getTotalTrash())));
	}

	public class ScanDoneListener implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {

		}

		/**
		 * Runs once the done image's animation finishes and decides how the result is revealed, so
		 * showCleanedResult is reached on exactly one of two paths.
		 */
		@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
		@Override
		public void onAnimationEnd(Animation animation) {
			AdsManager manager = AdsManager.getInstance(TrashCleanActivity.this);
			// The close listener passed here is the ad path's route to the result, so the result
			// appears only after the ad is dismissed.
			b.h.b.c.b.k interstitialAd = manager.getInterstitial(TrashCleanActivity.this, AdEnum.INTERSTITIAL_TRASH, new AdsManager.InterstitialClosedListener() {
				@Override
				public void onInterstitialClosed(b.h.b.c.b.k interstitialAd) {
					showCleanedResult();
				}
			});
			// Show the interstitial if it is ready, otherwise go straight to the result
			if (manager.isInterstitialReady(interstitialAd)) {
				interstitialAd.n();
			}else {
				showCleanedResult();
			}

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}
	}

	private void playRotateAnimation() {
		Animation rotateAnim = AnimationUtils.loadAnimation(TrashCleanActivity.this, R.anim.anim_rotate_result);
			findViewById(R.id.trash_clean_scan_bg).startAnimation(rotateAnim);
		// Attaching the listener after startAnimation is still in time, since the animation has
		// not advanced yet.
		rotateAnim.setAnimationListener(new Animation.AnimationListener(){

				@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
				@Override
				public void onAnimationStart(Animation animation)
				{
				}

				@SuppressLint("WrongConstant")
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// Swaps the spinning ring for the done image and chains into the second
					// animation, whose listener continues the sequence.
					findViewById(R.id.trash_clean_scan_ring).setVisibility(View.INVISIBLE);
					doneImage.setVisibility(View.VISIBLE);
					doneImage.startAnimation(scanDoneAnim);
					statusText.setText(getString(R.string.trash_clean_done));
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}
			});
	}

	@SuppressLint("WrongConstant")
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void showCleanedResult() {
		SystemBarUtils.setStatusBar(this, findViewById(R.id.status_layout), false,false);

		((ImageView)findViewById(R.id.trash_clean_back)).setColorFilter(Color.parseColor("#FFFFFF"));
		((TextView)findViewById(R.id.trash_clean_title)).setTextColor(Color.parseColor("#FFFFFF"));
		// The zoom-out is started before the layout is set to GONE, so the exit runs as the panel
		// is removed.
		scanLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_zoom_out));
		scanLayout.setVisibility(View.GONE);
		// Alpha is reset to 0 before the view becomes visible, so the fade-in to 1 starts from
		// transparent alongside the slide-up animation.
		otherActions.setAlpha(0);
		otherActions.setVisibility(View.VISIBLE);
		otherActions.animate().alpha(1).start();
		otherActions.startAnimation(AnimationUtils.loadAnimation(this,R.anim.anim_down_to_up));
		findViewById(R.id.trash_clean_done_bg).setVisibility(View.VISIBLE);
		// Stores the current time in milliseconds as the cleaner time in SettingsStore.
		SettingsStore.getInstance(this).setCleanerTime(System.currentTimeMillis());

	}

	@Override
	public void onBackPressed() {
		// Finishes without calling super, so back always closes this screen.
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.trash_clean_back:
				finish();
				break;
			// Each tool link finishes this activity after starting the next one, so going back
			// from that tool does not return to this result screen.
			case R.id.clean_boost:
				startActivity(new Intent(this, PhoneBoostActivity.class));
				finish();
				break;
			case R.id.clean_cool:
				startActivity(new Intent(this, PhoneCoolActivity.class));
				finish();
				break;
			case R.id.clean_app_manager:
				startActivity(new Intent(this, AppManagerActivity.class));
				finish();
				break;
		}
	}
}
