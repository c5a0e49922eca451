/*
 * Stand-in for the device that hosts the app (Robolectric plays the phone here): it does the
 * device's part that the app expects and does not do itself, for the launch and the tests alike.
 * It grants the permissions, gives the phone a device id, registers the phone book and points
 * the app's server addresses at the recharge server stand-in on 127.0.0.1.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.velvino.mobrecharge.AppUtils;

import org.robolectric.Robolectric;

import rechargeserver.RechargeServer;

public final class Host {
	public static final String DEVICE_ID = "356938035643809";

	private Host() {
	}

	public static void prepare(Application application, RechargeServer server) {
		shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
		shadowOf((TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
		Robolectric.setupContentProvider(ContactsStandIn.class, "com.android.contacts");
		String base = "http://127.0.0.1:" + server.port() + "/";
		AppUtils.ACCESS_URL11 = base;
		AppUtils.ACCESS_URL22 = base;
		AppUtils.ACCESS_URL33 = base + "recharge-app/";
		AppUtils.Operator_Api = base + "rest/operators/mapping/v3/<mobno>";
		AppUtils.Plan_Api = base + "rds/plans/<opr>/<cir>/Mobile/<mobno>";
	}
}
