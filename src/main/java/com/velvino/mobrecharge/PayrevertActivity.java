/*
 * Lets a logged-in account send a "RET" request for a ten-digit mobile number and an amount as an
 * HTTP GET, then shows the server's reply in an info dialog. The target number can be typed,
 * picked from the device's phone contacts, or picked from a list of child accounts fetched from
 * the server; both pickers reuse the same searchable dialog layout and write the chosen number
 * into the mobile field. onCreate copies the account mobile and PIN from default shared
 * preferences into static AppUtils fields, and each request URL is built from them and from the
 * base URL chosen by the saved server position. Network work runs on a worker thread or an
 * AsyncTask and hands its result back to UI-thread code, which then refreshes the balance view.
 * Back navigation goes to a home screen chosen by the saved user type.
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
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayrevertActivity extends Activity {
	
	private ImageView imageViewback;
	
	private TextView textuserbalance;
	private EditText rechedtmobile;
	private Button rechbtnchild;
	private Button rechbtnphbook;
	private EditText rechedtamount;
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
	
	
	
	/**
	 * listc holds one ContactBean per phone-contact row, and nameListc holds the matching
	 * "name\nnumber" strings that adapterc displays; both are cleared and refilled each time the
	 * contact picker opens.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();
	private ArrayAdapter<String> adapterc;

	/**
	 * fetchednumberc holds the picked contact number while it is cleaned and is reset to empty
	 * once it has been written to the field; cnumberc keeps the text taken from the last picked
	 * row.
	 */
	private String fetchednumberc = "";
	private String cnumberc = "";
	
	  
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API levels above 9 the thread policy is replaced with one that permits all
		// operations, so work done on the main thread is not flagged by StrictMode.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.payrevert_screen);
		
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		
		
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnchild = (Button) findViewById(R.id.rechbtnchild);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
        rechedtamount = (EditText) findViewById(R.id.rechedtamount);
        rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
        rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);

		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(this);
		 // Both values default to empty when they were never saved; they must be loaded before
		 // showBalance runs at the end of onCreate, because the balance, child and RET requests
		 // all read them from these static fields.
		 AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(
				AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(
				AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		
		
		// The mobile field is capped at 10 characters and the amount field at 8; the proceed check
		// later requires exactly 10 mobile characters.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		
		
		
		
		rechbtnphbook.setOnClickListener(new OnClickListener() {
			 
            @Override
            public void onClick(View v) {
                   
            	// The return value is not used here; the number reaches the field through the
            	// picker's item click listener.
            	FetchFromContact(rechedtmobile); 
            }
        });
		
		rechbtnchild.setOnClickListener(new OnClickListener() {
			 
            @Override
            public void onClick(View v) {
                   
            	TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        	      String imei = AppUtils.deviceId(mTelephonyMgr);
        	      
        	      SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(PayrevertActivity.this);
      			// Server position 3 and 2 select their own base URLs, and any other value
      			// (including the default 1) selects ACCESS_URL11; the same choice is repeated in
      			// doRequest and showBalance.
      			int    serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
      			String accessurl=AppUtils.ACCESS_URL11;
      			
  				if(serverpos==3){accessurl=AppUtils.ACCESS_URL33;}
  				else if(serverpos==2){accessurl=AppUtils.ACCESS_URL22;}
  				else{accessurl=AppUtils.ACCESS_URL11;}


  				// The <pin>, <mob> and <imei> placeholders in the child-list template are replaced
  				// with the account PIN, the account mobile and the device id.
  				String parameter=AppUtils.GETCHILD_URL_PARAMETERS1;
  				parameter = parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
					parameter = parameter.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",imei);
					try{doRequestChild(accessurl+parameter,rechedtmobile, AppUtils.RECHARGE_REQUEST_MOBILENO);}
					catch (Exception e){}
            }
        });
		
		
		rechbtnproceed.setOnClickListener(new OnClickListener() {
			 
            @Override
            public void onClick(View v) {
            	
            		// The checks run on trimmed text, but inner spaces are kept: "98765 43210" is
            		// 11 characters and is rejected as an invalid number. The amount only has to
            		// be non-empty.
            		String mob=rechedtmobile.getText().toString().trim();
            		String amnt=rechedtamount.getText().toString().trim();
            		
                    if(mob.length()!=10) {
                    	Toast.makeText(PayrevertActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
                    }
                    else if(amnt.length()<=0){
                    	Toast.makeText(PayrevertActivity.this, "Invalid Amount.", Toast.LENGTH_LONG).show();
            		}
                    
                    else { 
              	    	
                    	 // The parts are joined by single spaces with the PIN last, which
                    	 // createConfirmDialog depends on when it masks the PIN. Both fields are
                    	 // cleared before the dialog opens, so cancelling it leaves them empty.
                    	 String showconfirmstr="RET "+mob+" "+amnt+" " + AppUtils.RECHARGE_REQUEST_PIN;
              	     
                    	rechedtmobile.setText("");
             		   rechedtamount.setText("");
             		  createConfirmDialog(showconfirmstr);        
              	    	} 
            	
            }
        });
		
		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {
			 
            @Override
            public void onClick(View v) {
                   
            	rechedtmobile.setText("");
      		   rechedtamount.setText("");
            	
            }
        });
		
		
		
		
		
		
		// The user type is matched without regard to case: "user" returns to HomeScreenActivity,
		// and any other value, including empty, returns to DistributorScreenActivity.
		imageViewback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				

				SharedPreferences sharedPrefsdd= PreferenceManager.getDefaultSharedPreferences(PayrevertActivity.this);
				String usertype=sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
				if(usertype.toLowerCase().equalsIgnoreCase("user")){
					finish();
			        Intent homeScreenIntent = new Intent(PayrevertActivity.this, HomeScreenActivity.class);
			        startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else{
					finish();
			        Intent homeScreenIntent = new Intent(PayrevertActivity.this, DistributorScreenActivity.class);
			        startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				
			}
		});
		// The balance is fetched once when the screen opens and again after each RET reply.
		showBalance();
	}
	
	
	
	/**
	 * Shows a progress dialog, performs the GET on a new thread and builds the child picker from
	 * the reply. rechedtmobile2 is the field that a tapped child's number is written into.
	 */
	private void doRequestChild(final String url, final EditText rechedtmobile2, final String rECHARGE_REQUEST_MOBILENO) throws Exception {

		final ProgressDialog progressDialog = new ProgressDialog(PayrevertActivity.this,R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");

		progressDialog.show();
		Thread userThread = new Thread() {
			// res is a field of the anonymous thread: run writes it on the worker thread, and the
			// handler reads it after the message has been posted.
			String res = "";

			@Override
			public void run() {
				
				try {
					 res = CustomHttpClient.executeHttpGet(url);
					 
				} catch (Exception e) {
					// A failed request leaves res empty, and that case ends in the "Child not
					// available." dialog.
					res = "";
					e.printStackTrace();
				}
				
				
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
				
				
			}

			// The Handler is created while the Thread object is being constructed, which happens
			// on the calling UI thread, so handleMessage runs on the main looper where it can
			// dismiss and create dialogs.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					
					case 2:
						
						progressDialog.dismiss();
						
						
						String result1="";
						String data1="";
						List <ChildBean> detaillist=new ArrayList<ChildBean>();	
						if(res!=null && !res.equals("")){
							try{
								// The reply is wrapped in brackets so that a single JSON object
								// parses as a one-element array, e.g.
								// {"Status":"True","Data":"[...]"} becomes [{...}]. If several
								// objects arrive, the last Status and Data win. Data is a JSON
								// array held in a string and is parsed a second time below.
								res="["+res+"]";
								JSONArray ja = new JSONArray(res);
								for(int i=0;i<ja.length();i++){
									JSONObject jo = ja.getJSONObject(i);
									result1=jo.getString("Status").trim();
									data1=jo.getString("Data").trim();
									}
								 
									 
								if(result1.equalsIgnoreCase("True")){
									
									detaillist.clear();
									JSONArray ja1 = new JSONArray(data1);
									for(int i=0;i<ja1.length();i++){
										JSONObject jo1 = ja1.getJSONObject(i);
										ChildBean mcc = new ChildBean();
										
										mcc.setUserId(jo1.getString("Uid").trim());
										mcc.setUserName(jo1.getString("UserName").trim());
										mcc.setMobileNo(jo1.getString("MobileNo").trim());
										
										// A missing Balance shows as "0" and the row is kept, but
										// a missing Uid, UserName or MobileNo throws, and the
										// outer catch then empties the whole list.
										try{mcc.setBalance(jo1.getString("Balance").trim());}
										catch(Exception e ){mcc.setBalance("0");}
										
										detaillist.add(mcc);
									}
								}
								else detaillist.clear();
							}
							
							
							catch(Exception e){detaillist.clear();}
						}
						else{detaillist.clear();}
						
						
						// A network error, a non-"True" status, a parse failure and an empty Data
						// array all lead to the same message.
						if(detaillist.size()<=0){getInfoDialog("Child not available.");}
						else{	
							
							
							
						Dialog viewDialog = new Dialog(PayrevertActivity.this);
						viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,   WindowManager.LayoutParams.FLAG_DIM_BEHIND);
						viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						
						LayoutInflater lin1 = (LayoutInflater) PayrevertActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    		            View dialogView = lin1.inflate(R.layout.contactsearchh, null);
						
						viewDialog.setContentView(dialogView);
						// The picker dialog is sized to fill the screen.
						viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
						viewDialog.show();
						   
						
						TextView texttitle110 = (TextView) dialogView.findViewById(R.id.texttitle110);
						final EditText EditText01 = (EditText) dialogView.findViewById(R.id.EditText01);
					  
					    Button rechbtnhghtariff = (Button) dialogView.findViewById(R.id.rechbtnhghtariff);
					    
					    
					    final ListView listView=(ListView) dialogView.findViewById(R.id.ListView01);
					    
					    EditText01.setText("");
						  texttitle110.setText("Child List");  
						  
						  
						  
						  
						  
						  // The same list is passed twice: items is what the rows show and gets
						  // replaced by each filter result, while allItems stays the full source
						  // every search runs against.
						  final ChildAdapter adapterChild = new ChildAdapter(PayrevertActivity.this, detaillist,detaillist,rechedtmobile2,viewDialog);
						  listView.setAdapter(adapterChild);
						  adapterChild.notifyDataSetChanged();
						 
						  
						  // The child search runs only when this button is tapped, not on each
						  // keystroke.
						  rechbtnhghtariff.setOnClickListener(new OnClickListener() {
					          
					            @Override
					            public void onClick(View v) {
					            	
					            	String fil=EditText01.getText().toString().trim();
					            	
					            	// "-" makes the filter show the full list
					            	if(fil.length()<=0){
					            		adapterChild.getFilter().filter("-");
					            		
						          		 
						          	   }
					            	else{
					            		adapterChild.getFilter().filter(fil);
						          	   
						          	   }
					            	
					            	
					                 
					            }
					        });
						}
						
						break;
					}
				}
			};

		};
		userThread.start();
	}
	
	
	
	/**
	 * Shows each ChildBean as a three-line row; tapping a row writes that child's mobile number
	 * into the target field and closes the picker dialog. items is what the rows display, and
	 * allItems is the source each search runs against.
	 */
	public  class ChildAdapter extends BaseAdapter {

		private Activity activity;
		private List<ChildBean> items;
		private List<ChildBean> allItems;
		private Dialog listDialog;
		private EditText mobileEdit;
		private LayoutInflater inflater;

		public ChildAdapter(Activity act, List<ChildBean> detaillist, List<ChildBean> allDetails, EditText rechedtmobile2, Dialog viewDialog) {
			this.activity = act;
			this.items = detaillist;
			this.allItems = allDetails;
			this.listDialog = viewDialog;
			this.mobileEdit = rechedtmobile2;
			inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		
		/**
		 * getItem and getItemId return the fixed values null and 0; rows are not looked up through
		 * them, because selection is handled by the listener set in getView.
		 */
		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		}
		
		/**
		 * The filter is created once on first use and then reused for every search.
		 */
		private Filter fRecords;
		public Filter getFilter() {
	    	if (fRecords == null) {
	            fRecords = new RecordFilter();
	        }
	        return fRecords;
	    }

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// Recycled row views are reused, but the click listener is set again on each bind, so
			// a recycled row always selects the bean it currently shows.
			if (convertView == null){
				vi = inflater.inflate(R.layout.childtreelistrow, null);
			}

			final TextView spinnerTarget1 = (TextView)vi.findViewById(R.id.spinnerTarget1);
			
			final ChildBean vmp;
			vmp = items.get(position);
			
			// For example, user name X, Uid 7, mobile 9876543210 and balance 150 display as "X
			// (7)", then "9876543210", then "150" on three lines.
			String nmm=vmp.getUserName()+" ("+vmp.getUserId()+")";
			spinnerTarget1.setText(nmm+"\n"+vmp.getMobileNo()+"\n"+vmp.getBalance());

			spinnerTarget1.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

						String mmm=vmp.getMobileNo();
						mobileEdit.setText(mmm+"");
					listDialog.dismiss();
					
				}
			});
			
			
			return vi;
		}

		@Override
		public int getCount() {
			return items.size();
		}
		
		/**
		 * As with any android.widget.Filter, performFiltering runs on a background thread and
		 * publishResults runs on the UI thread.
		 */
		private class RecordFilter extends Filter {

	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {

	            FilterResults results = new FilterResults();
	            // A null constraint or "-" returns allItems itself. Any other text keeps the
	            // children whose user name or mobile number contains it, ignoring case; e.g. "98"
	            // keeps every child whose number contains 98. Searching for a literal "-"
	            // therefore also shows everyone.
	            if ( constraint == null || constraint.equals("-") ) {
	            List<ChildBean> fRecords = allItems;
	            results.values = fRecords;
	            results.count = fRecords.size();

	            } 
	            else {
	                List<ChildBean> fRecords = new ArrayList<ChildBean>();
	                for (ChildBean s : allItems) {

	                    if (s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase())||   s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase()))  {
	                        fRecords.add(s);
	                        }
	                    }
	                results.values = fRecords;
	                results.count = fRecords.size();

	            }
	        return results;

	        }

	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	               if (results.count == 0) {
	                // An empty result still replaces items, so no rows show until the next search.
	                items = (List<ChildBean>) results.values;
	                notifyDataSetChanged();
	                }

	            else {
	                items = (List<ChildBean>) results.values;

	                notifyDataSetChanged();
	                }

	            }
	        }
		
		
		
		
	}
	
	
	
	/**
	 * mobileNumber goes into the URL as it is, while message is URL-encoded. On failure, res is
	 * set to a fixed notice so the reply dialog always has text to show.
	 */
	private void doRequest(final String mobileNumber, final String message) throws Exception {

		final ProgressDialog progressDialog = new ProgressDialog(PayrevertActivity.this,R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");

		progressDialog.show();
		Thread userThread = new Thread() {
			String res = "";

			@Override
			public void run() {
				
				// The server position is read on the worker thread, so a change saved in the
				// meantime is used for this request.
				SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(PayrevertActivity.this);
  			int    serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
  			String accessurl=AppUtils.ACCESS_URL11;
  			
				if(serverpos==3){accessurl=AppUtils.ACCESS_URL33;}
				else if(serverpos==2){accessurl=AppUtils.ACCESS_URL22;}
				else{accessurl=AppUtils.ACCESS_URL11;}


  			String parameter=AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
					// The single-argument encode turns spaces into "+", so "RET 9876543210 100
					// 1234" is sent as "RET+9876543210+100+1234".
					parameter = parameter.replaceAll("<message>",URLEncoder.encode(message));
					parameter = parameter.replaceAll("<mobile_number>",mobileNumber);
					
				
				
				try {
					 res = CustomHttpClient.executeHttpGet(accessurl+parameter);
				} catch (Exception e) {
					res = "Error in sending request. Check Last Transactions before trying again.";
					e.printStackTrace();
				}
				
				
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
				
				
			}

			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					
					case 2:
						
						progressDialog.dismiss();
						
						// Each "</br>" in the reply becomes a dashed separator line, so "A</br>B"
						// shows as A, a dashed line, then B.
						String spli="\n------------------------\n";
						String s2=res.replace("</br>", spli);
						res=s2;
						getInfoDialog(res);
						// The balance is fetched again after each reply, including the fixed
						// notice shown on failure.
						showBalance();

						
						break;
						
					}
				}
			};

		};
		userThread.start();
	}
	
	/**
	 * Builds the balance URL the same way as the child request, from the BALANCE_URL template, and
	 * runs it through DownloadBal so the GET stays off the UI thread.
	 */
	private void showBalance() {
		TelephonyManager mTelephonyMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	      String imei = AppUtils.deviceId(mTelephonyMgr);
	      
	      SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(PayrevertActivity.this);
			int    serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
			String accessurl=AppUtils.ACCESS_URL11;
			
			if(serverpos==3){accessurl=AppUtils.ACCESS_URL33;}
			else if(serverpos==2){accessurl=AppUtils.ACCESS_URL22;}
			else{accessurl=AppUtils.ACCESS_URL11;}
			
			String parameter=AppUtils.BALANCE_URL;
			parameter = parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
			parameter = parameter.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",imei);
			
			

		DownloadBal task = new DownloadBal();
		task.execute(accessurl+parameter);
	}
	
	

	/**
	 * Runs a GET for each URL passed in and keeps only the last response; a failed call sets it to
	 * empty. onPostExecute, on the UI thread, shows the Balance from a "True" reply.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {

			String response = "";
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

			
			// An empty result, a non-"True" status or any parse error leaves the balance text
			// unchanged.
			if(result!=null && !result.equals("")){
				
				// The same bracket wrapping as the child reply is used, so a single object parses
				// as a one-element array.
				String s="["+result+"]";
			
			if(s != null){
				
						String Status = "";
						String Data1 = "";
						
						String Balance ="";
						
						try {
							JSONArray ja = new JSONArray(s);
							for(int i=0;i<ja.length();i++){
							JSONObject jo = ja.getJSONObject(i);
							Status=jo.getString("Status").trim();
							Data1=jo.getString("Data").trim();
							}
							
							if(Status.equalsIgnoreCase("True")){
								
								JSONArray ja1 = new JSONArray(Data1);
								for(int i=0;i<ja1.length();i++){
								JSONObject jo1 = ja1.getJSONObject(i);
								// If Data holds several objects, the last Balance is shown; if
								// Data is an empty array, Balance stays "" and the view is
								// cleared.
								Balance=jo1.getString("Balance").trim();
								
								}
								
								textuserbalance.setText(""+Balance);	
								
							}
							
							

						} catch (Exception e) {

						}
					}
				}
			
		}

	}
	
	
	
	
	
	/**
	 * Shows the request with the PIN masked and blocks the back key, so only a button closes it;
	 * CONFIRM sends the unmasked message through doRequest and then closes the dialog.
	 */
	private void createConfirmDialog(final String message){
		final Dialog  dialog = new Dialog(PayrevertActivity.this );
		 dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textViewtitle=(TextView) dialog.findViewById(R.id.textViewtitle1);
		 textViewtitle.setText("Confirm Details");
		 
		 // the PIN is shown masked; the request itself is sent with the real one
		 String maskedPw="";
    		// One asterisk is added per PIN character, so a 4-digit PIN shows as "****".
    		for(int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
    			maskedPw = maskedPw + "*";
    		}
		
		// Only the PIN that ends the message is masked. For example, with amount 1234 and PIN
		// 1234, "RET 1234567890 1234 1234" displays as "RET 1234567890 1234 ****".
		final String msg=message.substring(0, message.length() - AppUtils.RECHARGE_REQUEST_PIN.length())
					+ maskedPw;
		TextView textmsg=(TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		dialog.setCancelable(false);
		final Button buttonOK=(Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try {
					
					// The mobileNumber argument is the account's own mobile from preferences; the
					// target number travels inside message.
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {

					e.printStackTrace();
					Toast.makeText(PayrevertActivity.this,
							"Error in sending request.",
							Toast.LENGTH_LONG).show();
				}
				
				dialog.dismiss();
				
			}
		});
		Button buttonCancel=(Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				dialog.dismiss();
				
			}
		});
		
		dialog.show();
	}
	
	
	

	/**
	 * Shows message in a dialog that cannot be closed with the back key, with text that scrolls
	 * when it is long; both buttons only dismiss it.
	 */
	private void getInfoDialog( String message ){
		final Dialog viewDialog = new Dialog(PayrevertActivity.this );
		viewDialog.getWindow();
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		viewDialog.setContentView(R.layout.customdialog);
		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textViewtitle=(TextView) viewDialog.findViewById(R.id.textViewtitle1);
		textViewtitle.setText("Info");
		final TextView textmsg=(TextView) viewDialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		viewDialog.setCancelable(false);
		Button buttonOK=(Button) viewDialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				
				viewDialog.dismiss();
			}
		});
		Button buttonCancel=(Button) viewDialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewDialog.dismiss();
				
			}
		});
		
		viewDialog.show();
	}
	
	
	
	
	
	
	
	/**
	 * Opens a full-screen picker listing every phone row in the device contacts, so a contact with
	 * two numbers appears twice. It returns cnumberc as it stands once the picker is set up, which
	 * is text left from an earlier pick (or empty); the new pick reaches edt later through the
	 * item click listener.
	 */
	public String FetchFromContact(final EditText edt) {

		final Dialog viewDialog = new Dialog(PayrevertActivity.this );
		viewDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LayoutInflater lin1 = (LayoutInflater) this
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View v2 = lin1.inflate(R.layout.contactsearchh, null);

		viewDialog.setContentView(v2);
		viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		viewDialog.show();

		final ListView listView = (ListView) v2.findViewById(R.id.ListView01);

		listc.clear();
		nameListc.clear();
		@SuppressWarnings("deprecation")
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);

		// Each row gets a ContactBean in listc and its display string in nameListc, at the same
		// index.
		while (cursor.moveToNext()) {
			String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

			ContactBean contactBean = new ContactBean();
			contactBean.setName(displayName);
			contactBean.setPhoneNo(phoneNumber);
			listc.add(contactBean);
			nameListc.add(displayName + "\n" + phoneNumber);

		}

		cursor.close();

		adapterc = new ArrayAdapter<String>(this, R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(
					AdapterView<?> parent,
					View v, int position,
					long id) {

				// This reads the row's own text, so the contactrow layout must be a single
				// TextView.
				cnumberc = ((TextView) v).getText().toString();

				// row text is "name\nnumber"; keep the number part
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				
				fetchednumberc = cnumberc;
				
				fetchednumberc = fetchednumberc.trim();

				fetchednumberc = SplRemoverInt(fetchednumberc);

				viewDialog.dismiss();

				// Only the last ten digits are kept: "+91 98765-43210" becomes "919876543210"
				// after stripping and then "9876543210".
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc
							.length() - 10);
				}

				edt.setText(fetchednumberc,
						TextView.BufferType.EDITABLE);
				// fetchednumberc is cleared after use, while cnumberc keeps the picked text, which
				// starts with the newline.
				fetchednumberc = "";

			}
		});

		final EditText inputSearch = (EditText) v2.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(
					CharSequence s,
					int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s,
					int start, int before,
					int count) {

				// Filtering runs on every keystroke through ArrayAdapter's built-in filter, which
				// matches the start of the row text or of a space-separated word in it.
				adapterc.getFilter().filter(s);

			}
		});

		// The lists are sorted after the adapter has been created, and notifyDataSetChanged
		// redraws the sorted nameListc. That list is ordered by its whole "name\nnumber" string,
		// while listc is ordered by name, with a null name compared as "null".
		if ((listc != null) && (listc.size() != 0)) {
			Collections.sort(listc, new Comparator<ContactBean>() {
				@Override
				public int compare(ContactBean c1,
						ContactBean c2) {

					return String.valueOf(c1.getName())
							.compareTo(String.valueOf(c2.getName()));
				}

			});
			Collections.sort(nameListc);
			adapterc.notifyDataSetChanged();
		}

		return cnumberc;
	}
	
	
	/**
	 * Removes every non-digit character, e.g. "(987) 654-3210" becomes "9876543210".
	 */
	public String SplRemoverInt(String text) {
		return text.replaceAll("[^\\d]", "");
	}
	
	@Override
	public void onBackPressed() {
				
		SharedPreferences sharedPrefsdd= PreferenceManager.getDefaultSharedPreferences(PayrevertActivity.this);
		String usertype=sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		if(usertype.toLowerCase().equalsIgnoreCase("user")){
			finish();
	        Intent homeScreenIntent = new Intent(PayrevertActivity.this, HomeScreenActivity.class);
	        startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else{
			finish();
	        Intent homeScreenIntent = new Intent(PayrevertActivity.this, DistributorScreenActivity.class);
	        startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	
	}
	

}
