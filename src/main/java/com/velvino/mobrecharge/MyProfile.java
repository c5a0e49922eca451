/*
 * Shows the signed-in account's profile and lets it be edited in a full-screen dialog, talking to
 * a server through HTTP GET requests. On start it copies the stored mobile number and PIN into
 * AppUtils statics, then fetches the state list and the profile. Each fetch runs on a worker
 * thread whose Handler parses the JSON reply on the UI thread and refills one of three shared
 * lists. The dialog copies the profile into its fields, picks the state by name, and fetches
 * cities whenever the state changes. Saving sends the edited values and then fetches state and
 * profile again. The state and city spinners use the two inner adapters, which hold those same
 * lists.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProfile extends Activity {
	
	/**
	 * Read-only views of the main layout, mostly filled by methodFillProfileData; textcity is also
	 * written by doRequestGetCity.
	 */
	private TextView textusername,textmobileno,textfirstname,textlastname,textemailid,textaddress,textstate,textcity;
	private TextView textcompanyname,textaadharno,textpanno,textgstno;
	private ImageView imageViewback;
	private Button btncmnmenuabt,btncmnhomeabt;
	/**
	 * Rebuilt by every profile reply: cleared, then one bean per element of the reply's Data
	 * array. The screen and the edit dialog both loop over the whole list, so with several entries
	 * the last one is what shows.
	 */
	private List<MyProfileBean> userprofilelist = new ArrayList<MyProfileBean>();
	/**
	 * State beans (id and name) from the latest state reply. The state spinner and the save
	 * handler both index this list by spinner position, so the positions line up only while the
	 * spinner's adapter holds this same list.
	 */
	private List<MyProfileStateBean> statelist = new ArrayList<MyProfileStateBean>();
	/**
	 * City beans for the state last chosen in the dialog. The dialog's spinner listener and
	 * doRequestGetCity both clear and refill it, so the last reply to arrive decides its contents.
	 */
	private List<MyProfileCityBean> citylist = new ArrayList<MyProfileCityBean>();
	/**
	 * Replaced with a new adapter each time the dialog opens and each time the refresh button
	 * loads a non-empty state list.
	 */
	protected StateAdapter stadapter;
	protected CityAdapter ctadapter;
	/**
	 * Holds the profile's CityId value, copied in each time the edit dialog opens. The city reply
	 * handler compares it against city names, not ids, to choose the starting city. It stays ""
	 * until the dialog has been opened once.
	 */
	private String CityId = "";
	
    /**
     * Binds the views, stores the credentials and starts the two first fetches. The state and
     * profile requests run at the same time, each with its own progress dialog, and their replies
     * may arrive in either order.
     */
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The threads below run their HTTP requests; each Handler is built while the Thread object
		// is constructed, on the UI thread, and shows the reply there.
		if (Build.VERSION.SDK_INT > 9) {
	    	// ThreadPolicy applies only to the calling thread, here the UI thread. permitAll turns
	    	// off every thread-policy check there.
	    	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	    	StrictMode.setThreadPolicy(policy);
	  	}
		this.setContentView(R.layout.myprofile);
		
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		btncmnmenuabt =  (Button) findViewById(R.id.btncmnmenuabt);
		btncmnhomeabt =  (Button) findViewById(R.id.btncmnhomeabt);
		
		textusername =  (TextView) findViewById(R.id.textusername);
		textmobileno =  (TextView) findViewById(R.id.textmobileno);
		textfirstname =  (TextView) findViewById(R.id.textfirstname);
		textlastname =  (TextView) findViewById(R.id.textlastname);
		textemailid =  (TextView) findViewById(R.id.textemailid);
		textaddress =  (TextView) findViewById(R.id.textaddress);
		textstate =  (TextView) findViewById(R.id.textstate);
		textcity =  (TextView) findViewById(R.id.textcity);
		textcompanyname =  (TextView) findViewById(R.id.textcompanyname);
		textaadharno =  (TextView) findViewById(R.id.textaadharno);
		textpanno =  (TextView) findViewById(R.id.textpanno);
		textgstno =  (TextView) findViewById(R.id.textgstno);
		
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(MyProfile.this);
    	// All requests read these static fields, so they are loaded before getState and
    	// getProfile schedule anything.
    	AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
    	// A missing preference falls back to "", and that value is then placed into the request
    	// templates unchanged.
    	AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
				
    	// Both calls return at once and the lists fill only when the replies arrive. The edit
    	// dialog can therefore open while statelist or userprofilelist is still empty.
    	getState();
    	getProfile();

    	imageViewback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(MyProfile.this);
		    	// The user type is read at click time. "user" in any letter case goes to
		    	// HomeScreenActivity; any other value, including the "" default for a missing key,
		    	// goes to DistributorScreenActivity.
		    	String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
	            if(usertype.toLowerCase().equalsIgnoreCase("user")){
	            	// This activity is finished rather than kept in the back stack, and a new home
	            	// screen is started without intent flags.
	            	finish();
	                Intent homeScreenIntent = new Intent(MyProfile.this, HomeScreenActivity.class);
	                startActivity(homeScreenIntent);
	                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	            }else{
	            	finish();
	                Intent homeScreenIntent = new Intent(MyProfile.this, DistributorScreenActivity.class);
	                startActivity(homeScreenIntent);
	                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
	            }
			}
		});

    	btncmnmenuabt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click, and its listeners close over its own
				// views. Only the shared lists, the adapter fields and CityId carry over from an
				// earlier opening.
				final Dialog viewDialog = new Dialog(MyProfile.this);
				viewDialog.getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND,
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final View dialogView = inflater.inflate(R.layout.myprofileedit, null);
				viewDialog.setContentView(dialogView);
				// Not cancelable, so the back key and taps outside do not close it; only the save
				// and cancel buttons dismiss it.
				viewDialog.setCancelable(false);
				viewDialog.getWindow().setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.MATCH_PARENT);
				// Set before show() so that the dialog's appearance uses this animation style.
				viewDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
				viewDialog.show();
				//init		
				final TextView edtusername = (TextView) dialogView.findViewById(R.id.edtusername);
				final TextView edtmobileno = (TextView) dialogView.findViewById(R.id.edtmobileno);
				final TextView edtfirstname = (TextView) dialogView.findViewById(R.id.edtfirstname);
				final TextView edtlastname = (TextView) dialogView.findViewById(R.id.edtlastname);
				final EditText edtemailid = (EditText) dialogView.findViewById(R.id.edtemailid);
				final EditText edtaddress = (EditText) dialogView.findViewById(R.id.edtaddress);
				final Spinner spinstate = (Spinner) dialogView.findViewById(R.id.spinstate);
				final Spinner spincity = (Spinner) dialogView.findViewById(R.id.spincity);
				final EditText edtcompanyname = (EditText) dialogView.findViewById(R.id.edtcompanyname);
				final EditText edtaadhaarno = (EditText) dialogView.findViewById(R.id.edtaadhaarno);
				final EditText edtpanno = (EditText) dialogView.findViewById(R.id.edtpanno);
				final EditText edtgstno = (EditText) dialogView.findViewById(R.id.edtgstno);
				Button btnrefstate = (Button) dialogView.findViewById(R.id.btnrefstate);
				Button btnprofilesave = (Button) dialogView.findViewById(R.id.btnprofilesave);
				Button btnprofilecancel = (Button) dialogView.findViewById(R.id.btnprofilecancel);

				// Both adapters wrap the shared lists, so the spinners show whatever statelist and
				// citylist hold at this moment. citylist may still hold a previous state's cities
				// until the state listener reloads it.
				stadapter = new StateAdapter(MyProfile.this,R.layout.spinner,statelist);
				spinstate.setAdapter(stadapter);
				ctadapter = new CityAdapter(MyProfile.this,R.layout.spinner,citylist);
				spincity.setAdapter(ctadapter);

				// Copies every profile in order, so with more than one entry the last one's values
				// stay in the fields.
				if(userprofilelist.size()>0){
				for(int i = 0;i<userprofilelist.size();i++){
					MyProfileBean mpb = userprofilelist.get(i);
					edtusername.setText(""+mpb.getUserName());
					edtmobileno.setText(""+mpb.getMobileNo());
					edtfirstname.setText(""+mpb.getFirstName());
					edtlastname.setText(""+mpb.getLastName());
					edtemailid.setText(""+mpb.getEmailId());
					edtaddress.setText(""+mpb.getAddress());
					// The profile's StateId value is matched against state names in the loop
					// below. Its CityId value goes into the field for the city reply handler.
					String stateid = mpb.getStateId().trim();
					CityId = mpb.getCityId().trim();
					System.out.println("CityId=="+CityId);
					edtcompanyname.setText(""+mpb.getCompanyName());
					edtaadhaarno.setText(""+mpb.getAddharNo());
					edtpanno.setText(""+mpb.getPanNo());
					edtgstno.setText(""+mpb.getGSTNo());
					
					// the profile holds the state name, so match the spinner by name
					for(int j = 0;j<statelist.size();j++){
						MyProfileStateBean mpsb = statelist.get(j);
						String stid = mpsb.getName().trim();
						if(stid.equalsIgnoreCase(stateid)){
							System.out.println("stat spin = "+mpsb.getName());
							// With no match, or with statelist still empty, no selection is made
							// here and the spinner keeps its first entry. These selections are
							// made before the item-selected listener below is attached.
							spinstate.setSelection(j);
							break;
						}
					}
				}}

				// Reloads only statelist and the state spinner. citylist is not changed here.
				btnrefstate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the reply handler dismisses this progress dialog. The worker always
						// sends a message, even after a failed request, so the handler always
						// runs.
						final ProgressDialog progressDialog = ProgressDialog.show(MyProfile.this, "Getting State!!!", "Please Wait...");
				        new Thread() {
				            // waits briefly and does the request, then lets the handler show it on the UI thread
				            public void run() {
				                int wait = 0;
				                while(wait < 300){
				                    try {
				                        sleep(100);
				                        wait += 100;
				                    } catch(InterruptedException e) { e.printStackTrace(); break; }
				                }
				                    String res = "";
				                    try {
				                    	// Any failure in this block is printed and leaves res as
				                    	// "", so nothing is parsed and the list stays empty.
				                    	TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				                    	String imei = AppUtils.deviceId(mTelephonyMgr);
				                    	
				                    	SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(MyProfile.this);
				            				// The stored server choice picks the base URL. 3
				            				// selects ACCESS_URL33 and 2 selects ACCESS_URL22. A
				            				// missing value, 1 or any other number, such as 5,
				            				// selects ACCESS_URL11.
				            				int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
				            				String accessurl = AppUtils.ACCESS_URL11;
				            				if(serverpos==3){
				            					accessurl = AppUtils.ACCESS_URL33;
				            				}else if(serverpos==2){
				            					accessurl = AppUtils.ACCESS_URL22;
				            				}else{
				            					accessurl = AppUtils.ACCESS_URL11;
				            				}
				                    	String parameter = AppUtils.GETSTATE_URL_PARAMETERS;
				                    	// Placeholders are filled with replaceAll, so replacement
				                    	// text must not contain $ or a backslash, which replaceAll
				                    	// reads specially. The PIN, mobile number and device id go
				                    	// in without encoding.
				                    	parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
				                    	parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
				                    	parameter = parameter.replaceAll("<imei>", imei);
				                    	// The reply is trimmed so that the fixed-position slicing
				                    	// in the handler counts from the first and last non-blank
				                    	// characters.
				                    	res = CustomHttpClient.executeHttpGet(accessurl+parameter).trim();
				                    	System.out.println(res);
				                    } catch (Exception e) { e.printStackTrace(); }
				                    // Message.obtain takes a Message from the pool. what is set to
				                    // 2, the only code the handler acts on, and the reply text
				                    // travels in the Bundle under "text".
				                    Message grpresp = Message.obtain();
				                    grpresp.what = 2;
				                    String grptext = res;
				                    Bundle b = new Bundle();
				                    b.putString("text", grptext);
				                    grpresp.setData(b);             
				                grpmessageHandler2.sendMessage(grpresp);
				            }

				            private Handler grpmessageHandler2 = new Handler() {
				                // The wait gives about 300 ms, three sleeps of 100 ms. The request
				                // runs on the worker thread; this shows its reply.
				                @Override
				                public void handleMessage(Message grpmsg2) {
				                    super.handleMessage(grpmsg2);
				                    switch (grpmsg2.what) {
				                    case 2:
				                    	// Cleared before parsing, so a failed or empty reply
				                    	// leaves the state spinner with nothing to show.
				                    	statelist.clear();
				        				String res = grpmsg2.getData().getString("text");
				        				String status1 = "";
				        				String msg1 = "";
				        				String data1 = "";
				        				if(res!=null && !res.equals("")){
				        					try{
				        					// Drops the first character and the last two. A
				        					// 10-character reply keeps indices 1 to 7, and a
				        					// 3-character reply becomes "", which turns into "[]"
				        					// below. Replies of 1 or 2 characters make substring
				        					// throw; the empty catch leaves the text whole.
				        					res = res.substring(1, res.length() - 2);
				        					}catch(Exception e){}
				        					try {
				        						// The brackets turn what remains into one JSON
				        						// array. Text that is not valid JSON throws, the
				        						// exception is printed and the list stays empty.
				        						res = "["+res+"]";
				        						System.out.println(res);
				        						JSONArray ja = new JSONArray(res);
				        						// Each element overwrites status1, msg1 and data1,
				        						// so only the last one counts. With "[]", status1
				        						// stays "" and the error toast shows "Error!! " with
				        						// no message.
				        						for (int i = 0; i < ja.length(); i++) {
				        							JSONObject jo = ja.getJSONObject(i);
				        							status1 = jo.getString("Status").trim();
				        							msg1 = jo.getString("Message").trim();
				        							data1 = jo.getString("Data").trim();
				        						}
				        						// Status is compared with "True" ignoring case.
				        						// Data, read as text, is parsed again as an array of
				        						// objects that must each have id and name. A missing
				        						// key aborts the loop, and the entries added so far
				        						// are kept.
				        						if(status1.equalsIgnoreCase("True")){
				        							JSONArray ja1 = new JSONArray(data1);
				        							for (int i = 0; i < ja1.length(); i++) {
				        								MyProfileStateBean mpb = new MyProfileStateBean();
				        								JSONObject jo = ja1.getJSONObject(i);
				        								String Id = jo.getString("id").trim();
				        								String Name = jo.getString("name").trim();
				        								mpb.setId(Id);
				        								mpb.setName(Name);
				        								statelist.add(mpb);
				        							}
				        						}else{
				        							Toast.makeText(MyProfile.this, "Error!! "+msg1, Toast.LENGTH_LONG).show();
				        						}
				        					} catch (Exception e) { e.printStackTrace(); }
				        				}
				        				progressDialog.dismiss();
				        				// A new adapter replaces the one built when the dialog
				        				// opened, and the spinner moves to the first state.
				        				if(statelist.size()>0){
				        					stadapter = new StateAdapter(MyProfile.this,R.layout.spinner,statelist);
				        					spinstate.setAdapter(stadapter);
				        					spinstate.setSelection(0);
				        				}else{
				        					Toast.makeText(MyProfile.this, "State Data Not Available.", Toast.LENGTH_LONG).show();
				        				}
				        				break;
				        			default:
				        		        break;
				        			}}};
				        		}.start();
					}
				});

				// Starts one city request each time the state spinner reports a selection. arg2 is
				// the chosen position in statelist.
				spinstate.setOnItemSelectedListener(new OnItemSelectedListener(){
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						try{
							// If statelist has no entry at this position, get throws and the outer
							// catch prints it. In that case no progress dialog or request is
							// started.
							String stidd = statelist.get(arg2).getId();
							System.out.println("onspinner state change=="+statelist.get(arg2).getName());
							final ProgressDialog progressDialog = ProgressDialog.show(MyProfile.this, "Getting City!!!", "Please Wait...");
					        new Thread() {
					            public void run() {
					                // Sleeps three times for 100 ms before requesting. An
					                // interrupt ends the wait early, but the request still goes
					                // out.
					                int wait = 0;
					                while(wait < 300){
					                    try {
					                        sleep(100);
					                        wait += 100;
					                    } catch(InterruptedException e) { e.printStackTrace(); break; }
					                }
					                    String res = "";
					                    try {
					                    	TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					                    	String imei = AppUtils.deviceId(mTelephonyMgr);
					                    	
					                    	SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(MyProfile.this);
					            				int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
					            				String accessurl = AppUtils.ACCESS_URL11;
					            				if(serverpos==3){
					            					accessurl = AppUtils.ACCESS_URL33;
					            				}else if(serverpos==2){
					            					accessurl = AppUtils.ACCESS_URL22;
					            				}else{
					            					accessurl = AppUtils.ACCESS_URL11;
					            				}
					                    	String parameter = AppUtils.GETCITY_URL_PARAMETERS;
					                    	parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
					                    	parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					                    	parameter = parameter.replaceAll("<imei>", imei);
					                    	// The state id, not its name, fills <stid> here,
					                    	// inserted without encoding.
					                    	parameter = parameter.replaceAll("<stid>", stidd);
					                    	res = CustomHttpClient.executeHttpGet(accessurl+parameter).trim();
					                    	System.out.println(res);
					                    } catch (Exception e) { e.printStackTrace(); }
					                    Message grpresp = Message.obtain();
					                    grpresp.what = 2;
					                    String grptext = res;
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
					                    	// citylist is also cleared and refilled by
					                    	// doRequestGetCity. The spinner and the save handler
					                    	// read whatever list the last reply left.
					                    	citylist.clear();
					        				String res = grpmsg2.getData().getString("text");
					        				String status1 = "";
					        				String msg1 = "";
					        				String data1 = "";
					        				if(res!=null && !res.equals("")){
					        					try{
					        					res = res.substring(1, res.length() - 2);
					        					}catch(Exception e){}
					        					try {
					        						res = "["+res+"]";
					        						System.out.println(res);
					        						JSONArray ja = new JSONArray(res);
					        						for (int i = 0; i < ja.length(); i++) {
					        							JSONObject jo = ja.getJSONObject(i);
					        							status1 = jo.getString("Status").trim();
					        							msg1 = jo.getString("Message").trim();
					        							data1 = jo.getString("Data").trim();
					        						}
					        						if(status1.equalsIgnoreCase("True")){
					        							JSONArray ja1 = new JSONArray(data1);
					        							for (int i = 0; i < ja1.length(); i++) {
					        								MyProfileCityBean mpb = new MyProfileCityBean();
					        								JSONObject jo = ja1.getJSONObject(i);
					        								String Id = jo.getString("id").trim();
					        								String Name = jo.getString("name").trim();
					        								mpb.setId(Id);
					        								mpb.setName(Name);
					        								citylist.add(mpb);
					        							}
					        						}else{
					        							Toast.makeText(MyProfile.this, "Error!! "+msg1, Toast.LENGTH_LONG).show();
					        						}
					        					} catch (Exception e) { e.printStackTrace(); }
					        				}
					        				progressDialog.dismiss();
			        						// The adapter is set even when the list is empty, so a
			        						// failed reply empties the city spinner.
			        						ctadapter = new CityAdapter(MyProfile.this,R.layout.spinner,citylist);
						        			spincity.setAdapter(ctadapter);
						        			// Compares the saved CityId with city names. A
						        			// non-matching entry sets the selection back to the
						        			// first city and the loop goes on; a match selects
						        			// that city and stops. For example, if CityId equals
						        			// the third name, the calls are 0, 0, then 2. With no
						        			// match the first city stays selected.
						        			for(int j = 0;j<citylist.size();j++){
												MyProfileCityBean mpsb = citylist.get(j);
												String cityidll = mpsb.getName().trim();
												if(CityId.equalsIgnoreCase(cityidll)){
													System.out.println("city =="+mpsb.getName());
													spincity.setSelection(j);
													break;
												}
												try{
        										spincity.setSelection(0);
        										}catch(Exception e){e.printStackTrace();}
											}
					        				break;
					        			default:
					        		        break;
					        			}}};
					        }.start();
						}catch(Exception e){e.printStackTrace();}
					}
					@Override
					public void onNothingSelected(AdapterView<?> arg0) {	
					}
				});

				// Reads the dialog values on the UI thread and sends them from a worker thread.
				// The dialog closes at once, without waiting for the reply.
				btnprofilesave.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String un = edtusername.getText().toString().trim();
						String unmo = edtmobileno.getText().toString().trim();
						String uneml = edtemailid.getText().toString().trim();
						String unads = edtaddress.getText().toString().trim();
						// getSelectedItemPosition returns -1 when the spinner has no selection.
						// get then throws below, the catch prints it, and the name stays "".
						int stpos = spinstate.getSelectedItemPosition();
						int ctpos = spincity.getSelectedItemPosition();
						String uncom = edtcompanyname.getText().toString().trim();
						String unadh = edtaadhaarno.getText().toString().trim();
						String unpan = edtpanno.getText().toString().trim();
						String ungst = edtgstno.getText().toString().trim();

						// state and city are sent by name
						String sttidd = "";
						try{
						if(statelist.size()>0){
							// The same <stid> placeholder name carries the state id in the city
							// request, but here it is given the state's name.
							sttidd = statelist.get(stpos).getName();
						}
						}catch(Exception e){e.printStackTrace();}

						String cttidd = "";
						try{
						if(citylist.size()>0){
							cttidd = citylist.get(ctpos).getName();
						}
						}catch(Exception e){e.printStackTrace();}
						// Final copies so that the anonymous Thread can read the chosen names.
						final String stidfnl = sttidd;
						final String ctidfnl = cttidd;

						try{
						final ProgressDialog progressDialog = ProgressDialog.show(MyProfile.this, "Sending Request!!!", "Please Wait...");
				        new Thread() {
				            public void run() {
				                // The same three 100 ms sleeps as the fetches run before the
				                // request. An interrupt shortens the wait.
				                int wait = 0;
				                while(wait < 300){
				                    try {
				                        sleep(100);
				                        wait += 100;
				                    } catch(InterruptedException e) { e.printStackTrace(); break; }
				                }
				                    String res = "";
				                    try {
				                    	TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				                    	String imei = AppUtils.deviceId(mTelephonyMgr);
				                    	
				                    	SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(MyProfile.this);
				            				int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
				            				String accessurl = AppUtils.ACCESS_URL11;
				            				if(serverpos==3){
				            					accessurl = AppUtils.ACCESS_URL33;
				            				}else if(serverpos==2){
				            					accessurl = AppUtils.ACCESS_URL22;
				            				}else{
				            					accessurl = AppUtils.ACCESS_URL11;
				            				}
				                    	String parameter = AppUtils.UPDATEMYPROFILE_URL_PARAMETERS1;
				                    	parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
				                    	parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
				                    	// Each value typed by the user is URL-encoded first, which
				                    	// also turns $ and \ into % escapes that replaceAll copies
				                    	// literally. The PIN, mobile number and device id are
				                    	// inserted as they are.
				                    	parameter = parameter.replaceAll("<usrnm>", URLEncoder.encode(un));
				                    	parameter = parameter.replaceAll("<usrmob>", URLEncoder.encode(unmo));
				                    	parameter = parameter.replaceAll("<email>", URLEncoder.encode(uneml));
				                    	parameter = parameter.replaceAll("<usraddress>", URLEncoder.encode(unads));
				                    	parameter = parameter.replaceAll("<usrcompany>", URLEncoder.encode(uncom));
				                    	parameter = parameter.replaceAll("<usraadhaar>", URLEncoder.encode(unadh));
				                    	parameter = parameter.replaceAll("<usrpan>", URLEncoder.encode(unpan));
				                    	parameter = parameter.replaceAll("<usrgst>", URLEncoder.encode(ungst));
				                    	parameter = parameter.replaceAll("<stid>", URLEncoder.encode(stidfnl));
				                    	parameter = parameter.replaceAll("<ctid>", URLEncoder.encode(ctidfnl));
				                    	parameter = parameter.replaceAll("<imei>", imei);
				                    	// Unlike the fetches, this reply is not trimmed. Any
				                    	// exception replaces it with a fixed error text, so the
				                    	// handler always has something to show.
				                    	res = CustomHttpClient.executeHttpGet(accessurl+parameter);
				                    	System.out.println(res);
				                    } catch (Exception e) { e.printStackTrace(); res = "Error to send edit request. Pls try again."; }
				                    Message grpresp = Message.obtain();
				                    grpresp.what = 2;
				                    String grptext = res;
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
				        				String res = grpmsg2.getData().getString("text");
				        				progressDialog.dismiss();
				        				// Shows the server's reply text verbatim. State and
				        				// profile are then fetched again so that the screen
				        				// reflects what the server now holds.
				        				Toast.makeText(MyProfile.this, ""+res, Toast.LENGTH_LONG).show();
				        				getState();
				        		    	getProfile();
				        				break;
				        			default:
				        		        break;
				        			}}};
				        		}.start();
						}catch (Exception e) {
					          Toast.makeText(MyProfile.this, "Error to send edit request. Pls try again.", Toast.LENGTH_LONG).show();
					          e.printStackTrace();
					    }
						// Runs whether or not the request has been sent yet. The reply is shown
						// later through a toast on the activity.
						viewDialog.dismiss();
					}
				});

				btnprofilecancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Discards the edits. The shared lists and CityId keep what this opening
						// loaded.
						viewDialog.dismiss();
					}
				});
			}
		});

    	// Works as a refresh: fetches states and profile again without leaving the screen.
    	btncmnhomeabt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getState();
		    	getProfile();
			}
		});
    	
	}
    
    /**
     * Wraps doRequestGetCity so that a failure to start it is printed instead of thrown. It takes
     * a state id and the id of the city to look up.
     */
    private void getCity(String stateid,String cityid){
    	try{
			doRequestGetCity(stateid,cityid);
    	}catch(Exception e){
    		System.out.println("error to get city dorequest=========");
    		e.printStackTrace();
    	}
	}
    
    /**
     * Fetches the cities of one state into citylist. Unlike the dialog's city handler, it matches
     * cityid against city ids and writes the matching name to textcity, and it touches no spinner.
     */
    private void doRequestGetCity(final String stateid,final String cityid) throws Exception{
    	final ProgressDialog progressDialog = ProgressDialog.show(MyProfile.this, "Getting City!!!", "Please Wait...");
        new Thread() {
			public void run() {
                int wait = 0;
                // Three 100 ms sleeps run before the request, as in the other fetches.
                while(wait < 300){
                    try {
                        sleep(100);
                        wait += 100;
                    } catch(InterruptedException e) { e.printStackTrace(); break; }
                }
                    String res = "";
                    try {
                    	TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    	String imei = AppUtils.deviceId(mTelephonyMgr);
                    	
                    	SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(MyProfile.this);
            				int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
            				String accessurl = AppUtils.ACCESS_URL11;
            				if(serverpos==3){
            					accessurl = AppUtils.ACCESS_URL33;
            				}else if(serverpos==2){
            					accessurl = AppUtils.ACCESS_URL22;
            				}else{
            					accessurl = AppUtils.ACCESS_URL11;
            				}
                    	String parameter = AppUtils.GETCITY_URL_PARAMETERS;
                    	parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
                    	parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    	// stateid fills <stid> unencoded, so it must not contain $ or a backslash.
                    	parameter = parameter.replaceAll("<stid>", stateid);
                    	parameter = parameter.replaceAll("<imei>", imei);
                    	res = CustomHttpClient.executeHttpGet(accessurl+parameter).trim();
                    	System.out.println(res);
                    } catch (Exception e) { e.printStackTrace(); }
                    Message grpresp = Message.obtain();
                    grpresp.what = 2;
                    String grptext = res;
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
                    	// Cleared before parsing, so a failed reply also empties any city spinner
                    	// that holds citylist.
                    	citylist.clear();
        				String res = grpmsg2.getData().getString("text");
        				String status1 = "";
        				String msg1 = "";
        				String data1 = "";
        				if(res!=null && !res.equals("")){
        					try{
        					// Same slicing as the other replies: the first character and the last
        					// two are dropped. Replies under 3 characters are left whole.
        					res = res.substring(1, res.length() - 2);
        					}catch(Exception e){}
        					try {
        						res = "["+res+"]";
        						System.out.println(res);
        						JSONArray ja = new JSONArray(res);
        						for (int i = 0; i < ja.length(); i++) {
        							JSONObject jo = ja.getJSONObject(i);
        							status1 = jo.getString("Status").trim();
        							msg1 = jo.getString("Message").trim();
        							data1 = jo.getString("Data").trim();
        						}
        						if(status1.equalsIgnoreCase("True")){
        							JSONArray ja1 = new JSONArray(data1);
        							for (int i = 0; i < ja1.length(); i++) {
        								MyProfileCityBean mpb = new MyProfileCityBean();
        								JSONObject jo = ja1.getJSONObject(i);
        								String Id = jo.getString("id").trim();
        								String Name = jo.getString("name").trim();
        								mpb.setId(Id);
        								mpb.setName(Name);
        								citylist.add(mpb);
        							}
        						}else{
        							Toast.makeText(MyProfile.this, "Error!! "+msg1, Toast.LENGTH_LONG).show();
        						}
        					} catch (Exception e) { e.printStackTrace(); }
        				}
        				progressDialog.dismiss();
        				// Looks for the requested city id among the loaded cities and shows only
        				// its trimmed name.
        				if(citylist.size()>0){
        					for(int i = 0;i<citylist.size();i++){
        						MyProfileCityBean mpsb = citylist.get(i);
        						String cityidll = mpsb.getId().trim();
        						// If no id matches, textcity keeps its current text; only an empty
        						// list clears it.
        						if(cityid.equalsIgnoreCase(cityidll)){
        							String citynm = mpsb.getName().trim();
        							System.out.println(citynm+"=="+cityid+"=="+cityidll);
        							textcity.setText(""+citynm);
        							break;
        						}
        					}
        				}else{
        					Toast.makeText(MyProfile.this, "City Data Not Available.", Toast.LENGTH_LONG).show();
        					textcity.setText("");
        				}
        				break;
        			default:
        		        break;
        			}}};
        		}.start();
	}
    
    /**
     * Wraps doRequestGetState so that a failure to start it is printed instead of thrown.
     */
    private void getState(){
    	try{
			doRequestGetState();
    	}catch(Exception e){
    		System.out.println("error to get state dorequest=========");
    		e.printStackTrace();
    	}
	}
    
    /**
     * Fetches the state list into statelist only. It sets no adapter and changes no view apart
     * from its progress dialog.
     */
    private void doRequestGetState() throws Exception{
    	final ProgressDialog progressDialog = ProgressDialog.show(MyProfile.this, "Getting State!!!", "Please Wait...");
        new Thread() {
            public void run() {
                int wait = 0;
                while(wait < 300){
                    try {
                        sleep(100);
                        wait += 100;
                    } catch(InterruptedException e) { e.printStackTrace(); break; }
                }
                    String res = "";
                    try {
                    	TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    	String imei = AppUtils.deviceId(mTelephonyMgr);
                    	
                    	SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(MyProfile.this);
            				int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
            				String accessurl = AppUtils.ACCESS_URL11;
            				if(serverpos==3){
            					accessurl = AppUtils.ACCESS_URL33;
            				}else if(serverpos==2){
            					accessurl = AppUtils.ACCESS_URL22;
            				}else{
            					accessurl = AppUtils.ACCESS_URL11;
            				}
                    	String parameter = AppUtils.GETSTATE_URL_PARAMETERS;
                    	parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
                    	parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    	parameter = parameter.replaceAll("<imei>", imei);
                    	res = CustomHttpClient.executeHttpGet(accessurl+parameter).trim();
                    	System.out.println(res);
                    } catch (Exception e) { e.printStackTrace(); }
                    Message grpresp = Message.obtain();
                    grpresp.what = 2;
                    String grptext = res;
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
                    	// Cleared before parsing, so after a failed reply the next dialog opening
                    	// has no state to match.
                    	statelist.clear();
        				String res = grpmsg2.getData().getString("text");
        				String status1 = "";
        				String msg1 = "";
        				String data1 = "";
        				if(res!=null && !res.equals("")){
        					try{
        					// The first character and the last two are dropped, as in the other
        					// handlers. An empty reply never reaches this step because of the
        					// check above.
        					res = res.substring(1, res.length() - 2);
        					}catch(Exception e){}
        					try {
        						res = "["+res+"]";
        						System.out.println(res);
        						JSONArray ja = new JSONArray(res);
        						for (int i = 0; i < ja.length(); i++) {
        							JSONObject jo = ja.getJSONObject(i);
        							status1 = jo.getString("Status").trim();
        							msg1 = jo.getString("Message").trim();
        							data1 = jo.getString("Data").trim();
        						}
        						if(status1.equalsIgnoreCase("True")){
        							JSONArray ja1 = new JSONArray(data1);
        							for (int i = 0; i < ja1.length(); i++) {
        								MyProfileStateBean mpb = new MyProfileStateBean();
        								JSONObject jo = ja1.getJSONObject(i);
        								String Id = jo.getString("id").trim();
        								String Name = jo.getString("name").trim();
        								mpb.setId(Id);
        								mpb.setName(Name);
        								statelist.add(mpb);
        							}
        						}else{
        							Toast.makeText(MyProfile.this, "Error!! "+msg1, Toast.LENGTH_LONG).show();
        						}
        					} catch (Exception e) { e.printStackTrace(); }
        				}
        				progressDialog.dismiss();
        				// Only the empty case is reported. A filled list is used later when the
        				// edit dialog opens.
        				if(statelist.size()<=0){
        					Toast.makeText(MyProfile.this, "State Data Not Available.", Toast.LENGTH_LONG).show();
        				}
        				break;
        			default:
        		        break;
        			}}};
        		}.start();
	}
    
    /**
     * Wraps doRequestGetProfile so that a failure to start it is printed instead of thrown.
     */
    private void getProfile(){
    	try{
			doRequestGetProfile();
    	}catch(Exception e){
    		System.out.println("error to get profile dorequest=========");
    		e.printStackTrace();
    	}
	}
    
    /**
     * Fetches the profile, builds one bean per Data element and, when at least one arrived, shows
     * it through methodFillProfileData.
     */
    private void doRequestGetProfile() throws Exception{
    	final ProgressDialog progressDialog = ProgressDialog.show(MyProfile.this, "Getting Profile!!!", "Please Wait...");
        new Thread() {
            public void run() {
                int wait = 0;
                while(wait < 300){
                    try {
                        sleep(100);
                        wait += 100;
                    } catch(InterruptedException e) { e.printStackTrace(); break; }
                }
                    String res = "";
                    try {
                    	TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                    	String imei = AppUtils.deviceId(mTelephonyMgr);
                    	
                    	SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(MyProfile.this);
            				int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
            				String accessurl = AppUtils.ACCESS_URL11;
            				if(serverpos==3){
            					accessurl = AppUtils.ACCESS_URL33;
            				}else if(serverpos==2){
            					accessurl = AppUtils.ACCESS_URL22;
            				}else{
            					accessurl = AppUtils.ACCESS_URL11;
            				}
                    	String parameter = AppUtils.GETMYPROFILE_URL_PARAMETERS;
                    	parameter = parameter.replaceAll("<pinnumber>", AppUtils.RECHARGE_REQUEST_PIN);
                    	parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
                    	parameter = parameter.replaceAll("<imei>", imei);
                    	res = CustomHttpClient.executeHttpGet(accessurl+parameter).trim();
                    	System.out.println(res);
                    } catch (Exception e) { e.printStackTrace(); }
                    Message grpresp = Message.obtain();
                    grpresp.what = 2;
                    String grptext = res;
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
                    	// Cleared before parsing, so a failed reply also empties what the edit
                    	// dialog copies from.
                    	userprofilelist.clear();
        				String res = grpmsg2.getData().getString("text");
        				String status1 = "";
        				String msg1 = "";
        				String data1 = "";
        				if(res!=null && !res.equals("")){
        					try{
        					// Same slicing and bracket wrapping as the state and city replies.
        					res = res.substring(1, res.length() - 2);
        					}catch(Exception e){}
        					try {
        						res = "["+res+"]";
        						System.out.println(res);
        						JSONArray ja = new JSONArray(res);
        						for (int i = 0; i < ja.length(); i++) {
        							JSONObject jo = ja.getJSONObject(i);
        							status1 = jo.getString("Status").trim();
        							msg1 = jo.getString("Message").trim();
        							data1 = jo.getString("Data").trim();
        						}
        						if(status1.equalsIgnoreCase("True")){
        							JSONArray ja1 = new JSONArray(data1);
        							for (int i = 0; i < ja1.length(); i++) {
        								MyProfileBean mpb = new MyProfileBean();
        								JSONObject jo = ja1.getJSONObject(i);
        								// Each key has its own try, so a missing key leaves only
        								// that field as "" instead of dropping the whole bean.
        								String UserId = "";
        								try{
        								UserId = jo.getString("UserId").trim();
        								}catch(Exception e){}
        								String UserName = "";
        								try{
        								UserName = jo.getString("UserName").trim();
        								}catch(Exception e){}
        									String FirstName = "";
        									try{
        									FirstName = jo.getString("FirstName").trim();
        									}catch(Exception e){}
        										String LastName = "";
        										try{
        										LastName = jo.getString("LastName").trim();
        										}catch(Exception e){}
        											String Email = "";
        											try{
        											Email = jo.getString("Email").trim();
        											}catch(Exception e){}
        												String MobileNo = "";
        												try{
        												MobileNo = jo.getString("MobileNo").trim();
        												}catch(Exception e){}
        													String CompanyName = "";
        													try{
        													// The company name is read from the key
        													// "ComapanyName" exactly as spelled. A reply using
        													// any other spelling leaves it "".
        													CompanyName = jo.getString("ComapanyName").trim();
        													}catch(Exception e){}
        														String Address = "";
        														try{
        														Address = jo.getString("Address").trim();
        														}catch(Exception e){}
        															String AddharNo = "";
        															try{
        															AddharNo = jo.getString("AddharNo").trim();
        															}catch(Exception e){}
        																String PanNo = "";
        																try{
        																PanNo = jo.getString("PanNo").trim();
        																}catch(Exception e){}
        																	String GSTNo = "";
        																	try{
        																	GSTNo = jo.getString("GSTNo").trim();
        																	}catch(Exception e){}
        																		String StateId = "";
        																		try{
        																		StateId = jo.getString("StateId").trim();
        																		}catch(Exception e){}
        																			// This local CityId hides the field of the same
        																			// name, so loading the profile leaves the field
        																			// unchanged. Only opening the edit dialog sets it.
        																			String CityId = "";
        																			try{
        																			CityId = jo.getString("CityId").trim();
        																			}catch(Exception e){}
        																			mpb.setUserId(UserId);
        																			mpb.setUserName(UserName);
        																			mpb.setFirstName(FirstName);
        																			mpb.setLastName(LastName);
        																			mpb.setEmailId(Email);
        																			mpb.setMobileNo(MobileNo);
        																			mpb.setCompanyName(CompanyName);
        																			mpb.setAddress(Address);
        																			mpb.setAddharNo(AddharNo);
        																			mpb.setPanNo(PanNo);
        																			mpb.setGSTNo(GSTNo);
        																			mpb.setStateId(StateId);
        																			mpb.setCityId(CityId);
        								userprofilelist.add(mpb);
        							}
        						}else{
        							Toast.makeText(MyProfile.this, "Error!! "+msg1, Toast.LENGTH_LONG).show();
        						}
        					} catch (Exception e) { e.printStackTrace(); }
        				}
        				progressDialog.dismiss();
        				// With no profile, the old texts stay on screen and a toast reports it.
        				if(userprofilelist.size()>0){
        					methodFillProfileData();
        				}else{
        					Toast.makeText(MyProfile.this, "Profile Data Not Available.", Toast.LENGTH_LONG).show();
        				}
        				break;
        			default:
        		        break;
        			}}};
        		}.start();
	}
    
    /**
     * Writes each profile in turn to the read-only views, so the last one wins. The state and city
     * views get the raw StateId and CityId values, not names looked up in the lists.
     */
    private void methodFillProfileData() {
    	if(userprofilelist.size()>0){
		for(int i = 0;i<userprofilelist.size();i++){
			MyProfileBean mpb = userprofilelist.get(i);
			textusername.setText(""+mpb.getUserName());
			textmobileno.setText(""+mpb.getMobileNo());
			textfirstname.setText(""+mpb.getFirstName());
			textlastname.setText(""+mpb.getLastName());
			textemailid.setText(""+mpb.getEmailId());
			textaddress.setText(""+mpb.getAddress());
			textcompanyname.setText(""+mpb.getCompanyName());
			textaadharno.setText(""+mpb.getAddharNo());
			textpanno.setText(""+mpb.getPanNo());
			textgstno.setText(""+mpb.getGSTNo());
			textstate.setText(""+mpb.getStateId());
			textcity.setText(""+mpb.getCityId());
		}}
	}

	@Override
    public void onBackPressed(){
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(MyProfile.this);
		String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		if(usertype.toLowerCase().equalsIgnoreCase("user")){
			finish();
			Intent homeScreenIntent = new Intent(MyProfile.this, HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}else{
			finish();
			Intent homeScreenIntent = new Intent(MyProfile.this, DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}
    
    /**
     * Spinner adapter over state beans. It keeps the list it was given and reads names from it by
     * position.
     */
    public class StateAdapter extends ArrayAdapter<MyProfileStateBean> {
    	
    	private Context activity;
        private List<MyProfileStateBean> data;
        LayoutInflater inflater;
    	
    	public StateAdapter(Context a, int textViewResourceId, List<MyProfileStateBean> maplist) {
            // ArrayAdapter keeps the list it is given rather than a copy, so clears and adds on
            // the passed list change this adapter's count.
            super(a, textViewResourceId, maplist);
            /********** Take passed values **********/
            activity = a;
            data = maplist;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    	
    	/**
    	 * The open drop-down uses getCustomView, so its rows use the spinnerwhite layout. The
    	 * closed spinner uses the layout passed to the constructor.
    	 */
    	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		    return getCustomView(position, convertView, parent);
		}
    	
    	public View getView(int position, View convertView, ViewGroup parent)
		{
		     TextView v;
		     // super.getView inflates the constructor's layout. With no field id, ArrayAdapter
		     // requires that layout's root to be a TextView and throws otherwise, which also makes
		     // this cast hold.
		     v = (TextView) super.getView(position, convertView, parent);
		     v.setPadding(0, 5, 0, 5);
		     v.setTextColor(Color.parseColor("#000000"));
		     // Replaces the text with the trimmed name of the bean at this position, in black with
		     // 5 px padding above and below.
		     v.setText(""+data.get(position).getName().trim());
		     return v;
		}
    	
    	/**
    	 * Inflates a new row on every call, without reusing convertView, and writes the trimmed
    	 * name of the bean at position into its spinnerTarget view.
    	 */
    	public View getCustomView(int position, View convertView, ViewGroup parent) {
    		//Inflating the layout for the custom Spinner 
       	 	View row = inflater.inflate(R.layout.spinnerwhite, parent, false);
	        MyProfileStateBean tempValues = data.get(position);
	
	        TextView label = (TextView)row.findViewById(R.id.spinnerTarget);
	        label.setText(tempValues.getName().trim());
	        return row;
	    }
	}
    
    /**
     * Spinner adapter over city beans, built the same way as StateAdapter and sharing its rules
     * for the list and layouts.
     */
    public class CityAdapter extends ArrayAdapter<MyProfileCityBean> {
    	
    	private Context activity;
        private List<MyProfileCityBean> data;
        LayoutInflater inflater;
    	
    	/**
    	 * Holds the list it is given, so clears and refills of citylist change what this adapter
    	 * reports.
    	 */
    	public CityAdapter(Context a, int textViewResourceId, List<MyProfileCityBean> maplist) {
            super(a, textViewResourceId, maplist);
            /********** Take passed values **********/
            activity = a;
            data = maplist;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    	
    	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		    return getCustomView(position, convertView, parent);
		}
    	
    	/**
    	 * Closed-spinner view: the constructor's TextView layout shows the city name, trimmed and
    	 * in black.
    	 */
    	public View getView(int position, View convertView, ViewGroup parent)
		{
		     TextView v;
		     v = (TextView) super.getView(position, convertView, parent);
		     v.setPadding(0, 5, 0, 5);
		     v.setTextColor(Color.parseColor("#000000"));
		     v.setText(""+data.get(position).getName().trim());
		     return v;
		}
    	
    	/**
    	 * Drop-down row: a freshly inflated spinnerwhite layout whose spinnerTarget view shows the
    	 * city name at position.
    	 */
    	public View getCustomView(int position, View convertView, ViewGroup parent) {
    		//Inflating the layout for the custom Spinner 
       	 	View row = inflater.inflate(R.layout.spinnerwhite, parent, false);
	        MyProfileCityBean tempValues = data.get(position);
	
	        TextView label = (TextView)row.findViewById(R.id.spinnerTarget);
	        label.setText(tempValues.getName().trim());
	        return row;
	    }
	}

}
