/*
 * Runs the dashboard for a distributor account. It builds a twelve-entry grid menu of labels
 * paired with icons and wires the side text links, and it shows the user type and name kept in
 * default shared preferences. It also starts requests for the balance and a news ticker. Most
 * entries finish this activity, start another one and apply the same slide animation. onCreate
 * copies the stored PIN and mobile number into static AppUtils fields, and every request URL built
 * later reads those fields, so onCreate must run first. Replies are wrapped in brackets and parsed
 * as JSON arrays, and the child list is shown in a searchable dialog backed by ChildAdapter.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistributorScreenActivity extends Activity {
    private Button btnbalrefresh;
    private GridView gridView1;
    private TextView usertypetext,usernametext,balancetext,textnews;
    /**
     * Parallel to the labels below: the grid puts the icon at index i beside the label at index i,
     * so reordering one array without the other mismatches icons.
     */
    private final Integer[] mThumbIds2usr = { R.drawable.paymenttransfer, R.drawable.paymentrevart,
            R.drawable.crdlist, R.drawable.dblist,
            R.drawable.reportdispute, R.drawable.compstatus,R.drawable.balanceinquiry,R.drawable.ic_add,R.drawable.changepin,R.drawable.ic_tv,R.drawable.ic_payrequest,R.drawable.ic_profile};
    /**
     * The grid click handler looks these labels up by position and compares them with string
     * literals, so renaming a label means changing the matching branch as well.
     */
    private final String[] defaultMenuItemsGPRSusr = { "Payment Transfer",
            "Payment Revert", "Credit List", "Debit List",
            "Complaint", "Complaint Status", "Balance Enquiry","Create Downline","Change PIN","DTH Booking","Payment Request","My Profile"};
    
    /**
     * Sets up views, listeners and the menu, loads the stored credentials, and starts the news and
     * balance requests each time the activity is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // On API levels above 9, turns off every StrictMode thread check, so blocking work on the
        // main thread is not reported.
        if (android.os.Build.VERSION.SDK_INT > 9) {
              StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
              StrictMode.setThreadPolicy(policy);
            }
          setContentView(R.layout.fragmentdashboard);
          
          gridView1=(GridView)findViewById(R.id.gridmenu);
          usertypetext=(TextView)findViewById(R.id.usertypetext);
          usernametext=(TextView)findViewById(R.id.usernametext);
          balancetext=(TextView)findViewById(R.id.balancetext);
          btnbalrefresh = (Button) findViewById(R.id.btnbalrefresh);
          textnews= (TextView) findViewById(R.id.textnews);
          
          TextView textreportfree= (TextView) findViewById(R.id.textreportfree);
          TextView searchmobilefree= (TextView) findViewById(R.id.searchmobilefree);
          TextView paytransferfree= (TextView) findViewById(R.id.paytransferfree);
          TextView textdashboard= (TextView) findViewById(R.id.textdashboard);
          TextView textaboutu= (TextView) findViewById(R.id.textaboutu);
          TextView textlogout= (TextView) findViewById(R.id.textlogout);
          
          // finish() is called before startActivity, but the activity only goes away after this
          // callback returns, so the new screen still starts from this context.
          textreportfree.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
          finish();
          Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,LastTransActivity.class);
          startActivity(homeScreenIntent);
          DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}});
          
          searchmobilefree.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
          finish();
          Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,RechEnqActivity.class);
          startActivity(homeScreenIntent);
          DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}});
          
          // Unlike the other links, this one stays on the screen and asks the server for the child
          // list, which then opens in a dialog.
          paytransferfree.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					DealerListMethod();
				}});
          
          textdashboard.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
          finish();
          Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,ReportsActivity.class);
          startActivity(homeScreenIntent);
          DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}});
          
          textaboutu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
          finish();
          Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,AboutusActivity.class);
					startActivity(homeScreenIntent);
          DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}});
          
          // Stores the remember flag as false before returning to the login screen. commit()
          // writes synchronously, so the value is saved before the screen changes.
          textlogout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
          SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(DistributorScreenActivity.this);
				SharedPreferences.Editor editor = sharedPrefs.edit();		
				editor.putBoolean(AppUtils.REMEMBER_PREFERENCE, false);
				editor.commit();
				
          finish();
          Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,LoginActivity.class);
          startActivity(homeScreenIntent);
          DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}});
          
          // The adapter gets the label and icon arrays together. Its index order is the position
          // that the item click handler receives.
          MenuArrayAdapter maa = new MenuArrayAdapter(this, defaultMenuItemsGPRSusr, mThumbIds2usr);
  		    gridView1.setAdapter(maa);
  		  maa.notifyDataSetChanged();
  		  SharedPreferences sharedPrefsdd= PreferenceManager.getDefaultSharedPreferences(this);
  		  // A missing preference yields "", which is then put into the request URLs as an empty
  		  // PIN or number.
  		  AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
  		  AppUtils.RECHARGE_REQUEST_PIN= sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
  		  String utyp=sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
  		  String unm=sharedPrefsdd.getString(AppUtils.UN_PREFERENCE, "");
  		  
  		  usertypetext.setText(""+utyp);
  		  usernametext.setText(""+unm);
  		  // Both requests run asynchronously, so the news text and the balance fill in after the
  		  // screen is shown, in whatever order the replies arrive.
  		  updatenews();
  		 balanceMethod();
  		// Each tap starts a new DownloadBal. Taps are not merged, so a slower earlier reply can
  		// overwrite a newer balance.
  		btnbalrefresh.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				balanceMethod();
  			}
  		});
  		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The position picks the label, and the label is compared case-insensitively with each
            // literal. A label that matches no branch does nothing.
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            	String selectedMenu = defaultMenuItemsGPRSusr[position];     
                if(selectedMenu.equalsIgnoreCase("Payment Transfer"))
                 {
              	   finish();
              	   Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,PaytransferActivity.class);
              	   startActivity(homeScreenIntent);
              	  DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                 }
                else if(selectedMenu.equalsIgnoreCase("Payment Revert"))
                 {
              	   finish();
              	   Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,PayrevertActivity.class);
              	   startActivity(homeScreenIntent);
              	  DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                 }
                else if(selectedMenu.equalsIgnoreCase("Debit List"))
                 {
              	   finish();
              	   Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,DebitTransActivity.class);
              	   startActivity(homeScreenIntent);
              	  DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                 }
                else if(selectedMenu.equalsIgnoreCase("Credit List"))
                 {
              	   finish();
              	   Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,CreditTransActivity.class);
              	   startActivity(homeScreenIntent);
              	  DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                 }
                else if(selectedMenu.equalsIgnoreCase("Create Downline"))
                 {
              	   finish();
              	   Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,CreateDownlineActivity.class);
              	   startActivity(homeScreenIntent);
              	  DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                 }
                else if(selectedMenu.equalsIgnoreCase("Change PIN"))
                 {
              	   finish();
              	   Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,ChangepinActivity.class);
              	   startActivity(homeScreenIntent);
              	  DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                 }
                else if(selectedMenu.equalsIgnoreCase("Balance Enquiry"))
                 {
              	  // Balance Enquiry stays on this screen and shows the reply in an info dialog.
              	  // Any exception thrown while starting the request is swallowed.
              	  try{
                 doRequest();
              	  } catch (Exception e) { }
              	   
                 }
                else if(selectedMenu.equalsIgnoreCase("Complaint"))
                 {
              	   finish();
              	   Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,ComplaintActivity.class);
              	   startActivity(homeScreenIntent);
              	  DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                 }
                else if(selectedMenu.equalsIgnoreCase("Complaint Status"))
                 {
              	   finish();
              	   Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,ComplaintStatusActivity.class);
              	   startActivity(homeScreenIntent);
              	  DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                 }
                else if(selectedMenu.equalsIgnoreCase("My Profile"))
                 {
              	   finish();
              	   Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,MyProfile.class);
              	   startActivity(homeScreenIntent);
              	  DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                 }
                else if(selectedMenu.equalsIgnoreCase("DTH Booking"))
                 {
              	   finish();
              	   Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,DTHRequestActivity.class);
              	   startActivity(homeScreenIntent);
              	  DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                 }
                 else if(selectedMenu.equalsIgnoreCase("Payment Request"))
                 {
              	   finish();
              	   Intent homeScreenIntent=new Intent(DistributorScreenActivity.this,PaymentRequestActivity.class);
              	   startActivity(homeScreenIntent);
              	  DistributorScreenActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                 }
             }
         });
    }
    /**
     * Builds the child-list URL from the chosen server, the stored PIN and number and the device
     * id, then starts the request.
     */
    protected void DealerListMethod() {
    	TelephonyManager mTelephonyMgr;
    	mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
    	String imei=AppUtils.deviceId(mTelephonyMgr);    
    	
    	SharedPreferences sharedPrefsrr =PreferenceManager.getDefaultSharedPreferences(this);
		// Server choice: 3 selects ACCESS_URL33, 2 selects ACCESS_URL22, and any other value,
		// including the default 1 or an unexpected 5, falls back to ACCESS_URL11.
		int serverpos=sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);

		String accessurl=AppUtils.ACCESS_URL11;
		if(serverpos==3)
			accessurl=AppUtils.ACCESS_URL33;
        else if(serverpos==2)
			accessurl=AppUtils.ACCESS_URL22;
    	
        String parameter= AppUtils.GETCHILD_URL_PARAMETERS1;
        // Fills the <pin>, <mob> and <imei> placeholders of the parameter template with the static
        // credentials and the device id.
        parameter=parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
        parameter=parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", imei);
    	try{
            // Any exception thrown while starting the request is swallowed, so no dialog appears
            // in that case.
            doRequestChild(accessurl+parameter,AppUtils.RECHARGE_REQUEST_MOBILENO);
      } catch (Exception e) { }
	}
    /**
     * Shows a progress dialog, fetches the child list on a worker thread, then parses the reply
     * and shows either the list dialog or a "Child not available." message.
     */
    private void doRequestChild(final String url, final String rECHARGE_REQUEST_MOBILENO)
    		throws Exception {
    	final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        
        // The request runs on a worker thread; the result is handled on the main thread.
        new Thread() {
            public void run() {
                try {
                	 // On failure res becomes "", which the handler treats as an empty list and
                	 // reports as no children.
                	 res=CustomHttpClient.executeHttpGet(url);
              } catch (Exception e) {
                	res="";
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
            // res is a field of the thread object, so the handler reads the reply directly from it
            // after the message arrives.
            String res="";

            // The Handler is created while the anonymous Thread is constructed, which happens on
            // the calling main thread. It is therefore bound to the main looper, and handleMessage
            // may touch views.
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                    case 2: {
                    	progressDialog.dismiss();
                    	// The dialog is dismissed first. If the activity is finishing by then, no
                    	// new dialog is built on it.
                    	if (isFinishing()) break;
                        	
                        	String result = "";
                        	String data = "";
                        	List<ChildBean> detaillist = new ArrayList<ChildBean>();
                            if (res!=null && !res.equals("")) {
                                try {
                                    // The bracket wrapping lets a single reply object parse as a
                                    // one-element array. For example, {"Status":"True",...}
                                    // becomes [{...}], and the loop keeps the Status and Data of
                                    // the last element.
                                    res = "[" + res + "]";
                                    JSONArray ja = new JSONArray(res);
                                    for (int i = 0; i < ja.length(); i++) {
                                        JSONObject jo = ja.getJSONObject(i);
                                        result = jo.getString("Status");
                                        result = result.trim();
                                        data = jo.getString("Data");
                                        data = data.trim();
                                    }
                                    if (result.equalsIgnoreCase("True")) {                                    
                                    	detaillist.clear();
                                   	 
                                        // Data is parsed a second time as an array of child rows.
                                        // Uid, UserName and MobileNo are required, so a row
                                        // missing any of them throws, and the catch below empties
                                        // the whole list.
                                        JSONArray ja1 = new JSONArray(data);
                                        for (int i = 0; i < ja1.length(); i++) {
                                            JSONObject jo1 = ja1.getJSONObject(i);
                                            ChildBean mcc=new ChildBean();
                                            mcc.setUserId(jo1.getString("Uid").trim());
                                            mcc.setUserName(jo1.getString("UserName").trim());  
                                          mcc.setMobileNo(jo1.getString("MobileNo").trim());
                                          try
                                           {
                                            // Balance is optional per row, and a missing or
                                            // unreadable value is stored as "0".
                                            mcc.setBalance(jo1.getString("Balance").trim());                                          
                                            }catch(Exception e){ mcc.setBalance("0");                                           }
                                          
                                          detaillist.add(mcc);
                                          }
                                    } 
                                    else
                                    {   detaillist.clear();                                    	
                                   }
                                    
                                    
                            	} catch (Exception e) {
                            		detaillist.clear();
                            	}
                            }  
                            else
                            {  detaillist.clear(); 
                            }
                           
                            // The list dialog opens only when at least one child was parsed. A
                            // failed request, a non-True status or a parse error all end in the
                            // info message.
                            if(detaillist.size()>0)
                            {
                            final Dialog viewDialog = new Dialog(DistributorScreenActivity.this);
              				  // Dims the screen behind and fills the window, so the child list
              				  // takes the whole screen.
              				  viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);        					  
              				  viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
              				  LayoutInflater lin = (LayoutInflater) DistributorScreenActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              				  View dialogView = lin.inflate(R.layout.contactsearchh, null);
              				  viewDialog.setContentView(dialogView);
              				  viewDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);                    				
              					viewDialog.show();
              				  TextView texttitle110=(TextView)dialogView.findViewById(R.id.texttitle110);
             				  final EditText EditText01=(EditText)dialogView.findViewById(R.id.EditText01);    						  
             				Button rechbtnhghtariff=(Button)dialogView.findViewById(R.id.rechbtnhghtariff);
             				
             				ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
                            EditText01.setText("");
                            texttitle110.setText("Child List");
                            // The same list instance is passed as both the visible items and the
                            // full source for filtering.
                            final ChildAdapter adapterChild = new ChildAdapter(DistributorScreenActivity.this, detaillist, detaillist, viewDialog);
                           listView.setAdapter(adapterChild);
                           adapterChild.notifyDataSetChanged();
                           rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {
            				    public void onClick(View v) {
            				    	// An empty search box is sent as "-", which RecordFilter
            				    	// treats as "show everything". Typing "-" itself has the same
            				    	// effect.
            				    	String  fil=EditText01.getText().toString().trim();
            		    			if(fil.length()<=0)
            		    			{
            		    				adapterChild.getFilter().filter("-");
            		    			}
            		    			else
            		    			{
            		    				adapterChild.getFilter().filter(fil);
            		    			}
            				    	}
            				    });
                                
              				} else
                            {
                            	getInfoDialog("Child not available.");
                            	  
                            }                         	
                    }
                        break;
                    }
                }
            };
        }.start();
    }
    /**
     * Sets up a scrolling single-line ticker, clears it and requests the news text for the stored
     * mobile number.
     */
    private void updatenews() {
		
		  
	    	// The marquee scrolls only while the view is selected, and a repeat limit of -1 makes
	    	// it repeat indefinitely.
	    	textnews.setSelected(true);
	    	textnews.setSingleLine(true);
	    	textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	    	textnews.setMarqueeRepeatLimit(-1);
	    	textnews.setHorizontallyScrolling(true);
	    	textnews.setFocusableInTouchMode(true);
	    	
	    	
	    	
	    	textnews.setText("");
	    	String message="news";    	  	
	    	SharedPreferences sharedPrefsrr =PreferenceManager.getDefaultSharedPreferences(this);
			int serverpos=sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);

			String accessurl=AppUtils.ACCESS_URL11;
			if(serverpos==3)
				accessurl=AppUtils.ACCESS_URL33;
			else if(serverpos==2)
			accessurl=AppUtils.ACCESS_URL22;
			
			String parameter= AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
			   // The literal "news" is URL-encoded into <message>, and the stored mobile number
			   // fills <mobile_number>.
			   parameter=parameter.replaceAll("<message>", URLEncoder.encode(message));
			   parameter=parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
			
			
			    String fnlurl=accessurl+parameter;
				// A new task is created for each call because an AsyncTask instance can be
				// executed only once.
				DownloadNews tasknews = new DownloadNews();
		        tasknews.execute(fnlurl);
		 
		
	}
    /**
     * Builds the balance URL with the same server choice and placeholders as the child list, then
     * lets DownloadBal put the result in balancetext.
     */
    private void balanceMethod() {
    	
   	  
    	TelephonyManager mTelephonyMgr;
    	mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
    	String imei=AppUtils.deviceId(mTelephonyMgr);    
    
    	SharedPreferences sharedPrefsrr =PreferenceManager.getDefaultSharedPreferences(this);
		int serverpos=sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);

		String accessurl=AppUtils.ACCESS_URL11;
		if(serverpos==3)
			accessurl=AppUtils.ACCESS_URL33;
        else if(serverpos==2)
			accessurl=AppUtils.ACCESS_URL22;
    	
        String parameter= AppUtils.BALANCE_URL;
        parameter=parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
        parameter=parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", imei);
    	   
    	DownloadBal task = new DownloadBal();
        task.execute(accessurl+parameter);
	 	}
    /**
     * Shows a progress dialog, waits briefly, and requests the balance on a worker thread, then
     * shows the server's message in an info dialog.
     */
    private void doRequest() throws Exception {
        final ProgressDialog progressDialog = new ProgressDialog(this, R.style.MyTheme);
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        
        // Short pause and the balance request on a worker thread; the handler shows the reply.
        new Thread() {
            public void run() {
                int waited = 0;
                // Three 100 ms sleeps give a 300 ms pause. An interrupt ends the pause early but
                // still continues to the request.
                while (waited < 300) {
                    try {
                        sleep(100);
                        waited += 100;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
                	TelephonyManager mTelephonyMgr;
                	mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
                	String imei=AppUtils.deviceId(mTelephonyMgr);    
                
                	// The outer activity is named explicitly because a bare this here would be the
                	// Thread.
                	SharedPreferences sharedPrefsrr =PreferenceManager.getDefaultSharedPreferences(DistributorScreenActivity.this);
        			int serverpos=sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);

        			String accessurl=AppUtils.ACCESS_URL11;
        			if(serverpos==3)
        				accessurl=AppUtils.ACCESS_URL33;
                    else if(serverpos==2)
        			accessurl=AppUtils.ACCESS_URL22;
                	
                    String parameter= AppUtils.BALANCE_URL;
                    parameter=parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
                    parameter=parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", imei);
                    	String res="";         
                    try {
                    	 res=CustomHttpClient.executeHttpGet(accessurl+parameter);
                  } catch (Exception e) {
                        e.printStackTrace();
                        // A failed request carries this text to the handler. If it cannot be
                        // parsed as JSON, the catch there shows the same wording.
                        res="Error in sending request.";
                    }
                Message grpresp = Message.obtain();
                grpresp.what = 2;
                String grptext = res;
                Bundle b = new Bundle();
                b.putString("text", grptext);
                grpresp.setData(b);
                grpmessageHandler2.sendMessage(grpresp);
            }
            private Handler grpmessageHandler2 = new Handler() {
                public void handleMessage(Message grpmsg2) {
                    super.handleMessage(grpmsg2);

                    switch (grpmsg2.what) {
                    case 2: {
                    	// Unlike doRequestChild, this handler takes the reply from the message
                    	// bundle rather than from a thread field.
                    	String res=grpmsg2.getData().getString("text");
                        	progressDialog.dismiss();
                            	// An empty reply only dismisses the progress dialog and shows
                            	// nothing else.
                            	if (res!=null && !res.equals(""))
                        		{
                        		res="[" + res + "]";
                        		try
                        		{
                        				String Status="";
                        				String Message="";
                        				JSONArray ja = new JSONArray(res);
                        				
                        				for(int i=0;i<ja.length(); i++)
                          				{
                          					JSONObject jo = ja.getJSONObject(i);
                          					// Status must be present even though only Message is
                          					// displayed. A reply without it throws and produces
                          					// the error dialog.
                          					Status = jo.getString("Status").trim();
                          					Message = jo.getString("Message").trim();		
                          				}                        			
                        				
                        		// The server's message is shown whatever the status.
                                  getInfoDialog(Message);
                        	
                        	}catch(Exception e){ getInfoDialog("Error in sending request."); }
                        	}
                            break;
                    }
                    }
                }
            };
        }.start();
    }
 /**
  * Shows a non-cancelable info dialog, so Back does not close it and only its OK or Cancel button
  * dismisses it. Both buttons just close it.
  */
 private void getInfoDialog(String message)
 {
 final Dialog dialog = new Dialog(this);
 dialog.getWindow();
 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
 dialog.setContentView(R.layout.customdialog);
 // Full screen width and only as tall as its content. The scrolling movement method lets a long
 // message scroll inside the text view.
 dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);	 	
 TextView textViewtitle1 = (TextView)dialog.findViewById(R.id.textViewtitle1);								
 textViewtitle1.setText("Info");
 TextView textViewmsg1 = (TextView)dialog.findViewById(R.id.textViewmsg1);
 textViewmsg1.setText(message);
 textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
 dialog.setCancelable(false);
 Button buttonOK= (Button) dialog.findViewById(R.id.BTN_OK1);
 buttonOK.setOnClickListener(new View.OnClickListener()
	{	public void onClick(View v)
		{dialog.dismiss(); 
			
		}});
 Button buttonCancel= (Button) dialog.findViewById(R.id.BTN_CANCEL1);
 buttonCancel.setOnClickListener(new View.OnClickListener()
	{	public void onClick(View v)
		{ dialog.dismiss();
			
		}});
 
 
 dialog.show();
	 
 }
 /**
  * Fetches the balance off the main thread and shows it in balancetext on completion.
  */
 public class DownloadBal extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			String response = "";
			// With several URLs only the last reply is kept, and a failing request resets the
			// response to "".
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

			 
			// An empty response leaves the balance text as it was, without any toast.
			if (result != null && !result.equals(""))
      		{
			
				result="[" + result + "]";
				try
       		 	{
				String Status="";
				String Data="";
     		 	String Balance="";
				JSONArray ja = new JSONArray(result);
				
				for(int i=0;i<ja.length(); i++)
   				{
					JSONObject jo = ja.getJSONObject(i);
					Status = jo.getString("Status").trim();
					Data = jo.getString("Data").trim();		
				}
 		 	// A status other than True also leaves the old balance in place. Only a parse error
 		 	// shows the toast. For example, a Data array whose last element has Balance "150.00"
 		 	// displays 150.00.
 		 	if(Status.equalsIgnoreCase("True"))
 		 	{
				
				JSONArray ja1 = new JSONArray(Data);
				
				for(int i=0;i<ja1.length(); i++)
   				{
					JSONObject jo1 = ja1.getJSONObject(i);
					Balance = jo1.getString("Balance").trim();	
				}
				
				balancetext.setText(""+Balance);
 		 	}
 		 	}catch(Exception e)
       		 	{ Toast.makeText(DistributorScreenActivity.this, "Balance not available.", Toast.LENGTH_LONG).show(); }
      		 	}
			
			
		}
	}
 /**
  * Fetches the news text off the main thread and puts it into the marquee view.
  */
 public class DownloadNews extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {

			String response = "";
			for (String url : urls) {
				try {
					String res = CustomHttpClient.executeHttpGet(url);
					response = res.toString();
				    System.out.println("news="+response);
				} catch (Exception e) {
					response = "";
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {

			 
			try 
			{
				if (result != null && !result.equals(""))
		      		{
				// The trimmed reply is shown three times, with runs of spaces between the copies,
				// and Html.fromHtml renders any HTML markup it contains.
				textnews.setText(Html.fromHtml(result.trim()+"                           "+
				result.trim()+"                                  "+result.trim()));
		      		}
				else
				{
					textnews.setText("");
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				textnews.setText("");
			}
			
		}
	}
	/**
	 * Finishes this screen and moves the whole task to the back, so Back leaves the app's task
	 * instead of going to another activity.
	 */
	@Override
	 public void onBackPressed() {
    	
        finish();
        moveTaskToBack(true);
    	this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    }
	 /**
	  * Lists child accounts in the dialog. items holds the rows currently shown, while allItems is
	  * the unchanging source that every search runs against.
	  */
	 public class ChildAdapter extends BaseAdapter
	    {		 

	  	private Activity activity;
	  	private List<ChildBean> items;
	  	private List<ChildBean> allItems;
	  	private Dialog listDialog;
	  	private LayoutInflater inflater;	

	  	public ChildAdapter(Activity a, List<ChildBean> detaillist,List<ChildBean> allDetails,Dialog viewDialog) {
	  		activity = a;
	  		items = detaillist;
	  		allItems = allDetails;	
	  		listDialog = viewDialog;
	  	      // The inflater comes from the passed activity, so rows use that context's resources
	  	      // and theme.
	  	      inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  	}

	  	public int getCount() 
	  	{
	  		return items.size();
	  	}
	  	  public  Object getItem(int position) {
	  	        return null;
	  	  }
	  	    public long getItemId(int position) {
	  	        return 0;
	  	    }
	  	    /**
	  	     * The filter is created on first use and reused, so every search goes through the same
	  	     * RecordFilter.
	  	     */
	  	    private Filter fRecords;
	  	    public Filter getFilter() {
	  	        if(fRecords == null) fRecords = new RecordFilter();
	  	        return fRecords;
	  	    }    
	  	    private class RecordFilter extends Filter {
	  	        /**
	  	         * Runs on the Filter's worker thread. Matching is a case-insensitive substring
	  	         * test on user name or mobile number, so "98" matches a number such as 9812345678.
	  	         * A null constraint or "-" returns every item.
	  	         */
	  	        protected FilterResults performFiltering(CharSequence constraint) {

	  	            FilterResults results = new FilterResults();                    
	  	            // "-" stands for an empty search and shows the full list
	  	           if (constraint != null && !constraint.equals("-")) 
	  	   		   {
	  	        	ArrayList<ChildBean> fRecords = new ArrayList<ChildBean>();
	  	                for (ChildBean s : allItems) 
	  	                {
	  	                    if(s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) || s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase()))
	  	                            fRecords.add(s);
	  	                    
	  	                }
	  	                results.values = fRecords;
	  	                results.count = fRecords.size();        
	  	   		   }
	  	           else{
	  	        	   // The show-all case returns the allItems list itself, not a copy.
	  	        	   List<ChildBean> fRecords = allItems;
	  	               results.values = fRecords;
	  	               results.count = fRecords.size();      
	  	           
	  	           }
	  	            
	  	            return results;
	  	        }       
	  	        @Override
	  	        protected void publishResults(CharSequence constraint, FilterResults results) {

	  	            // Whatever the count, the adapter switches to the filter's list and redraws.
	  	            // With zero matches the list view shows no rows.
	  	            if (results.count == 0)
	  	            {
	  	            	items = (List<ChildBean>) results.values;
	  	            	notifyDataSetChanged();
	  	            }
	  	            else
	  	            {
	  	            	 
	  	            	items = (List<ChildBean>) results.values;
	  	            	notifyDataSetChanged();
	  	            	
	  	            }
	  	            
	  	           
	  	        }
	  	    }
	  	
	  	/**
	  	 * Reuses the recycled row view when one is given, and inflates a new row otherwise.
	  	 */
	  	public View getView(int position, View convertView, ViewGroup parent) {
	  		View vi = convertView;
	  		if(convertView==null)
	  			vi = inflater.inflate(R.layout.childtreelistrow, null);

	  		
	  		TextView spinnerTarget1 = (TextView)vi.findViewById(R.id.spinnerTarget1);
	  		ChildBean vmp=items.get(position);               
              
              // Each row shows three lines. A user "A" with id "12", number 9800000000 and balance
              // 50 appears as "A (12)", then the number, then the balance.
              String nmm=""+vmp.getUserName()+" ("+vmp.getUserId()+")";
              spinnerTarget1.setText(nmm+"\n"+vmp.getMobileNo()+"\n"+vmp.getBalance());
             
            
	  
	  		return vi;
	  	}
	  	
	   }	

}
