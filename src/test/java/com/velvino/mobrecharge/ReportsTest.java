/*
 * Checks the list and report screens against a fixed set of jobs sent before each test. These are
 * recharges of 100, 50 and 20, where the 50 and 20 end up refunded. Then come payments of 300 and
 * 200 from distributor to retailer, and a revert of 100. The retailer balance thus runs 1000, 900,
 * 1200, 1400, 1300, and the expected counts and amounts below follow from that order. report(...)
 * goes from login through the reports menu to one report screen.
 */
package com.velvino.mobrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class ReportsTest extends AppHarness {

	/** Recharges (one failed and refunded), payments and a revert, made as the screens make them. */
	@Before
	public void earlierJobs() throws Exception {
		command(RETAILER, "Rr Airtel 9814012345 100 " + RETAILER_PIN);
		command(RETAILER, "Rr MTS 9814012345 50 " + RETAILER_PIN);
		command(RETAILER, "DTH Telenor 301234567 20 " + RETAILER_PIN);
		command(DISTRIBUTOR, "TFR " + RETAILER + " 300 " + DISTRIBUTOR_PIN);
		command(DISTRIBUTOR, "TFR " + RETAILER + " 200 " + DISTRIBUTOR_PIN);
		command(DISTRIBUTOR, "RET " + RETAILER + " 100 " + DISTRIBUTOR_PIN);
	}

	/**
	 * Locale.ROOT keeps digits and names in the formatted date independent of the machine's
	 * locale.
	 */
	private static String today(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
	}

	private static String yesterday(String pattern) {
		// Subtracts 86400000 ms, one 24-hour day, from the current time.
		return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(System.currentTimeMillis() - 86400000L));
	}

	@Test
	public void creditListAndDebitList() throws Exception {
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		// Credits are newest first. Row 0 is the 200 payment, after which the balance stood at
		// 1200 + 200 = 1400.
		ListView credits = list(tile(home, "Credit List", CreditTransActivity.class), R.id.ListViewcredit, 2);
		assertEquals(2, credits.getAdapter().getCount());
		assertEquals("DebitFrom : Dev Distributors (9000000010)", text(row(credits, 0), R.id.textUserName));
		assertEquals("200.00", text(row(credits, 0), R.id.textamount));
		assertEquals("CurrBal : 1400.00", text(row(credits, 0), R.id.textCurrentAmt));

		DistributorScreenActivity distributor = login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class);
		ListView debits = list(tile(distributor, "Debit List", DebitTransActivity.class), R.id.ListViewdebit, 2);
		assertEquals(2, debits.getAdapter().getCount());
		// Row 1 is the older 300 payment, so debits are also newest first.
		assertEquals("300.00", text(row(debits, 1), R.id.textamount));
	}

	@Test
	public void lastTransactionsColouredByStatusAndRaiseComplaint() throws Exception {
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		click(home, R.id.textreportfree);
		LastTransActivity screen = next(home, LastTransActivity.class);
		// The three recharges are newest first. Row 0 is the failed 20 DTH recharge and row 2 is
		// recharge 1001, the successful 100.
		ListView list = list(screen, R.id.ListViewlast, 3);
		View failed = row(list, 0);
		assertEquals("FAILED", text(failed, R.id.textstatus));
		assertEquals(Color.parseColor("#ff0000"), ((ColorDrawable) failed.findViewById(R.id.tableRowsucfail).getBackground()).getColor());
		// The status text is not inside the coloured row, so the colour is checked on the row
		// background and the text separately.
		assertNull(failed.findViewById(R.id.tableRowsucfail).findViewById(R.id.textstatus));
		View success = row(list, 2);
		assertEquals("SUCCESS", text(success, R.id.textstatus));
		assertEquals(Color.parseColor("#00e500"), ((ColorDrawable) success.findViewById(R.id.tableRowsucfail).getBackground()).getColor());
		// Tapping the successful row opens its details, and confirming registers the first
		// complaint against recharge 1001.
		list.performItemClick(success, 2, 2);
		dialog("Detail Info").findViewById(R.id.BTN_OK1).performClick();
		assertEquals("Complaint No 1 registered for Recharge Id 1001.", confirmSlowly("Confirm Details"));
	}

	@Test
	public void rechargeEnquiryForOneNumber() throws Exception {
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		click(home, R.id.searchmobilefree);
		RechEnqActivity screen = next(home, RechEnqActivity.class);
		type(screen, R.id.rechedtmobile, "98140");
		click(screen, R.id.rechbtnproceed);
		toast("Invalid Mobile Number.");
		type(screen, R.id.rechedtmobile, "9814012345");
		click(screen, R.id.rechbtnproceed);
		// Only the two recharges made to this number, 100 and 50, are listed; the DTH customer id
		// does not count.
		ListView list = list(screen, R.id.ListViewlast, 2);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("9814012345", text(row(list, 1), R.id.textmobileno));
	}

	@Test
	public void reportsMenuOpensEachReportAndGoesBackHome() throws Exception {
		DistributorScreenActivity home = login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class);
		click(home, R.id.textdashboard);
		ReportsActivity reports = next(home, ReportsActivity.class);
		// Tile ids and screen classes are paired by index. Each screen must go back to the reports
		// menu, and finally the menu goes back to the distributor home.
		int[] tiles = {R.id.relDailyStatement, R.id.relStatementReport, R.id.relRechargeReport, R.id.relCreditReport, R.id.relDownlineReport, R.id.relRrfundReport};
		Class<?>[] screens = {DailyStatementReportsActivity.class, StatementReportActivity.class, RechargeReportActivity.class,
				CreditReportsActivity.class, MyDownlineReportActivity.class, RefundReportsActivity.class};
		for (int i = 0; i < tiles.length; i++) {
			click(reports, tiles[i]);
			@SuppressWarnings("unchecked")
			Activity report = next(reports, (Class<Activity>) screens[i]);
			click(report, R.id.imageViewback);
			next(report, ReportsActivity.class);
		}
		click(reports, R.id.imageViewback);
		next(reports, DistributorScreenActivity.class);
	}

	/**
	 * Logs in, opens the reports menu from the dashboard link and taps one tile. The result is the
	 * screen of the requested class that next(...) finds started.
	 */
	private static <T extends Activity> T report(String mobile, String pin, Class<? extends Activity> home, int tile, Class<T> screen) throws Exception {
		Activity homeScreen = login(mobile, pin, home);
		click(homeScreen, R.id.textdashboard);
		ReportsActivity reports = next(homeScreen, ReportsActivity.class);
		click(reports, tile);
		return next(reports, screen);
	}

	@Test
	public void dailyStatementPerDay() throws Exception {
		DailyStatementReportsActivity screen = report(RETAILER, RETAILER_PIN, HomeScreenActivity.class, R.id.relDailyStatement, DailyStatementReportsActivity.class);
		// A start date of yesterday gives two days, oldest first, so row 1 is today.
		type(screen, R.id.edtStartDT, yesterday("yyyy-MM-dd"));
		click(screen, R.id.btnSubmit);
		ListView list = list(screen, R.id.lazyList, 2);
		assertEquals(2, list.getAdapter().getCount());
		View day = row(list, 1);
		assertEquals(today("yyyy-MM-dd"), text(day, R.id.textdate));
		// Today's columns: recharges 100 + 50 + 20 = 170 out, payments 300 + 200 = 500 in, revert
		// 100 out, refunds 50 + 20 = 70 in. So 1000 − 170 + 500 − 100 + 70 = 1300.
		assertEquals("1000.00", text(day, R.id.textopnbal));
		assertEquals("1300.00", text(day, R.id.textclsbal));
		assertEquals("170.00", text(day, R.id.textrechminus));
		assertEquals("500.00", text(day, R.id.textpayplus));
		assertEquals("100.00", text(day, R.id.textrvtminus));
		assertEquals("70.00", text(day, R.id.textrefplus));
		// submitting again leaves the shown rows alone until the new ones are in
		whileServerSlow(() -> {
			click(screen, R.id.btnSubmit);
			Thread.sleep(300);
			assertEquals(2, list.getAdapter().getCount());
		});
	}

	@Test
	public void statementReportListsLedger() throws Exception {
		StatementReportActivity screen = report(RETAILER, RETAILER_PIN, HomeScreenActivity.class, R.id.relStatementReport, StatementReportActivity.class);
		click(screen, R.id.btnSubmit);
		// Eight entries: three recharges, two refunds, two payments and one revert, oldest first.
		// Row 0 is the first −100 recharge and row 7 ends at the closing 1300.
		ListView list = list(screen, R.id.lazyList, 8);
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("Amount : -100.00", text(row(list, 0), R.id.textamount));
		assertEquals("Balance : 1300.00", text(row(list, 7), R.id.textCurrentAmt));
		// This screen takes dates as day-month-year with dashes. A range with no jobs gives the
		// no-data toast.
		type(screen, R.id.edtStartDT, "01-01-2020");
		type(screen, R.id.edtEndDT, "01-02-2020");
		click(screen, R.id.btnSubmit);
		toast("No Data Found between Selected Dates..!");
	}

	@Test
	public void rechargeReportNewestFirst() throws Exception {
		// Waits just over a second before the extra postpaid recharge so its time is later than
		// all others. Newest first, it becomes row 0 with id 1004.
		Thread.sleep(1100);
		command(RETAILER, "PP Idea 9814012345 30 " + RETAILER_PIN);
		RechargeReportActivity screen = report(RETAILER, RETAILER_PIN, HomeScreenActivity.class, R.id.relRechargeReport, RechargeReportActivity.class);
		click(screen, R.id.btnSubmit);
		ListView list = list(screen, R.id.lazyList, 4);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("1004", text(row(list, 0), R.id.textdate));
		assertEquals("Postpaid", text(row(list, 0), R.id.textrechminus));
		// As in the daily statement, a second submit while the server is slow must keep the four
		// rows already shown.
		whileServerSlow(() -> {
			click(screen, R.id.btnSubmit);
			Thread.sleep(300);
			assertEquals(4, list.getAdapter().getCount());
		});
	}

	@Test
	public void creditReportFiltersByDate() throws Exception {
		CreditReportsActivity screen = report(RETAILER, RETAILER_PIN, HomeScreenActivity.class, R.id.relCreditReport, CreditReportsActivity.class);
		click(screen, R.id.btnSubmit);
		ListView list = list(screen, R.id.ListViewCrDr, 2);
		assertEquals(2, list.getAdapter().getCount());
		// The credit report takes dates with slashes. An empty range gives an info message rather
		// than a toast.
		type(screen, R.id.edtStartDT, "01/01/2020");
		type(screen, R.id.edtEndDT, "01/02/2020");
		click(screen, R.id.btnSubmit);
		assertEquals("Debit Report not available for selected Date.", info());
	}

	@Test
	public void myDownlineReportListsPayments() throws Exception {
		MyDownlineReportActivity screen = report(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class, R.id.relDownlineReport, MyDownlineReportActivity.class);
		click(screen, R.id.btnSubmit);
		// Two payments and the revert. Row 2 is the revert, moving the retailer from 1400 to 1300.
		ListView list = list(screen, R.id.lazyList, 3);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Cr : Dev Distributors (9000000010)", text(row(list, 2), R.id.textpayminus));
		assertEquals("Dr Balance : 1400.00 > 1300.00", text(row(list, 2), R.id.textrvtafterbal));
		type(screen, R.id.edtStartDT, "2020-01-01");
		type(screen, R.id.edtEndDT, "2020-01-02");
		click(screen, R.id.btnSubmit);
		toast("No Data Found between Selected Dates..!");

		// The retailer has no downline, so its own downline report is empty even with the default
		// dates.
		click(report(RETAILER, RETAILER_PIN, HomeScreenActivity.class, R.id.relDownlineReport, MyDownlineReportActivity.class), R.id.btnSubmit);
		toast("No Data Found between Selected Dates..!");
	}

	@Test
	public void refundReportListsRefundedRecharges() throws Exception {
		RefundReportsActivity screen = report(RETAILER, RETAILER_PIN, HomeScreenActivity.class, R.id.relRrfundReport, RefundReportsActivity.class);
		ListView list = list(screen, R.id.ListViewCrDr, 2);
		assertEquals(2, list.getAdapter().getCount());
		// Row 0 is recharge 1002, the refunded 50; the other refund is the 20 DTH recharge.
		assertEquals("1002", text(row(list, 0), R.id.textpayplus));
		assertEquals("50.00", text(row(list, 0), R.id.textclsbal));
	}
}
