/*
 * Fetches the user's credit transactions from one of three servers and shows them in a list.
 * onCreate fills a URL template with the stored mobile number, PIN and device id, then passes the
 * full URL to doRequest. doRequest fetches the URL on a background thread while a progress dialog
 * shows, and hands the reply to a Handler through a shared field. The Handler parses the JSON into
 * ModelClassCrDr rows on the UI thread and gives them to TransAdaptercrdr. The back image and the
 * back key both open one of two home screens, chosen by the stored user type.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditTransActivity extends Activity{
	private ListView ListViewcredit;
	private ImageView imageViewback;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Above API level 9, installs a thread policy that permits every operation on the calling
		// thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy); 
		}
		setContentView(R.layout.credittrans_screen);
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		ListViewcredit=(ListView)findViewById(R.id.ListViewcredit);

		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		// These write into shared static fields of AppUtils, so other code that reads them sees
		// the values stored for this screen; each defaults to an empty string when unset.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		TelephonyManager mTelephonyMgr; 
		mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String mNo = AppUtils.deviceId(mTelephonyMgr);
		final String fnlimeino=mNo;
		// The server choice defaults to 1. Values 2 and 3 pick the second and third base URL, and
		// any other value, such as 0 or 5, falls back to the first.
		int serverpos =sharedPrefsdd.getInt(AppUtils.SERVER_PREFERENCE,1);
		String accessurl=AppUtils.ACCESS_URL11;
		if(serverpos==3){
			accessurl=AppUtils.ACCESS_URL33;
		}else if(serverpos==2){
			accessurl=AppUtils.ACCESS_URL22;
		}else{
			accessurl=AppUtils.ACCESS_URL11;
		}
		// replaceAll treats its replacement text as a pattern replacement, so a PIN, number or
		// device id containing $ or \ is not copied into the URL as typed.
		String parameter=AppUtils.CREDITLIST_URL;
		parameter=parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		parameter=parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO);
		parameter=parameter.replaceAll("<imei>", fnlimeino);
		// The base URL and the filled template are joined with nothing between them, so any
		// separator must already be in one of the two.
		final String fnlurl=accessurl+parameter;
		try {
			// doRequest returns as soon as the thread starts, so this catch only covers showing
			// the dialog or starting the thread, not the network call itself.
			doRequest(fnlurl);
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(CreditTransActivity.this,"Error in sending request.",Toast.LENGTH_LONG).show();
		}
		imageViewback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(CreditTransActivity.this);
				String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE,"");
				if(usertype.toLowerCase().equalsIgnoreCase("user")){
					finish();
					Intent homeScreenIntent = new Intent(CreditTransActivity.this, HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}else{
					finish();
					Intent homeScreenIntent = new Intent(CreditTransActivity.this, DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});
	}
	/**
	 * Shows a modal progress dialog, runs the GET on a new thread, and leaves that dialog for the
	 * Handler to dismiss.
	 */
	private void doRequest(final String fnlurl)throws Exception{
		final ProgressDialog progressDialog = ProgressDialog.show(CreditTransActivity.this,"Sending Request!!!", "Please Wait...");
		Thread downloadThread = new Thread() {
			// The Handler is created while the thread object is built, which happens on the UI
			// thread. It is therefore bound to the main looper, so handleMessage may safely touch
			// views.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);			
					// run sends what = 2 every time, even after the request failed, so this case
					// also covers the failure path.
					switch (grpmsg2.what) {
					case 2: {
						List<ModelClassCrDr> detaillist = new ArrayList<ModelClassCrDr>();
						// res is still "" when executeHttpGet threw, and null if it returned null.
						// In both cases parsing is skipped and an empty list is shown.
						if(res!=null && !res.equalsIgnoreCase("")){
							String Status="";String Data1="";
							try {
								// the response is a single object; wrap it so it parses as an array
								res="["+res+"]";
							    JSONArray ja = new JSONArray(res);			           	           
						       for (int i = 0; i < ja.length(); i++) { 
						           	JSONObject jo = ja.getJSONObject(i);
						           	// If Status or Data is missing, getString throws, a toast
						           	// shows, and execution carries on. Status then stays "" unless
						           	// it was read before Data failed.
						           	Status= jo.getString("Status").trim();
						           	Data1= jo.getString("Data").trim();
						       }
							}catch (Exception e) {
								Toast.makeText(CreditTransActivity.this,"Error in sending request.",Toast.LENGTH_LONG).show();
							}
							// The check ignores case, so "true" and "TRUE" also pass. Data holds
							// JSON array text as a string, so it is parsed a second time here.
							if(Status.equalsIgnoreCase("True")){
									try {
										System.out.println("Data1=="+Data1);
										JSONArray  jaa = new JSONArray(Data1);
										for (int i = 0; i < jaa.length(); i++) { 
											ModelClassCrDr mcd=new ModelClassCrDr();			           	
										   	JSONObject jo = jaa.getJSONObject(i);
										   	mcd.setAmount(jo.getString("TfrAmnt").trim());
										   	mcd.setCurrentAmount(jo.getString("CurBal").trim());
										   	mcd.setRemark(jo.getString("Remark").trim());
										   	// The DebitFrm value is stored as the user name, which
										   	// the adapter shows after "DebitFrom : ".
										   	mcd.setUserName(jo.getString("DebitFrm").trim());
										   	mcd.setCreditTypeName(jo.getString("CrType").trim());
										   	mcd.setPaymentTypeName(jo.getString("PaymentType").trim());
										   	mcd.setCreatedDate(jo.getString("CrDate").trim());
											// If a row lacks any key, getString throws and the
											// loop stops. Rows added before it are still shown,
											// with an error toast.
											detaillist.add(mcd);
										 }
								    } catch (Exception e) {
								    	e.printStackTrace();
								    	Toast.makeText(CreditTransActivity.this,"Error in sending request.",Toast.LENGTH_LONG).show();
									}
							}
						}
						// The adapter is set and the dialog dismissed on every path, so a failed
						// or empty reply leaves an empty list rather than a spinning dialog.
						TransAdaptercrdr adaptercrdr =new TransAdaptercrdr(CreditTransActivity.this,detaillist);
						ListViewcredit.setAdapter(adaptercrdr);
						adaptercrdr.notifyDataSetChanged();
						progressDialog.dismiss();
						break;
					}
					}
				}
			};
			// The background thread writes this in run, and the Handler reads it only after the
			// message sent at the end of run arrives.
			String res="";
			@Override
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(fnlurl);
					System.out.println("res=="+res);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The result travels through the res field; the message itself carries only the
				// code 2 and a fixed "done" text.
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		downloadThread.start();
	}
	/**
	 * The user type is compared ignoring case. Any value other than "user", including an empty
	 * one, leads to the distributor screen. This screen is finished before the next is started.
	 */
	public void onBackPressed() {
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(CreditTransActivity.this);
		String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE,"");
		if(usertype.toLowerCase().equalsIgnoreCase("user")){
			finish();
			Intent homeScreenIntent = new Intent(CreditTransActivity.this, HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}else{
			finish();
			Intent homeScreenIntent = new Intent(CreditTransActivity.this, DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}
	/**
	 * Binds the parsed rows to the list. The count comes straight from the list passed to the
	 * constructor.
	 */
	public class TransAdaptercrdr extends BaseAdapter{
	    private Context context;
	    private List<ModelClassCrDr> detaillist2; 
	    private  LayoutInflater inflater;
	    public class ViewHolder{
			public TextView row00;
			public TextView row11;
			public TextView row22;
			public TextView row44;
			public TextView row55;
			public TextView row66;
			public ImageView img00;
	    }
		public TransAdaptercrdr(Context homeScreenActivity, List<ModelClassCrDr> detaillist) {
			context=homeScreenActivity;
			detaillist2=detaillist;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi=convertView;
			ViewHolder holder;
			// New rows are inflated once and keep their TextViews in a ViewHolder stored as the
			// view's tag. Recycled rows fetch that holder instead of looking the views up again.
			if(convertView==null){
				vi = inflater.inflate(R.layout.creditdebitrownew, parent,false);
				holder=new ViewHolder();
				holder.row00=(TextView)vi.findViewById(R.id.textdatetime);
				holder.row11=(TextView)vi.findViewById(R.id.textTxnType);
				holder.row22=(TextView)vi.findViewById(R.id.textUserName);
				holder.row44=(TextView)vi.findViewById(R.id.textCurrentAmt);
				holder.row55=(TextView)vi.findViewById(R.id.textamount);
				holder.row66=(TextView)vi.findViewById(R.id.textRemark);
			    vi.setTag(holder);
			}
			else
			    holder=(ViewHolder)vi.getTag();
			final ModelClassCrDr mlt=(ModelClassCrDr)detaillist2.get(position);
			// Every "T" in the date text is replaced with a space, so a "dateTtime" value shows as
			// "date time".
			String str=mlt.getCreatedDate().replace("T", " ");
			holder.row00.setText(""+str);
			// A credit type "A" with payment type "B" shows as "A (B)".
			holder.row11.setText(mlt.getCreditTypeName()+" ("+mlt.getPaymentTypeName()+")");
			holder.row22.setText("DebitFrom : "+mlt.getUserName());
			holder.row44.setText("CurrBal : "+mlt.getCurrentAmount());
			holder.row55.setText(""+mlt.getAmount());
			holder.row66.setText(""+mlt.getRemark());
			return vi;
		}
		
    }
}
