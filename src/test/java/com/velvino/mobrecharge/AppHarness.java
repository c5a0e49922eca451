package com.velvino.mobrecharge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Host;
import rechargeserver.RechargeServer;

/** Runs the app in Robolectric against a fresh recharge server stand-in per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	static final String DISTRIBUTOR = "9000000010", DISTRIBUTOR_PIN = "1111";
	static final String RETAILER = "9000000020", RETAILER_PIN = "2222";
	static final String RETAILER2 = "9000000030";

	static RechargeServer server;

	@Before
	public void startServer() throws Exception {
		server = new RechargeServer(RechargeServer.DEFAULT_SEED).start(0);
		Host.prepare(RuntimeEnvironment.getApplication(), server);
	}

	/** Lets the screens' pending requests finish first, so that none replies into the next test. */
	@After
	public void stopServer() throws Exception {
		waitUntil("pending requests", () -> {
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d instanceof ProgressDialog && d.isShowing()) {
					return false;
				}
			}
			return true;
		});
		server.stop();
	}

	static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return;
			}
		}
		fail("timed out waiting for " + what);
	}

	/** The screen the given one starts next, created as the system would. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent[] started = new Intent[1];
		waitUntil("next screen", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		if (!expected.getName().equals(started[0].getComponent().getClassName())) {
			fail("expected " + expected.getSimpleName() + " but " + started[0].getComponent().getClassName() + " started");
		}
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}

	/** Sends an SMS-style command to the server as the screens do, to make earlier jobs' data. */
	static void command(String mobile, String message) throws Exception {
		CustomHttpClient.executeHttpGet(AppUtils.ACCESS_URL11 + "SmsRechargeRequest?Mob=" + mobile + "&message=" + URLEncoder.encode(message, "UTF-8"));
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Logs in through the login screen and returns the home screen it opens. */
	static <T extends Activity> T login(String mobile, String pin, Class<T> home) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_un, mobile);
		type(login, R.id.et_pw, pin);
		click(login, R.id.btn_login);
		return next(login, home);
	}

	/** Taps the home grid tile with the given label and returns the screen it opens. */
	static <T extends Activity> T tile(Activity home, String label, Class<T> screen) throws Exception {
		clickTile(home, label);
		return next(home, screen);
	}

	static void clickTile(Activity home, String label) {
		AdapterView<?> grid = home.findViewById(R.id.gridmenu);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (label.equals(grid.getAdapter().getItem(i))) {
				grid.performItemClick(null, i, i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no tile " + label);
	}

	/** Waits for a shown dialog (not a progress dialog) with the given title. */
	static Dialog dialog(String title) throws Exception {
		waitUntil("dialog " + title, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && !(d instanceof ProgressDialog) && d.findViewById(R.id.textViewtitle1) != null
					&& title.equals(text(d.getWindow().getDecorView(), R.id.textViewtitle1));
		});
		return ShadowDialog.getLatestDialog();
	}

	/** Waits for an Info dialog and returns its message, closing the dialog. */
	static String info() throws Exception {
		Dialog d = dialog("Info");
		String message = text(d.getWindow().getDecorView(), R.id.textViewmsg1);
		d.findViewById(R.id.BTN_OK1).performClick();
		return message;
	}

	interface Step {
		void run() throws Exception;
	}

	/**
	 * Takes the step with the server slow to reply, as on a poor network, and checks that the
	 * main thread stays free meanwhile: a request sent from it would hold it until the reply.
	 */
	static void whileServerSlow(Step step) throws Exception {
		server.hold();
		step.run();
		long start = System.currentTimeMillis();
		for (long end = start + 1000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		long took = System.currentTimeMillis() - start;
		server.release();
		assertTrue("the main thread waited " + took + " ms for the server", took < 3000);
	}

	/** Points the app at a port where nothing listens, as when the network is down. */
	static void networkDown() throws Exception {
		int port;
		try (ServerSocket unused = new ServerSocket(0)) {
			port = unused.getLocalPort();
		}
		AppUtils.ACCESS_URL11 = AppUtils.ACCESS_URL22 = AppUtils.ACCESS_URL33 = "http://127.0.0.1:" + port + "/";
	}

	/** Like confirm(), with the server slow to reply. */
	static String confirmSlowly(String title) throws Exception {
		whileServerSlow(() -> dialog(title).findViewById(R.id.BTN_OK1).performClick());
		return info();
	}

	/** Confirms the shown "Confirm Details"-style dialog and returns the Info reply. */
	static String confirm(String title) throws Exception {
		dialog(title).findViewById(R.id.BTN_OK1).performClick();
		return info();
	}

	static String toast(String expected) throws Exception {
		waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	static ListView list(Activity a, int id, int atLeast) throws Exception {
		ListView list = a.findViewById(id);
		waitUntil("list rows", () -> list.getAdapter() != null && list.getAdapter().getCount() >= atLeast);
		return list;
	}

	static View row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		assertNotNull(row);
		return row;
	}
}
