/*
 * Holds the configuration the activities share: three server base addresses, request path
 * templates with angle-bracket tokens, preference keys, and the session's mobile number and PIN.
 * The templates are not complete URLs. A caller picks a base address by the stored server
 * preference, replaces each token such as <mob>, <pin> or <imei> with a value, and appends the
 * result. Most fields are public, static and not final, so any activity can overwrite them, and
 * later requests use whatever was last written. Two helpers turn a device id into an auth value
 * and join strings.
 */
package com.velvino.mobrecharge;

import android.telephony.TelephonyManager;

public class AppUtils {

	public static final String GTALK_ID = "support.contact@mail.example";
	
	/**
	 * These are the base addresses chosen by the int stored under SERVER_PREFERENCE: 2 picks the
	 * second, 3 the third, and any other value the first.
	 */
	public static String ACCESS_URL11 = "http://ssh1.server.example:4199/";
	public static String ACCESS_URL22 = "http://ssh2.server.example:4199/";
	public static String ACCESS_URL33 = "http://api.gateway.example/recharge-app/";
	
	/**
	 * Token names differ between templates (<mob> and <pin> here, <mobile_number> and <pinnumber>
	 * further down), so a caller must replace the exact tokens of the template it uses.
	 */
	public static String LOGIN_URL = "Authentication_Android?MobileNo=<mob>&PinNo=<pin>&auth_key=<imei>&source=gprsapp&getOtp=NA";
	public static String BALANCE_URL = "Balance_Android?MobileNo=<mob>&PinNo=<pin>&auth_key=<imei>&source=gprsapp";
	public static String CREDITLIST_URL = "CreditList_Android?MobileNo=<mob>&PinNo=<pin>&auth_key=<imei>&source=gprsapp";
	public static String DEBITLIST_URL = "DebitList_Android?MobileNo=<mob>&PinNo=<pin>&auth_key=<imei>&source=gprsapp";
	public static String LASTTRANSACTION_PARAMETERS1 = "LastTransaction_Android?MobileNo=<mob>&PinNo=<pin>&PageSize=25&auth_key=<imei>&source=gprsapp";
	
	public static String SEARCHSTATUS_PARAMETERS1 = "Inquiry_Android?MobileNo=<mob>&PinNo=<pin>&auth_key=<imei>&SearchMobileNo=<smob>&source=gprsapp";
	public static String GETCHILD_URL_PARAMETERS1 = "GetChildDetail_Android?MobileNo=<mob>&PinNo=<pin>&auth_key=<imei>&source=gprsapp";
	
	public static String GETMYPROFILE_URL_PARAMETERS = "GetUserInfo_Android?MobileNo=<mobile_number>&PinNo=<pinnumber>&auth_key=<imei>&source=gprsapp";
	public static String UPDATEMYPROFILE_URL_PARAMETERS1 = "UpdateUserInfo_Android?MobileNo=<mobile_number>&PinNo=<pinnumber>&source=gprsapp&auth_key=<imei>&Email=<email>&Address=<usraddress>&CompanyName=<usrcompany>&AddharNo=<usraadhaar>&PanNo=<usrpan>&GSTNo=<usrgst>&StateId=<stid>&CityId=<ctid>";
	public static String GETSTATE_URL_PARAMETERS = "statelist_Android?MobileNo=<mobile_number>&PinNo=<pinnumber>&auth_key=<imei>&source=gprsapp";
	public static String GETCITY_URL_PARAMETERS = "citylist_Android?MobileNo=<mobile_number>&stateid=<stid>&PinNo=<pinnumber>&auth_key=<imei>&source=gprsapp";
	
	/**
	 * Carries a free-text command in <message>, such as the PIN change text built by
	 * ChangepinActivity, which URL-encodes it before substitution.
	 */
	public static String RECHARGE_REQUEST_URL_PARAMETERS1 = "SmsRechargeRequest?Mob=<mobile_number>&message=<message>&source=GPRSAPP";
	/**
	 * Unlike the templates above, these two are full https URLs and are used without a base
	 * address.
	 */
	public static String Operator_Api="https://www.freecharge.in/rest/operators/mapping/v3/<mobno>";
	
	public static String Plan_Api="https://www.freecharge.in/rds/plans/<opr>/<cir>/Mobile/<mobno>"; 
	
	public static String DAILY_REQUEST_URL = "myDailyStatementDateWise_Android?MobileNo=<mobile_number>&PinNo=<pinno>&auth_key=<imei>&source=gprsapp&StartDate=<dt1>&EndDate=<dt2>";
	public static String DETAIL_REQUEST_URL = "myDetailStatement?user=<mobile_number>&fromDate=<dt1>&toDate=<dt2>";
	public static String TOPUP_REQUEST_URL = "myBalanceUpdate?user=<mobile_number>";
	
	public static String DOWNLINE_URL_PARAMETERS = "MydownLinePaymentDate_Android?MobileNo=<mobile_number>&PinNo=<pinnumber>&auth_key=<imei>&source=gprsapp&&StartDate=<dt1>&EndDate=<dt2>";
	
	public static String REFUND_URL_PARAMETERS = "Credit_Detail?username=<mobile_number>";
	
	public static String RECHREPORT_REQUEST_URL = "RechargeReport?username=<mobile_number>&typename=<utyp>&fromDate=<dt1>&toDate=<dt2>";
	
	/**
	 * Keys into the default shared preferences. SERVER_PREFERENCE is read as an int, and
	 * UT_PREFERENCE as a string whose value "user" selects the user home screen.
	 */
	public static String USER_NAME_EDIT_TEXT_PREFERENCE="username";
	public static String PIN_EDIT_TEXT_PREFERENCE="pin";
	public static String REMEMBER_PREFERENCE="rememberme";
	public static String UT_PREFERENCE="ut_type";
	public static String UN_PREFERENCE="un_name";
	public static String SERVER_PREFERENCE="server_pref";
	
	/**
	 * Session values that screens overwrite from preferences. ChangepinActivity reloads the mobile
	 * number and PIN in onCreate and replaces the PIN after a successful change, so these defaults
	 * only hold until the first such load.
	 */
	public static String RECHARGE_REQUEST_MOBILENO="9000000001";
	public static String SERVER_MOBILENO="9000000001";
	public static String RECHARGE_REQUEST_PIN="";

	/** The device id sent as auth_key, or "" on a phone that has none or refuses it. */
	public static String deviceId(TelephonyManager telephonyManager) {
		try {
			String id = telephonyManager.getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	/**
	 * Joins the non-null, non-empty entries with commas and skips the rest. For {"a", null, "b"}
	 * it returns "a,b", and an empty array gives "". A null array throws NullPointerException at
	 * data.length.
	 */
	public static String arrayToString(String[] data) 	{
	    StringBuilder sb = new StringBuilder();
	    for (int i = 0; i < data.length; i++) {
	        if (i == 0) {
	        	if (data[i] != null && !data[i].equals("")) {
	        		sb.append(data[i]);
				}
			} else {
				if (data[i] != null && !data[i].equals("")) {
					sb.append("," + data[i]);
				}
			}
	    }
	    return sb.toString();
	}
}
