/*
 * Displays the balancecode layout as a static information screen whose only behaviour is
 * navigating back. The back arrow and the back key both finish it. They open HomeScreenActivity
 * when the stored user type is "user" in any letter case, and DistributorScreenActivity for any
 * other or missing value, with the backslide animations.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

public class GeninfoActivity extends Activity {
	private ImageView imageViewback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API levels above 9 the thread policy is relaxed to permit all operations on the main
		// thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.balancecode);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);

		imageViewback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(GeninfoActivity.this);
				String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
				
				// The comparison ignores case, so "User" and "USER" also go to HomeScreenActivity;
				// an empty preference goes to DistributorScreenActivity.
				if(usertype.toLowerCase().equalsIgnoreCase("user") ){
				GeninfoActivity.this.finish();
				Intent homeScreenIntent = new Intent(GeninfoActivity.this, HomeScreenActivity.class);
				GeninfoActivity.this.startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			} else {
				GeninfoActivity.this.finish();
				Intent homeScreenIntent = new Intent(GeninfoActivity.this, DistributorScreenActivity.class);
				GeninfoActivity.this.startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
			}
		});

	}
	
	/**
	 * super.onBackPressed is not called, so the back key follows the arrow's routing instead of
	 * returning to the previous screen.
	 */
	public void onBackPressed() {
		final SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		
		if(usertype.toLowerCase().equalsIgnoreCase("user") ){
		this.finish();
		Intent homeScreenIntent = new Intent(GeninfoActivity.this, HomeScreenActivity.class);
		this.startActivity(homeScreenIntent);
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	} else {
		this.finish();
		Intent homeScreenIntent = new Intent(GeninfoActivity.this, DistributorScreenActivity.class);
		this.startActivity(homeScreenIntent);
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}
            
    }

}
