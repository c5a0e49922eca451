/*
 * Builds the logged-in dashboard. It copies the stored mobile number and PIN from the default
 * SharedPreferences into static AppUtils fields, shows the stored user type and name, and fills a
 * grid whose label text picks the screen to open. Two AsyncTasks load the news ticker and the
 * balance. Balance enquiry and the child list instead run on a plain Thread whose Handler, built
 * on the UI thread, shows the result in a dialog. Every request picks a base URL from the
 * SERVER_PREFERENCE number and fills placeholders in an AppUtils template. The AppUtils fields
 * must be set before any request is built.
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

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inner classes (ChildAdapter, DownloadBal, DownloadNews) are non-static, so they reach this
 * activity's views and dialogs directly.
 */
public class HomeScreenActivity extends Activity{

	private TextView usertypetext,usernametext,balancetext;
	private GridView gridView1;
	private Button btnbalrefresh;
	private TextView textnews;

	/**
	 * Icons match the labels below by index, 17 each; cell i of the grid pairs mThumbIds2usr[i]
	 * with defaultMenuItemsGPRSusr[i], so inserting into one array means inserting at the same
	 * index in the other.
	 */
	private final Integer[] mThumbIds2usr = {
			R.drawable.ic_prepaid,R.drawable.ic_dth,R.drawable.ic_postpaid,
			R.drawable.ic_utility,R.drawable.paymenttransfer,R.drawable.paymentrevart,
			R.drawable.crdlist,R.drawable.dblist,R.drawable.reportdispute,
			R.drawable.compstatus,R.drawable.balanceinquiry,
			R.drawable.ic_add,R.drawable.changepin,R.drawable.ic_tv,R.drawable.ic_payrequest,R.drawable.ic_profile,R.drawable.rechargeinquiry
	};


	/**
	 * Each label is also the key that onItemClick compares against, so renaming a label here
	 * without changing its branch leaves that cell doing nothing when tapped.
	 */
	private final String[] defaultMenuItemsGPRSusr = { 
		"Prepaid","DTH","Postpaid","Utility","Payment Transfer","Payment Revert","Credit List","Debit List","Complaint",
		"Complaint Status","Balance Enquiry","Create Downline","Change PIN","DTH Booking","Payment Request","My Profile","General Info"
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts the main-thread network check.
		if (Build.VERSION.SDK_INT > 9) {
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	StrictMode.setThreadPolicy(policy);
		}
		// The layout must be set before the findViewById calls below, which would otherwise return
		// null.
		setContentView(R.layout.fragmentdashboarduser);	

		gridView1 = (GridView) findViewById(R.id.gridmenu);
		usertypetext = (TextView) findViewById(R.id.usertypetext);
		usernametext = (TextView) findViewById(R.id.usernametext);
		balancetext = (TextView) findViewById(R.id.balancetext);
		btnbalrefresh = (Button) findViewById(R.id.btnbalrefresh);
		textnews = (TextView) findViewById(R.id.textnews);

		TextView textreportfree = (TextView) findViewById(R.id.textreportfree);
		TextView searchmobilefree = (TextView) findViewById(R.id.searchmobilefree);
		TextView paytransferfree = (TextView) findViewById(R.id.paytransferfree);
		TextView textdashboard = (TextView) findViewById(R.id.textdashboard);
		TextView textaboutu = (TextView) findViewById(R.id.textaboutu);
		TextView textlogout = (TextView) findViewById(R.id.textlogout);


		// These two static fields are read later by updatenews, balanceMethod, doRequest and
		// DealerListMethod; with no stored value they hold "" and the requests are sent with empty
		// values.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		final String utyp = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		final String unm = sharedPrefsdd.getString(AppUtils.UN_PREFERENCE, "");

		usertypetext.setText(""+utyp);
		usernametext.setText(""+unm);

		textreportfree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each navigation first finishes this screen, so returning to the dashboard relies
				// on the target starting it again; the slide animation is applied to the switch.
				finish();
				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, LastTransActivity.class);						
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});


		searchmobilefree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, RechEnqActivity.class);						
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});

		paytransferfree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other links, this one stays on the dashboard and opens the child list
				// in a dialog.
				DealerListMethod();
			}
		});

		textdashboard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, ReportsActivity.class);						
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});


		textaboutu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, AboutusActivity.class);						
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});

		textlogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout only turns the remember flag off; the stored mobile number and PIN stay
				// in preferences.
				SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);

				SharedPreferences.Editor editor = sharedPrefs.edit();

				editor.putBoolean(AppUtils.REMEMBER_PREFERENCE, false);
				// commit writes synchronously, so the flag is saved before LoginActivity starts
				// and reads it.
				editor.commit();		

				finish();
				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, LoginActivity.class);						
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});





		// Labels and icons are handed over as the same two arrays onItemClick indexes, which keeps
		// position and label in step.
		MenuArrayAdapter maa = new MenuArrayAdapter(this, defaultMenuItemsGPRSusr, mThumbIds2usr);
		gridView1.setAdapter(maa);
		maa.notifyDataSetChanged();


		// Both calls only start background work and return at once; their results land on the UI
		// thread in onPostExecute, in whatever order the responses arrive.
		updatenews();
		balanceMethod();

		btnbalrefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				balanceMethod();
			}
		});

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() 
    	{

    		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    		{
    			// The position maps straight to a label, and the label is compared in full,
    			// ignoring case; "Complaint" therefore does not also match "Complaint Status".
    			String gridviewstr = defaultMenuItemsGPRSusr[position];

    			if(gridviewstr.equalsIgnoreCase("Prepaid"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, RechargeActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}
    			else if(gridviewstr.equalsIgnoreCase("DTH"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, DTHActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}
    			else if(gridviewstr.equalsIgnoreCase("Postpaid"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, PostpaidActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}
    			else if(gridviewstr.equalsIgnoreCase("Utility"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, UtilityActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}
    			else if(gridviewstr.equalsIgnoreCase("Payment Transfer"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, PaytransferActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}
    			else if(gridviewstr.equalsIgnoreCase("Payment Revert"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, PayrevertActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}
    			else if(gridviewstr.equalsIgnoreCase("Debit List"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, DebitTransActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}
    			else if(gridviewstr.equalsIgnoreCase("Credit List"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, CreditTransActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}
    			else if(gridviewstr.equalsIgnoreCase("Create Downline"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, CreateDownlineActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}
    			else if(gridviewstr.equalsIgnoreCase("Change PIN"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, ChangepinActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}	
    			else if(gridviewstr.equalsIgnoreCase("Balance Enquiry"))
    			{
    				// Balance Enquiry stays on this screen; any exception while starting the
    				// request is dropped and nothing is shown.
    				try{
    					doRequest();
    				}catch(Exception e){}
    			}
    			else if(gridviewstr.equalsIgnoreCase("Complaint"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, ComplaintActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}
    			else if(gridviewstr.equalsIgnoreCase("Complaint Status"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, ComplaintStatusActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}	
    			else if(gridviewstr.equalsIgnoreCase("My Profile"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, MyProfile.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}	
    			else if(gridviewstr.equalsIgnoreCase("General Info"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, GeninfoActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}	
    			else if(gridviewstr.equalsIgnoreCase("DTH Booking"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, DTHRequestActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}	
    			else if(gridviewstr.equalsIgnoreCase("Payment Request"))
    			{
    				finish();
    				Intent homeScreenIntent = new Intent(HomeScreenActivity.this, PaymentRequestActivity.class);						
    				startActivity(homeScreenIntent);
    				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
    			}	
    		}
    	});



}

private void updatenews() {

	// A marquee only scrolls while the view is selected, and setMarqueeRepeatLimit(-1) makes it
	// repeat without end.
	textnews.setSelected(true);
	textnews.setSingleLine(true);
	textnews.setEllipsize(TextUtils.TruncateAt.MARQUEE);
	textnews.setMarqueeRepeatLimit(-1);
	textnews.setHorizontallyScrolling(true);
	textnews.setFocusableInTouchMode(true);

	// The old ticker text is cleared first, so the bar stays empty until DownloadNews delivers.
	textnews.setText("");

	String message = "news";

	SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
	// Server choice: 3 picks ACCESS_URL33, 2 picks ACCESS_URL22, and any other value, including
	// the default 1, picks ACCESS_URL11.
	int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);

			String accessurl = AppUtils.ACCESS_URL11;
			if(serverpos == 3)
				accessurl = AppUtils.ACCESS_URL33;
			else if(serverpos == 2)
				accessurl = AppUtils.ACCESS_URL22;
			else
				accessurl = AppUtils.ACCESS_URL11;

			String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
			// replaceAll swaps each placeholder in the template; the fixed word "news" is
			// URL-encoded first, giving "news" unchanged.
			parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
			parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);

			String fnlurl = accessurl + parameter;
			// The URL is fetched in doInBackground, and the ticker is set in onPostExecute on the
			// UI thread.
			DownloadNews tasknews = new DownloadNews();
			tasknews.execute(fnlurl);
		}

         //---------------------------------------------------------------------------------------------

		private void balanceMethod() {

			TelephonyManager mTelephonyMgr;
			mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
			// The device id comes from AppUtils.deviceId and fills the <imei> placeholder next to
			// <pin> and <mob>.
			String imei = AppUtils.deviceId(mTelephonyMgr);

			SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
			int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);

			String accessurl = AppUtils.ACCESS_URL11;
			if(serverpos == 3)
				accessurl = AppUtils.ACCESS_URL33;
			else if(serverpos == 2)
				accessurl = AppUtils.ACCESS_URL22;
			else
				accessurl = AppUtils.ACCESS_URL11;

			String parameter = AppUtils.BALANCE_URL;

			parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN); 
			parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO); 
			parameter = parameter.replaceAll("<imei>",imei);
			// The balance label changes only when DownloadBal gets a response whose Status is
			// "True"; otherwise it keeps its old text.
			DownloadBal task = new DownloadBal();
			task.execute(accessurl + parameter);
			
		}


		//---------------------------------------------------------------------------------------------
		private void doRequest() throws Exception{



			ProgressDialog progressDialog;


			// The progress dialog is shown on the UI thread before the worker starts, and the
			// Handler closes it once the reply arrives.
			progressDialog = new ProgressDialog(HomeScreenActivity.this,R.style.MyTheme);
			progressDialog.setMessage("Please Wait...");
			progressDialog.show();


			new Thread(){

				public void run(){
					int waited = 0 ;


					// Three sleeps of 100 ms give a 300 ms pause before the request; an interrupt
					// ends the pause early, and the request is still sent.
					while(waited <  300)
					{
						try{
							sleep(100);
							waited += 100;
						}catch(InterruptedException e){
							e.printStackTrace();
							break;
						}
					}

							TelephonyManager mTelephonyMgr;
							// Runs on the worker thread; getSystemService and
							// getDefaultSharedPreferences are called on the outer activity.
							mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
							String imei = AppUtils.deviceId(mTelephonyMgr);  

							SharedPreferences sharedPrefsfg = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
							int serverpos = sharedPrefsfg.getInt(AppUtils.SERVER_PREFERENCE, 1);

			String accessurl = AppUtils.ACCESS_URL11;
			if(serverpos == 3)
				accessurl = AppUtils.ACCESS_URL33;
			else if(serverpos == 2)
				accessurl = AppUtils.ACCESS_URL22;
			else
				accessurl = AppUtils.ACCESS_URL11;

			String parameter = AppUtils.BALANCE_URL;

			parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN); 
			parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO); 
			parameter = parameter.replaceAll("<imei>", imei);

			String res= "";
			try { 

				res = CustomHttpClient.executeHttpGet(accessurl + parameter);
				
			} catch (Exception e) {
				
				e.printStackTrace();
				// On failure res becomes an error text instead of "", so the Handler still runs
				// its parse. The text is not a JSON object, so the parse lands in its catch and
				// shows the same words.
				res = "Error in sending request.";
			}
					Message grpresp = Message.obtain();
					// what = 2 is the only case the Handler below acts on; the reply travels in
					// the Bundle under "text".
					grpresp.what = 2;
					String grptext = res;
					Bundle b = new Bundle();
					b.putString("text", grptext);
					grpresp.setData(b);
					grpmessageHandler2.sendMessage(grpresp);


				}//end of run

				// This Handler is created while the Thread object is constructed, which happens on
				// the UI thread in doRequest. So handleMessage runs on the main looper, where
				// touching the dialog is allowed. The HTTP call runs in run() above, off that thread.
				private Handler grpmessageHandler2 = new Handler(){
					public void handleMessage(Message grpmsg2){
						super.handleMessage(grpmsg2);
						switch(grpmsg2.what){
						case 2: 
							String res = grpmsg2.getData().getString("text");

			// The dialog is dismissed before parsing, so an empty reply closes it without showing
			// any message.
			progressDialog.dismiss();

			if (res != null && !res.equals("") )
			{
				// The reply is one JSON object, so it is wrapped in brackets and parsed as a
				// one-element array. Example: {"Status":"True","Message":"Done"} becomes [{...}],
				// and Message is "Done". With several elements, the last one's fields win.
				res = "["+res+"]";

				try { 
					String Status = "";
					String Message = "";

					JSONArray ja = new JSONArray(res);
					JSONObject jo = null;
					for (int i = 0; i < ja.length(); i++) {
						jo = ja.getJSONObject(i);

						Status = jo.getString("Status").trim();
						Message = jo.getString("Message").trim();
					}


					// The server's message is shown whatever the status; a parse error shows an
					// error text.
					getInfoDialog(Message);
				}

				catch (Exception e) {
					getInfoDialog("Error in sending request.");
				}
			}
			
			break;
		}
	}

};
}.start();
}

//----------------------------------------------------------------------------------------------
private void getInfoDialog(String msg)
{
	final Dialog dialog = new Dialog(HomeScreenActivity.this);
	dialog.getWindow();

	// The no-title feature must be requested before setContentView, or the dialog throws when the
	// feature is requested.
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
	dialog.setContentView(R.layout.customdialog);
	dialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);


	TextView textView1 = (TextView) dialog.findViewById(R.id.textViewtitle1);

	textView1.setText("Info");

	TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
	textmsg.setText(msg);
	textmsg.setMovementMethod(new ScrollingMovementMethod());

	// The dialog cannot be cancelled by Back or an outside tap; only OK or Cancel closes it, and
	// both just dismiss it.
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

//--------------------------------------------------------------------------

@Override
public void onBackPressed() {

	// super is not called. The activity finishes and its task moves to the background instead of
	// going back to an earlier screen.
	finish();
	moveTaskToBack(true);
	overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

}

protected void DealerListMethod() {

	TelephonyManager mTelephonyMgr;
	mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
	String imei = AppUtils.deviceId(mTelephonyMgr);


	SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(HomeScreenActivity.this);
	int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);

			String accessurl = AppUtils.ACCESS_URL11;
			if(serverpos == 3)
				accessurl = AppUtils.ACCESS_URL33;
			else if(serverpos == 2)
				accessurl = AppUtils.ACCESS_URL22;
			else
				accessurl = AppUtils.ACCESS_URL11;

			// Same server choice and placeholder filling as balanceMethod, but with the child-list
			// template.
			String parameter = AppUtils.GETCHILD_URL_PARAMETERS1;
			parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN); 
			parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO); 
			parameter = parameter.replaceAll("<imei>",imei);
			try {

				
				// Any exception from starting the request is dropped, and no dialog appears.
				doRequestChild(accessurl + parameter,AppUtils.RECHARGE_REQUEST_MOBILENO);
			} catch (Exception e) {

			}

		}

		private void doRequestChild(final String url, final String mobileNo) throws Exception{



			ProgressDialog progressDialog;


			progressDialog = new ProgressDialog(HomeScreenActivity.this,R.style.MyTheme);
			progressDialog.setMessage("Please Wait...");
			progressDialog.show();


			new Thread(){

				// res is a field of this Thread subclass. run() writes it on the worker thread,
				// and the Handler reads it on the UI thread after the message arrives; the "done"
				// text in the Bundle is not read.
				String res = "";
				public void run(){
					try { 

						res = CustomHttpClient.executeHttpGet(url);
						
					} catch (Exception e) {
						// A failed request leaves res empty, which the Handler turns into the
						// "Child not available." dialog.
						res= ""; 
						e.printStackTrace();
					}

					Message grpresp = Message.obtain();
					grpresp.what = 2;
					String grptext = "done";
					Bundle b = new Bundle();
					b.putString("text", grptext);
					grpresp.setData(b);
					grpmessageHandler2.sendMessage(grpresp);


				}//end of run

				private Handler grpmessageHandler2 = new Handler(){
					public void handleMessage(Message grpmsg2){
						super.handleMessage(grpmsg2);
						switch(grpmsg2.what){
						case 2: 
			progressDialog.dismiss();

			String result1 = "";
			String data1 = "";
			
			final List<ChildBean> detaillist = new ArrayList<ChildBean>();

			if(res != null && !res.equals("") )
			{

				try
				{
					// The reply is wrapped in brackets as in doRequest, and the last element's
					// Status and Data are kept.
					res = "["+res+"]";

					JSONArray ja = new JSONArray(res);
					JSONObject jo = null;
					for (int i = 0; i < ja.length(); i++) {
						jo = ja.getJSONObject(i);

						result1 = jo.getString("Status").trim();
						data1 = jo.getString("Data").trim();

					}


					// Only a Status of "True", in any case, fills the list. Data is a string that
					// is parsed again as an array of child objects.
					if(result1.equalsIgnoreCase("True"))
					{
						detaillist.clear();
						JSONArray ja1 = new JSONArray(data1);
						JSONObject jo1 = null;
						for (int i = 0; i < ja1.length(); i++) {
							jo1 = ja1.getJSONObject(i);

							ChildBean mcc = new ChildBean();

							mcc.setUserId(jo1.getString("Uid").trim());
							mcc.setUserName(jo1.getString("UserName").trim());
							mcc.setMobileNo(jo1.getString("MobileNo").trim());
							try
							{
								// A child with no Balance key shows "0". Example:
								// {"Uid":"7","UserName":"A","MobileNo":"900"} becomes the row "A
								// (7)", "900", "0".
								mcc.setBalance(jo1.getString("Balance").trim());
							}
							catch (Exception e) {
								mcc.setBalance("0");
							}
							

							detaillist.add(mcc);

						}
					}
					else
					{
						detaillist.clear();
					}

				}	 
				catch (Exception e) {
					detaillist.clear();
				}

			}
			else
			{
				detaillist.clear();
			}



			// An empty list, from a failure, a non-True status or a parse error, leads to the info
			// dialog instead of the list.
			if(detaillist.size() > 0)
			{
				final Dialog viewDialog = new Dialog(HomeScreenActivity.this);  
				// The dialog dims what is behind it, and the setLayout below stretches it to the
				// full screen.
				viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

				LayoutInflater lin1 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = lin1.inflate(R.layout.contactsearchh, null);

				viewDialog.setContentView(dialogView);
				viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				viewDialog.show();

				final TextView texttitle110 = (TextView)dialogView.findViewById(R.id.texttitle110);
				final EditText EditText01 = (EditText)dialogView.findViewById(R.id.EditText01);
				final Button rechbtnhghtariff = (Button)dialogView.findViewById(R.id.rechbtnhghtariff);
				final ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);

				EditText01.setText("");
				texttitle110.setText("Child List");


				// The same list is passed as both the shown list (items) and the source list
				// (allItems). Filtering replaces items with a new list and leaves allItems whole, so
				// a later search always starts from the full set.
				final ChildAdapter adapterChild = new ChildAdapter(HomeScreenActivity.this,detaillist,detaillist,viewDialog);
				listView.setAdapter(adapterChild);
				adapterChild.notifyDataSetChanged();



				rechbtnhghtariff.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View ddv) {

						// The search text is trimmed, so input of only spaces also shows the full
						// list.
						String fil = EditText01.getText().toString().trim();
						// "-" tells the filter to show the full list
						if(fil.length() <= 0)
							adapterChild.getFilter().filter("-");
						else
							adapterChild.getFilter().filter(fil);

					}
				});


			}
			else
			{


				getInfoDialog("Child not available.");


			}





			break;


		}	
	}
};
}.start();
}


//-----------------------------------------------------------------------------

public class ChildAdapter extends BaseAdapter {
	/**
	 * The activity is kept only to get the layout inflater; listDialog is stored but not read in
	 * this class.
	 */
	private Activity activity;
	private List<ChildBean> items;
	private List<ChildBean> allItems;

	private Dialog listDialog;

	private LayoutInflater inflater;

	/**
	 * items is what the list shows and can be swapped by the filter. allItems is the full list that
	 * every filter pass reads from.
	 */
	public ChildAdapter(Activity act, List<ChildBean> detaillist,List<ChildBean> allDetails,Dialog viewDialog) {
		this.activity = act;
		this.items = detaillist;
		this.allItems = allDetails;
		this.listDialog = viewDialog;
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The count follows items, so it drops after a narrowing filter and returns to full after a
	 * "-" pass.
	 */
	@Override
	public int getCount() {
		return items.size();
	}

	/**
	 * Rows are built in getView straight from items; getItem and getItemId give no per-row data.
	 */
	@Override
	public Object getItem(int location) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private Filter fRecords;

	/**
	 * One RecordFilter is made on first use and reused by every later search on this adapter.
	 */
	public Filter getFilter(){
		if(fRecords==null)
			fRecords = new RecordFilter();
		return fRecords;
	}

	private class RecordFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			// A null constraint or the "-" marker returns allItems itself rather than a copy.
			if(constraint==null || constraint.equals("-"))
			{
				List<ChildBean> fRecords = allItems;
				results.values = fRecords;
				results.count = fRecords.size();
			}else{
				List<ChildBean> fRecords = new ArrayList<ChildBean>();

				for(ChildBean s : allItems){
					// Matching ignores case and accepts a substring of the user name or the mobile
					// number. Example: "ab" matches the name "xAbc"; "90" matches the mobile
					// "9001".
					if(s.getUserName().toUpperCase().contains(constraint.toString().toUpperCase()) || 
							s.getMobileNo().toUpperCase().contains(constraint.toString().toUpperCase())){

						fRecords.add(s);
					}
				}
				results.values = fRecords;
				results.count = fRecords.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// Both branches do the same thing, so a zero count sets items to an empty list and the
			// ListView shows no rows.
			if(results.count==0)
			{
				items = (List<ChildBean>) results.values;
				notifyDataSetChanged();
			}else
			{
				items = (List<ChildBean>) results.values;
				notifyDataSetChanged();
			}
		}
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		// A recycled row is reused, and only the inflate is skipped; its text is set again below.
		if (convertView == null)
			vi = inflater.inflate(R.layout.childtreelistrow, null);

		TextView spinnerTarget1 = (TextView) vi.findViewById(R.id.spinnerTarget1);


		// position comes from the ListView and stays below getCount(), which is items.size().
		ChildBean vmp = (ChildBean) items.get(position);

		// The row text is three lines: name with id in brackets, then mobile number, then balance.
		String nmm = vmp.getUserName() + " (" + vmp.getUserId() + ")";
		spinnerTarget1.setText(nmm+"\n"+vmp.getMobileNo()+ "\n"+vmp.getBalance());


		return vi;
	}

}

//---------------------------------------------------------------------------------------------

public class DownloadBal extends AsyncTask<String, Void, String> {
	@Override 
	protected String doInBackground(String... urls) {

		String response = "";
		// With several URLs only the last response is kept; this class is only started with one.
		for (String url : urls) {

			try {

				String res = CustomHttpClient.executeHttpGet(url);
				response = res.toString(); 
				
				System.out.println("bal="+response);

			} catch (Exception e) {
				// A failed request returns "", which onPostExecute skips, leaving the balance
				// label as it was.
				response = "";
				e.printStackTrace();
			}


		}
		return response;
	}       
	@Override
	protected void onPostExecute(String result) {
		if (result != null && !result.equals("") )
		{
			// The reply is wrapped in brackets and parsed as in doRequest.
			String s ="["+ result + "]";	

			try { 
				String Status = "";
				String Data = "";
				String Balance = "";


				JSONArray ja = new JSONArray(s);
				JSONObject jo = null;
				for (int i = 0; i < ja.length(); i++) {
					jo = ja.getJSONObject(i);

					Status = jo.getString("Status").trim();
					Data = jo.getString("Data").trim();

				}

				if(Status.equalsIgnoreCase("True"))
				{
					// Example: {"Status":"True","Data":"[{\"Balance\":\"250.00\"}]"} sets the
					// label to "250.00"; with several entries the last balance is shown.
					JSONArray ja1 = new JSONArray(Data);
					JSONObject jo1 = null;
					for (int i = 0; i < ja1.length(); i++) {
						jo1 = ja1.getJSONObject(i);

						Balance = jo1.getString("Balance").trim();

					}
					balancetext.setText(""+Balance);

				}



			}	 
			catch (Exception e) {
			}
		}

	}

}

//---------------------------------------------------------------------------------------
public class DownloadNews extends AsyncTask<String, Void, String> {
	@Override 
	protected String doInBackground(String... urls) {

		String response = "";
		for (String url : urls) {

			try {

				// Any failure gives "", which makes onPostExecute clear the ticker.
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
		try { 
			if (result != null && !result.equals("") )
                     {
				// The reply is read as HTML and repeated three times with runs of spaces between,
				// so the marquee shows a long line; an empty reply or an exception clears the
				// ticker.
				textnews.setText(Html.fromHtml(result.trim()+"                           "+
                                                               result.trim()+"                                  "+
                                                               result.trim()));
                     }
			else
			{
				textnews.setText("");
			}
		}	 
		catch (Exception e) {
			e.printStackTrace();
			textnews.setText("");
		}
	}

}



}
