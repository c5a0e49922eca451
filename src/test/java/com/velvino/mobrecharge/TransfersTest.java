/*
 * Drives the distributor and retailer screens end to end through the AppHarness helpers. Each test
 * logs in, opens a screen by its tile title, fills fields and presses buttons. It then checks the
 * confirm dialog, the reply text, a toast or the intent the screen starts. Expected balances
 * assume the distributor's shown balance starts at 10000.00. The transfer and revert replies name
 * Ravi Retail and Sita Store as its downline. Balance and child list are awaited with waitUntil
 * because they appear some time after the screen opens or the button is pressed.
 */
package com.velvino.mobrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TransfersTest extends AppHarness {

	/**
	 * Reads the balance label of the screen. Callers match only its end, such as 10000.00, so any
	 * text before the amount does not matter.
	 */
	private static String balance(Activity screen) {
		return text(screen.getWindow().getDecorView(), R.id.textuserbalance);
	}

	/**
	 * Opens the child picker and picks row 0. The wait is needed because the list shows in a
	 * dialog some time after the click, and a lookup right after the click could find no dialog or
	 * no list.
	 */
	private static void pickFirstChild(Activity screen) throws Exception {
		click(screen, R.id.rechbtnchild);
		waitUntil("child list", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ListView01) != null);
		ListView children = ShadowDialog.getLatestDialog().findViewById(R.id.ListView01);
		// The click goes to the row's spinnerTarget1 view, not to the list item. The callers then
		// expect the mobile field to hold RETAILER.
		row(children, 0).findViewById(R.id.spinnerTarget1).performClick();
	}

	@Test
	public void paymentTransferToChildPickedFromListOrPhoneBook() throws Exception {
		PaytransferActivity screen = tile(login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class), "Payment Transfer", PaytransferActivity.class);
		waitUntil("balance", () -> balance(screen).endsWith("10000.00"));
		pickFirstChild(screen);
		assertEquals(RETAILER, text(screen.getWindow().getDecorView(), R.id.rechedtmobile));
		click(screen, R.id.rechbtnphbook);
		ListView book = ShadowDialog.getLatestDialog().findViewById(R.id.ListView01);
		book.performItemClick(row(book, 3), 3, 3);
		assertEquals(RETAILER2, text(screen.getWindow().getDecorView(), R.id.rechedtmobile));
		type(screen, R.id.rechedtamount, "300");
		click(screen, R.id.rechbtnproceed);
		// The confirm dialog shows the SMS-style command with the PIN masked: verb TFR, target
		// mobile 9000000030 and amount 300.
		assertEquals("TFR 9000000030 300 ****", text(dialog("Confirm Details").getWindow().getDecorView(), R.id.textViewmsg1));
		String reply = confirmSlowly("Confirm Details");
		assertTrue(reply, reply.startsWith("Payment of Rs 300.00 from Dev Distributors (9000000010) to Sita Store (9000000030) done."));
		// 10000.00 less the 300 paid is 9700.00.
		waitUntil("balance after transfer", () -> balance(screen).endsWith("9700.00"));
	}

	@Test
	public void paymentRevertMovesBalanceBack() throws Exception {
		PayrevertActivity screen = tile(login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class), "Payment Revert", PayrevertActivity.class);
		pickFirstChild(screen);
		type(screen, R.id.rechedtamount, "200");
		click(screen, R.id.rechbtnproceed);
		String reply = confirm("Confirm Details");
		assertTrue(reply, reply.startsWith("Revert of Rs 200.00 from Ravi Retail (9000000020) to Dev Distributors (9000000010) done."));
		// A revert moves money from the child back to the distributor, so the distributor's
		// 10000.00 grows by 200 to 10200.00.
		waitUntil("balance after revert", () -> balance(screen).endsWith("10200.00"));
	}

	@Test
	public void createdDownlineUserCanLogIn() throws Exception {
		CreateDownlineActivity screen = tile(login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class), "Create Downline", CreateDownlineActivity.class);
		type(screen, R.id.rechedtamount, "Nina Shop");
		type(screen, R.id.rechedtmobile, "9000000040");
		click(screen, R.id.rechbtnproceed);
		String reply = confirmSlowly("Confirm Details");
		assertTrue(reply, reply.startsWith("User Nina Shop (9000000040) created in your downline. Login PIN is "));
		login("9000000040", reply.substring(reply.lastIndexOf(' ') + 1), HomeScreenActivity.class);
	}

	@Test
	public void changePinChecksOldPinAndStoresNewOne() throws Exception {
		ChangepinActivity screen = tile(login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class), "Change PIN", ChangepinActivity.class);
		// 1234 is taken to differ from DISTRIBUTOR_PIN, so the screen must refuse it with a toast
		// and show no confirm dialog.
		type(screen, R.id.rechedtold, "1234");
		type(screen, R.id.rechedtnew, "4321");
		click(screen, R.id.rechbtnproceed);
		toast("Old PIN not match.");
		type(screen, R.id.rechedtold, DISTRIBUTOR_PIN);
		click(screen, R.id.rechbtnproceed);
		assertEquals("New PIN of MobileNo 9000000010 is 4321", confirmSlowly("Confirm Details"));
		next(screen, DistributorScreenActivity.class);
		// After the change, the new PIN must also be stored in the default shared preferences
		// under AppUtils.PIN_EDIT_TEXT_PREFERENCE. Logging in again with it must then succeed.
		assertEquals("4321", PreferenceManager.getDefaultSharedPreferences(screen).getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, ""));
		login(DISTRIBUTOR, "4321", DistributorScreenActivity.class);
	}

	@Test
	public void complaintAndItsStatus() throws Exception {
		command(RETAILER, "Rr Airtel 9814012345 10 " + RETAILER_PIN);
		HomeScreenActivity home = login(RETAILER, RETAILER_PIN, HomeScreenActivity.class);
		ComplaintStatusActivity status = tile(home, "Complaint Status", ComplaintStatusActivity.class);
		type(status, R.id.rechedttxnid, "1001");
		whileServerSlow(() -> click(status, R.id.rechbtnproceed));
		assertEquals("No complaint found for Recharge Id 1001.", info());

		ComplaintActivity complaint = tile(home, "Complaint", ComplaintActivity.class);
		type(complaint, R.id.rechedttxnid, "1001");
		type(complaint, R.id.rechedtrmk, "not credited");
		whileServerSlow(() -> click(complaint, R.id.rechbtnproceed));
		assertEquals("Complaint No 1 registered for Recharge Id 1001.", info());

		// The same status screen is pressed again, so this reply must reflect the complaint just
		// registered, with the recharge's SUCCESS status and the remark.
		click(status, R.id.rechbtnproceed);
		assertEquals("Complaint No 1 for Recharge Id 1001 (SUCCESS, remark: not credited) is Open.", info());
	}

	/**
	 * Presses a button on the latest dialog and takes the next activity the screen started. That
	 * activity must be a chooser; the wrapped intent it carries in EXTRA_INTENT is returned for
	 * the caller to check.
	 */
	private static Intent sent(Activity screen, int button) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void dthBookingIsSentByEmailOrWhatsapp() throws Exception {
		DTHRequestActivity screen = tile(login(RETAILER, RETAILER_PIN, HomeScreenActivity.class), "DTH Booking", DTHRequestActivity.class);
		((Spinner) screen.findViewById(R.id.spindthprovider)).setSelection(5);
		type(screen, R.id.edtdthname, "Ravi Kumar");
		// "ravi" alone is refused with a toast, even before mobile and address are filled.
		type(screen, R.id.edtdthemail, "ravi");
		click(screen, R.id.BTN_DTHreq);
		toast("Please enter valid Email ID.");
		type(screen, R.id.edtdthemail, "ravi@mail.example");
		type(screen, R.id.edtdthmob, "9814012345");
		type(screen, R.id.edtdthaddress, "4 Station Road");
		((Spinner) screen.findViewById(R.id.spindthprovider)).setSelection(0);
		click(screen, R.id.BTN_DTHreq);
		toast("Invalid Operator.");
		((Spinner) screen.findViewById(R.id.spindthprovider)).setSelection(5);
		click(screen, R.id.BTN_DTHreq);
		// The remark was never filled, so it appears as NA.
		String text = "Provider=TataSky SD\nCustomer Name=Ravi Kumar\nMobile No=9814012345\nEmail ID=ravi@mail.example\nAddress=4 Station Road\nRemark=NA";
		assertEquals(text, text(dialog("Send DTH Booking").getWindow().getDecorView(), R.id.textViewmsg1));
		// BTN_OK1 sends by email: the chooser wraps a message/rfc822 intent that carries the same
		// text.
		Intent email = sent(screen, R.id.BTN_OK1);
		assertEquals("message/rfc822", email.getType());
		assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));
		// A second press opens the dialog anew for the WhatsApp path through BTN_CANCEL1.
		click(screen, R.id.BTN_DTHreq);
		dialog("Send DTH Booking");
		assertEquals("com.whatsapp", sent(screen, R.id.BTN_CANCEL1).getPackage());
	}

	@Test
	public void paymentRequestIsSentByWhatsapp() throws Exception {
		PaymentRequestActivity screen = tile(login(RETAILER, RETAILER_PIN, HomeScreenActivity.class), "Payment Request", PaymentRequestActivity.class);
		click(screen, R.id.BTN_OK111);
		toast("Please enter valid Amount.");
		// A lone dot is refused too, so the amount check does more than test for an empty field.
		type(screen, R.id.edtpramnt, ".");
		click(screen, R.id.BTN_OK111);
		toast("Please enter valid Amount.");
		type(screen, R.id.edtpramnt, "5000");
		type(screen, R.id.edtprmobno, "9814012345");
		type(screen, R.id.edtprbankaccname, "RAVI01");
		type(screen, R.id.edtprbank, "SBI");
		click(screen, R.id.BTN_OK111);
		toast("Please enter valid Pay In Bank Name.");
		// spinbanknam takes typed text here, so type() fills it like the edit fields.
		type(screen, R.id.spinbanknam, "HDFC");
		click(screen, R.id.BTN_OK111);
		toast("Please enter valid UTR/UTF/TxnID.");
		type(screen, R.id.edtprutrref, "UTR123");
		click(screen, R.id.BTN_OK111);
		dialog("Send Payment Request");
		Intent whatsapp = sent(screen, R.id.BTN_CANCEL1);
		assertEquals("com.whatsapp", whatsapp.getPackage());
		// The unset payment type and remark show as Cash Deposit and NA. The amount goes as typed,
		// without decimals. Every line, the last one too, ends in a newline.
		assertEquals("Payin Bank=HDFC\nPay from Bank=SBI\nUserID=RAVI01\nMobile No=9814012345\nUTR/UTF/TxnID=UTR123\nPayment Type=Cash Deposit\nAmount=5000\nRemark=NA\n",
				whatsapp.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void wrongEntriesGetTheirToasts() throws Exception {
		DistributorScreenActivity home = login(DISTRIBUTOR, DISTRIBUTOR_PIN, DistributorScreenActivity.class);
		PaytransferActivity transfer = tile(home, "Payment Transfer", PaytransferActivity.class);
		click(transfer, R.id.rechbtnproceed);
		toast("Invalid Mobile Number.");
		type(transfer, R.id.rechedtmobile, RETAILER);
		click(transfer, R.id.rechbtnproceed);
		// With the mobile now filled, the next missing field, the amount, gets its toast, so the
		// mobile is checked first.
		toast("Invalid Amount.");

		CreateDownlineActivity downline = tile(home, "Create Downline", CreateDownlineActivity.class);
		type(downline, R.id.rechedtmobile, "9000000040");
		click(downline, R.id.rechbtnproceed);
		// Only the user name is missing here, so its toast is the one expected.
		toast("Invalid User Name.");

		ComplaintActivity complaint = tile(home, "Complaint", ComplaintActivity.class);
		click(complaint, R.id.rechbtnproceed);
		toast("Invalid Recharge ID.");
	}
}
