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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

/**
 * The plumbing that StatementReportActivity and MyDownlineReportActivity share: a start and an
 * end date picked into edtStartDT/edtEndDT, a submit that asks the selected server for the rows
 * between them, and the rows listed in lazyList.
 */
public abstract class DateRangeReportActivity<T> extends Activity {

	private EditText edtStartDT;
	private EditText edtEndDT;
	private ListView lazyList;
	private LinkedList<T> rows = new LinkedList<T>();
	private String arrDay[] = {"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15",
			"16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	private String arrMonth[] = {"01","02","03","04","05","06","07","08","09","10","11","12"};

	protected abstract int layout();

	/** The date as the server takes it, from two-digit month and day. */
	protected abstract String date(int year, String month, String day);

	/** The request's parameters, with all but <mobile_number>, <dt1> and <dt2> filled in. */
	protected abstract String parameters();

	protected abstract void parse(String reply, List<T> rows) throws Exception;

	protected abstract int rowLayout();

	protected abstract void bind(View row, T item);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(layout());
		edtStartDT = (EditText) findViewById(R.id.edtStartDT);
		edtEndDT = (EditText) findViewById(R.id.edtEndDT);
		lazyList = (ListView) findViewById(R.id.lazyList);
		datePicked(edtStartDT);
		datePicked(edtEndDT);

		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		findViewById(R.id.imageViewback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(DateRangeReportActivity.this);
				int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
				String accessurl = new String(AppUtils.ACCESS_URL11);
				if (serverpos == 3)
					accessurl = new String(AppUtils.ACCESS_URL33);
				else if (serverpos == 2)
					accessurl = new String(AppUtils.ACCESS_URL22);
				String parameter = parameters().replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
				parameter = parameter.replaceAll("<dt1>", URLEncoder.encode(edtStartDT.getText().toString().trim()));
				parameter = parameter.replaceAll("<dt2>", URLEncoder.encode(edtEndDT.getText().toString().trim()));
				new JSONReportAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, accessurl + parameter);
			}
		});
	}

	/** Shows today in the field, and the date picked whenever the field is clicked. */
	private void datePicked(final EditText field) {
		final Calendar c = Calendar.getInstance();
		final DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
				c.set(selectedYear, selectedMonth, selectedDay);
				field.setText(date(selectedYear, arrMonth[selectedMonth], arrDay[selectedDay-1]));
			}
		};
		listener.onDateSet(null, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		field.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(DateRangeReportActivity.this, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finish();
		startActivity(new Intent(this, ReportsActivity.class));
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}

	class JSONReportAsyncTask extends AsyncTask<String, Void, Boolean> {
		private ProgressDialog progressDialog = new ProgressDialog(DateRangeReportActivity.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Please Wait");
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			rows.clear();
			try {
				parse(CustomHttpClient.executeHttpGet(params[0]).trim(), rows);
			} catch (Exception e) {
				e.printStackTrace();
				rows.clear();
			}
			return true;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			progressDialog.dismiss();
			if (rows.size() <= 0) {
				Toast.makeText(DateRangeReportActivity.this.getApplication(), "No Data Found between Selected Dates..!", Toast.LENGTH_LONG).show();
			}
			lazyList.setAdapter(new LazyAdapterReportGridView(rows));
		}
	}

	public class LazyAdapterReportGridView extends BaseAdapter {
		private List<T> items;
		private LayoutInflater inflater;

		public LazyAdapterReportGridView(List<T> d) {
			items = d;
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
				vi = inflater.inflate(rowLayout(), parent, false);
			bind(vi, items.get(position));
			return vi;
		}
	}
}
