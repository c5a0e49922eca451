package com.velvino.mobrecharge;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detailed statement between two dates (MM-dd-yyyy, as the recharge report sends them): one row
 * per ledger entry, from AppUtils.DETAIL_REQUEST_URL, whose reply is a bare JSON array.
 */
public class StatementReportActivity extends DateRangeReportActivity<ModelClassCrDrReport> {

	@Override
	protected int layout() {
		return R.layout.activity_statement_report;
	}

	@Override
	protected String date(int year, String month, String day) {
		return month + "-" + day + "-" + year;
	}

	@Override
	protected String parameters() {
		return AppUtils.DETAIL_REQUEST_URL;
	}

	@Override
	protected void parse(String reply, List<ModelClassCrDrReport> statement) throws Exception {
		JSONArray ja = new JSONArray(reply);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			ModelClassCrDrReport row = new ModelClassCrDrReport();
			row.setCreatedDate(jo.getString("CreatedDate"));
			row.setCreditTypeName(jo.getString("CreditTypeName"));
			row.setPaymentTypeName(jo.getString("PaymentTypeName"));
			row.setUserName(jo.getString("UserName"));
			row.setAmount(jo.getString("Amount"));
			row.setCurrentAmount(jo.getString("CurrentAmount"));
			row.setRechargeId(jo.getString("RechargeId"));
			row.setRemark(jo.getString("Remark"));
			statement.add(row);
		}
	}

	@Override
	protected int rowLayout() {
		return R.layout.creditdebitrownew;
	}

	@Override
	protected void bind(View vi, ModelClassCrDrReport rm) {
		((TextView) vi.findViewById(R.id.textdatetime)).setText("" + rm.getCreatedDate());
		((TextView) vi.findViewById(R.id.textTxnType)).setText(rm.getCreditTypeName() + " / " + rm.getPaymentTypeName());
		((TextView) vi.findViewById(R.id.textUserName)).setText("" + rm.getUserName());
		((TextView) vi.findViewById(R.id.textamount)).setText("Amount : " + rm.getAmount());
		((TextView) vi.findViewById(R.id.textCurrentAmt)).setText("Balance : " + rm.getCurrentAmount());
		((TextView) vi.findViewById(R.id.textRemark)).setText(rm.getRemark() + " (" + rm.getRechargeId() + ")");
	}
}
