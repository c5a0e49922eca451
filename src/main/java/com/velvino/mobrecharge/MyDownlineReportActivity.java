package com.velvino.mobrecharge;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Payments between the user and its downline between two dates (yyyy-MM-dd, as the daily
 * statement sends them), from AppUtils.DOWNLINE_URL_PARAMETERS, whose reply is the
 * Status/Message/Data envelope.
 */
public class MyDownlineReportActivity extends DateRangeReportActivity<ModelClassMyDownline> {

	@Override
	protected int layout() {
		return R.layout.activity_mydownline_report;
	}

	@Override
	protected String date(int year, String month, String day) {
		return year + "-" + month + "-" + day;
	}

	@Override
	protected String parameters() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTelephonyMgr.getDeviceId();
		return AppUtils.DOWNLINE_URL_PARAMETERS.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<imei>", imei);
	}

	@Override
	protected void parse(String reply, List<ModelClassMyDownline> downline) throws Exception {
		JSONObject envelope = new JSONObject(reply);
		if (envelope.getString("Status").trim().equalsIgnoreCase("True")) {
			JSONArray ja = new JSONArray(envelope.getString("Data").trim());
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				ModelClassMyDownline row = new ModelClassMyDownline();
				row.setAutoNo(jo.getString("AutoNo"));
				row.setDate(jo.getString("Date"));
				row.setUName(jo.getString("UName"));
				row.setPaymentType(jo.getString("PaymentType"));
				row.setCreditType(jo.getString("CreditType"));
				row.setAmount(jo.getString("Amount"));
				row.setCrName(jo.getString("CrName"));
				row.setCrOBal(jo.getString("CrOBal"));
				row.setCrCBal(jo.getString("CrCBal"));
				row.setDrName(jo.getString("DrName"));
				row.setDrOBal(jo.getString("DrOBal"));
				row.setDrCBal(jo.getString("DrCBal"));
				downline.add(row);
			}
		}
	}

	@Override
	protected int rowLayout() {
		return R.layout.topuprows;
	}

	@Override
	protected void bind(View vi, ModelClassMyDownline rm) {
		((TextView) vi.findViewById(R.id.textdate)).setText(rm.getDate() + "  #" + rm.getAutoNo());
		((TextView) vi.findViewById(R.id.textopnbal)).setText("" + rm.getUName());
		((TextView) vi.findViewById(R.id.textclsbal)).setText("Payment Type : " + rm.getPaymentType());
		((TextView) vi.findViewById(R.id.textrechminus)).setText("Credit Type : " + rm.getCreditType());
		((TextView) vi.findViewById(R.id.textpayplus)).setText("Amount : " + rm.getAmount());
		((TextView) vi.findViewById(R.id.textpayminus)).setText("Cr : " + rm.getCrName());
		((TextView) vi.findViewById(R.id.textrvtplus)).setText("Cr Balance : " + rm.getCrOBal() + " > " + rm.getCrCBal());
		((TextView) vi.findViewById(R.id.textrvtminus)).setText("Dr : " + rm.getDrName());
		((TextView) vi.findViewById(R.id.textrvtafterbal)).setText("Dr Balance : " + rm.getDrOBal() + " > " + rm.getDrCBal());
	}
}
