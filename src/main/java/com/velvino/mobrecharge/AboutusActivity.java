/*
 * Shows the about screen and returns to a home screen when the back image or the system back key
 * is pressed. Both paths read the stored user type from the default shared preferences. The value
 * "user" leads to HomeScreenActivity. Any other value, including an empty one when the preference
 * is unset, leads to DistributorScreenActivity.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

public class AboutusActivity extends Activity {

	private ImageView imageViewback;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On API levels above 9, removes every main-thread StrictMode check for this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.aboutuspopup);

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(AboutusActivity.this);
				final String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
				if (usertype.toLowerCase().equalsIgnoreCase("user")) {
					// Finishing before the home screen starts takes this screen off the back
					// stack, so back from the home screen does not return here.
					finish();
					Intent homeScreenIntent = new Intent(AboutusActivity.this,
							HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else {
					finish();
					Intent homeScreenIntent = new Intent(AboutusActivity.this,
							DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}

			}
		});
	}

	/**
	 * The default back action would only finish. This one also starts the matching home screen and
	 * plays the reverse slide animation.
	 */
	public void onBackPressed() {
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		final String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		if (usertype.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent homeScreenIntent = new Intent(AboutusActivity.this,
					HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		} else {
			finish();
			Intent homeScreenIntent = new Intent(AboutusActivity.this,
					DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}

}
