/*
 * Drives both dashboard activities through the shared harness. Each test logs in as the retailer
 * or the distributor and checks one area: tile counts, header fields, balance refresh, the
 * downline dialog, logout or back navigation. login(...) returns the home activity of the expected
 * class. Clicks are then followed by next(...) or waitUntil(...), because the screens fill in from
 * server replies after the click returns. dashboardShows is the shared header check used wherever
 * the header matters.
 */
package com.velvino.mobrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import android.app.Activity;
import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeScreenTest extends AppHarness {

	/**
	 * Checks the header of either dashboard. User type and name are asserted at once. Balance and
	 * news are polled with waitUntil, so those two are expected to arrive after the activity is
	 * shown. Only the start of the news text is compared.
	 */
	private static void dashboardShows(Activity home, String type, String name, String balance) throws Exception {
		View root = home.getWindow().getDecorView();
		assertEquals(type, text(root, R.id.usertypetext));
		assertEquals(name, text(root, R.id.usernametext));
		waitUntil("balance " + balance, () -> balance.equals(text(root, R.id.balancetext)));
		waitUntil("news", () -> text(root, R.id.textnews).startsWith("Welcome! Recharges run round the clock."));
	}

	@Test
	public void userDashboardShowsSeventeenTilesAndRefreshesBalance() throws Exception {
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		// The retailer grid must hold exactly 17 tiles and the distributor grid 12, so adding a
		// tile to either menu breaks one of these counts.
		assertEquals(17, ((GridView) home.findViewById(R.id.gridmenu)).getAdapter().getCount());
		dashboardShows(home, "User", "Ravi Retail", "1000.00");
		// A 100 recharge is issued outside the screen before the refresh. The balance text can
		// only change from 1000.00 to 900.00 if the refresh button fetches the balance again
		// rather than reusing the value shown at login.
		command(RETAILER, "Rr Airtel 9814012345 100 " + RETAILER_PIN);
		click(home, R.id.btnbalrefresh);
		waitUntil("refreshed balance", () -> "900.00".equals(text(home.getWindow().getDecorView(), R.id.balancetext)));
	}

	@Test
	public void distributorDashboardShowsTwelveTiles() throws Exception {
		DistributorScreenActivity home = login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class);
		assertEquals(12, ((GridView) home.findViewById(R.id.gridmenu)).getAdapter().getCount());
		dashboardShows(home, "Distributor", "Dev Distributors", "10000.00");
	}

	@Test
	public void balanceEnquiryShowsServersMessage() throws Exception {
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		// The tap is made inside whileServerSlow, and the info text is then checked for each user
		// type against its own opening balance.
		whileServerSlow(() -> clickTile(home, "Balance Enquiry"));
		assertEquals("Your Balance is Rs 1000.00", info());
		DistributorScreenActivity distributor = login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class);
		whileServerSlow(() -> clickTile(distributor, "Balance Enquiry"));
		assertEquals("Your Balance is Rs 10000.00", info());
	}

	@Test
	public void childListShowsDownlineAndFiltersIt() throws Exception {
		DistributorScreenActivity home = login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class);
		click(home, R.id.paytransferfree);
		// The child list is a dialog. The wait needs both a dialog and its ListView01, since the
		// list appears only once the downline reply is in.
		waitUntil("child list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ListView01) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.ListView01);
		assertEquals(2, list.getAdapter().getCount());
		// Each row holds the name with an id in brackets, the mobile and the balance on three
		// lines.
		assertEquals("Ravi Retail (2)\n9000000020\n1000.00", text(row(list, 0), R.id.spinnerTarget1));
		((EditText) dialog.findViewById(R.id.EditText01)).setText("sita");
		// Typing alone does not filter; the filter runs on this button. The lowercase query must
		// still match a row starting with a capital, so matching ignores case.
		dialog.findViewById(R.id.rechbtnhghtariff).performClick();
		waitUntil("filtered", () -> list.getAdapter().getCount() == 1);
		assertTrue(text(row(list, 0), R.id.spinnerTarget1).startsWith("Sita Store"));
	}

	@Test
	public void screensWorkWhereThePhoneGivesNoDeviceId() throws Exception {
		// The first half runs with READ_PHONE_STATE denied. The second half grants it but makes
		// the telephony service report a null device id. Both ways of having no id are thereby
		// covered for the screens opened.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		dashboardShows(home, "User", "Ravi Retail", "1000.00");
		tile(home, "Prepaid", RechargeActivity.class);
		tile(home, "Postpaid", PostpaidActivity.class);
		tile(home, "Utility", UtilityActivity.class);
		// With no earlier jobs in this test the credit list must be empty, while the daily
		// statement after submit shows one row.
		list(tile(home, "Credit List", CreditTransActivity.class), R.id.ListViewcredit, 0);
		click(home, R.id.textreportfree);
		list(next(home, LastTransActivity.class), R.id.ListViewlast, 0);
		click(home, R.id.textdashboard);
		ReportsActivity reports = next(home, ReportsActivity.class);
		click(reports, R.id.relDailyStatement);
		DailyStatementReportsActivity daily = next(reports, DailyStatementReportsActivity.class);
		click(daily, R.id.btnSubmit);
		list(daily, R.id.lazyList, 1);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		DistributorScreenActivity distributor = login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class);
		dashboardShows(distributor, "Distributor", "Dev Distributors", "10000.00");
		list(tile(distributor, "Debit List", DebitTransActivity.class), R.id.ListViewdebit, 0);
	}

	@Test
	public void userWithoutDownlineIsToldSo() throws Exception {
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		// The retailer has no downline, so the button that opens the child list for a distributor
		// yields only this message.
		click(home, R.id.paytransferfree);
		assertEquals("Child not available.", info());
	}

	@Test
	public void logoutClearsRememberMe() throws Exception {
		// Remember-me is stored as true before login so the test can see logout turn it off.
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit()
				.putBoolean(AppUtils.REMEMBER_PREFERENCE, true).commit();
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		click(home, R.id.textlogout);
		next(home, LoginActivity.class);
		// The default passed here is true, so the check fails unless the preference is actually
		// stored as false; an absent key would not pass.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean(AppUtils.REMEMBER_PREFERENCE, true));
	}

	@Test
	public void generalInfoAndAboutUsGoBackHomeByType() throws Exception {
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		// Back from General Info must return to the user home, and back from About Us to the
		// distributor home, so where "back" leads depends on who is logged in.
		GeninfoActivity info = tile(home, "General Info", GeninfoActivity.class);
		click(info, R.id.imageViewback);
		next(info, HomeScreenActivity.class);

		DistributorScreenActivity distributor = login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class);
		click(distributor, R.id.textaboutu);
		AboutusActivity about = next(distributor, AboutusActivity.class);
		about.onBackPressed();
		next(about, DistributorScreenActivity.class);
	}
}
