/*
 * Lets the user pick a start and an end date, builds a downline report request from the stored
 * login number, PIN, device id and both dates, and fetches it on a background task. It then lists
 * the payment rows that come back. Each date field has its own year/month/day triple, which its
 * picker updates and reopens at. On submit the code reads the server choice, fills the parameter
 * template and passes the full URL to JSONDownlineAsyncTask. That task refills the shared downline
 * list and attaches a fresh LazyAdapterDownlineGridView over it, and back returns to the reports
 * screen.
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
import android.telephony.TelephonyManager;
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
 * Payments between the user and its downline between two dates (yyyy-MM-dd, as the daily
 * statement sends them), from AppUtils.DOWNLINE_URL_PARAMETERS, whose reply is the
 * Status/Message/Data envelope.
 */
public class MyDownlineReportActivity extends Activity {

	private ImageView imageViewback;
	private EditText edtStartDT;
	private EditText edtEndDT;
	private Button btnSubmit;
	private ListView lazyList;
	/**
	 * The background task fills this list and the adapter reads it. The same list object serves
	 * every request and is cleared before each fetch.
	 */
	private LinkedList<ModelClassMyDownline> downline = new LinkedList<ModelClassMyDownline>();
	/**
	 * Start date as picked. The month is zero-based, as Calendar and DatePickerDialog give it, and
	 * the day runs from 1 to 31.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * End date, kept apart from the start date so that each picker reopens at its own last choice.
	 */
	private int mYear1, mMonth1, mDay1;
	/**
	 * Two-digit day labels, indexed by day minus one, so day 7 gives arrDay[6], "07".
	 */
	private String arrDay[] = {"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15",
			"16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	/**
	 * Two-digit month labels, indexed directly by the zero-based month, so index 0 gives "01" and
	 * index 11 gives "12".
	 */
	private String arrMonth[] = {"01","02","03","04","05","06","07","08","09","10","11","12"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.activity_mydownline_report);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		edtStartDT = (EditText) findViewById(R.id.edtStartDT);
		edtEndDT = (EditText) findViewById(R.id.edtEndDT);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		lazyList = (ListView) findViewById(R.id.lazyList);

		// Both dates start as today, so a submit without picking asks for a single day.
		final Calendar c = Calendar.getInstance();
		mYear = mYear1 = c.get(Calendar.YEAR);
		mMonth = mMonth1 = c.get(Calendar.MONTH);
		mDay = mDay1 = c.get(Calendar.DAY_OF_MONTH);
		// The text is year-month-day. For example, month index 2 and day 5 give "-03-05" after the
		// year.
		edtStartDT.setText(new StringBuilder().append(mYear).append("-").append(arrMonth[mMonth]).append("-").append(arrDay[mDay-1]));
		edtEndDT.setText(new StringBuilder().append(mYear1).append("-").append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1-1]));

		edtStartDT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(MyDownlineReportActivity.this, datePickerListener, mYear, mMonth, mDay).show();
			}
		});
		edtEndDT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(MyDownlineReportActivity.this, datePickerListener2, mYear1, mMonth1, mDay1).show();
			}
		});
		// The saved login number and PIN are copied into static AppUtils fields here, and the
		// submit handler reads them from there. If nothing was saved, the empty default puts empty
		// values into the request.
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
				TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// The device id from AppUtils fills the <imei> placeholder.
				String imei = AppUtils.deviceId(mTelephonyMgr);
				SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(MyDownlineReportActivity.this);
				// The server choice defaults to 1. Values 3 and 2 pick their own URLs, and every
				// other value, 1 included, falls back to ACCESS_URL11.
				int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
				String accessurl = AppUtils.ACCESS_URL11;
				if (serverpos == 3)
					accessurl = AppUtils.ACCESS_URL33;
				else if (serverpos == 2)
					accessurl = AppUtils.ACCESS_URL22;
				// Placeholders are replaced in turn: mobile number, PIN, device id, then both
				// dates URL-encoded, taken exactly as the fields show them.
				String parameter = AppUtils.DOWNLINE_URL_PARAMETERS.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
				parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<imei>", imei);
				parameter = parameter.replaceAll("<dt1>", URLEncoder.encode(edtStartDT.getText().toString().trim()));
				parameter = parameter.replaceAll("<dt2>", URLEncoder.encode(edtEndDT.getText().toString().trim()));
				// The request runs on the thread pool executor, so the wait for the reply happens
				// off the main thread.
				new JSONDownlineAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, accessurl + parameter);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Finishes this screen and starts the reports screen with the back slide animation,
		// instead of returning through the task stack.
		finish();
		startActivity(new Intent(MyDownlineReportActivity.this, ReportsActivity.class));
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}

	/**
	 * Shows a progress dialog, fetches and parses the report in the background, then fills the
	 * list on the main thread. The Boolean result is always true and is not read.
	 */
	class JSONDownlineAsyncTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog progressDialog = new ProgressDialog(MyDownlineReportActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Cleared first, so a failed or empty reply leaves no rows from the previous request.
			downline.clear();
			try {
				JSONObject reply = new JSONObject(CustomHttpClient.executeHttpGet(params[0]).trim());
				// Rows are read only when Status equals "True" in any letter case. Otherwise the
				// list stays empty and the no-data toast appears.
				if (reply.getString("Status").trim().equalsIgnoreCase("True")) {
					// Data is read as a string and parsed again, so this works whether the server
					// sends the array itself or the array as text.
					JSONArray ja = new JSONArray(reply.getString("Data").trim());
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						ModelClassMyDownline row = new ModelClassMyDownline();
						// Every key is required, and a missing one throws. That drops the whole
						// result, not just this row.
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
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, whether network, parse or a missing key, empties the list, so a
				// partly parsed result is not shown.
				downline.clear();
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			progressDialog.dismiss();
			// An empty list gives the same toast whatever the cause: a false Status, an empty Data
			// array or an error. The adapter is still set, so old rows disappear.
			if (downline.size() <= 0) {
				Toast.makeText(MyDownlineReportActivity.this.getApplication(), "No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();
			}
			lazyList.setAdapter(new LazyAdapterDownlineGridView(MyDownlineReportActivity.this, downline));
		}
	}

	/**
	 * Binds each ModelClassMyDownline to a topuprows row. Rows come only from getView, since
	 * getItem returns null and getItemId returns 0.
	 */
	public class LazyAdapterDownlineGridView extends BaseAdapter {
		private List<ModelClassMyDownline> items;
		private LayoutInflater inflater;

		public LazyAdapterDownlineGridView(Activity a, List<ModelClassMyDownline> d) {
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
				vi = inflater.inflate(R.layout.topuprows, parent, false);
			// A recycled row is reused when one is given, and topuprows is inflated otherwise.
			// Every text is set each time, so no old values remain. Balances show as opening >
			// closing, for example "Cr Balance : 500 > 400".
			ModelClassMyDownline rm = items.get(position);
			((TextView) vi.findViewById(R.id.textdate)).setText(rm.getDate() + "  #" + rm.getAutoNo());
			((TextView) vi.findViewById(R.id.textopnbal)).setText("" + rm.getUName());
			((TextView) vi.findViewById(R.id.textclsbal)).setText("Payment Type : " + rm.getPaymentType());
			((TextView) vi.findViewById(R.id.textrechminus)).setText("Credit Type : " + rm.getCreditType());
			((TextView) vi.findViewById(R.id.textpayplus)).setText("Amount : " + rm.getAmount());
			((TextView) vi.findViewById(R.id.textpayminus)).setText("Cr : " + rm.getCrName());
			((TextView) vi.findViewById(R.id.textrvtplus)).setText("Cr Balance : " + rm.getCrOBal() + " > " + rm.getCrCBal());
			((TextView) vi.findViewById(R.id.textrvtminus)).setText("Dr : " + rm.getDrName());
			((TextView) vi.findViewById(R.id.textrvtafterbal)).setText("Dr Balance : " + rm.getDrOBal() + " > " + rm.getDrCBal());
			return vi;
		}
	}

	/**
	 * Stores the picked start date and rewrites its field in year-month-day form.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			mYear = selectedYear;
			mMonth = selectedMonth;
			mDay = selectedDay;
			edtStartDT.setText(new StringBuilder().append(mYear).append("-").append(arrMonth[mMonth]).append("-").append(arrDay[mDay-1]));
		}
	};
	/**
	 * Does the same for the end date and its field only.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			mYear1 = selectedYear;
			mMonth1 = selectedMonth;
			mDay1 = selectedDay;
			edtEndDT.setText(new StringBuilder().append(mYear1).append("-").append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1-1]));
		}
	};
}
