/*
 * Loads the signed-in account's recent transactions from one of three servers picked by a stored
 * preference, lists them with a status colour and an operator logo, and lets the user open a
 * detail dialog and file a complaint about a row. onCreate stores the mobile number and pin from
 * preferences in static AppUtils fields, and the later complaint request reads them from there.
 * doRequest and doComplaintRequest each run the HTTP call on a worker thread and hand the outcome
 * to a Handler on the UI thread. That Handler rebuilds the list adapter or shows the server reply.
 * The transaction list is filled by the doRequest handler and read by the adapter and the row
 * click listener.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LastTransActivity extends Activity {
private ImageView imageViewback;
private ListView ListViewlast;
/**
 * Shared between the doRequest handler, which clears and refills it, TransAdapter, which holds
 * this same list, and the row click listener, which indexes it by list position. All three touch
 * it only on the UI thread.
 */
private java.util.List<ModelClassLastTransaction> detaillist =new ArrayList<ModelClassLastTransaction>();
// Operator name fragments, matched against the upper-cased service name; same order as allProviderArrayImages
private final String[] allProviderArray = new String[] { 
		"VODAFONE","AIRTEL","IDEA","BSNL","TELENOR","UNINOR","DOCOMO",
		"RELIANCE","Jio","INDICOM","MTS","MTNL","VIDEOCON","AIRCEL","LOOP",
		"DTH","BigTv","DishTV","Sky","D2H","Sun",
		"PGVCL","UGVCL","MGVCL","GEB",
		"Bangalore","Rajdhani","Delhi","Yamuna","Telangana",
		"Transport","Rajasthan","Energy","AndhraPradesh","Torrent",
		"MadhyaPradesh","Jamshedpur","India","Chhattis","Calcutta",
		"PaschimKshetra","Noida","MSEDC","ADANI","Mahanagar","Indraprast","Gujarat",
		"BajajFinserv","HomeCredit"};

/**
 * Paired by index with allProviderArray, so both arrays must keep the same length and order. A
 * name added without an image at the same index would make getView index past the end of this
 * array.
 */
private final Integer[] allProviderArrayImages = new Integer[] { 
		R.drawable.vodafon_rgh,R.drawable.airtel_rgh,R.drawable.idea_logo,R.drawable.bsnl_rgh,
			 R.drawable.telenor,R.drawable.uninor,R.drawable.tatadocomo_rgh,R.drawable.reliancegsm_rgh,
			 R.drawable.rel_jio,R.drawable.tataindicom_logo,R.drawable.mts_india,
			 R.drawable.mtnl_logo,R.drawable.videocon_logo,R.drawable.aircel_rgh,R.drawable.loop_logo,
			 R.drawable.airtel_dth,R.drawable.bigtv_dth,R.drawable.dishtv_dth,R.drawable.tatasky_dth,
			 R.drawable.videocon_dth,R.drawable.sun_dth,
			 R.drawable.paschimgujvij,R.drawable.uttargujvij,R.drawable.madhyagujvij,R.drawable.geb,
			 R.drawable.bescom,R.drawable.bsesrajdhani,R.drawable.ndpl,R.drawable.bsesyamuna,R.drawable.southernpower,
			 R.drawable.bestele,R.drawable.rajele,R.drawable.energy, R.drawable.andhraele,R.drawable.torrent,
			 R.drawable.madhyaele,R.drawable.jamshedpur,R.drawable.indiapower, R.drawable.chattis,R.drawable.cesce,
			  R.drawable.madhyaele,R.drawable.noida,R.drawable.msedc,R.drawable.adani,
			  R.drawable.mgas,R.drawable.igl,R.drawable.ggas,
			  R.drawable.bajaj,R.drawable.homefirst
			 };
/**
 * Sends the transaction request as soon as the screen is created. The list stays empty until the
 * worker thread's reply reaches the handler inside doRequest.
 */
public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        // Lifts the StrictMode thread policy for the UI thread on API levels above 9, so disk or
        // network access on the main thread does not trigger policy checks.
        if (android.os.Build.VERSION.SDK_INT > 9)
        	{
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy); 
        	}
        this.setContentView(R.layout.lasttrans_screen);
        imageViewback=(ImageView)this.findViewById(R.id.imageViewback);
        ListViewlast=(ListView)this.findViewById(R.id.ListViewlast);
        SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this);
		// These values are stored in static AppUtils fields rather than locals because
		// doComplaintRequest and the complaint command built in the row dialog read them later. A
		// missing preference yields an empty string.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		TelephonyManager mTelephonyMgr=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String imei=AppUtils.deviceId(mTelephonyMgr);
		
		// A stored value of 3 selects ACCESS_URL33 and 2 selects ACCESS_URL22. Any other value,
		// including the default 1 used when nothing is stored, falls back to ACCESS_URL11.
		int serverpos=sharedPrefsdd.getInt(AppUtils.SERVER_PREFERENCE,1);
		String accessurl=AppUtils.ACCESS_URL11;
		if(serverpos==3)
		{
			 accessurl=AppUtils.ACCESS_URL33;
		}
		else if(serverpos==2)
		{
			 accessurl=AppUtils.ACCESS_URL22;
		}
		else
		{
			accessurl=AppUtils.ACCESS_URL11;
		}
		// Fills the <pin>, <mob> and <imei> placeholders of the parameter template, then appends
		// the result to the chosen server base URL.
		String parameter=AppUtils.LASTTRANSACTION_PARAMETERS1;
		parameter=parameter.replaceAll("<pin>",AppUtils.RECHARGE_REQUEST_PIN);
		parameter=parameter.replaceAll("<mob>",AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>", imei);
		final String fnlurl=accessurl+parameter;
		try {
			doRequest(fnlurl, 1);
		} catch (Exception e1) {
			e1.printStackTrace();
			Toast.makeText(LastTransActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
		}
		// The click position indexes detaillist directly. That works because the adapter shows
		// this same list in the same order.
		ListViewlast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> grpParent, View grpView, int grpPosition, long grpID) {
					ModelClassLastTransaction mlt=detaillist.get(grpPosition);
					String st="Status : "+mlt.getStatus().toUpperCase();
					String optr="Operator : "+mlt.getServiceName();
					String str=mlt.getCreatedDate();
					String st3="Mobile No : "+mlt.getMobileNo();
					String st4="Recharge ID : "+mlt.getRechargeId();
					String st44="Operator ID : "+mlt.getOperatorId();
					String s6="Amount : "+mlt.getAmount();
					String st5="Recharge Type : "+mlt.getRechargeType().toUpperCase();
					// The detail text is built as one string joined by newlines, with status,
					// date, operator, mobile, amount, recharge id, operator id and type in that
					// order. Status and type are upper-cased for display.
					final String transdetials=st+"\n"+str+"\n"+optr+"\n"
							+st3+"\n"+s6+"\n"+st4+"\n"+st44+"\n"+st5;
					final String rechidValue=mlt.getRechargeId();
					final Dialog dialog1 = new Dialog(LastTransActivity.this);
					dialog1.getWindow();
			        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
			        dialog1.setContentView(R.layout.customdialog);
			        dialog1.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			        android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					WindowManager.LayoutParams lp=dialog1.getWindow().getAttributes();
					lp.windowAnimations=R.style.DialogAnimation_2;
					TextView texttitle=(TextView)dialog1.findViewById(R.id.textViewtitle1);
					texttitle.setText("Detail Info");
					TextView textmsg=(TextView)dialog1.findViewById(R.id.textViewmsg1);
					textmsg.setText(""+transdetials);
					Button buttonOK=(Button)dialog1.findViewById(R.id.BTN_OK1);
					buttonOK.setText("COMPLAINT");
					buttonOK.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					 {
					dialog1.dismiss();
					// The complaint command is the literal "com", the row's recharge id, "NA" and
					// the stored pin, separated by spaces. The first dialog closes before the
					// confirmation dialog opens, so only one is on screen at a time.
					String command="com "+rechidValue+" NA "+AppUtils.RECHARGE_REQUEST_PIN;
					createConfirmDialog(command);
					 }
					});
					Button buttonCancel=(Button)dialog1.findViewById(R.id.BTN_CANCEL1);
					buttonCancel.setText("CANCEL");
					buttonCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) 
					{
					dialog1.dismiss();
					}
				});
					dialog1.show();
				}
			});
		// Uses the same routing as onBackPressed, so the on-screen back icon and the hardware back
		// key lead to the same home screen.
		imageViewback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this);
				String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE,"");
				if(usertype.toLowerCase().equalsIgnoreCase("user"))
				{
				LastTransActivity.this.finish();
				Intent homeScreenIntent = new Intent(LastTransActivity.this, HomeScreenActivity.class);
				startActivity(homeScreenIntent);
				LastTransActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else
				{
					LastTransActivity.this.finish();
					Intent homeScreenIntent = new Intent(LastTransActivity.this, DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					LastTransActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				}
			});
	}

/**
 * Asks the user to confirm before anything is sent. setCancelable(false) means only the two
 * buttons can close it. The dialog is dismissed after the request starts, or after the failure
 * toast if starting it threw.
 */
private void createConfirmDialog(final String message) {
	final Dialog dialog2 = new Dialog(LastTransActivity.this);
	dialog2.getWindow();
    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog2.setContentView(R.layout.customdialog);
    dialog2.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    TextView texttitle=(TextView)dialog2.findViewById(R.id.textViewtitle1);
	texttitle.setText("Confirm Details");
	TextView textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);
	textmsg.setText("Are you sure want to Complaint?");
	dialog2.setCancelable(false);
	Button buttonOK=(Button)dialog2.findViewById(R.id.BTN_OK1);
	buttonOK.setText("CONFIRM");
	buttonOK.setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) 
    {
    try {
    	doComplaintRequest(message);
	} catch (Exception e) {
		e.printStackTrace();
		Toast.makeText(LastTransActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
	}
    dialog2.dismiss();
    }
    });
    Button buttonCancel=(Button)dialog2.findViewById(R.id.BTN_CANCEL1);
    buttonCancel.setOnClickListener(new View.OnClickListener() {
    public void onClick(View v) 
    {
    dialog2.dismiss();
    }
    });
    dialog2.show();
}

/**
 * The progress dialog is shown on the UI thread before the worker starts. The handler dismisses it
 * when the worker posts its what=2 message.
 */
private void doComplaintRequest(final String message) throws Exception 
{
final ProgressDialog progressDialog = new ProgressDialog(LastTransActivity.this,R.style.MyTheme);
progressDialog.setMessage("Please Wait...");
progressDialog.show();
    new Thread() 
    {
    // This Handler is created while the anonymous Thread is constructed, which happens on the UI
    // thread. Its handleMessage therefore runs on the UI thread and can safely dismiss the dialog
    // and open a new one.
    private Handler grpmessageHandler2 = new Handler() 
       {
       @Override
       public void handleMessage(Message grpmsg2) 
       {
	       super.handleMessage(grpmsg2);
	       switch (grpmsg2.what) 
	       	{
	    	   case 2:
	    		   String res=grpmsg2.getData().getString("text");
			   	   progressDialog.dismiss();
			   	   getInfoDialog(res);
			   	   break;
	    	   }
       	}
   	};

   	@Override
   	public void run() 
   	{
   	// Short delay before the complaint request is sent; the handler shows the reply
   	int cntr=0;
   	// Three sleeps of 100 ms raise cntr to 300 and end the loop after about 0.3 seconds. An
   	// interrupt stops the wait early, and the request is still sent.
   	while(cntr<300)
   		{
   		try {
   			sleep(100);
   			cntr+=100;
   			}
   		catch (InterruptedException e1) 
   			{
   			e1.printStackTrace();
   			break;
   			}
   		}
	    		   	// The server is read again from preferences here rather than reused from
	    		   	// onCreate, so a server change stored in the meantime is picked up.
	    		   	SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this);
	    			int serverpos=sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE,1);
	    			String accessurl=AppUtils.ACCESS_URL11;
	    			if(serverpos==3)
	    			{
	    			 accessurl=AppUtils.ACCESS_URL33;
	    			}
	    			else if(serverpos==2)
	    			{
	    			 accessurl=AppUtils.ACCESS_URL22;
	    			}
	    			else
	    			{
	    				accessurl=AppUtils.ACCESS_URL11;
	    			}
	   	   String parameter=AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
	   	   // The command is URL-encoded before it replaces <message>, so spaces and other reserved
	   	   // characters can travel in the query string. The mobile number replaces <mobile_number>
	   	   // unencoded.
	   	   parameter=parameter.replaceAll("<message>", (URLEncoder.encode(message)));
	   	   parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
	   	   String res="";
	   	   try
		   	{
	   		   res=CustomHttpClient.executeHttpGet(accessurl+parameter);
	   		}
	   	catch(Exception e)
	   		{
		   	   e.printStackTrace();
		   	   // On failure a readable error string is sent in place of the reply, so the handler
		   	   // always receives text to show in the info dialog.
		   	   res="Error in sending request.";
	   		}
   	Message grpresp = Message.obtain();
   	grpresp.what = 2;
   	String grptext = res;
   	Bundle b = new Bundle();
   	b.putString("text", grptext);
   	grpresp.setData(b);
   	grpmessageHandler2.sendMessage(grpresp);
   	
   	}}.start();

   	
}

/**
 * Shows the complaint server reply. The scrolling movement method lets a long reply scroll inside
 * the text view. setCancelable(false) means only the two buttons close it.
 */
private void getInfoDialog(String message) 
{
final Dialog dialog2 = new Dialog(LastTransActivity.this);
dialog2.getWindow();
dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
dialog2.setContentView(R.layout.customdialog);
dialog2.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
TextView texttitle=(TextView)dialog2.findViewById(R.id.textViewtitle1);
texttitle.setText("Info");
TextView textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);
textmsg.setText(message);
textmsg.setMovementMethod(new ScrollingMovementMethod());
dialog2.setCancelable(false);
Button buttonOK=(Button)dialog2.findViewById(R.id.BTN_OK1);
buttonOK.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) 
 {
dialog2.dismiss();
 }
});
Button buttonCancel=(Button)dialog2.findViewById(R.id.BTN_CANCEL1);
buttonCancel.setOnClickListener(new View.OnClickListener() {
public void onClick(View v) 
{
dialog2.dismiss();
}
 });
dialog2.show();
}

  /**
   * The reply is kept in the thread's own res field rather than passed in the message. The handler
   * reads res after the message arrives, and the Bundle text is not used for parsing.
   */
  private void doRequest(final String fnlurl, final int menuid) throws Exception 
    {
       final ProgressDialog progressDialog = ProgressDialog.show(LastTransActivity.this,"Sending Request!!!", "Please Wait...");
            new Thread() 
            {
            private Handler grpmessageHandler2 = new Handler() 
               {
               @Override
               public void handleMessage(Message grpmsg2) 
               {
        	       super.handleMessage(grpmsg2);
        	       switch (grpmsg2.what) 
        	       {
        	    	   case 2:
        	    		   // Clearing first means that on an empty reply, a failed status or a
        	    		   // parse error the screen shows an empty list rather than older rows.
        	    		   detaillist.clear();
        	    		   String result1="";
        	    		   String data1="";
        	    		   if(res!=null && !res.equals(""))
        	    		   {
        	    			   try
        	    			   {
        				   		// Wrapping the reply in brackets lets a single JSON object parse
        				   		// as a one-element array. If the array holds several objects, the
        				   		// Status and Data of the last one are the ones used.
        				   		res="["+res+"]";
        				   		JSONArray ja = new JSONArray(res);
        					    for(int i=0;i<ja.length();i++)
        				        {
        				        JSONObject jo=ja.getJSONObject(i);
        				        result1=jo.getString("Status").trim();
        				        jo.getString("Message").trim();
        				        data1=jo.getString("Data").trim();
        				        }
        					    // Data is itself a string holding a JSON array, so it is parsed a
        					    // second time. Only a Status equal to "True", ignoring case, fills
        					    // the list.
        					    if(result1.equalsIgnoreCase("True"))
        					    {
        					    	JSONArray ja1 = new JSONArray(data1);
        					    	for(int i=0;i<ja1.length();i++)
        					        {
        					        JSONObject jo=ja1.getJSONObject(i);
        					        ModelClassLastTransaction mcc=new ModelClassLastTransaction();
        					        mcc.setRechargeId(jo.getString("TranscationId").trim());
        					        mcc.setServiceName(jo.getString("Operator").trim());
        					        mcc.setMobileNo(jo.getString("Mobile").trim());
        					        mcc.setAmount(jo.getString("Amount").trim());
        					        mcc.setStatus(jo.getString("Status").trim());
        					        mcc.setOperatorId(jo.getString("OperatorTransId").trim());
        					        // An ISO-style timestamp with a T between date and time is
        					        // shown with a space in that position instead.
        					        mcc.setCreatedDate(jo.getString("ProcessTime").replace("T", " ").trim());
        					        mcc.setRechargeType(jo.getString("RechargeType").trim());
        					        detaillist.add(mcc);
        					        }
        					    }
        					    else
        					    {
        					    	detaillist.clear();
        					    }
        	    			   }
        				   	catch(Exception e)
        				   	{
        					   // Any missing key or malformed JSON ends parsing here and drops
        					   // rows already added, so a reply is shown in full or not at all.
        					   detaillist.clear();
        					   Toast.makeText(LastTransActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
        				   	}
        	    		   }
        				   // A new adapter is built on each reply. Because it wraps the same
        				   // detaillist, rows and click positions stay in step.
        				   final TransAdapter adapter=new TransAdapter(LastTransActivity.this,detaillist);
        				   ListViewlast.setAdapter(adapter);
        				   adapter.notifyDataSetChanged();
        				   progressDialog.dismiss();
        				   break; 
        	       }
               }
            };
            // The worker writes this field and the UI-thread handler reads it. An exception from
            // the HTTP call leaves it empty, and the handler then skips parsing.
            String res="";
            public void run() 
            {
            	try
            	{
            	  res=CustomHttpClient.executeHttpGet(fnlurl);
            	  System.out.println(res);
            	}
            	catch(Exception e)
            	{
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
            	
            }}.start();

    }

/**
 * A stored user type of "user", matched ignoring case, returns to HomeScreenActivity. Any other
 * value, including an empty or missing one, goes to DistributorScreenActivity. The current screen
 * is finished first, so it is not left on the back stack.
 */
public void onBackPressed() 
    {
   	SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(LastTransActivity.this);
	String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE,"");
	if(usertype.toLowerCase().equalsIgnoreCase("user"))
	{
  	LastTransActivity.this.finish();
	Intent homeScreenIntent = new Intent(LastTransActivity.this, HomeScreenActivity.class);
	startActivity(homeScreenIntent);
	LastTransActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}
	else
	{
		LastTransActivity.this.finish();
		Intent homeScreenIntent = new Intent(LastTransActivity.this, DistributorScreenActivity.class);
		startActivity(homeScreenIntent);
		LastTransActivity.this.overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}
    }
/**
 * Binds each transaction to a recycled row layout through a ViewHolder kept in the view tag, so
 * findViewById runs only when a row is first inflated.
 */
public class TransAdapter extends BaseAdapter 
    {
	private Context context;
	private java.util.List<ModelClassLastTransaction> detaillist2;
	private LayoutInflater inflater = null;
	
	public TransAdapter(Context homeScreenActivity, java.util.List<ModelClassLastTransaction> detaillist) {
		context=homeScreenActivity;
		detaillist2=detaillist;
		inflater = (LayoutInflater)context.
        getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} 
	public int getCount() {
		return detaillist2.size();
		}
	public Object getItem(int position) {
		return position;
		}
    public long getItemId(int position) {
    	return position;
    	}
    /**
     * Every field, colour and image is set on each call, including the default branches. A
     * recycled row therefore never keeps the colours or logo of the transaction it showed before.
     */
    public View getView(int position, View convertView, ViewGroup parent) 
    
    {
    View vi=convertView;
	   	   	ViewHolder holder;
	   	   	
	   	   	if(convertView==null)
	   	   	{
	   	   	
	   	   	vi=inflater.inflate(R.layout.lasttransrownew, parent,false);		   	   	
	   	   	holder=new ViewHolder();
	   	   	
	   	   	holder.tableRowsucfail=(TableRow)vi.findViewById(R.id.tableRowsucfail);	   	   	
	   	   	holder.row00=(TextView)vi.findViewById(R.id.textdatetime);
	   	   	holder.row11=(TextView)vi.findViewById(R.id.textinsentive);
	   	   	holder.row22=(TextView)vi.findViewById(R.id.textmobileno);	   	   	
	   	   	holder.row33=(TextView)vi.findViewById(R.id.texttransactionid);
	   	   	holder.row44=(TextView)vi.findViewById(R.id.textstatus);
	   	   	holder.row55=(TextView)vi.findViewById(R.id.textbalance);
		    holder.row66=(TextView)vi.findViewById(R.id.textamount);		 
		    holder.img00=(ImageView)vi.findViewById(R.id.imageoperator);		
		   	vi.setTag(holder);
	   	   }
	   	else
	   	   {
	   		   holder=(ViewHolder)vi.getTag();
	   	   }
	   	
	   ModelClassLastTransaction mlt=detaillist2.get(position);
	   holder.row00.setText(""+mlt.getCreatedDate());
	   String st=mlt.getStatus().toUpperCase();
	   String optr=mlt.getServiceName().toUpperCase();
	   holder.row11.setText(""+mlt.getRechargeType().toUpperCase());
	   holder.row22.setText(""+mlt.getMobileNo());
	   
	   holder.row33.setText(""+mlt.getRechargeId());	
	   holder.row55.setText(""+mlt.getOperatorId());	
	   holder.row66.setText(""+mlt.getAmount());
	   
	   holder.row44.setText(""+st);
		   	  	   	
	  // FAIL is checked before SUCCESS, so a status containing both words gets the failure
	  // colours. A status with neither word gets a grey row and black status text.
	  if(st.contains("FAIL"))
	   {
			holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#ff0000"));
			holder.row44.setTextColor(Color.parseColor("#ff0000"));	
		}
		else if(st.contains("SUCCESS"))
		{
			holder.row44.setTextColor(Color.parseColor("#00e500"));
			holder.tableRowsucfail.setBackgroundColor(Color.parseColor("#00e500"));	
		}
		else
		{
			holder.tableRowsucfail.setBackgroundColor(Color.parseColor(("#d1d1d1")));
			holder.row44.setTextColor(Color.parseColor(("#000000")));	
		}
	  
	   // Last matching provider wins
	   int poss=-1;
	   // For example, a service name "AIRTEL DTH" contains both "AIRTEL" at index 1 and "DTH" at
	   // index 15. poss ends at 15, so the airtel_dth logo is shown. A name matching no fragment
	   // gets the noop image.
	   for(int i=0;i<allProviderArray.length;i++)
	   {
		   String opaary=allProviderArray[i].toUpperCase();
		   if(optr.contains(opaary))
		   {
			   poss=i;
		   }
	   }
	   if(poss!=-1)
	   {
		   holder.img00.setImageResource(allProviderArrayImages[poss]); 
	   }
	   else
	   {
		   holder.img00.setImageResource(R.drawable.noop); 
	   }
	   	
    return vi;
    
    }

/**
 * Caches the views of one inflated row. It is stored as the row's tag and read back when the row
 * is recycled.
 */
public class ViewHolder {
	public TableRow tableRowsucfail;
	public ImageView img00;
	public TextView row44;
    public TextView row66;
    public TextView row00; 
    public TextView row11; 
	public TextView row55; 
	public TextView row22; 
	public TextView row33; 
}
}
}
