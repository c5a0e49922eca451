/*
 * Fetches the signed-in account's debit transactions from the server chosen in preferences and
 * lists them. onCreate copies the stored mobile number and PIN into shared AppUtils fields, puts
 * them and the device id into the debit-list query, and passes the full URL to doRequest.
 * doRequest runs the HTTP GET on a background thread, then posts to a Handler that parses the JSON
 * on the main thread into ModelClassCrDr rows and binds them through TransAdaptercrdr. The back
 * arrow and the back key both close the screen and open the home screen that matches the stored
 * user type.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class DebitTransActivity extends Activity {
	private ImageView imageViewback;
	private ListView ListViewdebit;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();

			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.debittrans_screen);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		ListViewdebit = (ListView) findViewById(R.id.ListViewdebit);

		final SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		// The number and PIN are written to static AppUtils fields, so any other code reading
		// those fields sees these values; a missing preference gives an empty string.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		
		
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE); 
		String imei=AppUtils.deviceId(mTelephonyMgr);
		
		
		// The server choice defaults to 1. Only 2 and 3 select other base URLs, and every other
		// stored value, 1 included, uses ACCESS_URL11.
		int serverpos = sharedPrefsdd.getInt(AppUtils.SERVER_PREFERENCE, 1);
		String accessurl=AppUtils.ACCESS_URL11;
		if(serverpos == 3){
			accessurl=AppUtils.ACCESS_URL33;
		} else if(serverpos == 2){
			accessurl=AppUtils.ACCESS_URL22;
		} else {
			accessurl=AppUtils.ACCESS_URL11;
		}
		
		// The placeholders <pin>, <mob> and <imei> in the query template are replaced with the
		// stored PIN, the mobile number and the device id, and the result is appended to the
		// chosen base URL.
		String parameter = AppUtils.DEBITLIST_URL;
		parameter = parameter.replaceAll("<pin>", AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>", AppUtils.RECHARGE_REQUEST_MOBILENO).replaceAll("<imei>",imei);
		
		String fnlurl= accessurl + parameter;
		try {

			// The 1 passed here becomes message code 2 in doRequest's handler, and 2 is the only
			// code that handler acts on.
			doRequest(fnlurl, 1);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Error in sending request.",
					Toast.LENGTH_LONG).show();
		}

		
		
		imageViewback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(DebitTransActivity.this);
				String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
				
				// A user type of "user", in any letter case, returns to HomeScreenActivity. Any
				// other value, including the empty default when nothing is stored, returns to
				// DistributorScreenActivity.
				if(usertype.toLowerCase().equalsIgnoreCase("user") ){
				DebitTransActivity.this.finish();
				Intent homeScreenIntent = new Intent(DebitTransActivity.this, HomeScreenActivity.class);
				DebitTransActivity.this.startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			} else {
				DebitTransActivity.this.finish();
				Intent homeScreenIntent = new Intent(DebitTransActivity.this, DistributorScreenActivity.class);
				DebitTransActivity.this.startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
			}
		});
		
	}
	

	/**
	 * Shows a modal progress dialog and fetches fnlurl off the main thread. The dialog stays up
	 * until the handler has bound the list; with i = 1 the posted message has what = 2.
	 */
	private void doRequest(final String fnlurl, final int i) throws Exception {
		final ProgressDialog progressDialog = ProgressDialog
				.show(this, "Sending Request!!!", "Please Wait...");
		Thread th = new Thread() {
			String res = "";

			public void run() {
				try {
					// If the GET throws, res stays empty but the message is still sent, so the
					// handler binds an empty list and closes the dialog.
					res = CustomHttpClient.executeHttpGet(fnlurl);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Message grpresp = Message.obtain();
				grpresp.what = i + 1;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			// This field is initialised when the Thread object is constructed in doRequest, which
			// runs on the main thread. The no-argument Handler therefore attaches to the main
			// looper, so handleMessage can update views.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:

						List<ModelClassCrDr> detaillist = new ArrayList<ModelClassCrDr>();
						if(res != null &&  !res.equalsIgnoreCase("") ){
							String Status = "";
							String Data1 = "";

							try {
								// Wrapping the body in brackets lets a single JSON object parse as
								// a one-element array. If several elements come back, the loop
								// keeps only the last element's Status and Data.
								res = "[" + res + "]";
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);

									Status = jo.getString("Status").trim();
									Data1 = jo.getString("Data").trim();
								}

							} catch (Exception e) {
								Toast.makeText(DebitTransActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
							}

							// Rows are built only when Status is "True", in any case. Otherwise,
							// or after a parse error, the empty list is bound below.
							if (Status.equalsIgnoreCase("True")) {
								try {
									
									// Data holds a JSON array encoded as a string, so it is parsed
									// a second time.
									JSONArray ja1 = new JSONArray(Data1);
									// A row missing any of these keys throws and ends the loop;
									// rows already added are still shown, with an error toast.
									for (int i = 0; i < ja1.length(); i++) {
										
										ModelClassCrDr mcd = new ModelClassCrDr();
										
										JSONObject jo1 = ja1.getJSONObject(i);
										mcd.setAmount(jo1.getString("TfrAmnt").trim());
										mcd.setCurrentAmount(jo1.getString("CurBal").trim());
										mcd.setRemark(jo1.getString("Remark").trim());
										mcd.setUserName(jo1.getString("CreditFrm").trim());
										mcd.setCreditTypeName(jo1.getString("DrType").trim());
										mcd.setPaymentTypeName(jo1.getString("PaymentType").trim());
										mcd.setCreatedDate(jo1.getString("CrDate").trim());
										detaillist.add(mcd);
									}
								} catch (Exception e) {
									Toast.makeText(DebitTransActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
								}
							}
						}
						// The adapter is rebuilt and bound even when detaillist is empty, so the
						// progress dialog is dismissed on every path through this case.
						TransAdaptercrdr adaptercrdr = new TransAdaptercrdr(DebitTransActivity.this, detaillist);
						ListViewdebit.setAdapter(adaptercrdr);
						adaptercrdr.notifyDataSetChanged();
						progressDialog.dismiss();
						break;
					}
				}
			};

		};
		th.start();

	}

	
	/**
	 * Adapts the parsed rows for the list. Its count is the list size, and each row is inflated
	 * from the creditdebitrownew layout.
	 */
	public class TransAdaptercrdr extends BaseAdapter {

		private Context context;
		private List<ModelClassCrDr> detaillist2;
		private LayoutInflater inflater;

		public TransAdaptercrdr(Context homeScreenActivity,
				List<ModelClassCrDr> detaillist) {

			this.context = homeScreenActivity;
			this.detaillist2 = detaillist;
			this.inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		public class ViewHolder {
			public TextView row00 ;
			public TextView row11;
			public TextView row22;
			public TextView row44;
			public TextView row55;
			public TextView row66;
			public ImageView img00;
		}

		public View getView(int position, View convertView, android.view.ViewGroup parent) {
			View vi=convertView;
			
			ViewHolder holder;
			// A recycled convertView already carries its ViewHolder in its tag, so each inflated
			// row looks up its views by id only once.
			if(convertView==null){
				vi = inflater.inflate(R.layout.creditdebitrownew, parent, false);
				holder= new ViewHolder();
				
				holder.row00 = (TextView) vi.findViewById(R.id.textdatetime);
				holder.row11 = (TextView) vi.findViewById(R.id.textTxnType);
				holder.row22 = (TextView) vi.findViewById(R.id.textUserName);
				holder.row44 = (TextView) vi.findViewById(R.id.textCurrentAmt);
				holder.row55 = (TextView) vi.findViewById(R.id.textamount);
				holder.row66 = (TextView) vi.findViewById(R.id.textRemark);

				
				vi.setTag(holder);
			}
			else holder=(ViewHolder)vi.getTag();

			ModelClassCrDr mlt =detaillist2.get(position);
			// Every "T" in the server's date text becomes a space, so text of the form dateTtime
			// shows the date and the time separated by a space.
			String str= mlt.getCreatedDate().replace("T", " ");;
			holder.row00.setText("" + str);
			// The debit type and payment type combine as, for example, "A (B)" when they are A and
			// B.
			holder.row11.setText(mlt.getCreditTypeName() + " (" + mlt.getPaymentTypeName()+ ")");
			holder.row22.setText("CreditFrom : " + mlt.getUserName());
			holder.row44.setText("CurrBal : " + mlt.getCurrentAmount());
			holder.row55.setText("" + mlt.getAmount());
			holder.row66.setText("" + mlt.getRemark());
			
			return vi;
		}

	}
	
	
	/**
	 * super.onBackPressed is not called, so the back key follows the same routing as the back
	 * arrow instead of returning to the previous screen.
	 */
	public void onBackPressed() {
		final SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		
		if(usertype.toLowerCase().equalsIgnoreCase("user") ){
		this.finish();
		Intent homeScreenIntent = new Intent(DebitTransActivity.this, HomeScreenActivity.class);
		this.startActivity(homeScreenIntent);
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	} else {
		this.finish();
		Intent homeScreenIntent = new Intent(DebitTransActivity.this, DistributorScreenActivity.class);
		this.startActivity(homeScreenIntent);
		overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	}
            
    }


}
