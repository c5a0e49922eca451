/*
 * Shows the report menu and routes the user to one of six report screens or back to a home screen.
 * Each tile finishes this activity before starting its target, so the menu is not kept on the back
 * stack, and each uses the same slide animation. The back arrow and the system back key share one
 * rule: the stored user type decides whether HomeScreenActivity or DistributorScreenActivity is
 * opened.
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
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class ReportsActivity extends Activity {
	private ImageView imageViewback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Above API 9, installs a thread policy that permits everything, so StrictMode reports
		// nothing for this thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.activity_reports);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		// All six tiles must exist in activity_reports; a missing id returns null, and the
		// setOnClickListener call below would then throw.
		RelativeLayout relDailyStatement = (RelativeLayout) findViewById(R.id.relDailyStatement);
		RelativeLayout relStatementReport = (RelativeLayout) findViewById(R.id.relStatementReport);
		RelativeLayout relRechargeReport = (RelativeLayout) findViewById(R.id.relRechargeReport);
		RelativeLayout relCreditReport = (RelativeLayout) findViewById(R.id.relCreditReport);
		RelativeLayout relDownlineReport = (RelativeLayout) findViewById(R.id.relDownlineReport);
		RelativeLayout relRrfundReport = (RelativeLayout) findViewById(R.id.relRrfundReport);
		
		
		// Daily statement tile. The other tiles repeat this finish, start and animate sequence
		// with a different target activity.
		relDailyStatement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent DailyStmt = new Intent(getApplicationContext(),
						DailyStatementReportsActivity.class);
				startActivity(DailyStmt);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		
		relStatementReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent DailyStmt = new Intent(getApplicationContext(),
						StatementReportActivity.class);
				startActivity(DailyStmt);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		
		relRechargeReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent DailyStmt = new Intent(getApplicationContext(),
						RechargeReportActivity.class);
				startActivity(DailyStmt);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		relCreditReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent DailyStmt = new Intent(getApplicationContext(),
						CreditReportsActivity.class);
				startActivity(DailyStmt);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		relDownlineReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent DailyStmt = new Intent(getApplicationContext(),
						MyDownlineReportActivity.class);
				startActivity(DailyStmt);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		
		// Opens RefundReportsActivity, whose own back handling reopens this menu.
		relRrfundReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent DailyStmt = new Intent(getApplicationContext(),
						RefundReportsActivity.class);
				startActivity(DailyStmt);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});

		// The back arrow mirrors onBackPressed, so both exits land on the same home screen.
		imageViewback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefsdd = PreferenceManager
						.getDefaultSharedPreferences(ReportsActivity.this);

				// An unset type reads as an empty string, which is not user, so it leads to the
				// distributor screen.
				String usertype = sharedPrefsdd.getString(
						AppUtils.UT_PREFERENCE, "");
				// The comparison ignores case, so User or USER also count as a regular user.
				if (usertype.toLowerCase().equalsIgnoreCase(
						"user")) {
					finish();
					Intent homeScreenIntent = new Intent(
							getApplicationContext(), HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else {
					finish();
					Intent homeScreenIntent = new Intent(
							getApplicationContext(),
							DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}
			}
		});
		
	
	}
	
	@Override
	public void onBackPressed() {
		
		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(ReportsActivity.this);

		String usertype = sharedPrefsdd.getString(
				AppUtils.UT_PREFERENCE, "");
		if (usertype.toLowerCase().equalsIgnoreCase(
				"user")) {
			finish();
			Intent homeScreenIntent = new Intent(
					getApplicationContext(), HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		} else {
			finish();
			Intent homeScreenIntent = new Intent(
					getApplicationContext(),
					DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}
	}

}
