/*
 * Shows the user's recharge transactions between two picked dates. onCreate fills both date fields
 * with the current date as MM-dd-yyyy, copies the stored mobile number and PIN into AppUtils, and
 * wires the date, back and submit controls. Submit builds a GET URL from the selected server base,
 * the two dates and the user type, then starts JSONRechargeReportAsyncTask, which parses the JSON
 * reply into its own row list off the UI thread. onPostExecute swaps that list in as
 * recharge_report, sorts it newest first and binds it through LazyAdapterRechargeReportGridView.
 * Each date picker opens on the date last set for its field, held in the pYear/pMonth/pDay fields.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeReportActivity extends Activity {
	/**
	 * Each finished task replaces this reference with its own list rather than changing the old
	 * one, so the adapter built from it always shows one run's rows.
	 */
	private LinkedList<ModelClassRechargeReport> recharge_report = new LinkedList<ModelClassRechargeReport>();
	private LazyAdapterRechargeReportGridView adapterDailyStmt;
	private ImageView imageViewback;
	private EditText edtStartDT, edtEndDT;
	private Button btnSubmit;
	private ListView lazyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Above SDK 9 this drops all StrictMode thread-policy checks for the UI thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.activity_dialog_recharge_report);

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		edtStartDT = (EditText) findViewById(R.id.edtStartDT);
		edtEndDT = (EditText) findViewById(R.id.edtEndDT);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		lazyList = (ListView) findViewById(R.id.lazyList);
		// Start and end dates both begin as the current date, so a submit with no date picked
		// sends the same day twice.
		Calendar c = Calendar.getInstance();
		pYear = c.get(Calendar.YEAR);
		pMonth = c.get(Calendar.MONTH);
		pDay = c.get(Calendar.DAY_OF_MONTH);

		pYear1 = c.get(Calendar.YEAR);
		pMonth1 = c.get(Calendar.MONTH);
		pDay1 = c.get(Calendar.DAY_OF_MONTH);

		// Calendar months count from 0 and days from 1, so month index 2 and day 5 become "03-05-"
		// followed by the four-digit year.
		edtStartDT.setText(new StringBuilder().append(arrMonth[pMonth])
				.append("-").append(arrDay[pDay - 1]).append("-")
				.append(pYear));
		edtEndDT.setText(new StringBuilder().append(arrMonth[pMonth1])
				.append("-").append(arrDay[pDay1 - 1]).append("-")
				.append(pYear1));

		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(RechargeReportActivity.this);

		// An unset preference yields an empty string, which the submit handler then puts into the
		// URL unchanged.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(
				AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(
				AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		// The dialog opens on pYear/pMonth/pDay, so reopening it shows the last chosen start date;
		// datePickerListener1 writes the choice back.
		edtStartDT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DatePickerDialog dialog = new DatePickerDialog(
						RechargeReportActivity.this, datePickerListener1, pYear,
						pMonth, pDay);
				dialog.show();
			}
		});
		edtEndDT.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DatePickerDialog dialog = new DatePickerDialog(
						RechargeReportActivity.this, datePickerListener2,
						pYear1, pMonth1, pDay1);
				dialog.show();
			}

		});
		// Finishes this screen and opens ReportsActivity with the back-slide animation, the same
		// as onBackPressed.
		imageViewback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				Intent homeScreenIntent = new Intent(
						RechargeReportActivity.this, ReportsActivity.class);
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});
		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String startDT = edtStartDT.getText().toString().trim();
				String endDT = edtEndDT.getText().toString().trim();

				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(RechargeReportActivity.this);
				String usertyp = sharedPrefs.getString(AppUtils.UT_PREFERENCE,
						"");

				SharedPreferences sharedPrefsrr = PreferenceManager
						.getDefaultSharedPreferences(RechargeReportActivity.this);
				// When no server has been stored, the default of 1 falls through to ACCESS_URL11.
				int serverpos = sharedPrefsrr.getInt(
						AppUtils.SERVER_PREFERENCE, 1);
				String accessurl = AppUtils.ACCESS_URL11;
				if (serverpos == 3)
					accessurl = AppUtils.ACCESS_URL33;
				else if (serverpos == 2)
					accessurl = AppUtils.ACCESS_URL22;
				else
					accessurl = AppUtils.ACCESS_URL11;

				String parameter = AppUtils.RECHREPORT_REQUEST_URL;
				// The dates and user type are URL-encoded, but the mobile number is inserted as
				// stored.
				parameter = parameter.replaceAll("<mobile_number>",
						AppUtils.RECHARGE_REQUEST_MOBILENO);
				parameter = parameter.replaceAll("<dt1>",
						URLEncoder.encode(startDT));
				parameter = parameter.replaceAll("<dt2>",
						URLEncoder.encode(endDT));
				parameter = parameter.replaceAll("<utyp>",
						URLEncoder.encode(usertyp));
				String command = accessurl + parameter;
				System.out.println("Recharge Statement URL-->"
						+ String.valueOf(recharge_report));
				JSONRechargeReportAsyncTask task = new JSONRechargeReportAsyncTask();
				// From SDK 11 a plain execute runs tasks one at a time, so the thread-pool
				// executor lets this fetch start without waiting behind other tasks.
				if (android.os.Build.VERSION.SDK_INT >= 11)
					task.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, command);
				else
					task.execute(command);
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		Intent homeScreenIntent = new Intent(RechargeReportActivity.this,
				ReportsActivity.class);
		startActivity(homeScreenIntent);
		overridePendingTransition(R.anim.backslide_in_left,
				R.anim.backslide_out_left);
	}

	/**
	 * Fetches the report for the given URL, fills its own list off the UI thread and binds it as
	 * recharge_report in onPostExecute.
	 */
	class JSONRechargeReportAsyncTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Built when the task object is created in the submit click handler, which runs on the UI
		 * thread.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(
				RechargeReportActivity.this);
		// Filled off the UI thread and handed to the list only in onPostExecute.
		private LinkedList<ModelClassRechargeReport> rows = new LinkedList<ModelClassRechargeReport>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				System.out.println("url===" + params[0]);
				// Starts from an empty list on each run, so rows never carry entries from an
				// earlier fetch.
				rows.clear();
				String data = CustomHttpClient.executeHttpGet(params[0]);
				System.out.println("Line===>" + data);
				// A null reply, or one with no "[", leaves rows empty and still returns true, so
				// the user sees the no-data message rather than the error message.
				if (data != null) {
					if (data.contains("[")) {
						try {
							JSONArray ja = new JSONArray(data);
							for (int i = 0; i < ja.length(); i++) {
								// An array element that is not a JSON object throws
								// ClassCastException here, and the catch below fails the whole
								// report.
								JSONObject jo = (JSONObject) ja.get(i);
								ModelClassRechargeReport plb = new ModelClassRechargeReport();
								// getString throws when a key is absent, so one row missing any of
								// these nine fields fails the whole report.
								plb.setAutono(jo.getString("autono"));
								plb.setMob(jo.getString("mob"));
								plb.setSer(jo.getString("ser"));
								plb.setSertyp(jo.getString("sertyp"));
								plb.setAmt(jo.getString("amt"));
								plb.setSts(jo.getString("sts"));
								plb.setTxid(jo.getString("txid"));
								plb.setUsr(jo.getString("usr"));
								// Extract the millisecond value between "(" and "+"
								String dtt = jo.getString("prstime");
								// The text between "(" and "+" is read as epoch milliseconds, so
								// "(1000+0000)" gives 1000 ms. If either mark is absent, substring
								// or parseLong throws and the catch below fails the report.
								String newdt = dtt.substring(dtt.indexOf("(") + 1,
										dtt.indexOf("+")).trim();
								Long ti = Long.parseLong(newdt);
								Date date = new Date(ti);
								// The date is formatted in the device's default time zone; sdf
								// keeps this calendar as its own, so the setTime that follows has
								// no effect on the text.
								Calendar cal = new GregorianCalendar();
								SimpleDateFormat sdf = new SimpleDateFormat(
										"yyyy/MM/dd HH:mm:ss");
								sdf.setCalendar(cal);
								cal.setTime(date);
								// This fixed-width year-first form sorts correctly as plain text,
								// which the comparator in onPostExecute relies on.
								plb.setCurtime(sdf.format(date));
								rows.add(plb);

							}
						} catch (Exception ex) {
							System.out
									.println("error in recharge statement----------");
							ex.printStackTrace();
							// A parse failure returns false, and rows added before it stay in the
							// list.
							return false;
						}
					}

				}

				// True once the reply is read; onPostExecute then decides from the list size.
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only through the outer catches, for example when the HTTP call throws
			// IOException.
			return false;
		}

		protected void onPostExecute(Boolean result) {
			progressDialog.dismiss();
			// Assigned before the result is checked, so the list shown always comes from this run.
			recharge_report = rows;
			if (!result) {
				Toast.makeText(RechargeReportActivity.this.getApplication(),
						"Report could not be loaded. Please try again.",
						Toast.LENGTH_LONG).show();
			} else if (recharge_report.size() <= 0) {
				Toast.makeText(RechargeReportActivity.this.getApplication(),
						"No Data Found between Selected Dates..!",
						Toast.LENGTH_LONG).show();
			}
			// reverseOrder flips the ascending string comparison, so a row at 10:05 is listed
			// above one at 09:30 on the same day.
			Collections.sort(recharge_report,
					Collections.reverseOrder(new Comparator<ModelClassRechargeReport>() {
						@Override
						public int compare(ModelClassRechargeReport o1,
								ModelClassRechargeReport o2) {
							return o1.getCurtime().compareTo(o2.getCurtime());
						}
					}));

			// A new adapter is made each time because recharge_report now points at a different
			// list object.
			adapterDailyStmt = new LazyAdapterRechargeReportGridView(
					RechargeReportActivity.this, recharge_report);
			lazyList.setAdapter(adapterDailyStmt);
			adapterDailyStmt.notifyDataSetChanged();

		}
	}

	/**
	 * Holds the list instance the task filled, so getCount follows that list directly.
	 */
	public class LazyAdapterRechargeReportGridView extends BaseAdapter {

		private Activity activity;
		private List<ModelClassRechargeReport> items;
		private LayoutInflater inflater;
		private ViewHolder holder;

		public LazyAdapterRechargeReportGridView(Activity context,
				LinkedList<ModelClassRechargeReport> fromDailyStmts) {
			activity = context;
			items = fromDailyStmts;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row already carries its ViewHolder as its tag, so the view lookups run
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_lazy_adapter_recharge_report, parent,
						false);
				holder = new ViewHolder();
				holder.row11 = (TextView) convertView
						.findViewById(R.id.textdate);
				holder.row22 = (TextView) convertView
						.findViewById(R.id.textopnbal);
				holder.row33 = (TextView) convertView
						.findViewById(R.id.textclsbal);
				holder.row44 = (TextView) convertView
						.findViewById(R.id.textrechminus);
				holder.row55 = (TextView) convertView
						.findViewById(R.id.textpayplus);
				holder.row66 = (TextView) convertView
						.findViewById(R.id.textpayminus);
				holder.row77 = (TextView) convertView
						.findViewById(R.id.textrvtplus);
				holder.row88 = (TextView) convertView
						.findViewById(R.id.textrvtminus);
				holder.row99 = (TextView) convertView
						.findViewById(R.id.textrvtafterbal);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			// position comes from getCount, so it always lies within items.
			ModelClassRechargeReport rm = items.get(position);
			// The empty-string concatenation turns a null field into the text "null" instead of
			// failing setText.
			holder.row11.setText("" + rm.getAutono());
			holder.row22.setText("" + rm.getMob());
			holder.row33.setText("" + rm.getSer());
			holder.row44.setText("" + rm.getSertyp());
			holder.row55.setText("" + rm.getAmt());
			holder.row66.setText("" + rm.getSts());
			holder.row77.setText("" + rm.getTxid());
			holder.row88.setText("" + rm.getUsr());
			holder.row99.setText("" + rm.getCurtime());
			return convertView;
		}

		@Override
		public int getCount() {
			// Reads the list's current size, so the row count follows whatever list the adapter
			// was given.
			return items.size();
		}

		public class ViewHolder {
			public TextView row11, row22, row33, row44, row55, row66, row77,
					row88, row99;
		}

	}

	/**
	 * Indexed by day minus one and by Calendar's zero-based month, giving two-digit text for both.
	 */
	private String[] arrDay = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19",
			"20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
			"31" };
	private String[] arrMonth = { "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12" };
	/**
	 * The unsuffixed fields hold the start date and the suffixed ones the end date; each picker
	 * dialog opens on one set and its listener writes back to it.
	 */
	private int pMonth, pDay, pYear, pMonth1, pDay1, pYear1;
	/**
	 * Handles the end-date dialog, storing the chosen date so the next dialog opens there and
	 * refreshing the end field.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			pYear1 = selectedYear;
			pMonth1 = selectedMonth;
			pDay1 = selectedDay;
			// The field is assigned in onCreate, before any dialog can fire this listener.
			if (edtEndDT != null) {
				edtEndDT.setText(new StringBuilder()
						.append(arrMonth[pMonth1]).append("-")
						.append(arrDay[pDay1 - 1]).append("-").append(pYear1));
			}

		}
	};
	/**
	 * Handles the start-date dialog, storing the chosen date so the next dialog opens there and
	 * refreshing the start field.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			pYear = selectedYear;
			pMonth = selectedMonth;
			pDay = selectedDay;
			if (edtStartDT != null) {
				edtStartDT.setText(new StringBuilder()
						.append(arrMonth[pMonth]).append("-")
						.append(arrDay[pDay - 1]).append("-").append(pYear));
			}

		}
	};
}
