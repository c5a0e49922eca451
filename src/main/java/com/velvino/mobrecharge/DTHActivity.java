/*
 * Runs a DTH recharge screen: the user enters a customer id, amount and operator, confirms in a
 * dialog, and the app sends a text command by HTTP GET to one of three server URLs picked from a
 * stored preference. onCreate copies the stored login number and PIN into static AppUtils fields,
 * and every request built here reads them. A recharge reply comes back to the UI thread through a
 * Handler. It is shown in an info dialog, and then showBalance starts a new DownloadBal query
 * whose result updates the balance label. A contact picker can fill the customer id from the phone
 * book, and back navigation returns to a home screen chosen by the stored user type.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

public class DTHActivity extends Activity {

	/**
	 * Index 0 is a prompt row that proceed rejects. Any other selected name is copied into the
	 * command text, so this array must stay in the same order as dthProvidersImages.
	 */
	private final String[] dthProviders = { "Select Operator...", "AirtelDTH","DishTV","RelianceBigTv",
		    "SunDirect","TataSky","VideoconD2H"};
	
	/**
	 * Kept parallel to dthProviders; entry 0 pairs with the prompt row.
	 */
	private final Integer[] dthProvidersImages = {0,
	    	R.drawable.airtel_dth,R.drawable.dishtv_dth,R.drawable.bigtv_dth,R.drawable.sun_dth,
	    	R.drawable.tatasky_dth,R.drawable.videocon_dth };
	
	private EditText rechedtmobile;
	private Button rechbtnphbook;

	private EditText rechedtamount;
	private Spinner rechspinoperator;
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
	private ImageView imageViewback;
	
	private TextView textuserbalance;

	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // permitAll lets network and disk work run on the main thread; the policy is only changed
       // above API level 9.
       if (android.os.Build.VERSION.SDK_INT > 9) {
		   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		   StrictMode.setThreadPolicy(policy);
       }
       setContentView(R.layout.dth_screen);
       textuserbalance=(TextView) findViewById(R.id.textuserbalance);
       rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
       rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
       rechedtamount = (EditText) findViewById(R.id.rechedtamount);

       rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
       rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
       rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
       imageViewback = (ImageView) findViewById(R.id.imageViewback);
       SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(DTHActivity.this);
	   // These static fields are read later by showBalance, createConfirmDialog and doRequest, so
	   // they must be set before showBalance runs below. Each becomes an empty string if nothing
	   // was saved.
	   AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
	   AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
       
       
       
       CustomAdapter adapter = new CustomAdapter(DTHActivity.this, R.layout.spinner,dthProviders, dthProvidersImages);
	   rechspinoperator.setAdapter(adapter);

       
	   // Caps input at 16 characters for the customer id and 8 for the amount.
	   rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
	   rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });

       rechbtnphbook.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				FetchFromContact(rechedtmobile);
			}
		});

       rechbtnproceed.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				String mob=rechedtmobile.getText().toString().trim();
				String amnt=rechedtamount.getText().toString().trim();
				int optselection=rechspinoperator.getSelectedItemPosition();
				// Checks run in order (id longer than 4 characters, amount not empty, operator not
				// the prompt row), and only the first failing check shows a toast.
				if(mob.length()<=4)
				{
					Toast.makeText(DTHActivity.this,"Invalid Customer Id.",Toast.LENGTH_LONG).show();
				}
				else if(amnt.length()<=0)
				{
					Toast.makeText(DTHActivity.this,"Invalid Amount.",Toast.LENGTH_LONG).show();
				}
				else if(optselection==0)
				{
					Toast.makeText(DTHActivity.this,"Invalid Operator.",Toast.LENGTH_LONG).show();
				}
				else
				{
					String opp=dthProviders[optselection];
					// With TataSky, id 12345678, amount 300 and PIN 1234 this gives "DTH TataSky
					// 12345678 300 1234". The PIN must come last because createConfirmDialog masks
					// it by cutting that many characters off the end.
					String showconfirmstr="DTH "+opp+" "+mob+" "+amnt+" "+AppUtils.RECHARGE_REQUEST_PIN;
					// The form is cleared before the dialog opens, so the values survive only in
					// showconfirmstr; cancelling the dialog leaves the fields empty.
					rechedtmobile.setText("");
					rechedtamount.setText("");
					rechspinoperator.setSelection(0);
					createConfirmDialog(showconfirmstr);
				}
			}
		});
       
       rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
				rechspinoperator.setSelection(0);
			}
		});
       
       imageViewback.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(DTHActivity.this);
			    String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
			   	// "user" in any letter case opens HomeScreenActivity. Anything else, including a
			   	// missing value, opens DistributorScreenActivity.
			   	if(usertype.toLowerCase().equalsIgnoreCase("user"))
				{
			   		finish();
					Intent homeScreenIntent = new Intent(DTHActivity.this, HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			else
				{
					finish();
					Intent homeScreenIntent = new Intent(DTHActivity.this, DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
				}
			}
		});

       // Starts the first balance query when the screen opens.
       showBalance();
       
}
	/**
	 * Builds the message "Bal <PIN>", puts it into the shared URL template and fetches it with
	 * DownloadBal off the UI thread. The reply only ever changes the balance label.
	 */
	private void showBalance()
	{
		
		String balll = "Bal "+AppUtils.RECHARGE_REQUEST_PIN;
		SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(DTHActivity.this);
		// A stored 3 selects ACCESS_URL33 and 2 selects ACCESS_URL22. Any other value, including
		// the default 1, selects ACCESS_URL11; doRequest repeats this choice.
		int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
		String accessurl = AppUtils.ACCESS_URL11;
		if(serverpos==3)
		{
			accessurl = AppUtils.ACCESS_URL33;
		}
		else if(serverpos==2)
		{
			accessurl = AppUtils.ACCESS_URL22;
		}
		else
		{
			accessurl = AppUtils.ACCESS_URL11;
		}
		String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
		// The message is URL-encoded, but the mobile number goes in as stored. replaceAll gives
		// "$" and backslash special meaning in the replacement text.
		parameter = parameter.replaceAll("<message>", URLEncoder.encode(balll));
		parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		DownloadBal task=new DownloadBal();
		task.execute(accessurl + parameter);
	}

	
	/**
	 * Shows the command with its PIN masked. CONFIRM sends the unmasked message through doRequest,
	 * and the dialog cannot be cancelled, so only its two buttons close it.
	 */
	private void createConfirmDialog(final String message) {

		final Dialog dialog = new Dialog(DTHActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// set the custom dialog components - text and buttons
        TextView text = (TextView) dialog.findViewById(R.id.textViewtitle1);
        text.setText("Confirm Details");
		String maskedPw="";
		for(int j=0;j<AppUtils.RECHARGE_REQUEST_PIN.length();j++)
		{
			maskedPw=maskedPw+"*";
		}
		// With a 4-character PIN, "DTH TataSky 12345678 300 1234" is shown as "DTH TataSky
		// 12345678 300 ****".
		String msg = message.substring(0, message.length() - AppUtils.RECHARGE_REQUEST_PIN.length()) + maskedPw;
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// doRequest returns as soon as its thread starts, so this catch only sees
					// failures while starting, and the dialog closes at once while the progress
					// dialog stays up.
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DTHActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Shows a progress dialog, then a background thread waits about 300 ms, picks the server,
	 * sends the message and posts the reply to a Handler. The Handler dismisses the progress
	 * dialog and shows the result.
	 */
	private void doRequest(final String mobileNumber, final String message) throws Exception {
		
		final ProgressDialog progressDialog = new ProgressDialog(DTHActivity.this,R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		
		//short delay before the request is sent; the reply is shown on the UI thread
		new Thread() {
			// created on the calling (UI) thread
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					// Only what == 2, which run always sends, is handled.
					switch (grpmsg2.what) {
						case 2:
							String res = grpmsg2.getData().getString("text");
							progressDialog.dismiss();
							String spli = "\n------------------------\n";
							// Each "</br>" becomes a dashed separator line, so "A</br>B" shows as
							// A, a dashed line, then B.
							res = res.replace("</br>", spli);
							getInfoDialog(res);
							
							//update account balance
							showBalance();
						break;
						}
				}
			};

			public void run() {
				int timecount = 0;
				// Three 100 ms sleeps. An interrupt ends the wait early, but the request is still
				// sent.
				while (timecount < 300){
					try{
						sleep(100);
						timecount += 100;
					}catch (InterruptedException e){
						
					e.printStackTrace();
					break;
					}
				}
				SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(DTHActivity.this);
				final int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
				String accessurl = AppUtils.ACCESS_URL11;
				if(serverpos==3)
				{
					accessurl = AppUtils.ACCESS_URL33;
				}
				else if(serverpos==2)
				{
					accessurl = AppUtils.ACCESS_URL22;
				}
				else
				{
					accessurl = AppUtils.ACCESS_URL11;
				}
							
				String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
				parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
				parameter = parameter.replaceAll("<mobile_number>", mobileNumber);
			
				String res = "";
				try {
					// On any exception the reply becomes a fixed error text, so the Handler always
					// receives a message and the progress dialog is always dismissed.
					res = CustomHttpClient.executeHttpGet(accessurl + parameter);
				} catch (Exception e) {
					e.printStackTrace();
					res = "Error in sending request. Check Last Transactions before trying again.";
				}
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = res;
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				// The Handler was created on the UI thread, so handleMessage runs there and can
				// touch dialogs and views.
				grpmessageHandler2.sendMessage(grpresp);
			}
		}.start();
}

	
	
    /**
     * Shows the server reply in the same custom dialog layout. Both buttons only dismiss it.
     */
    private void getInfoDialog(final String message) {

		final Dialog dialog = new Dialog(DTHActivity.this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// set the custom dialog components - text and buttons
        TextView text = (TextView) dialog.findViewById(R.id.textViewtitle1);
        text.setText("Info");
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		// Lets a reply longer than the text view scroll inside it.
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	
	/**
	 * Fetches each URL in turn on a background thread and keeps only the last response. A failed
	 * fetch resets the response to an empty string.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {
		  @Override
		  protected String doInBackground(String... urls) {
		 
			String response = "";
		    for (String url : urls) {
		    	try{
		        String res = CustomHttpClient.executeHttpGet(url);
		        response = res.toString();
		        System.out.println("bal="+response);
		    	}
		    	catch(Exception e) {
		        	response="";
		        	e.printStackTrace();
				}
		   }
		   return response;
		  }
		  @Override
		  protected void onPostExecute(String result) {
		   try {
			// The label changes only when the reply contains "Balance". For "Your Balance is Rs
			// 512.50", stripping both phrases and trimming leaves "512.50"; any other reply keeps
			// the previous text.
			if(result!=null && !result.equals("") && result.contains("Balance"))
			{
				String bll=result.replace("Your Balance is", "").replace("Rs","").trim();
				textuserbalance.setText(""+bll);
			}
		} catch (Exception e) {
			e.printStackTrace();
		   }
		  }
		 }
	
	/**
	 * Opens a full-screen list of phone entries shown as "name\nnumber", with a search box that
	 * filters it. A tap writes the cleaned number into edt. The return value is cnumberc as it
	 * stands while the dialog opens; the pick itself arrives later through the click listener.
	 */
	public String FetchFromContact(final EditText edt) {
		final Dialog viewDialog = new Dialog(DTHActivity.this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater layoutInflater = (LayoutInflater) DTHActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogView = layoutInflater.inflate(R.layout.contactsearchh, null);
		viewDialog.setContentView(dialogView);

		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewDialog.show();
		ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
		// Both lists are cleared on every open so that repeated opens do not pile up entries.
		listc.clear();
		nameListc.clear();
		String fullname = null;

		// The query returns one row per phone number, so a contact with two numbers appears twice.
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			String displayName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
			String phoneNumber = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
			ContactBean contactBean = new ContactBean();
			contactBean.setName(displayName);
			contactBean.setPhoneNo(phoneNumber);
			listc.add(contactBean);
			fullname = displayName + "\n" + phoneNumber;
			nameListc.add(fullname);
		}

		cursor.close();
		adapterc = new ArrayAdapter<String>(this, R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);

		OnItemClickListener mMessageClickedHandler = new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				cnumberc = ((TextView) v).getText().toString();
				// Keeps the text from the newline onward, then trims it and strips non-digits.
				// "Home\n+91 98765-43210" becomes "919876543210", and the last-10 rule below makes
				// it "9876543210".
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				fetchednumberc = SplRemoverInt(fetchednumberc);
				viewDialog.dismiss();
					
				if (fetchednumberc.length() > 10)
					fetchednumberc = fetchednumberc.substring
					(fetchednumberc.length() - 10);

				edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
				// Only fetchednumberc is reset; cnumberc keeps the raw text of the tapped row.
				fetchednumberc = "";
			}
		};
		listView.setOnItemClickListener(mMessageClickedHandler);
		EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
		TextWatcher filterTextWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Uses ArrayAdapter's built-in filter on the "name\nnumber" row strings.
				adapterc.getFilter().filter(s);
			}
		};
		inputSearch.addTextChangedListener(filterTextWatcher);
		if (listc != null && listc.size() != 0) {
			// String.valueOf turns a null name into "null" so the compare cannot throw. The list
			// rows come from nameListc, which is sorted on its own as whole strings.
			Collections.sort(listc, new Comparator<ContactBean>() {
				public int compare(ContactBean c1, ContactBean c2) {
					return String.valueOf(c1.getName()).compareTo(String.valueOf(c2.getName()));
				}
			});
			Collections.sort(nameListc);
			// Sorting happens after the adapter is attached, so this redraws the rows in sorted
			// order.
			adapterc.notifyDataSetChanged();
		}
		return cnumberc;
	}

	/**
	 * Removes every non-digit character, so "+91 (98)" becomes "9198".
	 */
	public String SplRemoverInt(String text) {
		return text.replaceAll("[^\\d]", "");
	}

	/**
	 * These fields are shared by FetchFromContact and the listeners it creates, and they keep
	 * their values between openings of the picker.
	 */
	private ArrayAdapter<String> adapterc;
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	private String fetchednumberc = "";
	private String cnumberc = "";
	@Override
	public void onBackPressed() {
		  	SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(DTHActivity.this);
		    String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		   	if(usertype.toLowerCase().equalsIgnoreCase("user"))
			{
		   		finish();
				Intent homeScreenIntent = new Intent(DTHActivity.this, HomeScreenActivity.class);
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
			else
			{
				finish();
				Intent homeScreenIntent = new Intent(DTHActivity.this, DistributorScreenActivity.class);
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		}
}
