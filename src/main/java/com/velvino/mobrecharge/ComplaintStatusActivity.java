/*
 * Lets a signed-in account ask for the status of an earlier complaint by its transaction ID.
 * onCreate loads the stored mobile number and PIN into static AppUtils fields, and the proceed
 * button builds a "comstatus" command from the ID and PIN. doRequest shows a progress dialog and,
 * after a short wait on a worker thread, sends the command with an HTTP GET to the server chosen
 * in preferences. A Handler created on the UI thread receives the reply, dismisses the progress
 * dialog and shows the text in a dialog. The back arrow and back key open the home or distributor
 * screen, depending on the stored user type.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

public class ComplaintStatusActivity extends Activity 
{
	private ImageView imageViewback;
	private EditText rechedttxnid;
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Thread checks are lifted above API 9.
		if (android.os.Build.VERSION.SDK_INT > 9) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

		}

		setContentView(R.layout.complaintstatus_screen);
		
		imageViewback=(ImageView)findViewById(R.id.imageViewback);

		// Transaction ID to look up; after trimming, an empty value is rejected with a toast.
		rechedttxnid=(EditText)findViewById(R.id.rechedttxnid);

		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);

		SharedPreferences sharedPrefsdd=PreferenceManager.getDefaultSharedPreferences(ComplaintStatusActivity.this);
		AppUtils.RECHARGE_REQUEST_MOBILENO=sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		// Static shared state: the click handler reads the PIN from here and the worker thread
		// reads the mobile number, so both must be set before a request. Missing preferences give
		// empty strings.
		AppUtils.RECHARGE_REQUEST_PIN=sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");

		rechbtnproceed.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String txnid=rechedttxnid.getText().toString().trim();

				if(txnid.length() <= 0)
				{
					Toast.makeText(ComplaintStatusActivity.this, "Invalid Txn ID.", Toast.LENGTH_LONG).show();
				}
				else
				{
					// For example, ID T123 gives "comstatus T123" followed by a space and the PIN.
					// The ID is trimmed but otherwise sent as typed.
					String command = "comstatus "+txnid+" "+AppUtils.RECHARGE_REQUEST_PIN;

					try 
					{
						doRequest(command);
					} 
					catch (Exception e) 
					{
						// Reached only if starting the request throws. Errors from the GET are
						// turned into reply text inside run() instead.
						e.printStackTrace(); Toast.makeText(ComplaintStatusActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Clears the field without sending anything.
				rechedttxnid.setText("");
			}
		});

		imageViewback.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SharedPreferences sharedPrefsdd=PreferenceManager.getDefaultSharedPreferences(ComplaintStatusActivity.this);
				String usertype=sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");

				// Matches "user" in any letter case, since the lower-casing adds nothing to
				// equalsIgnoreCase. Every other value, including the empty default, opens the
				// distributor screen.
				if(usertype.toLowerCase().equalsIgnoreCase("user"))
				{
					
					ComplaintStatusActivity.this.finish();					
					Intent homeScreenIntent = new Intent(ComplaintStatusActivity.this,HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else
				{
					ComplaintStatusActivity.this.finish();					
					Intent homeScreenIntent = new Intent(ComplaintStatusActivity.this,DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});
	}
	
	/**
	 * Non-blocking: the UI thread returns at once, and the reply is delivered later to the Handler
	 * below. Every call creates a fresh dialog, Handler and thread.
	 */
	private void doRequest(final String message) throws Exception
	{		
		final ProgressDialog progressDialog = new ProgressDialog(ComplaintStatusActivity.this, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");	
		progressDialog.show();

		Thread t2=new Thread()
		{
			// Built on the calling UI thread while the Thread object is constructed, so
			// handleMessage, which shows the reply that run() fetched, runs on that thread's looper.
			private Handler grpmessageHandler2=new Handler()
			{
				@Override
				public void handleMessage(Message grpmsg2)
				{
					super.handleMessage(grpmsg2);

					switch(grpmsg2.what)
					{
					// run() only ever sends code 2, so no other case is needed.
					case 2:
					{
						String res=grpmsg2.getData().getString("text");

						// The progress dialog closes in every case. The reply dialog is shown only
						// while the activity is not finishing, since a dialog needs a live window
						// to attach to.
						progressDialog.dismiss();

						if(!isFinishing()) getInfoDialog(res);		

						break;
					}
					}
				}
			};

			@Override
			public void run()
			{
				int loopcount=0;

				// The count rises by 100 per 100 ms sleep and stops at 300, giving a pause of
				// about 300 ms. An interrupt stops the pause early, and the request still goes
				// out.
				while(loopcount < 300)
				{
					try
					{
						sleep(100);
						loopcount=loopcount+100;
					}
					catch (InterruptedException e) 
					{
						e.printStackTrace(); break;
					}
				}

				SharedPreferences sharedPrefsrr=PreferenceManager.getDefaultSharedPreferences(ComplaintStatusActivity.this); int serverpos=sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
						
				String accessurl = AppUtils.ACCESS_URL11;
						
				// Setting 3 and setting 2 each map to their own URL. Setting 1, which is the
				// default when none is stored, and any unknown value fall back to ACCESS_URL11.
				if(serverpos == 3)
				{
					accessurl = AppUtils.ACCESS_URL33;
				}
				else if(serverpos == 2)
				{
					accessurl = AppUtils.ACCESS_URL22;
				}
				else
				{
					accessurl = AppUtils.ACCESS_URL11;
				}
						
				String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
				// The command is URL-encoded before being placed in the template, while the mobile
				// number is placed as stored. The filled template is appended to the chosen base
				// URL.
				parameter=parameter.replaceAll("<message>",URLEncoder.encode(message));
				parameter=parameter.replaceAll("<mobile_number>",AppUtils.RECHARGE_REQUEST_MOBILENO);
						
				String res="";
						
				try 
				{
					res=CustomHttpClient.executeHttpGet(accessurl+parameter);

				} 
				catch (Exception e) 
				{
					e.printStackTrace();
					// Any failure of the GET is reported to the user as this reply text rather
					// than leaving the progress dialog up.
					res="Error in sending request.";
				}
				Message grpresp = Message.obtain();

				grpresp.what = 2;

				String grptext = res;

				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);

				// Hands the reply to the Handler bound to the UI thread's looper, where UI changes
				// are allowed.
				grpmessageHandler2.sendMessage(grpresp);
			}
		};

		t2.start();		
	}
	
	private void getInfoDialog(final String message)
	{	
		final Dialog  dialog2 = new Dialog(ComplaintStatusActivity.this);
		dialog2.getWindow();
		// Window features must be requested before setContentView, so this order is required.
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		((TextView)dialog2.findViewById(R.id.textViewtitle1)).setText("Info");

		TextView    textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);

		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		// The dialog ignores the back key and outside touches. OK and Cancel are the only ways
		// out, and both just dismiss it.
		dialog2.setCancelable(false);	

		Button buttonOK = (Button)dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	     			   
				dialog2.dismiss();			   
			}
		});
		
		Button buttonCancel = (Button)dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{	     			   
				dialog2.dismiss();			   
			}
		});
		
		dialog2.show();
	}
	

	@Override
	public void onBackPressed()
	{	
		// Same routing as the back arrow: this screen closes and, by the stored user type, the
		// home or distributor screen opens with the back-slide animation.
		SharedPreferences sharedPrefsdd=PreferenceManager.getDefaultSharedPreferences(ComplaintStatusActivity.this);
		String usertype=sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");

		if(usertype.toLowerCase().equalsIgnoreCase("user"))
		{
			
			ComplaintStatusActivity.this.finish();					
			Intent homeScreenIntent = new Intent(ComplaintStatusActivity.this,HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else
		{
			ComplaintStatusActivity.this.finish();					
			Intent homeScreenIntent = new Intent(ComplaintStatusActivity.this,DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}
}
