/*
 * Exercises the login screen through Robolectric-built activities: field checks, login with a
 * chosen server and remember-me, routing by user type, the forgotten-PIN SMS and the permissions
 * shortcut. Results are read from toasts, the next started intent and the default shared
 * preferences. A later LoginActivity in the same test reads those preferences again.
 */
package com.velvino.mobrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppHarness {

	@Test
	public void blankFieldsAndWrongPinAreRefused() throws Exception {
		// Each tap fills one more field, so the toasts come in a fixed order: missing mobile,
		// missing PIN, then a PIN the server refuses. None of them may start an activity.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.btn_login);
		toast("Mobile No field is blank.");
		type(login, R.id.et_un, RETAILER);
		click(login, R.id.btn_login);
		toast("PIN field is blank.");
		type(login, R.id.et_pw, "9999");
		click(login, R.id.btn_login);
		toast("Invalid Mobile No or PIN.");
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void userLogsInOnChosenServerAndIsRememberedForAutoLogin() throws Exception {
		// Server 3 and remember-me are chosen before typing, and both choices must appear in
		// preferences after a successful login: the server as the number 3 and the type as "User".
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((RadioButton) login.findViewById(R.id.radioButtonServer3)).setChecked(true);
		((CheckBox) login.findViewById(R.id.chkbxremember)).setChecked(true);
		type(login, R.id.et_un, RETAILER);
		type(login, R.id.et_pw, RETAILER_PIN);
		click(login, R.id.btn_login);
		next(login, HomeScreenActivity.class);
		toast("Welcome To MobRecharge");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(login);
		assertEquals(3, prefs.getInt(AppUtils.SERVER_PREFERENCE, 0));
		assertTrue(prefs.getBoolean(AppUtils.REMEMBER_PREFERENCE, false));
		assertEquals("User", prefs.getString(AppUtils.UT_PREFERENCE, ""));

		// job 3: the remembered mobile and PIN log in again without a tap
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The second LoginActivity is built with nothing typed. It must show the remembered mobile
		// and go on to the home screen by itself.
		assertEquals(RETAILER, text(again.getWindow().getDecorView(), R.id.et_un));
		next(again, HomeScreenActivity.class);
	}

	@Test
	public void distributorGoesToDistributorHome() throws Exception {
		// Logging in through the harness must leave remember-me stored as false; the default true
		// in the read below means an absent key fails the check.
		login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication());
		assertEquals("Distributor", prefs.getString(AppUtils.UT_PREFERENCE, ""));
		assertFalse(prefs.getBoolean(AppUtils.REMEMBER_PREFERENCE, true));
	}

	@Test
	public void forgotPinSendsSmsOnlyForTenDigits() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.txtforgetpin);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((android.widget.EditText) dialog.findViewById(R.id.et_frgtmobile)).setText("900000002");
		dialog.findViewById(R.id.btn_frgtsubmit).performClick();
		toast("Invalid Mobile No.");
		((android.widget.EditText) dialog.findViewById(R.id.et_frgtmobile)).setText(RETAILER);
		dialog.findViewById(R.id.btn_frgtsubmit).performClick();
		// A valid number starts an ACTION_SENDTO intent to the server's number with the fixed body
		// "frgtpin", and the dialog closes.
		Intent sms = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + AppUtils.SERVER_MOBILENO, sms.getDataString());
		assertEquals("frgtpin", sms.getStringExtra("sms_body"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void permissionsButtonOpensThisAppsSettings() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.imagepermission);
		// The intent is read from the application shadow rather than the activity's. It must open
		// the app-details settings page for this package.
		Intent settings = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		assertEquals("package:com.velvino.mobrecharge", settings.getDataString());
	}
}
