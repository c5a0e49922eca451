/*
 * Shows the app version and an animated logo for about three seconds, then finishes and opens
 * LoginActivity. A background thread counts the delay in 100 ms steps while _active stays true; a
 * touch clears the flag and ends the wait early.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

public class SplashScreen extends Activity {
	/**
	 * Volatile, so the touch handler's write on the UI thread is seen by the waiting thread.
	 */
	protected volatile boolean _active = true;
	/**
	 * Delay in milliseconds; at 100 ms per step, 3000 means up to 30 sleeps.
	 */
	protected int _splashTime = 3000;
	private ImageView imagesplash;
	private TextView txtVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		imagesplash = (ImageView) findViewById(R.id.imagesplash);

		// version
		PackageManager m = getPackageManager();
		String app_ver = null;
		try {
			app_ver = m.getPackageInfo(getPackageName(), 0).versionName;
			txtVersion.setText("Version : " + app_ver);
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is always installed, so this lookup is not expected to fail.
			throw new AssertionError();
		}
		Animation animation = AnimationUtils.loadAnimation(SplashScreen.this,
				R.anim.myanimation);
		imagesplash.startAnimation(animation);

		Thread splashTread = new Thread() {
			@Override
			public void run() {
				try {
					int waited = 0;
					while (_active && (waited < _splashTime)) {
						sleep(100);
						// Time is counted only while still active, so after a touch the loop exits
						// on its next check without adding another step.
						if (_active) {
							waited += 100;
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Placed in finally, so login opens after a normal wait, an early touch or an
					// interrupt alike.
					finish();

					Intent intent = new Intent(SplashScreen.this,
							LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}
			}

		};
		splashTread.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_active = false;
		}
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
		moveTaskToBack(true);
		overridePendingTransition(R.anim.backslide_in_left,
				R.anim.backslide_out_left);
	}

}
