/*
 * Lets a user pay a utility bill. The form is validated and turned into a space-separated request
 * string that ends with the stored PIN; a confirmation dialog shows it with the PIN masked, and on
 * confirm it is sent by HTTP GET on a background thread, after which the reply is shown and the
 * balance refreshed. onCreate copies the login mobile number and PIN from default shared
 * preferences into static AppUtils fields, and showBalance and doRequest read them from there, so
 * they must be loaded first. Both network paths pick the server base URL the same way, from a
 * stored server index. A contact picker fills either mobile field, and both back paths return to a
 * home screen chosen by user type.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilityActivity extends Activity {

	private TextView textuserbalance;
	private EditText rechedtmobile, rechedtamount,rechedtname,rechedtmobilecust;
	private Button rechbtnphbook,rechbtnphbookcust;
	private Spinner rechspinoperator;
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
	private ImageView imageViewback;
	/**
	 * Index 0 is a placeholder that the proceed handler rejects, so real operators start at 1 and
	 * must stay aligned position by position with eleProvidersImages, whose entry 0 is also a
	 * placeholder.
	 */
	private final String[] eleProviders = new String[] { "Select Operator...", "PSPCL"  };
	
	/**
	 * Array storing operator logo image ids
	 */
	private final Integer[] eleProvidersImages = new Integer[] { 
		0,R.drawable.paschimgujvij
		
			
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll also allows network calls on the UI thread.
		if (Build.VERSION.SDK_INT > 9) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy);
		    }
		setContentView(R.layout.utility_screen);
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechedtname =  (EditText) findViewById(R.id.rechedtname);
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		rechedtmobilecust = (EditText) findViewById(R.id.rechedtmobilecust);
		rechbtnphbookcust = (Button) findViewById(R.id.rechbtnphbookcust);
		
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		// These must be set before showBalance runs at the end of onCreate, because it builds its
		// URL from these static fields; a missing preference leaves them as empty strings.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, ""); 
		
		menuItemsoperatorHome = eleProviders;
		mThumbIdsfinaloperator = eleProvidersImages;
		// The proceed handler looks up the operator name by spinner position in this same array,
		// so its order must match the adapter's rows.
		menuItemsoperatorHome = AppUtils.arrayToString(menuItemsoperatorHome).split(",");
		CustomAdapter adapter = new CustomAdapter(this,R.layout.spinner,menuItemsoperatorHome, mThumbIdsfinaloperator);
		rechspinoperator.setAdapter(adapter);	
		rechspinoperator.setSelection(0);
		
		// The account number is capped at 20 characters and the amount at 8.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		
		rechbtnphbook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FetchFromContact(rechedtmobile);
			}
		});
		rechbtnphbookcust.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FetchFromContact(rechedtmobilecust);
			}
		});
		rechbtnproceed.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String mob = rechedtmobile.getText().toString().trim();
				String amnt = rechedtamount.getText().toString().trim();
				String custmob = rechedtmobilecust.getText().toString().trim();
				String custname = rechedtname.getText().toString().trim();
				int optselection = rechspinoperator.getSelectedItemPosition();
				// Checks run in order and the first failure shows a toast and stops. The customer
				// mobile must be exactly 10 characters, and the account number, checked last, must
				// be longer than 2.
				if(optselection==0){
					Toast.makeText(UtilityActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
				} else if(amnt.length()<=0){
					Toast.makeText(UtilityActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
				} else if(custmob.length()!=10){
					Toast.makeText(UtilityActivity.this, "Invalid Whatsapp Mobile Number.", Toast.LENGTH_LONG).show();
				}  else if(custname.length()<=0){
					Toast.makeText(UtilityActivity.this, "Invalid Consumer Name.", Toast.LENGTH_LONG).show();
				} else{
						String opppp = menuItemsoperatorHome[optselection];
						if (mob.length() <= 2) {
							Toast.makeText(UtilityActivity.this, "Invalid Account Number.", Toast.LENGTH_LONG).show();
						} else {
							// Spaces separate the fields, so spaces in the name become underscores
							// to keep it one token. For example, PSPCL, account 12345, name "A B",
							// mobile 9876543210 and amount 500 give "BP PSPCL 12345-A_B-9876543210
							// 500 " followed by the PIN.
							String showconfirmstr = "BP " + opppp + " " + mob + "-"+ custname.replace(" ", "_") +"-"+ custmob + " " + amnt + " " + AppUtils.RECHARGE_REQUEST_PIN;
							// The form is cleared before the dialog opens, so cancelling the
							// confirmation leaves an empty form.
							rechedtmobile.setText("");
							rechedtamount.setText("");
							rechedtname.setText("");
							rechedtmobilecust.setText("");
							rechspinoperator.setSelection(0);
							createConfirmDialog(showconfirmstr);
						}
				 }
			}
		});

		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechedtname.setText("");
				rechedtmobilecust.setText("");
				rechspinoperator.setSelection(0);
			}
		});

		// Same navigation as onBackPressed: a user type of "user" in any case goes to
		// HomeScreenActivity, and anything else, including a missing preference, goes to
		// DistributorScreenActivity.
		imageViewback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(UtilityActivity.this);
				String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
				if (usertype.toLowerCase().equalsIgnoreCase("user")) {
					finish();
					Intent homeScreenIntent = new Intent(UtilityActivity.this, HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				} else{
					finish();
					Intent homeScreenIntent = new Intent(UtilityActivity.this, DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			}
		});
		showBalance();
	}

	// ///////////////////////////for balance//////////////////////////////////////////////////////////////////////
	private void showBalance() {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = AppUtils.deviceId(mTelephonyMgr);
		SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(this);
		// A server index of 3 selects ACCESS_URL33 and 2 selects ACCESS_URL22; any other value,
		// including the default 1, selects ACCESS_URL11.
		int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
		String accessurl = AppUtils.ACCESS_URL11;
		if(serverpos==3){
			accessurl = AppUtils.ACCESS_URL33;
		} else if(serverpos==2){
			accessurl = AppUtils.ACCESS_URL22;
		} else {
			accessurl = AppUtils.ACCESS_URL11;
		}
		
		String parameter = AppUtils.BALANCE_URL;
		// Each replaceAll swaps every occurrence of its placeholder in the balance URL template.
		parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", imei);
		DownloadBal task = new DownloadBal();
		task.execute(accessurl + parameter);
	}

	/**
	 * message is the full unmasked request. It is captured for the CONFIRM handler, and only the
	 * text view gets the masked copy.
	 */
	private void createConfirmDialog(final String message) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		((TextView) dialog.findViewById(R.id.textViewtitle1)).setText("Confirm Details");
		String maskedPw = "";
        // Builds one '*' per PIN character. With a 4-character PIN, the last 4 characters of the
        // message become "****"; an empty PIN masks nothing.
        for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++){
           maskedPw = maskedPw + "*";
        }
        // Only the display text is masked, and only the PIN that ends it, not an amount with
        // the same value.
        String msg = message.substring(0, message.length() - AppUtils.RECHARGE_REQUEST_PIN.length()) + maskedPw;
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Any exception raised while starting the request shows a toast; the dialog is
					// dismissed either way.
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(UtilityActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show(); 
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

	private void doRequest(final String mobileNumber, final String message) throws Exception {
		 // Shows a progress dialog, then fetches on a new thread and hands the reply back through
		 // a Handler, which closes the progress dialog.
		 final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyTheme);
	        progressDialog.setMessage("Please Wait...");
	        progressDialog.show();
	        final Thread t = new Thread() {
	            public void run(){
	               int wait=0;
	               // Waits about 300 ms in 100 ms steps before sending; an interrupt only ends the
	               // wait early, and the request is still sent.
	               while(wait<300){
		                try {
		                	sleep(100);
		                	wait+=100;
		                }
		                   catch(InterruptedException e){
		                      e.printStackTrace();
		                      break;
		                   }
	               }
	                           SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(UtilityActivity.this);
	                   		   int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
	                   		   String accessurl = AppUtils.ACCESS_URL11;
	                   		   if(serverpos==3){
	                   			 accessurl = AppUtils.ACCESS_URL33;
	                   		   } else if(serverpos==2){
	                   			accessurl = AppUtils.ACCESS_URL22;
	                   		   } else {
	                   			accessurl = AppUtils.ACCESS_URL11;
	                   		   }
	                   		  
	                   		   String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
	                   		   // The message is URL-encoded because it holds spaces; the mobile
	                   		   // number is inserted as it is.
	                   		   parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
	                   		   parameter = parameter.replaceAll("<mobile_number>", mobileNumber);
	                   		   String res = "";
	                   		   
		                   		   try {
		                   			   res = CustomHttpClient.executeHttpGet(accessurl + parameter);
		                   		   } catch (Exception e) {
		                   			   e.printStackTrace();
		                   			   // On failure this text replaces the reply, so the handler
		                   			   // always receives a string and the info dialog still opens.
		                   			   res = "Error in sending request. Check Last Transactions before trying again.";
		                   		   }
	                    Message msg = Message.obtain();
	                    // 2 is the only code handleMessage acts on.
	                    msg.what=2;
	                    String text = res;
	                    Bundle b = new Bundle();
	                    b.putString("text", text);
	                    msg.setData(b);
	                    messageHandler.sendMessage(msg);
	            }
	            // Created when the thread object is built on the UI thread, so handleMessage runs on
	            // the main looper and shows the reply that run() fetched.
	            private Handler messageHandler = new Handler(){
	                public void handleMessage(Message msg){
	                    super.handleMessage(msg);                    
	                    switch (msg.what){
	                    case 2:
	                           String res = msg.getData().getString("text");
	                   		
	                                progressDialog.dismiss();
	                                String spli =  "\n------------------------\n";
	                                // Replies use "</br>" as a line break, and each one becomes a
	                                // dashed separator line.
	                                res = res.replace("</br>", spli);
	                   				getInfoDialog(res);
	                   				// The balance is fetched again after every reply, including
	                   				// the failure text.
	                   				showBalance();
	                        break;
	                    }
	                }
	            };
	        };
	       
		 	t.start(); 
	}

	/**
	 * Shows a reply in a dialog that the back key can't dismiss. Both buttons just close it, and
	 * the text scrolls for long replies.
	 */
	private void getInfoDialog(final String message) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		((TextView) dialog.findViewById(R.id.textViewtitle1)).setText("Info");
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
	 * Fetches the balance off the UI thread and writes it into textuserbalance.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			// URLs are fetched in turn and only the last reply is kept. A failure yields "", which
			// onPostExecute ignores, leaving the previous balance on screen.
			for (String url : urls) {
				try {
					String res = CustomHttpClient.executeHttpGet(url);
					response = res.toString();
					System.out.println("bal="+response);
				} catch (Exception e) {
					response = "";
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null && !(result.equals(""))) {
				// Wrapping the reply in brackets lets a single JSON object parse as a one-element
				// array.
				String s = "[" + result + "]";
				try {
					String Status = "", Data1 = "";
					String Balance = "";
					JSONArray ja = new JSONArray(s);
					// If there are several objects, the last Status and Data win.
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo;
						jo = ja.getJSONObject(i);
						Status = jo.getString("Status").trim();
						Data1 = jo.getString("Data").trim();
					}
					// Data is read as text and parsed again as an array. For example, Status
					// "True" with Data "[{\"Balance\":\"120.50\"}]" shows 120.50; any other Status
					// changes nothing.
					if (Status.equalsIgnoreCase("True")) {
						JSONArray ja1 = new JSONArray(Data1);
						for (int i = 0; i < ja1.length(); i++) {
							JSONObject jo = ja1.getJSONObject(i);
							Balance = jo.getString("Balance").trim();
						}
						textuserbalance.setText("" + Balance);
					}
				} catch (Exception e) {
					// A missing key or malformed JSON lands here, and the balance view stays
					// unchanged.
					Toast.makeText(UtilityActivity.this, "Balance not available.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Replaced in onCreate with the operator names the spinner shows.
	 */
	private String menuItemsoperatorHome[]=new String[]{};
	private Integer mThumbIdsfinaloperator[]=new Integer[]{};
	
	/**
	 * Shared by every opening of the contact picker and cleared at its start. nameListc backs the
	 * list adapter, with rows of the form name, newline, number.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	private String fetchednumberc = "";
	private String cnumberc = "";

	private ArrayAdapter<String> adapterc;
	/**
	 * Opens a full-screen searchable list of device contacts; tapping a row writes its last 10
	 * digits into edt.
	 */
	public String FetchFromContact(final EditText edt) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater1.inflate(R.layout.contactsearchh, null);
		dialog.setContentView(dialogView);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		dialog.show();
		ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
		listc.clear();
		nameListc.clear();
		// Every phone row is read, so a contact with two numbers appears twice.
		Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null,null,null, null);
		while (phones.moveToNext()) {
			String name = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			ContactBean contact = new ContactBean();
			contact.setName(name);
			contact.setPhoneNo(phoneNumber);
			listc.add(contact);
			nameListc.add(name + "\n" + phoneNumber);
		}
		phones.close();
		adapterc = new ArrayAdapter<String>(this,R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				cnumberc = ((TextView) view).getText().toString();
				// Keeps the text from the newline on, which is the number part of the row.
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				fetchednumberc = SplRemoverInt(fetchednumberc);
				dialog.dismiss();
				// Only the trailing 10 digits are kept: "+91 12345 67890" becomes "911234567890",
				// then "1234567890". Shorter numbers pass through unchanged.
				if (fetchednumberc.length() > 10)
					fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
				edt.setText(fetchednumberc,
								android.widget.TextView.BufferType.EDITABLE);
				// Reset after each pick; cnumberc keeps the row's raw number text.
				fetchednumberc = "";
			}
		});
		EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable arg0) {
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Filters against the full row strings, so typed text can match either the name or
				// the number.
				adapterc.getFilter().filter(arg0);
			}
		});

		// Sorts listc, and nameListc that the adapter is built from, so the rows show sorted.
		if (listc != null && listc.size() != 0) {
			Collections.sort(listc, new Comparator<ContactBean>() {
				public int compare(ContactBean emp1, ContactBean emp2) {
					return String.valueOf(emp1.getName()).compareTo(String.valueOf(emp2.getName()));
				}
			});
			Collections.sort(nameListc);
			adapterc.notifyDataSetChanged();
		}
		// The pick is written to edt by the click listener after this method has returned, so the
		// value returned here is whatever cnumberc held when the dialog opened.
		return cnumberc;

	}
	/**
	 * Keeps only the digits 0–9, so "(123) 456-7890" becomes "1234567890".
	 */
	public String SplRemoverInt(final String input) {
		return input.replaceAll("[^\\d]", "");
	}
	
	@Override
	public void onBackPressed() {
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		if (usertype.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent homeScreenIntent = new Intent(this, HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		} else{
			finish();
			Intent homeScreenIntent = new Intent(this, DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
		}
	}

}
