/*
 * Shows a date-range statement report. The two date fields open pickers that write the zero-padded
 * text back into those fields. The submit button builds a GET URL from several inputs: the stored
 * user name and PIN, a device id, the chosen server base URL and the two dates. It then runs
 * JSONDailyStmtAsyncTask to download and parse the JSON, and the task's onPostExecute binds the
 * parsed rows to the ListView through LazyAdapterDailyStatementGridView. The back icon and the
 * back key both finish this screen and reopen ReportsActivity.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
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

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyStatementReportsActivity extends Activity{

	private ImageView imageViewback;
	private EditText edtStartDT;
	private EditText edtEndDT;
	private Button btnSubmit;
	/**
	 * Replaced as a whole by each finished task's row list, and the adapter built afterwards holds
	 * that same list reference.
	 */
	private LinkedList<ModelClassDailyStatements> daily_stmt=new LinkedList<ModelClassDailyStatements>();
	private LazyAdapterDailyStatementGridView adapterDailyStmt;
	private ListView lazyList;
	/**
	 * Start date (mYear, mMonth, mDay) and end date (mYear1, mMonth1, mDay1). Months are
	 * zero-based as Calendar and DatePicker give them. The pickers reopen on these values.
	 */
	private int mYear, mMonth, mDay;
	private int mYear1, mMonth1, mDay1;
	/**
	 * Zero-padding lookup tables: arrDay is indexed by day minus one and arrMonth by the
	 * zero-based month. For example, month 2 and day 5 give "03" and "05".
	 */
	private String arrDay[]={"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15",
			"16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	private String arrMonth[]={"01","02","03","04","05","06","07","08","09","10","11","12"};
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For API levels above 9, installs a thread policy that permits all StrictMode-checked
		// operations on this thread.
		if (android.os.Build.VERSION.SDK_INT>9)
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.activity_dialog_daily_statement);
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		edtStartDT=(EditText)findViewById(R.id.edtStartDT);
		edtEndDT=(EditText)findViewById(R.id.edtEndDT);
		btnSubmit=(Button)findViewById(R.id.btnSubmit);
		lazyList =(ListView)findViewById(R.id.lazyList);
		
		// Both dates start at today, so the default range covers a single day.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mYear1 = c.get(Calendar.YEAR);
		mMonth1 = c.get(Calendar.MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);
		// Builds the year-MM-DD text that is later read back from the fields and sent as the dt1
		// and dt2 parameters.
		edtStartDT.setText(new StringBuilder().append(mYear).append("-").append(arrMonth[mMonth]).append("-").append(arrDay[mDay-1]));
		edtEndDT.setText(new StringBuilder().append(mYear1).append("-").append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1-1]));
		
		edtStartDT.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Opens at the last chosen start date because datePickerListener writes the
				// selection back into mYear, mMonth and mDay.
				DatePickerDialog dialog = new DatePickerDialog(DailyStatementReportsActivity.this, datePickerListener, mYear, mMonth, mDay);	             
				dialog.show();
			}
		});
		edtEndDT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog2 = new DatePickerDialog(DailyStatementReportsActivity.this, datePickerListener2, mYear1, mMonth1, mDay1);	             
				dialog2.show();
			}
		});
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		// Copies the saved user name and PIN into static AppUtils fields that the submit handler
		// substitutes into the URL; both are empty strings if the preferences were never set.
		AppUtils.RECHARGE_REQUEST_MOBILENO=sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN=sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same navigation as onBackPressed: close this screen, start ReportsActivity and
				// play the back-slide animation.
				DailyStatementReportsActivity.this.finish();
				Intent homeScreenIntent = new Intent(DailyStatementReportsActivity.this, ReportsActivity.class);
				DailyStatementReportsActivity.this.startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});	
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TelephonyManager mTelephonyMgr;    
				mTelephonyMgr = (TelephonyManager)DailyStatementReportsActivity.this.getSystemService(Context.TELEPHONY_SERVICE); 
			    String imei = AppUtils.deviceId(mTelephonyMgr);
			    String startDT=edtStartDT.getText().toString().trim();
			    String endDT=edtEndDT.getText().toString().trim();
			    SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(DailyStatementReportsActivity.this);
				// Server 3 and server 2 pick their own base URLs; any other stored value,
				// including the default 1, uses ACCESS_URL11.
				int serverpos=sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
				String accessurl=AppUtils.ACCESS_URL11;
				if(serverpos==3)
					accessurl=AppUtils.ACCESS_URL33;
				else if(serverpos==2)
					accessurl=AppUtils.ACCESS_URL22;
				else 
					accessurl=AppUtils.ACCESS_URL11;
				// Fills the request template's placeholders. Only the two dates go through
				// URLEncoder; the mobile number, PIN and device id are inserted as they are.
				String parameter=AppUtils.DAILY_REQUEST_URL.replace("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
				parameter=parameter.replaceAll("<pinno>", AppUtils.RECHARGE_REQUEST_PIN).replaceAll("<imei>", imei);
				parameter=parameter.replaceAll("<dt1>", URLEncoder.encode(startDT));
				parameter=parameter.replaceAll("<dt2>", URLEncoder.encode(endDT));
				
				System.out.println("Daily Statement URL-->"+accessurl);
				// To execute the Async Task 
				JSONDailyStmtAsyncTask task=new JSONDailyStmtAsyncTask();
				// On API 11 and above the task runs on the thread pool executor, so it is not
				// queued behind other AsyncTasks; older versions use plain execute.
				if (android.os.Build.VERSION.SDK_INT >= 11) {
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, accessurl+parameter);
				} else {
					task.execute(accessurl+parameter);
				}
			}
		});
	}
	//To handle the back press action.
		@Override
		public void onBackPressed()
		{
			DailyStatementReportsActivity.this.finish();
			Intent homeScreenIntent = new Intent(DailyStatementReportsActivity.this, ReportsActivity.class);
			DailyStatementReportsActivity.this.startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			return;
		}	
	//****************************** For JSON Data ****************************//
		class JSONDailyStmtAsyncTask extends AsyncTask<String, Void, Boolean> { 
	     /**
	      * Created together with the task, shown in onPreExecute and dismissed in onPostExecute,
	      * so it spans exactly one request.
	      */
	     private ProgressDialog progressDialog = new ProgressDialog(DailyStatementReportsActivity.this);
	     // Filled off the UI thread and handed to the list only in onPostExecute.
	     private LinkedList<ModelClassDailyStatements> rows = new LinkedList<ModelClassDailyStatements>();
	     
	     @Override
		 protected void onPreExecute() {
			 super.onPreExecute();
			 progressDialog.setMessage("Please Wait");
			 progressDialog.show();
		 }
	     @Override
	     protected Boolean doInBackground(String... params) {
	    	 try {
		    	 // Starts each run with an empty list so rows from an earlier execution are never
		    	 // mixed in.
		    	 rows.clear();	    
				 String res = CustomHttpClient.executeHttpGet(params[0]);
				 System.out.println("Line===>"+res);
				 // A null or empty response skips parsing and returns true with no rows, which
				 // leads to the "No Data Found" toast.
				 if(res != null && !res.equalsIgnoreCase(""))
				 {
					 try{
					 String result1 = "";
					 String data1 ="";
					 // Wraps the response in brackets so a single top-level object parses as a
					 // one-element array.
					 res = "[" + res + "]";
					 JSONArray ja = new JSONArray(res);
			          // If the array has several objects, only the last object's Status and Data
			          // survive this loop.
			          for (int i = 0; i < ja.length(); i++) {
			        	  JSONObject jo1 = ja.getJSONObject(i);			              
			              result1 = jo1.getString("Status").trim();
			              data1 = jo1.getString("Data").trim();
			          }			          
			          // Status must equal "True", ignoring case. Data is itself a string holding a
			          // JSON array, so it is parsed a second time. A missing key throws and lands
			          // in the inner catch, which empties rows and returns false.
			          if(result1.equalsIgnoreCase("True"))
					  {
				          JSONArray ja1 = new JSONArray(data1);
				          for (int i = 0; i < ja1.length(); i++) {
				              JSONObject jo = ja1.getJSONObject(i);
				              ModelClassDailyStatements plb = new ModelClassDailyStatements();
				              plb.setDate(jo.getString("Date"));
				              plb.setOpenBalance(jo.getString("OpenBalance"));
				              plb.setCloseBalance(jo.getString("CloseBalance"));
				              plb.setRechargeMinus(jo.getString("RechargeMinus"));
				              plb.setPaymentPlus(jo.getString("PaymentPlus"));
				              plb.setPaymentMinus(jo.getString("PaymentMinus"));
				              plb.setRevertPlus(jo.getString("RevertPlus"));
				              plb.setRevertMinus(jo.getString("RevertMinus"));
				              plb.setRefundPlus(jo.getString("RefundPlus"));
				              plb.setRefundMinus(jo.getString("RefundMinus"));
				              rows.add(plb);
				          }
					  }
					  else
					  {
						  // A status other than True returns true with no rows, so the user sees
						  // the no-data message rather than the load error.
						  rows.clear();
					  }
					 }
					 catch(Exception ee)
					 {
						 rows.clear();
						 return false;
					 } 
				 }

			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			 catch (JSONException e) {
				 e.printStackTrace();
				 return false;
			 }
			 catch (Exception e) {
				 e.printStackTrace();
				 return false;
			}			
			return true;
	     }		     
	     @Override
	     protected void onPostExecute(final Boolean result) {
	          progressDialog.dismiss();
	          // The list is swapped here on the UI thread instead of being filled in the
	          // background, so the adapter never sees a half-built list.
	          daily_stmt = rows;
	          // false means a network or parse failure; true with zero rows means the server gave
	          // nothing usable for the range. In both cases the list is still rebound, which
	          // clears any earlier rows.
	          if(!result) {
					Toast.makeText(DailyStatementReportsActivity.this.getApplication(),"Report could not be loaded. Please try again.",Toast.LENGTH_LONG).show();
				}
	          else if(daily_stmt.size() <= 0) {
					Toast.makeText(DailyStatementReportsActivity.this.getApplication(),"No Data Found between Selected Dates..!",Toast.LENGTH_LONG).show();
				}
	          // Each finished request gets a new adapter over the new list rather than changing
	          // the old adapter's data.
	          adapterDailyStmt = new LazyAdapterDailyStatementGridView(DailyStatementReportsActivity.this, daily_stmt);
	          lazyList.setAdapter(adapterDailyStmt);	    		   
	          adapterDailyStmt.notifyDataSetChanged();	    		 
		}
	}	 
    // LazyAdapter related classes
    public class LazyAdapterDailyStatementGridView extends BaseAdapter
    {    
        private Activity activity;
        private List<ModelClassDailyStatements> items;
        private LayoutInflater inflater;
        private ViewHolder holder;
     
        /**
         * Stores the caller's list itself, so the row count and contents follow that list.
         */
        public LazyAdapterDailyStatementGridView(Activity a, LinkedList<ModelClassDailyStatements> d) {
            activity = a;
            items = d;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        public class ViewHolder
    	{
    		 public TextView row11;
    		 public TextView row22;
    		 public TextView row33;
    		 public TextView row44;
    		 public TextView row55;
    		 public TextView row66;
    		 public TextView row77;
    		 public TextView row88;
    		 public TextView row99;
    		 public TextView row1010;
    	}
        /**
         * The row count comes straight from the list size, so an empty list shows no rows.
         */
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
            View vi=convertView;
            // A new row is inflated and its ten TextViews looked up only when there is no recycled
            // view; recycled rows reuse the ViewHolder saved in their tag.
            if(convertView == null)
            {
                vi = inflater.inflate(R.layout.activity_lazy_adapter_daily_statements, parent, false);
                 holder = new ViewHolder();
                // Locate the TextViews in the row layout
	            holder.row11 = (TextView) vi.findViewById(R.id.textdate);
	            holder.row22 = (TextView) vi.findViewById(R.id.textopnbal);
	            holder.row33 = (TextView) vi.findViewById(R.id.textclsbal);
	            holder.row44 = (TextView) vi.findViewById(R.id.textrechminus);
	            holder.row55 = (TextView) vi.findViewById(R.id.textpayplus);
	            holder.row66 = (TextView) vi.findViewById(R.id.textpayminus);
	            holder.row77 = (TextView) vi.findViewById(R.id.textrvtplus);
	            holder.row88 = (TextView) vi.findViewById(R.id.textrvtminus);
	            holder.row99 = (TextView) vi.findViewById(R.id.textrefplus);
	            holder.row1010 = (TextView) vi.findViewById(R.id.textrefminus);
	            vi.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) vi.getTag();
            }                    
         // Capture position and set to the TextViews
            final ModelClassDailyStatements rm = items.get(position);
	        // The empty-string prefix turns each getter result into text before it is set.
	        holder.row11.setText(""+rm.getDate());
	        holder.row22.setText(""+rm.getOpenBalance());
	        holder.row33.setText(""+rm.getCloseBalance());
	        holder.row44.setText(""+rm.getRechargeMinus());
	        holder.row55.setText(""+rm.getPaymentPlus());
	        holder.row66.setText(""+rm.getPaymentMinus());
	        holder.row77.setText(""+rm.getRevertPlus());
	        holder.row88.setText(""+rm.getRevertMinus());
	        holder.row99.setText(""+rm.getRefundPlus());
	        holder.row1010.setText(""+rm.getRefundMinus()); 
	        return vi;
        }
    }
    /**
     * Saves the picked start date and rewrites the start field. The mDay-1 index and the raw
     * mMonth index line up with arrDay and arrMonth.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() 
	{
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) 
		{
			mYear = selectedYear;
			mMonth = selectedMonth;
			mDay = selectedDay;            
			if (edtStartDT != null){    
				edtStartDT.setText(new StringBuilder().append(mYear).append("-").append(arrMonth[mMonth]).append("-").append(arrDay[mDay-1]));
			}
		}
	};
	/**
	 * Mirror of datePickerListener for the end date; it updates only mYear1, mMonth1 and mDay1, so
	 * the two dates are chosen independently.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() 
	{
		// when dialog box is closed, below method will be called.
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) 
		{
			mYear1 = selectedYear;
			mMonth1 = selectedMonth;
			mDay1 = selectedDay;            
			if (edtEndDT != null){    
				edtEndDT.setText(new StringBuilder().append(mYear1).append("-").append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1-1]));
			}
		}
	};
}
