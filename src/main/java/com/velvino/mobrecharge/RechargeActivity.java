/*
 * Runs a mobile recharge screen: the user enters a 10-digit number, an amount and an operator,
 * confirms a text command, and the command is sent to one of three server URLs chosen from a
 * stored preference. Typing or picking a 10-digit number triggers an operator lookup that
 * preselects the spinner. The tariff button looks up operator and circle, fetches plans, and opens
 * a category and plan picker whose chosen amount fills the amount field. Work runs on background
 * threads whose Handlers are built on the UI thread, and the balance is fetched on create and
 * after each recharge. The stored mobile number and PIN live in AppUtils statics loaded in
 * onCreate, and mpmlist passes plans from the fetch to the picker.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeActivity extends Activity {

	private TextView textuserbalance;
	private TextView tv_categoryshow;
	
	private EditText rechedtmobile;
	private Button rechbtnphbook;
	private EditText rechedtamount;
	private Button rechbtntariff;
	private Spinner rechspinoperator;
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
	private ImageView imageViewback;
	
	private ArrayAdapter<String>adapterc;
	private ListView lazyList1;

	/**
	 * Spinner entries; index 0 is a placeholder that the proceed handler rejects, and names
	 * containing "Special" produce an "Stv" command instead of "Rr".
	 */
	private final String[] mobileProviderArray = { "Select Operator...",
			"Vodafone",	"Idea",	"Airtel",	"Reliance",	"Aircel",	"Docomo",
			"Docomo Special", "BSNL", "BSNL Special", "MTS", "Telenor",	"Telenor Special",
		    "TataIndicom",	"RelianceJio", 	"MTNL",	"MTNL Special" };

	/**
	 * Drawables for the spinner, index-aligned with mobileProviderArray; 0 pairs with the
	 * placeholder entry.
	 */
	private final Integer[] mobileProviderArrayImages = { 0,
		R.drawable.vodafon_rgh,	R.drawable.idea_logo,	R.drawable.airtel_rgh,	R.drawable.reliancegsm_rgh,
		R.drawable.aircel_rgh,	R.drawable.tatadocomo_rgh,	R.drawable.tatadocomo_rgh,
		R.drawable.bsnl_rgh,	R.drawable.bsnl_rgh,
		R.drawable.mts_india,	R.drawable.telenor,	R.drawable.telenor,
		R.drawable.tataindicom_logo,	R.drawable.rel_jio,		R.drawable.mtnl_logo, R.drawable.mtnl_logo };

	
	
	/**
	 * Filled by FetchFromContact on every open; nameListc holds "name\nnumber" strings that the
	 * contact list shows and filters.
	 */
	private List<ContactBean> listc=new ArrayList<ContactBean>();
	private List<String> nameListc=new ArrayList<String>();
	/**
	 * Scratch values of the contact pick; the click handler derives the digits from cnumberc and
	 * resets fetchednumberc to "" afterwards.
	 */
	private String fetchednumberc ="";
	private String cnumberc="";

	/**
	 * Index-aligned with circleidarry; showLayoutPlan finds a circle id's index there and reads
	 * the name here, e.g. id "5" at index 3 gives "Chennai".
	 */
	private final String[]circlename={"Andhra Pradesh",
	  "Assam",
	  "Bihar",
	  "Chennai",
	  "Delhi",
	  "Gujarat",
	  "Haryana",
	  "Himachal Pradesh",
	  "Karnataka",
      "Kerala",
	  "Kolkata", 
	  "Madhya Pradesh",
	   "Maharashtra",
	  "Mumbai",
	  "North East",	  
	  "Orissa",
	  "Punjab",
	  "Rajasthan",
	  "Tamil Nadu",
	  "Uttar Pradesh (E)",
	  "Uttar Pradesh (W)",
	  "West Bengal", 
	  "ALL",
	  "JK",
      "UTTARANCHAL"};
	
private final String[] circleidarry={"1",	
		"2",
		"3",
		"5",
		"6",
		"7",
		"8",
		"9",
		"10",
		"11",
		"12",
		"13",
		"14",
		"15",
		"16",
		"17",
		"18",
		"19",
		"20",
		"21",
		"22",
		"23",
		"33",
		"34",
		"35"};	
	
	

	/**
	 * Index-aligned with freechargeidArray (31 entries each); names repeat under different ids,
	 * e.g. "MTNL" under "9" and "54", so lookups go id to name, never name to id.
	 */
	private final String[] freechargeArray={"Aircel",	
		"Airtel",
		"BSNL",
		"Docomo",
		"Tata Docomo",
		"Idea",
		"MTNL",
		"MTS",
		"Reliance",
		"Uninor",
		"Vodafone",
		"Virgin",
		"VirginCDMA",
		"T24",
		"MTNL",
		"RelianceJio",
		"Airtel",
		"BSNL",
		"Docomo",
		"Idea",
		"Docomo",
		"Vodafone",
		"Reliance",
		"Aircel",
		"MTS",
		"AirtelDTH",
		"DishTV",
		"RelianceBigTv",
		"SunDirect",
		"TataSky",
		"VideoconD2H"};
	
	private final String[] freechargeidArray={"1",
		"2",
		"3",
		"5",
		"42",
		"6",
		"9",
		"22",
		"11",
		"13",
		"14",
		"30",
		"31",
		"43",
		"54",
		"90",
		"56",
		"58",
		"59",
		"60",
		"61",
		"62",
		"64",
		"65",
		"66",
		"17",
		"4",
		"16",
		"18",
		"19",
		"20"};

			
	/**
	 * Rebuilt by the methodShowplan handler on each tariff fetch, then handed to HAdapter by
	 * showLayoutPlan, so it must be filled before the picker opens.
	 */
	private List<ModelPlanMain> mpmlist= new ArrayList<ModelPlanMain>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
    	// Relaxes the thread policy so network or disk work on the main thread is not reported on
    	// API levels above 9.
    	if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		setContentView(R.layout.recharge_screen);

		textuserbalance = (TextView)findViewById(R.id.textuserbalance);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook=(Button) findViewById(R.id.rechbtnphbook);
		rechedtamount=(EditText) findViewById(R.id.rechedtamount);
		rechbtntariff=(Button) findViewById(R.id.rechbtntariff);
		rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
		// Loads the stored login number and PIN into shared statics; unset keys give "", which
		// showBalance and the confirm dialog then use as is.
		AppUtils.RECHARGE_REQUEST_MOBILENO=prefs.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN=prefs.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");

		CustomAdapter adapter = new CustomAdapter(RechargeActivity.this, R.layout.spinner, mobileProviderArray, mobileProviderArrayImages);
		rechspinoperator.setAdapter(adapter);
		// Caps the number at 10 characters and the amount at 8, matching the length checks below.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

		rechbtnphbook.setOnClickListener(new OnClickListener() {
			
			public void onClick(View view) {

				FetchFromContact(rechedtmobile);
				
			}
		});
		
		rechedtmobile.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fires each time the text reaches exactly 10 characters, including when
				// FetchFromContact writes a 10-digit number, so every such change starts a new
				// operator lookup.
				if(s.length()==10){
					 getOperator(""+s); 
				 }
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			public void afterTextChanged(Editable s) {
			}
		});

		rechbtntariff.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String mobb=rechedtmobile.getText().toString().trim();
				// The plan lookup needs a full 10-character number; shorter input only shows a
				// toast.
				if (mobb.length() != 10) {
					Toast.makeText(RechargeActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				}
				else{
					getOperatorPlan(mobb,rechedtamount);
				}
			}
		});

		rechbtnproceed.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				String mob=rechedtmobile.getText().toString().trim();
				String amnt=rechedtamount.getText().toString().trim();
				int optselection = rechspinoperator.getSelectedItemPosition();
				String showconfirmstr = "";
				
				// Checks run in order number, amount, operator, so only the first failing one is
				// reported.
				if (mob.length() != 10) {
					Toast.makeText(RechargeActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				}
				else if (amnt.length() <= 0) {
					Toast.makeText(RechargeActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
				}
				else if(optselection==0){
					Toast.makeText(RechargeActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				}
				else{
					String opp=mobileProviderArray[optselection];

					// A "Special" entry drops that word and uses the "Stv" prefix, e.g. "BSNL
					// Special" gives "Stv BSNL <number> <amount> <pin>"; other entries give "Rr
					// <operator> ...". The PIN must stay last because createConfirmDialog masks
					// the message's tail.
					if(opp.contains("Special")){
						opp=opp.replace("Special", "").trim();
						showconfirmstr="Stv "+opp+" "+mob+" "+amnt +" "+AppUtils.RECHARGE_REQUEST_PIN;
						}
						else{
							showconfirmstr="Rr "+opp+" "+mob+" "+amnt+" "+AppUtils.RECHARGE_REQUEST_PIN;
						}	
					
					// Inputs are cleared before the dialog opens, so cancelling the confirmation
					// also discards them.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					rechspinoperator.setSelection(0);
					createConfirmDialog(showconfirmstr);
				}
			}
		});

		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechspinoperator.setSelection(0);
			}
		});

		imageViewback.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
				String usertype=prefs.getString(AppUtils.UT_PREFERENCE, "");
				// Only a stored type of "user" in any case returns to HomeScreenActivity; every
				// other value, including an unset "", goes to DistributorScreenActivity.
				if(usertype.toLowerCase().equalsIgnoreCase("user")){
				finish();
				Intent homeScreenIntent = new Intent(RechargeActivity.this, HomeScreenActivity.class);
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else{
					finish();
					Intent homeScreenIntent = new Intent(RechargeActivity.this, DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});
		// Balance is requested on every create; the result arrives later through DownloadBal.
		showBalance();
	}

	/**
	 * Builds the balance URL from the chosen server base plus AppUtils.BALANCE_URL with the PIN,
	 * mobile number and device id substituted, then fetches it off the UI thread.
	 */
	private void showBalance() {
		String s = null;
		TelephonyManager mTelephonyMgr = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
				
		String imei=AppUtils.deviceId(mTelephonyMgr);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
		// Server choice defaults to 1; 3 selects ACCESS_URL33, 2 selects ACCESS_URL22, and any
		// other value falls back to ACCESS_URL11. doRequest repeats the same rule.
		int serverpos=prefs.getInt(AppUtils.SERVER_PREFERENCE,1);
		s=AppUtils.ACCESS_URL11;
		if(serverpos==3){
			s=AppUtils.ACCESS_URL33;
		}
		else if(serverpos==2){
			s=AppUtils.ACCESS_URL22;
		}
		else{
			s=AppUtils.ACCESS_URL11;
		}
		
		String parameter=AppUtils.BALANCE_URL;
		// replaceAll treats each placeholder as a regex, and all three placeholders are
		// substituted into the same template in turn.
		parameter = parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO);
		parameter=parameter.replaceAll("<imei>", imei);

		DownloadBal task = new DownloadBal();
		task.execute(s + parameter);
	}
	
	/**
	 * Fetches the balance in the background and writes it to textuserbalance on the UI thread; any
	 * failure leaves the previous text in place.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			// With several URLs only the last response is kept; an exception resets it to "",
			// which onPostExecute ignores.
			for (String url : urls) {
				try {

					String res=CustomHttpClient.executeHttpGet(url);
					response = res.toString();
					System.out.println("bal="+response);

				} catch (Exception e) {
					e.printStackTrace();
					response = "";
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !result.equals("")) {
				// Wrapping in brackets lets a single JSON object reply be parsed as a one-element
				// array; if several objects appear, the last Status and Data win.
				result="["+result+"]";
				try{
					String Status = "";
					String Data = "";
					String Balance="";
					
					JSONArray ja = new JSONArray(result);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						Status = jo.getString("Status").trim();
						Data = jo.getString("Data").trim();
					}
					// Data is itself a JSON array in string form, and the last element's Balance
					// is shown. Parse errors fall into the empty catch, so the label keeps its old
					// value.
					if(Status.equalsIgnoreCase("True")){
						JSONArray ja1 = new JSONArray(Data);
						for (int i = 0; i < ja1.length(); i++) {
							JSONObject jo1 = ja1.getJSONObject(i);
							  Balance = jo1.getString("Balance").trim();
						}
						textuserbalance.setText(""+Balance);
					}
				}
				catch(Exception e){
					
				}
			}
		}
	}

	/**
	 * Shows the command with its PIN masked; CONFIRM sends the unmasked message through doRequest
	 * and then dismisses, and Cancel only dismisses.
	 */
	private void createConfirmDialog(final String message) {
		final Dialog dialog = new Dialog(RechargeActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
		title.setText("Confirm Details");
		// Builds one asterisk per PIN character, e.g. a 4-character PIN becomes "****".
		String maskedPw="";
		for(int j=0;j<AppUtils.RECHARGE_REQUEST_PIN.length();j++){
			maskedPw+="*";
		}
		// Cuts the PIN-length tail off the message and appends the asterisks, which works because
		// the proceed handler always ends the command with the PIN.
		String msg=message.substring(0, message.length() - AppUtils.RECHARGE_REQUEST_PIN.length()) + maskedPw;
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO,message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(RechargeActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Shows a progress dialog, then on a worker thread waits about 300 ms, sends the encoded
	 * command to the chosen server, and posts the reply or an error text to a Handler that shows
	 * it and refreshes the balance.
	 */
	private void doRequest(final String mobileNumber,final String message) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(RechargeActivity.this,R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread t = new Thread() {
			
			public void run() {
				int waited = 0;
				// Three 100 ms sleeps before sending; an interrupt ends the wait early and the
				// request still goes out.
				while (waited < 300) {
					try {
						sleep(100);
						waited += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
				 int serverpos=prefs.getInt(AppUtils.SERVER_PREFERENCE,1);
				 String s=AppUtils.ACCESS_URL11;
				 if(serverpos==3){
					 s=AppUtils.ACCESS_URL33;
				 }
				 else if(serverpos==2){
					 s=AppUtils.ACCESS_URL22;
				 }
				 else{
					 s=AppUtils.ACCESS_URL11;
				 }
				 
				 String parameter=AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
				 // The command is URL-encoded because it contains spaces; the sender number is
				 // substituted as is.
				 parameter = parameter.replaceAll("<message>",URLEncoder.encode(message));
				 parameter = parameter.replaceAll("<mobile_number>",mobileNumber);
				 String res = "";
				 try {
					res = CustomHttpClient.executeHttpGet(s + parameter);
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the user gets a hint to check past transactions, since the
					// request may have reached the server anyway.
					res = "Error in sending request. Check Last Transactions before trying again.";
				}
				Message msg = Message.obtain();
				msg.what = 2;
				String text = res;
				Bundle b = new Bundle();
				b.putString("text", text);
				msg.setData(b);
				messageHandler.sendMessage(msg);
			}

			// Created as a field of the anonymous Thread, so it is built on the UI thread at
			// construction and handleMessage runs there, where dialogs may be shown.
			private Handler messageHandler = new Handler() {
				
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						String res = msg.getData().getString("text");

						progressDialog.dismiss();
						String spli="\n------------------------\n";
						// Each "</br>" in the server reply becomes a dashed separator line for the
						// info dialog.
						res=res.replace("</br>", spli);
						 getInfoDialog(res);
						 showBalance();

						break;
					}
				}
			};
		};
		t.start();
	}

	/**
	 * Displays a reply in the shared custom dialog layout; both buttons just dismiss it, and long
	 * text scrolls.
	 */
	private void getInfoDialog(final String message) {
		final Dialog dialog = new Dialog(RechargeActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView title = (TextView) dialog.findViewById(R.id.textViewtitle1);
		title.setText("Info");
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Opens a full-screen, searchable list of every phone-number row in the contacts provider; a
	 * tap writes the picked number into edt. The returned value is cnumberc as it stands before
	 * any tap, so callers get the picked number only through edt.
	 */
	public String FetchFromContact(final EditText edt) {
		final Dialog listDialog=new Dialog(RechargeActivity.this);
		listDialog.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND,LayoutParams.FLAG_DIM_BEHIND);
		listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View dialogview = inflater.inflate(R.layout.contactsearchh, null);
		listDialog.setContentView(dialogview);
		listDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		listDialog.show();
		final ListView listView = (ListView) dialogview.findViewById(R.id.ListView01);
		// Both lists are cleared so reopening the dialog does not duplicate contacts.
		listc.clear();
		nameListc.clear();

		Cursor phones = getContentResolver().query(
				Phone.CONTENT_URI, null, null, null,
		                   null);
		while (phones.moveToNext())
		{
		  String name=phones.getString(phones.getColumnIndex(Phone.DISPLAY_NAME));
		  String phoneNumber = phones.getString(phones.getColumnIndex(Phone.NUMBER));
		  ContactBean cb=new ContactBean();
		  cb.setName(name);
		  cb.setPhoneNo(phoneNumber);
		  listc.add(cb);
		  // A contact with several numbers yields one row per number, each shown as
		  // "name\nnumber".
		  nameListc.add(name+"\n"+phoneNumber);
		}
		phones.close();
			
		adapterc = new ArrayAdapter<String>(this,R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
            	TextView sv = (TextView) v; 		
            	cnumberc= sv.getText().toString();
				// Keeps the text from the first newline on, i.e. the number; the leading newline
				// is then trimmed.
				cnumberc=cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc=cnumberc;
				fetchednumberc=fetchednumberc.trim();
				
				fetchednumberc=SplRemoverInt(fetchednumberc);
				
				listDialog.dismiss();
				// Keeps only the last 10 digits, e.g. "+91 98765-43210" becomes "919876543210"
				// after stripping and then "9876543210"; shorter numbers pass unchanged.
				if(fetchednumberc.length()>10){
					fetchednumberc=fetchednumberc.substring(fetchednumberc.length()-10);
				}
				// Writing 10 digits here fires the mobile field's TextWatcher, which starts the
				// operator lookup.
				edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
				fetchednumberc="";
            }
		});
		
		final EditText inputSearch = (EditText) dialogview.findViewById(R.id.EditText01);
		
		inputSearch.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {}
		    public void beforeTextChanged(CharSequence s, int start,
		            int count, int after) {
		    }
		    public void onTextChanged(CharSequence s, int start,
		            int before, int count) {
		    	// Filters the adapter's rows by the typed text as the user types.
		    	adapterc.getFilter().filter(s);
		    }
		});
		if(listc!=null){
			if(listc.size()!=0){	
				// Sorting runs after the adapter is set; nameListc is the adapter's backing list,
				// so sorting it and notifying reorders the visible rows alphabetically.
				Collections.sort(listc, new Comparator<ContactBean>() {
				  public int compare(ContactBean bean1, ContactBean bean2)
				  {
					return String.valueOf(bean1.getName()).compareTo(String.valueOf(bean2.getName()));
				  }
				});
				Collections.sort(nameListc);
				adapterc.notifyDataSetChanged();
			}
		}
		return cnumberc;
	}

	/**
	 * Drops every non-digit character, e.g. "(0)98-76" gives "09876".
	 */
	public String SplRemoverInt(String text){
		   return text.replaceAll("[^\\d]", "");
		  }

	/**
	 * Looks up the operator for a 10-digit number on a worker thread and selects the matching
	 * spinner entry on the UI thread; an empty result shows a toast instead.
	 */
	private void getOperator(final String mobb) {

		final ProgressDialog progressDialog = new ProgressDialog(RechargeActivity.this);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread t = new Thread() {
			// Read by the Handler after the thread posts; the Bundle also carries it, but the
			// Handler reads this field.
			String operatorid = "";

			// what is set to 2 before the request, so request and parse failures still reach the
			// Handler's case 2 and close the progress dialog.
			Message responseMessage = Message.obtain();

			public void run() {
				
				try {
					String urloperator= AppUtils.Operator_Api.replaceAll("<mobno>", mobb); 
					System.out.println(urloperator);
					responseMessage.what = 2;
					String resp=CustomHttpClient.executeHttpGet(urloperator);
					System.out.println(resp);
					resp="["+resp+"]";
					JSONArray ja = new JSONArray(resp);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsonObject = ja.getJSONObject(i);
						try{
						String prep = jsonObject.getString("prepaid");
						// The "prepaid" value is wrapped so an object parses as a one-element
						// array; the last operatorId wins, and a missing key is caught here,
						// leaving operatorid "".
						prep="["+prep+"]";
						JSONArray preps = new JSONArray(prep);
							for (int j = 0; j < preps.length(); j++) {
								JSONObject prepaid = preps.getJSONObject(j);
								operatorid=prepaid.getString("operatorId");	
							}
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
					
			        Bundle b = new Bundle();
					b.putString("text", operatorid);
					responseMessage.setData(b);

				} catch (MalformedURLException e) {
					operatorid = "";
					Bundle b = new Bundle();
					b.putString("text", operatorid);
					responseMessage.setData(b);
					e.printStackTrace();
				} catch (IOException e) {
					operatorid = "";
					Bundle b = new Bundle();
					b.putString("text", operatorid);
					responseMessage.setData(b);
					e.printStackTrace();
				} catch (JSONException e) {
					operatorid = "";
					Bundle b = new Bundle();
					b.putString("text", operatorid);
					responseMessage.setData(b);
					e.printStackTrace();
				} catch (Exception e) {
					operatorid = "";
					Bundle b = new Bundle();
					b.putString("text", operatorid);
					responseMessage.setData(b);
					e.printStackTrace();
				}
				System.out.println("opid="+operatorid);
				messageHandler.sendMessage(responseMessage);
			}

			private Handler messageHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						progressDialog.dismiss();
						if(operatorid.length()>0){
							// Maps the id to a name through the parallel arrays, then to a spinner
							// index: an exact name match wins; otherwise the first entry (with
							// "Special" removed) that equals or is contained in the name. E.g. id
							// "42" gives "Tata Docomo", which has no exact entry but contains
							// "Docomo", so index 6 is selected.
							for(int i=0;i<freechargeidArray.length;i++){
								String cid=freechargeidArray[i];
								if(cid.equalsIgnoreCase(operatorid)){
									String opnm=freechargeArray[i];
									// Exact matching first makes "MTNL" select the plain entry at
									// 15 rather than "MTNL Special", which also reduces to "MTNL".
									int exact=java.util.Arrays.asList(mobileProviderArray).indexOf(opnm);
									for(int j=0;j<mobileProviderArray.length;j++){
										String opp=mobileProviderArray[j].replace("Special", "").trim();
										if(exact>=0 ? j==exact : (opnm.equalsIgnoreCase(opp) || opnm.contains(opp))){
											rechspinoperator.setSelection(j);
											break;
										}
									}
									// Stops at the first id match; an id with no mapped name, or a
									// name matching no spinner entry (e.g. "Uninor"), leaves the
									// selection unchanged.
									break;
								}
							}
						}
						else{
							Toast.makeText(RechargeActivity.this, "Sorry!!!\nOperator not available for this Mobile No.", Toast.LENGTH_LONG).show();
						}
					break;
					}
				}
			};
		};
		t.start();
	}

	
	/**
	 * Same lookup as getOperator but also reads circleId; only when both are non-empty does it go
	 * on to methodShowplan with the number and the amount field to fill.
	 */
	private void getOperatorPlan(final String mobb, final EditText rechedtamount2) {

		final ProgressDialog progressDialog = new ProgressDialog(RechargeActivity.this);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread t = new Thread() {
			String operatorid = "";
			String circleid = "";

			Message responseMessage = Message.obtain();

			public void run() {
				
				try {
					String urloperator= AppUtils.Operator_Api.replaceAll("<mobno>", mobb); 
					System.out.println(urloperator);
					responseMessage.what = 2;
					String resp=CustomHttpClient.executeHttpGet(urloperator);
					System.out.println(resp);
					resp="["+resp+"]";
					JSONArray ja = new JSONArray(resp);
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jsonObject = ja.getJSONObject(i);
						try{
						String prep = jsonObject.getString("prepaid");
						prep="["+prep+"]";
						JSONArray preps = new JSONArray(prep);
							for (int j = 0; j < preps.length(); j++) {
								JSONObject prepaid = preps.getJSONObject(j);
								operatorid=prepaid.getString("operatorId");	
								// Both ids come from the same last prepaid element, so they stay
								// paired.
								circleid=prepaid.getString("circleId");	
							}
						}
						catch(Exception e){
							e.printStackTrace();
						}
					}
					
			        Bundle b = new Bundle();
					b.putString("text", operatorid);
					responseMessage.setData(b);

				} catch (MalformedURLException e) {
					operatorid = "";
					circleid = "";
					Bundle b = new Bundle();
					b.putString("text", operatorid);
					responseMessage.setData(b);
					e.printStackTrace();
				} catch (IOException e) {
					operatorid = "";
					circleid = "";
					Bundle b = new Bundle();
					b.putString("text", operatorid);
					responseMessage.setData(b);
					e.printStackTrace();
				} catch (JSONException e) {
					operatorid = "";
					circleid = "";
					Bundle b = new Bundle();
					b.putString("text", operatorid);
					responseMessage.setData(b);
					e.printStackTrace();
				} catch (Exception e) {
					operatorid = "";
					circleid = "";
					Bundle b = new Bundle();
					b.putString("text", operatorid);
					responseMessage.setData(b);
					e.printStackTrace();
				}
				System.out.println("opid="+operatorid +", cirid="+circleid);
				messageHandler.sendMessage(responseMessage);
			}

			private Handler messageHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:
						progressDialog.dismiss();
						// Either id empty, including after any failure that reset them, ends the
						// flow with a toast.
						if(operatorid.length()>0 && circleid.length()>0){
							methodShowplan(operatorid,circleid,mobb,rechedtamount2); 
						}
						else{
							Toast.makeText(RechargeActivity.this, "Sorry!!!\nTariff Plans not available for this Operator.", Toast.LENGTH_LONG).show();
						}
					break;
					}
				}
			};
		};
		t.start();
	}

	

	/**
	 * Fetches plans for an operator and circle on a worker thread, parses them on the UI thread
	 * into mpmlist as categories, each holding its plans, and opens the picker only if at least
	 * one category was parsed.
	 */
	private void methodShowplan(final String operatorid, final String circleid, final String mobb,final EditText rechedtamount2) {
		final ProgressDialog progressDialog = new ProgressDialog(RechargeActivity.this);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		
		Thread t = new Thread() {
			String resp="";

			Message responseMessage = Message.obtain();

			public void run() {

				try {
					// Substitutes operator, circle and number into the plan API template.
					String urlplan=AppUtils.Plan_Api.replaceAll("<opr>", operatorid).replaceAll("<cir>", circleid).replaceAll("<mobno>", mobb);
					System.out.println("planurl===="+urlplan);
					responseMessage.what = 2;
					resp=CustomHttpClient.executeHttpGet(urlplan);
					System.out.println("resp=="+resp);
					Bundle b = new Bundle();
					b.putString("text", resp);
					responseMessage.setData(b);

				} catch (Exception e) {
					// A failed fetch leaves resp "", which fails JSON parsing in the Handler and
					// ends with the "not available" toast.
					resp="";
					Bundle b = new Bundle();
					b.putString("text", resp);
					responseMessage.setData(b);
					e.printStackTrace();
				}
				System.out.println("resp=="+resp);
				messageHandler.sendMessage(responseMessage);
			}

			private Handler messageHandler = new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					case 2:

						try{
						// Cleared first so categories from an earlier fetch never mix with this
						// one.
						mpmlist.clear();
						JSONObject jo1 = new JSONObject(resp);
						String rechargePlans = jo1.getString("rechargePlans");
						String plansDetails = jo1.getString("plansDetails");
						// plansDetails is expected to be one object keyed by plan id; wrapping
						// makes it a one-element array for the loop at k.
						plansDetails="["+plansDetails+"]";
						
						JSONArray ja = new JSONArray(rechargePlans);
						JSONArray japp = new JSONArray(plansDetails);
						for (int i = 0; i < ja.length(); i++) {
							JSONObject joo = ja.getJSONObject(i);
							ModelPlanMain mpm=new ModelPlanMain();

							String category = joo.getString("category");
							String planIds = joo.getString("planIds");
							// The planIds text loses its brackets and is split on commas, e.g.
							// "[101,102]" gives "101" and "102"; an empty list gives "" and the
							// category keeps no plans.
							planIds=planIds.replace("[", "").replace("]", "");
							mpm.setCategory(category);
							List<ModelPlanSub>plnlist=new ArrayList<ModelPlanSub>();
							if(planIds.length()>0){
								String[] pl=planIds.split(",");
							for (int j = 0; j < pl.length; j++) {
								ModelPlanSub mps=new ModelPlanSub();

								String planId = pl[j];

								for(int k=0;k<japp.length();k++){
									JSONObject jopp = japp.getJSONObject(k);
									// optString returns "" for an id absent from plansDetails,
									// which wraps to "[]" and parses as empty, so mps keeps a null
									// amount.
									String singleplanid=jopp.optString(planId);
									singleplanid="["+singleplanid+"]";
									
									JSONArray planIdArray = new JSONArray(singleplanid);
									for (int l = 0; l < planIdArray.length(); l++) {
										JSONObject jooll = planIdArray.getJSONObject(l);
										
										String description = jooll.getString("description");
										String amount = jooll.getString("amount");
										String talktime = jooll.getString("talktime");
										String validity = jooll.getString("validity");
										mps.setDescription(description);
										mps.setAmount(amount);
										mps.setTalktime(talktime);
										mps.setValidity(validity);
									}
								}
								
								// Only plans whose details were found are kept; categories are
								// still added even if none of their plans survive.
								if(mps.getAmount()!=null)
								plnlist.add(mps);
								}
							}

							mpm.setPlandetails(plnlist);
							mpmlist.add(mpm);

						}
						}catch (Exception e) {
							System.out.println("error to get rechargePlans==");
							e.printStackTrace();
						}
						// Dismissed after parsing in both paths, so the spinner stays up while the
						// response is processed.
						progressDialog.dismiss();
						
						if(mpmlist.size()>0){
							showLayoutPlan(operatorid, circleid,rechedtamount2);
						}
						else{
							Toast.makeText(RechargeActivity.this, "Sorry!!!\nTariff Plans not available for this Operator.", Toast.LENGTH_LONG).show();	
						}
					
					
					break;
					}
				}
			};
		};
		t.start();

	}

	/**
	 * Opens the plan picker: a horizontal list of categories on top and a plan list below that
	 * fills when a category is tapped, with a title naming operator and circle.
	 */
	private void showLayoutPlan(String operatorid, String circleid, EditText rechedtamount2) {
		final Dialog planDialog=new Dialog(this);
		planDialog.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND,LayoutParams.FLAG_DIM_BEHIND);
		planDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 planDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View dialogview = inflater.inflate(R.layout.planlist_main, null);
		planDialog.setContentView(dialogview);
		// Sizes the dialog to 95% of the activity's width and 93% of its height, e.g. 1080x1920
		// gives 1026x1785 after truncation.
		planDialog.getWindow().setLayout((int) (this.getWindow().peekDecorView().getWidth()*0.95),
				(int) (this.getWindow().peekDecorView().getHeight()*0.93));
		planDialog.show();
		final HorizontalListView hListView = (HorizontalListView) dialogview.findViewById(R.id.hlistview);
		TextView tv_opcir=(TextView)dialogview.findViewById(R.id.tv_opcir);
		// Kept in activity fields so HAdapter's click handler can reach the heading and plan list
		// of the current dialog.
		tv_categoryshow=(TextView)dialogview.findViewById(R.id.tv_categoryshow);

		lazyList1=(ListView)dialogview.findViewById(R.id.lazyList1);
		tv_categoryshow.setText("Click on Category To View Plan.");
		
		String opnm="";
		String cirnm="";
		try{
		// No break, so the last matching id decides the name; an unknown id or circle leaves "" on
		// its side of the " - " title.
		for(int i=0;i<freechargeidArray.length;i++){
			String opid=freechargeidArray[i].trim();
			if(opid.equalsIgnoreCase(operatorid)){
				opnm=freechargeArray[i].trim();
			}
		}
		for(int j=0;j<circleidarry.length;j++){
			String cirid=circleidarry[j].trim();
			if(cirid.equalsIgnoreCase(circleid)){
				cirnm=circlename[j].trim();
			}
		}
		
		tv_opcir.setText(opnm+" - "+cirnm);
	}catch(Exception e){
		tv_opcir.setText("");
	}
		
		 // HAdapter receives mpmlist itself plus the amount field and dialog so a plan tap can
		 // fill the field and close the picker.
		 hListView.setAdapter(new HAdapter(this,mpmlist,rechedtamount2, planDialog));
	}

	/**
	 * Adapter for the category strip; each row's click loads that category's plans into lazyList1
	 * through a new PlanAdapter.
	 */
	private class HAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<ModelPlanMain>plans;
		private EditText amountField;
		private Dialog listDialog;
		public HAdapter(Context context, List<ModelPlanMain>plans,EditText amountField,Dialog listDialog) {
			this.amountField=amountField;
			this.listDialog=listDialog;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.plans=plans;
		}
		public int getCount() {
			return plans.size();
		}

		/**
		 * Returns the position rather than the model; callers use plans directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HViewHolder holder;
			// Rows are recycled via a tag holder, but the click listener is reattached on every
			// bind so a recycled row acts for its new category.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.plancategoryrow, null);
				holder = new HViewHolder();
				holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
				
				convertView.setTag(holder);
			} else {
				holder = (HViewHolder) convertView.getTag();
			}
			
			final ModelPlanMain mpm=plans.get(position);
			
			holder.tv_category.setText(mpm.getCategory().trim());
			holder.tv_category.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// Failures while loading a category's plans are swallowed, leaving the
					// previous list shown.
					try{
						if(tv_categoryshow!=null){
							tv_categoryshow.setText(mpm.getCategory().trim());
						}
						if(lazyList1!=null){
							List<ModelPlanSub>plansub=mpm.getPlandetails();
							PlanAdapter adapterplan=new PlanAdapter(RechargeActivity.this, plansub,amountField,listDialog);
							lazyList1.setAdapter(adapterplan);
							adapterplan.notifyDataSetChanged();
						}
					}catch (Exception e) {
					}
				}
			});
			return convertView;
		}

		public class HViewHolder {
			TextView tv_category;
		}
	}
	
	
	/**
	 * Lists a category's plans with validity, amount and description; only tapping the amount
	 * picks the plan.
	 */
	public class PlanAdapter extends BaseAdapter {
		private Context activity;
		private List<ModelPlanSub> plansub;
		private LayoutInflater inflater;
		private Dialog dialog;
		private EditText amountField;
		public PlanAdapter( Context activity,
				List<ModelPlanSub>  plans,EditText amountField, Dialog dialog) {
			this.activity = activity;
			this.plansub = plans;
			this.amountField=amountField;
			this.dialog=dialog;
			inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
		}

		public int getCount() {
			return plansub.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			DataHolder holder;
			if (convertView == null) {
				vi = inflater.inflate(R.layout.planlistrow, null);
				holder = new DataHolder();
				holder.tvalidity = (TextView) vi.findViewById(R.id.tvalidity);
				holder.tvalue = (TextView) vi.findViewById(R.id.tvalue);
				holder.tdiscription = (TextView) vi.findViewById(R.id.tdiscription);
				
				vi.setTag(holder);
			} else {
				holder = (DataHolder) vi.getTag();
			}

			// Listener is rebound per position so a recycled row picks its current plan.
			final ModelPlanSub mps = plansub.get(position);
			
			holder.tvalidity.setText("Validity: "+mps.getValidity());
			holder.tvalue.setText(mps.getAmount()+"");
			holder.tdiscription.setText(mps.getDescription()+"");
			holder.tvalue.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					String amtt=mps.getAmount();
					// Closes the picker first, then writes the amount; the operator and number
					// fields are not changed.
					dialog.dismiss();
					amountField.setText(amtt+"");
				}
			});
			return vi;
		}

		public class DataHolder {
			TextView tvalidity;
			TextView tvalue;
			TextView tdiscription;
		}
	}

	/**
	 * Same routing as the back image: "user" returns to HomeScreenActivity, anything else to
	 * DistributorScreenActivity, after finishing this screen.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RechargeActivity.this);
		String usertype=prefs.getString(AppUtils.UT_PREFERENCE, "");
		if(usertype.toLowerCase().equalsIgnoreCase("user")){
		finish();
		Intent homeScreenIntent = new Intent(RechargeActivity.this, HomeScreenActivity.class);
		startActivity(homeScreenIntent);
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else{
			finish();
			Intent homeScreenIntent = new Intent(RechargeActivity.this, DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}
}
