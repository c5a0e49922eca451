/*
 * Lets the user pick a start and an end date, requests the detailed statement for the stored login
 * number over that range, and lists one row per ledger entry that comes back. Each date field
 * keeps its own year/month/day triple, which its picker updates and reopens at. On submit the code
 * chooses the server URL, fills the request template and runs JSONStatementAsyncTask. That task
 * refills the shared statement list and attaches a new LazyAdapterStatementGridView over it, and
 * back returns to the reports screen.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detailed statement between two dates (MM-dd-yyyy, as the recharge report sends them): one row
 * per ledger entry, from AppUtils.DETAIL_REQUEST_URL, whose reply is a bare JSON array.
 */
public class StatementReportActivity extends Activity {

	private ImageView imageViewback;
	private EditText edtStartDT;
	private EditText edtEndDT;
	private Button btnSubmit;
	private ListView lazyList;
	/**
	 * The same list object is cleared and refilled by each request and is read by the adapter
	 * afterwards.
	 */
	private LinkedList<ModelClassCrDrReport> statement = new LinkedList<ModelClassCrDrReport>();
	/**
	 * Start date. The month is zero-based, as Calendar and DatePickerDialog use it, and the day
	 * runs from 1 to 31.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * End date, separate so each picker reopens at its own last selection.
	 */
	private int mYear1, mMonth1, mDay1;
	/**
	 * Day labels indexed by day minus one, so day 9 maps to arrDay[8], "09".
	 */
	private String arrDay[] = {"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15",
			"16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	/**
	 * Month labels indexed by the zero-based month directly, so index 2 maps to "03".
	 */
	private String arrMonth[] = {"01","02","03","04","05","06","07","08","09","10","11","12"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.activity_statement_report);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		edtStartDT = (EditText) findViewById(R.id.edtStartDT);
		edtEndDT = (EditText) findViewById(R.id.edtEndDT);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		lazyList = (ListView) findViewById(R.id.lazyList);

		// Both fields start at today, so submitting without picking asks for one day.
		final Calendar c = Calendar.getInstance();
		mYear = mYear1 = c.get(Calendar.YEAR);
		mMonth = mMonth1 = c.get(Calendar.MONTH);
		mDay = mDay1 = c.get(Calendar.DAY_OF_MONTH);
		// Month-day-year order. For example, month index 2 and day 5 give "03-05-" followed by the
		// year.
		edtStartDT.setText(new StringBuilder().append(arrMonth[mMonth]).append("-").append(arrDay[mDay-1]).append("-").append(mYear));
		edtEndDT.setText(new StringBuilder().append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1-1]).append("-").append(mYear1));

		edtStartDT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(StatementReportActivity.this, datePickerListener, mYear, mMonth, mDay).show();
			}
		});
		edtEndDT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(StatementReportActivity.this, datePickerListener2, mYear1, mMonth1, mDay1).show();
			}
		});
		// The saved login number and PIN are copied into static AppUtils fields, and submit reads
		// the number from there. Empty defaults apply when nothing was saved.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(StatementReportActivity.this);
				// Default 1. Values 3 and 2 select their URLs, and any other value uses
				// ACCESS_URL11.
				int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
				String accessurl = AppUtils.ACCESS_URL11;
				if (serverpos == 3)
					accessurl = AppUtils.ACCESS_URL33;
				else if (serverpos == 2)
					accessurl = AppUtils.ACCESS_URL22;
				// Only the mobile number and the two URL-encoded dates are filled in. This request
				// carries no PIN or device id.
				String parameter = AppUtils.DETAIL_REQUEST_URL.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
				parameter = parameter.replaceAll("<dt1>", URLEncoder.encode(edtStartDT.getText().toString().trim()));
				parameter = parameter.replaceAll("<dt2>", URLEncoder.encode(edtEndDT.getText().toString().trim()));
				// Executed on the thread pool, so the main thread does not wait for the reply.
				new JSONStatementAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, accessurl + parameter);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Finishes this screen and opens the reports screen with the back slide, instead of
		// popping the task stack.
		finish();
		startActivity(new Intent(StatementReportActivity.this, ReportsActivity.class));
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}

	/**
	 * Shows a progress dialog, loads the statement in the background and sets the list adapter
	 * afterwards on the main thread. The returned true is not used.
	 */
	class JSONStatementAsyncTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog progressDialog = new ProgressDialog(StatementReportActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Emptied first, so rows from an earlier request never remain after a failure.
			statement.clear();
			try {
				// The reply is parsed as a bare array with no status field. A reply that is not an
				// array throws and ends as an empty list.
				JSONArray ja = new JSONArray(CustomHttpClient.executeHttpGet(params[0]).trim());
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					ModelClassCrDrReport row = new ModelClassCrDrReport();
					// Each listed key must be present, or the exception discards the entire
					// result.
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
			} catch (Exception e) {
				e.printStackTrace();
				// Any network or parse failure leaves the list empty, so a partial statement is
				// not shown.
				statement.clear();
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			progressDialog.dismiss();
			// The toast covers an empty array and errors alike. The adapter is set anyway, so
			// earlier rows are replaced.
			if (statement.size() <= 0) {
				Toast.makeText(StatementReportActivity.this.getApplication(), "No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();
			}
			lazyList.setAdapter(new LazyAdapterStatementGridView(StatementReportActivity.this, statement));
		}
	}

	/**
	 * Binds each ModelClassCrDrReport to a creditdebitrownew row. getItem returns null and
	 * getItemId returns 0, so only getView supplies rows.
	 */
	public class LazyAdapterStatementGridView extends BaseAdapter {
		private List<ModelClassCrDrReport> items;
		private LayoutInflater inflater;

		public LazyAdapterStatementGridView(Activity a, List<ModelClassCrDrReport> d) {
			items = d;
			inflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			if (convertView == null)
				vi = inflater.inflate(R.layout.creditdebitrownew, parent, false);
			// Each call reuses the recycled row or inflates a new one, then sets every text. The
			// remark line shows the remark followed by the recharge id in brackets.
			ModelClassCrDrReport rm = items.get(position);
			((TextView) vi.findViewById(R.id.textdatetime)).setText("" + rm.getCreatedDate());
			((TextView) vi.findViewById(R.id.textTxnType)).setText(rm.getCreditTypeName() + " / " + rm.getPaymentTypeName());
			((TextView) vi.findViewById(R.id.textUserName)).setText("" + rm.getUserName());
			((TextView) vi.findViewById(R.id.textamount)).setText("Amount : " + rm.getAmount());
			((TextView) vi.findViewById(R.id.textCurrentAmt)).setText("Balance : " + rm.getCurrentAmount());
			((TextView) vi.findViewById(R.id.textRemark)).setText(rm.getRemark() + " (" + rm.getRechargeId() + ")");
			return vi;
		}
	}

	/**
	 * Saves the chosen start date and rewrites the start field in month-day-year form.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			mYear = selectedYear;
			mMonth = selectedMonth;
			mDay = selectedDay;
			edtStartDT.setText(new StringBuilder().append(arrMonth[mMonth]).append("-").append(arrDay[mDay-1]).append("-").append(mYear));
		}
	};
	/**
	 * Same as above for the end date and end field.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			mYear1 = selectedYear;
			mMonth1 = selectedMonth;
			mDay1 = selectedDay;
			edtEndDT.setText(new StringBuilder().append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1-1]).append("-").append(mYear1));
		}
	};
}
