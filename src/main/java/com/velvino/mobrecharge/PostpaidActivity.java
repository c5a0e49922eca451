/*
 * Handles a postpaid bill payment request. It checks for a 10-digit number, an amount and an
 * operator picked from a spinner, then builds a "PP" message that ends with the stored PIN. A
 * confirmation dialog shows that message with the PIN masked. On confirm, a background thread
 * sends the message by HTTP GET to the server chosen in preferences, and a Handler shows the reply
 * on the UI thread and refreshes the balance. The balance is also fetched by an AsyncTask at
 * creation, and the phone-book button opens a searchable contact picker that fills the number
 * field.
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
import android.view.View.OnClickListener;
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

public class PostpaidActivity extends Activity {
	private TextView textuserbalance;
	private EditText rechedtmobile,rechedtamount;
	private Button rechbtnphbook,rechbtnproceed,rechbtnproceedcancel;
	private Spinner rechspinoperator;
	private ImageView imageViewback;
	/**
	 * The two arrays are parallel: index i in both describes the same spinner row. Index 0 is a
	 * placeholder with image 0, which the proceed handler rejects as an invalid operator. The
	 * selected name goes into the request message unchanged.
	 */
	private final String[] postpaidProviderArray = {"Select Operator...","Vodafone","Idea","Airtel","Reliance","Aircel","Docomo","BSNL","RelianceJio"};
	private final Integer[] postpaidProviderArrayImages = {0,R.drawable.vodafon_rgh,R.drawable.idea_logo,R.drawable.airtel_rgh,R.drawable.reliancegsm_rgh,R.drawable.aircel_rgh,R.drawable.tatadocomo_rgh,R.drawable.bsnl_rgh,R.drawable.rel_jio};
	
	/**
	 * Contact picker state, rebuilt on every FetchFromContact call. adapterc backs the list view
	 * and is filtered by the search box. listc holds ContactBean objects that are sorted but never
	 * bound to the list.
	 */
	private ArrayAdapter<String> adapterc;
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * fetchednumberc is scratch space cleared after each pick. cnumberc keeps the last picked
	 * row's text from its newline onward, and it is what FetchFromContact returns.
	 */
	private String fetchednumberc = "";
	private String cnumberc = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// On SDK versions above 9, the thread policy allows every operation on the UI thread
		// without StrictMode reporting it.
		if (Build.VERSION.SDK_INT > 9) { StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy); }
		
		setContentView(R.layout.postpaid_screen);
		
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechspinoperator = (Spinner) findViewById(R.id.rechspinoperator);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		// showBalance, createConfirmDialog and doRequest all read these static fields, so they
		// must be set here before any of them run. A missing preference gives an empty string.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");

		CustomAdapter adapter = new CustomAdapter(PostpaidActivity.this,R.layout.spinner,postpaidProviderArray,postpaidProviderArrayImages);
		rechspinoperator.setAdapter(adapter);
		
		// The mobile field is capped at 10 characters and the amount at 8. The proceed check then
		// requires exactly 10.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		
		rechbtnphbook.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FetchFromContact(rechedtmobile);
			}
		});
		rechbtnproceed.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String mob = rechedtmobile.getText().toString().trim();
				String amnt = rechedtamount.getText().toString().trim();
				int optselection = rechspinoperator.getSelectedItemPosition();
				// The checks run in order and only the first failure is shown. The amount is only
				// checked for being non-empty, not for its numeric value.
				if(mob.length()!=10) {
					Toast.makeText(PostpaidActivity.this, "Invalid Mobile Number.",Toast.LENGTH_LONG).show();
				}else if(amnt.length()<=0) {
					Toast.makeText(PostpaidActivity.this, "Invalid Amount.",Toast.LENGTH_LONG).show();
				}else if(optselection==0) {
					Toast.makeText(PostpaidActivity.this, "Invalid Operator.",Toast.LENGTH_LONG).show();
				}else {
					String opp = postpaidProviderArray[optselection];
					
					// Example: operator "Idea", number 9000000000, amount 500 and PIN 1234 give
					// "PP Idea 9000000000 500 1234". createConfirmDialog relies on the PIN being
					// the final characters.
					String showconfirmstr = "PP "+opp+" "+mob+" "+amnt+" "+AppUtils.RECHARGE_REQUEST_PIN;
					
					// The form is cleared before the confirmation appears, so cancelling the
					// dialog loses the entered values.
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
				SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(PostpaidActivity.this);
				String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
				
				// A stored user type of "user" in any case returns to HomeScreenActivity. Any
				// other value, empty included, goes to DistributorScreenActivity. finish() comes
				// first so this screen leaves the back stack.
				if(usertype.toLowerCase().equalsIgnoreCase("user")){
					finish();
					Intent homeScreenIntent =new Intent(PostpaidActivity.this,HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left); 	
				}else{
					finish();
					Intent homeScreenIntent =new Intent(PostpaidActivity.this,DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left); 	
				}
			}
        });
		showBalance();
	}
	/**
	 * Builds the balance URL from the chosen server base and the BALANCE_URL template, filling in
	 * the PIN, the mobile number and the device id. DownloadBal then fetches it off the UI thread,
	 * and its result only updates textuserbalance.
	 */
	private void showBalance(){
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE); 
  
		String imei = AppUtils.deviceId(mTelephonyMgr);
		
		SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(this);
		// Server 1 is the default. Any stored value other than 1, 2 or 3 keeps the first URL, and
		// doRequest repeats the same choice.
		int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
		
		String accessurl = AppUtils.ACCESS_URL11;
		
		if(serverpos==1){
			accessurl = AppUtils.ACCESS_URL11;
		}else if(serverpos==2){
			accessurl = AppUtils.ACCESS_URL22;
		}else if(serverpos==3){
			accessurl = AppUtils.ACCESS_URL33;
		}
		
		String parameter = AppUtils.BALANCE_URL;
		
		// replaceAll substitutes every occurrence of each placeholder in the template.
		parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", imei);
		
		DownloadBal task =  new DownloadBal();
        task.execute(accessurl+parameter);
	}
	/**
	 * Shows the request with the PIN masked and sends the unmasked message only when CONFIRM is
	 * pressed.
	 */
	private void createConfirmDialog(final String message){
		final Dialog dialog2 = new Dialog(this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		TextView dialogtitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		dialogtitle.setText("Confirm Details");
		
		String maskedPw="";
		for(int j=0;j<AppUtils.RECHARGE_REQUEST_PIN.length();j++){ 
			maskedPw=maskedPw+"*"; 
		} 
		// Masking cuts the PIN's length off the end and appends as many asterisks. For example,
		// "PP Idea 9000000000 500 1234" is shown as "PP Idea 9000000000 500 ****". This only works
		// if the message ends with the PIN.
		String msg = message.substring(0, message.length() - AppUtils.RECHARGE_REQUEST_PIN.length()) + maskedPw;
		
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		
		// The dialog can't be dismissed by touch or back, so the user must press one of its two
		// buttons.
		dialog2.setCancelable(false);
        
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setText("CONFIRM");
        buttonOK.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
        		// doRequest only shows a progress dialog and starts a thread, so this catch covers
        		// setup failures. Network errors are handled inside the thread.
        		try {
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO,message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PostpaidActivity.this, "Error in sending request.",Toast.LENGTH_LONG).show();
				}
        		// The dialog closes right after doRequest returns, which happens at once because
        		// the network work runs on another thread.
        		dialog2.dismiss();
            }
        });
        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
        		dialog2.dismiss();
            }
        });
		dialog2.show();
	}
	/**
	 * Shows a progress dialog, then on a new thread waits about 300 ms, sends the encoded message
	 * by HTTP GET and posts the reply to grpmessageHandler2.
	 */
	private void doRequest(final String mobileNumber,final String message) throws Exception
	{
		final ProgressDialog progressDialog = new ProgressDialog(PostpaidActivity.this,R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		// Wait briefly and send the request, then show the reply from the handler on the UI thread
		new Thread() {
			public void run() {
				try{ 
					int waited = 0;
					// The wait is three 100 ms sleeps. An interrupt ends it early, but the finally
					// block still sends the request.
					while(waited < 300) {
			        	sleep(100);
			        	waited += 100;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(PostpaidActivity.this);
		           			int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
		           			
		        			String accessurl = AppUtils.ACCESS_URL11;
		        			
		        			if(serverpos==1){
		        				accessurl = AppUtils.ACCESS_URL11;
		        			}else if(serverpos==2){
		        				accessurl = AppUtils.ACCESS_URL22;
		        			}else if(serverpos==3){
		        				accessurl = AppUtils.ACCESS_URL33;
		        			}
		            	  
					String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
					
					// The message is URL-encoded with the platform default charset, while the
					// mobile number is inserted as is.
					parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
					parameter = parameter.replaceAll("<mobile_number>", mobileNumber);
					
					String res="";
					try {
		            		   res= CustomHttpClient.executeHttpGet(accessurl+parameter);
						   } catch (Exception e) {
							   e.printStackTrace();
							   // On any failure the user sees this fixed text instead of a server
							   // reply, because the request may still have reached the server.
							   res = "Error in sending request. Check Last Transactions before trying again.";
						   }
					// Code 2 is the only value the handler acts on.
					Message grpresp = Message.obtain();
					grpresp.what = 2;
					String grptext = res;
					Bundle b = new Bundle();
					b.putString("text", grptext);
					grpresp.setData(b);
		            grpmessageHandler2.sendMessage(grpresp);
				}
		    }
			// This Handler is created while the Thread subclass is built inside doRequest on the
			// UI thread. It is therefore bound to the main looper, so handleMessage can safely
			// touch dialogs and views.
			private Handler grpmessageHandler2 = new Handler() 
    		{
    			@Override
		        public void handleMessage(Message grpmsg2) {
		            super.handleMessage(grpmsg2);
		            switch (grpmsg2.what) {
		               case 2:	
		            	   String res = grpmsg2.getData().getString("text");
		            	   progressDialog.dismiss();
		            	   // Each "</br>" in the reply becomes a dashed separator line, so
		            	   // multi-part replies show as separate blocks.
		            	   String spli = "\n------------------------\n";
		            	   res = res.replace("</br>", spli);

		            	   getInfoDialog(res);
		            	   
		            	   // The balance is fetched again after every reply, whether it reports
		            	   // success or the error text.
		            	   showBalance();
		               default:
		                   break;
		            }
		        }
    		};
         }.start();
    }
	/**
	 * Shows a server reply in the shared custom dialog layout with a scrollable message. Both
	 * buttons only dismiss it.
	 */
	private void getInfoDialog(String message){
		final Dialog dialog2 = new Dialog(this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		TextView dialogtitle = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		dialogtitle.setText("Info");
		
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		
		dialog2.setCancelable(false);
  
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
        buttonOK.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
        		dialog2.dismiss();
            }
        });
        Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
        buttonCancel.setOnClickListener(new OnClickListener()
        {
        	public void onClick(View v) 
            {
        		dialog2.dismiss();
            }
        });
		dialog2.show();  // show dialog
	}
	/**
	 * Opens a full-screen dialog listing every phone entry from the contacts provider as
	 * "name\nnumber", with a search box that filters the list. Picking a row writes its digits
	 * into edt, keeping the last 10 if there are more. The dialog doesn't block, so the returned
	 * cnumberc is whatever a previous pick left there.
	 */
	public String FetchFromContact(final EditText edt){
		  final Dialog viewDialog = new Dialog(PostpaidActivity.this);
		  viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		  viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  // hide dialog title

		  LayoutInflater inflater = (LayoutInflater)PostpaidActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		  View dialogView = inflater.inflate(R.layout.contactsearchh, null);
		  viewDialog.setContentView(dialogView);
		  viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		  viewDialog.show();  // show dialog
		  
		  ListView listView =(ListView)dialogView.findViewById(R.id.ListView01);
		  // The lists are cleared so that opening the picker again doesn't duplicate entries.
		  listc.clear();	
		  nameListc.clear();
		  
		  // Queries all phone rows with no selection or sort order. A contact with several numbers
		  // appears once per number.
		  Cursor cursor = getContentResolver().query(
			        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,  
			        null, null, null);
			while (cursor.moveToNext()){
				String name = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));	
				String phone = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));	
				ContactBean contactBean = new ContactBean();
				contactBean.setName(name);
				contactBean.setPhoneNo(phone);
				listc.add(contactBean);
		        nameListc.add(name+"\n"+phone);
			}
			cursor.close();
			
		  adapterc= new ArrayAdapter<String>(this,R.layout.contactrow,nameListc);
		  listView.setAdapter(adapterc);
		  listView.setTextFilterEnabled(true);
		  listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{  
					 cnumberc= ((TextView)view).getText().toString();
					 // Keeps the text from the first newline on, dropping the name, and then
					 // strips every non-digit. Example: "Name\n+91 98765-43210" becomes
					 // "919876543210", which the next step cuts to "9876543210".
					 cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
					 fetchednumberc = cnumberc;
					 fetchednumberc = fetchednumberc.trim();
					 fetchednumberc = SplRemoverInt(fetchednumberc);
					 viewDialog.dismiss();
					 
					 // Keeping the last 10 digits drops any country prefix.
					 if(fetchednumberc.length() > 10)
						 fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
					 edt.setText(fetchednumberc,TextView.BufferType.EDITABLE);
					 fetchednumberc = "";
				}
			});			
			EditText inputSearch =(EditText)dialogView.findViewById(R.id.EditText01);  
			inputSearch.addTextChangedListener(new TextWatcher() { 
			public void afterTextChanged(Editable s) {
			} 
			public void beforeTextChanged(CharSequence s, int start,  
			  int count, int after) {
			} 
			public void onTextChanged(CharSequence s, int start,  
			  int before, int count) { 
			 // Each keystroke runs ArrayAdapter's default filter over the "name\nnumber" strings.
			 PostpaidActivity.this.adapterc.getFilter().filter(s);  
			} 
			});
			// Both lists are sorted after the adapter is attached. Because nameListc is the
			// adapter's backing list, notifyDataSetChanged shows the sorted order. Sorting listc
			// uses String.valueOf, so a null name compares as "null".
			if(listc != null && listc.size() != 0) {
				Collections.sort(listc, new Comparator<ContactBean>() { 
					@Override 
					public int compare(ContactBean c1, ContactBean c2) { 
						return String.valueOf(c1.getName()).compareTo(String.valueOf(c2.getName())); 
					} 
				});
				Collections.sort(nameListc);
				adapterc.notifyDataSetChanged();
			} 
		  return cnumberc;
	}
	/**
	 * Removes every non-digit character, so "+91 (987)" becomes "91987".
	 */
	public String SplRemoverInt(String text){
		return text.replaceAll("[^\\d]", "");
	}
	/**
	 * Fetches each URL in turn and returns the last response. If that last fetch throws, the
	 * result is an empty string, which onPostExecute ignores.
	 */
	public class DownloadBal extends AsyncTask<String,Void,String>{
		protected String doInBackground(String... urls){
			String response="";
			for(String url : urls){
				try{
					String res =""; 
  					res = CustomHttpClient.executeHttpGet(url); 
  					response = res.toString(); 
  					
  					System.out.println("bal="+response);
  					
  				}catch(Exception e){
  					response="";
  					e.printStackTrace();
  				}
		    }
			return response;
		}
		protected void onPostExecute(String result){
			if(result!=null&&!result.equals("")){
				// Wrapping the response in brackets lets a single JSON object parse as a
				// one-element array. Status and Data come from the last element, and Data is
				// parsed again as an array whose last Balance is shown. For example, Status "True"
				// with Data [{"Balance":"150.00"}] shows 150.00. Any parse error, or a Status
				// other than "True", leaves the balance text unchanged.
				String s = "["+result+"]";
				try{
					String Status="",Data="",Balance="";
					JSONArray ja = new JSONArray(s);
					
					for(int i=0; i<ja.length();i++){
						JSONObject jo = ja.getJSONObject(i);
						Status = jo.getString("Status").trim();
						Data = jo.getString("Data").trim();
					}
					if(Status.equalsIgnoreCase("True")){
						JSONArray ja1 = new JSONArray(Data);
						
						for(int j=0; j<ja1.length();j++){
							JSONObject jo1 = ja1.getJSONObject(j);
							Balance = jo1.getString("Balance").trim();
						}
						textuserbalance.setText(""+Balance);
					}
				}catch(Exception e) {}
			}
		}
	}
	/**
	 * Routes back navigation the same way as the back-image handler, sending the user to the home
	 * screen or the distributor screen.
	 */
	@Override
	public void onBackPressed() { 
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(PostpaidActivity.this);
		String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		
		if(usertype.toLowerCase().equalsIgnoreCase("user")){
			finish();
			Intent homeScreenIntent =new Intent(PostpaidActivity.this,HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left); 	
		}else{
			finish();
			Intent homeScreenIntent =new Intent(PostpaidActivity.this,DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left); 	
		}
	}
}
