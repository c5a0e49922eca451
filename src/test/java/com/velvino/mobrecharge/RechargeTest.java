/*
 * Covers the prepaid, DTH, postpaid and utility screens opened from the retailer home. The tests
 * check operator detection from the number, the confirm text with the PIN masked, server replies,
 * balance refresh, tariff plans, the phone book and the field-check toasts. The helpers pick an
 * operator by name, read the balance text and read the selected operator.
 */
package com.velvino.mobrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RechargeTest extends AppHarness {

	/**
	 * Compares each adapter item to the name with String.equals, so it matches only adapters
	 * holding plain strings. An unknown name fails the test rather than leaving the spinner
	 * unchanged.
	 */
	private static void operator(Activity screen, int id, String name) {
		Spinner spinner = screen.findViewById(id);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			if (name.equals(spinner.getAdapter().getItem(i))) {
				spinner.setSelection(i);
				return;
			}
		}
		throw new AssertionError("no operator " + name);
	}

	private static String balance(Activity screen) {
		return text(screen.getWindow().getDecorView(), R.id.textuserbalance);
	}

	/**
	 * Uses toString so any item type reads as text; a spinner with nothing selected throws here.
	 */
	private static String selectedOperator(Activity screen) {
		return ((Spinner) screen.findViewById(R.id.rechspinoperator)).getSelectedItem().toString();
	}

	@Test
	public void prepaidRechargeMasksPinAndRefreshesBalance() throws Exception {
		RechargeActivity screen = tile(login(RETAILER, RETAILER_PIN, HomeScreenActivity.class), "Prepaid", RechargeActivity.class);
		waitUntil("balance", () -> "1000.00".equals(balance(screen)));
		type(screen, R.id.rechedtmobile, "9814012345");
		// Typing the number alone must change the operator spinner; the wait covers a detection
		// result arriving later.
		waitUntil("operator detected", () -> "Airtel".equals(selectedOperator(screen)));
		type(screen, R.id.rechedtamount, "100");
		click(screen, R.id.rechbtnproceed);
		Dialog confirm = dialog("Confirm Details");
		// The command shown for confirmation ends with **** where the PIN goes. After the success
		// reply the balance drops by the amount, from 1000.00 to 900.00.
		assertEquals("Rr Airtel 9814012345 100 ****", text(confirm.getWindow().getDecorView(), R.id.textViewmsg1));
		whileServerSlow(() -> confirm.findViewById(R.id.BTN_OK1).performClick());
		String reply = info();
		assertTrue(reply, reply.startsWith("Recharge SUCCESS\n------------------------\nRecharge Id: 1001"));
		waitUntil("balance after recharge", () -> "900.00".equals(balance(screen)));

		// a special recharge on an operator that the server does not serve fails and is refunded
		type(screen, R.id.rechedtmobile, "9000012345");
		type(screen, R.id.rechedtamount, "50");
		// The operator is set after the number so detection cannot overwrite it. The confirm text
		// then starts with a different command word than a plain recharge.
		operator(screen, R.id.rechspinoperator, "Telenor Special");
		click(screen, R.id.rechbtnproceed);
		assertTrue(text(dialog("Confirm Details").getWindow().getDecorView(), R.id.textViewmsg1).startsWith("Stv Telenor 9000012345 50"));
		reply = confirm("Confirm Details");
		assertTrue(reply, reply.startsWith("Recharge FAILED"));
		// Failed and refunded, so the reply ends with the balance still at 900.00.
		assertTrue(reply, reply.endsWith("Your Balance is Rs 900.00"));
	}

	@Test
	public void operatorDetectPrefersExactName() throws Exception {
		RechargeActivity screen = tile(login(RETAILER, RETAILER_PIN, HomeScreenActivity.class), "Prepaid", RechargeActivity.class);
		type(screen, R.id.rechedtmobile, "7000012345");
		// This number must select the exact operator name among similar ones. The next number
		// matches no operator and only a toast follows.
		waitUntil("operator detected", () -> "RelianceJio".equals(selectedOperator(screen)));
		type(screen, R.id.rechedtmobile, "1234567890");
		toast("Sorry!!!\nOperator not available for this Mobile No.");
	}

	@Test
	public void tariffPlanFillsAmount() throws Exception {
		RechargeActivity screen = tile(login(RETAILER, RETAILER_PIN, HomeScreenActivity.class), "Prepaid", RechargeActivity.class);
		type(screen, R.id.rechedtmobile, "9814012345");
		click(screen, R.id.rechbtntariff);
		waitUntil("plan dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.hlistview) != null);
		Dialog plans = ShadowDialog.getLatestDialog();
		assertEquals("Airtel - Punjab", text(plans.getWindow().getDecorView(), R.id.tv_opcir));
		// The horizontal list holds one inner group whose children are the plan categories. The
		// second of the two must be the data category.
		ViewGroup categories = (ViewGroup) ((ViewGroup) plans.findViewById(R.id.hlistview)).getChildAt(0);
		assertEquals(2, categories.getChildCount());
		View data = categories.getChildAt(1).findViewById(R.id.tv_category);
		assertEquals("Data", ((android.widget.TextView) data).getText().toString());
		data.performClick();
		ListView list = plans.findViewById(R.id.lazyList1);
		assertEquals(1, list.getAdapter().getCount());
		View plan = row(list, 0);
		assertEquals("Validity: 28 days", text(plan, R.id.tvalidity));
		// Tapping the value of the single plan copies 299 into the amount field and closes the
		// plan dialog.
		plan.findViewById(R.id.tvalue).performClick();
		assertEquals("299", text(screen.getWindow().getDecorView(), R.id.rechedtamount));
		assertFalse(plans.isShowing());
	}

	@Test
	public void dthRechargeShowsBalanceFromBalCommand() throws Exception {
		DTHActivity screen = tile(login(RETAILER, RETAILER_PIN, HomeScreenActivity.class), "DTH", DTHActivity.class);
		waitUntil("balance", () -> "1000.00".equals(balance(screen)));
		type(screen, R.id.rechedtmobile, "301234567");
		type(screen, R.id.rechedtamount, "250");
		operator(screen, R.id.rechspinoperator, "TataSky");
		click(screen, R.id.rechbtnproceed);
		String reply = confirmSlowly("Confirm Details");
		assertTrue(reply, reply.contains("DTH TataSky 301234567 Rs 250.00"));
		// 1000.00 less the 250 recharge gives 750.00.
		waitUntil("balance after recharge", () -> "750.00".equals(balance(screen)));
	}

	@Test
	public void postpaidBillIsPaid() throws Exception {
		PostpaidActivity screen = tile(login(RETAILER, RETAILER_PIN, HomeScreenActivity.class), "Postpaid", PostpaidActivity.class);
		type(screen, R.id.rechedtmobile, "9814012345");
		type(screen, R.id.rechedtamount, "499");
		operator(screen, R.id.rechspinoperator, "Vodafone");
		click(screen, R.id.rechbtnproceed);
		// Postpaid uses its own command word, with the PIN masked the same way.
		assertEquals("PP Vodafone 9814012345 499 ****", text(dialog("Confirm Details").getWindow().getDecorView(), R.id.textViewmsg1));
		String reply = confirmSlowly("Confirm Details");
		assertTrue(reply, reply.contains("Postpaid Vodafone 9814012345 Rs 499.00"));
	}

	@Test
	public void utilityBillCarriesAccountNameAndWhatsapp() throws Exception {
		UtilityActivity screen = tile(login(RETAILER, RETAILER_PIN, HomeScreenActivity.class), "Utility", UtilityActivity.class);
		// Runs the same entry twice. The first pass succeeds and then cuts the network, so the
		// second pass, with every field typed again, must end in the send error.
		for (int network = 0; network < 2; network++) {
			operator(screen, R.id.rechspinoperator, "PSPCL");
			type(screen, R.id.rechedtmobile, "ACC778899");
			type(screen, R.id.rechedtname, "Ravi Kumar");
			type(screen, R.id.rechedtmobilecust, "9814012345");
			type(screen, R.id.rechedtamount, "600");
			click(screen, R.id.rechbtnproceed);
			if (network == 0) {
				String reply = confirmSlowly("Confirm Details");
				// Account, consumer name and customer mobile are joined with hyphens, and the
				// space in the name becomes an underscore.
				assertTrue(reply, reply.contains("Utility PSPCL ACC778899-Ravi_Kumar-9814012345 Rs 600.00"));
				networkDown();
			} else {
				assertEquals("Error in sending request. Check Last Transactions before trying again.", confirm("Confirm Details"));
			}
		}
	}

	@Test
	public void phoneBookSearchAndPickFillsLastTenDigits() throws Exception {
		RechargeActivity screen = tile(login(RETAILER, RETAILER_PIN, HomeScreenActivity.class), "Prepaid", RechargeActivity.class);
		click(screen, R.id.rechbtnphbook);
		Dialog book = ShadowDialog.getLatestDialog();
		ListView list = book.findViewById(R.id.ListView01);
		// Four contacts are listed before searching, and the query must narrow them to one.
		assertEquals(4, list.getAdapter().getCount());
		((EditText) book.findViewById(R.id.EditText01)).setText("Asha");
		waitUntil("search", () -> list.getAdapter().getCount() == 1);
		// Picking the row must put exactly ten digits in the mobile field and close the book.
		list.performItemClick(row(list, 0), 0, 0);
		assertEquals("9814012345", text(screen.getWindow().getDecorView(), R.id.rechedtmobile));
		assertFalse(book.isShowing());
	}

	@Test
	public void wrongEntriesGetTheirToasts() throws Exception {
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		RechargeActivity prepaid = tile(home, "Prepaid", RechargeActivity.class);
		// The toasts follow the order of checks: mobile, then amount, then operator. Each is
		// reached by fixing the field before it.
		click(prepaid, R.id.rechbtnproceed);
		toast("Invalid Mobile Number.");
		type(prepaid, R.id.rechedtmobile, "9814012345");
		waitUntil("operator detected", () -> "Airtel".equals(selectedOperator(prepaid)));
		click(prepaid, R.id.rechbtnproceed);
		toast("Invalid Amount.");
		// After a valid amount, selecting index 0 of the operator spinner counts as no operator.
		type(prepaid, R.id.rechedtamount, "10");
		((Spinner) prepaid.findViewById(R.id.rechspinoperator)).setSelection(0);
		click(prepaid, R.id.rechbtnproceed);
		toast("Invalid Operator.");

		DTHActivity dth = tile(home, "DTH", DTHActivity.class);
		// Four digits are too short for a DTH customer id.
		type(dth, R.id.rechedtmobile, "1234");
		click(dth, R.id.rechbtnproceed);
		toast("Invalid Customer Id.");

		UtilityActivity utility = tile(home, "Utility", UtilityActivity.class);
		operator(utility, R.id.rechspinoperator, "PSPCL");
		// Utility checks the customer mobile first, then the consumer name, then the account
		// number. Each toast appears only once the earlier field is filled.
		type(utility, R.id.rechedtamount, "10");
		type(utility, R.id.rechedtmobilecust, "98140");
		click(utility, R.id.rechbtnproceed);
		toast("Invalid Whatsapp Mobile Number.");
		type(utility, R.id.rechedtmobilecust, "9814012345");
		click(utility, R.id.rechbtnproceed);
		toast("Invalid Consumer Name.");
		type(utility, R.id.rechedtname, "Ravi");
		click(utility, R.id.rechbtnproceed);
		toast("Invalid Account Number.");
	}
}
