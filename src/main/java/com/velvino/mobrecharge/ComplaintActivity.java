/*
 * Lets a signed-in account file a complaint about a recharge. onCreate copies the stored mobile
 * number and PIN into static AppUtils fields, and the proceed button turns the entered recharge ID
 * and remark into a text command. doRequest shows a progress dialog and sends that command with an
 * HTTP GET from a worker thread to the server picked in preferences. The reply comes back through
 * a Handler on the UI thread and is shown by getInfoDialog. The back arrow and the back key both
 * close the screen and open the home or distributor screen, chosen by the stored user type.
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

public class ComplaintActivity extends Activity 
{
	private ImageView imageViewback;
	private EditText rechedttxnid;
	private EditText rechedtrmk;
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

		setContentView(R.layout.complaint_screen);
		
		imageViewback=(ImageView)findViewById(R.id.imageViewback);

		// Recharge ID the complaint refers to; after trimming, an empty entry is rejected with a
		// toast and nothing is sent.
		rechedttxnid=(EditText)findViewById(R.id.rechedttxnid);
		// Optional remark; a blank one becomes "NA" and spaces become underscores before it goes
		// into the command.
		rechedtrmk=(EditText)findViewById(R.id.rechedtrmk);

		rechbtnproceed=(Button)findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel=(Button)findViewById(R.id.rechbtnproceedcancel);

		SharedPreferences sharedPrefsdd=PreferenceManager.getDefaultSharedPreferences(ComplaintActivity.this);
		// These static fields are shared state, so they must be loaded before any request: the
		// click handler reads the PIN and doRequest's worker thread reads the mobile number. A
		// missing preference leaves an empty string.
		AppUtils.RECHARGE_REQUEST_MOBILENO=sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN=sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");

		rechbtnproceed.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String txnid=rechedttxnid.getText().toString().trim();

				String rmk=rechedtrmk.getText().toString().trim();

				if(txnid.length() <= 0)
				{
					Toast.makeText(ComplaintActivity.this, "Invalid Recharge ID.", Toast.LENGTH_LONG).show();
				}
				else
				{
					// The command separates its parts with single spaces, so spaces inside the
					// remark are replaced. For example, ID T123 with remark "late refund" becomes
					// "com T123 late_refund" followed by a space and the PIN. An empty remark is
					// sent as "NA" so that slot always has a value.
					if(rmk.length() <= 0) { rmk = "NA"; }

					String command = "com "+txnid+" "+rmk.replace(" ","_")+" "+AppUtils.RECHARGE_REQUEST_PIN;

					try 
					{
						doRequest(command);
					} 
					catch (Exception e) 
					{
						// Only exceptions raised while starting the request reach this toast.
						// Network failures are caught inside the worker thread and shown as reply
						// text.
						e.printStackTrace(); Toast.makeText(ComplaintActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
					}
				}
			}
		});

		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Only clears the inputs; no request is sent.
				rechedttxnid.setText("");
				rechedtrmk.setText("");				
			}
		});

		imageViewback.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SharedPreferences sharedPrefsdd=PreferenceManager.getDefaultSharedPreferences(ComplaintActivity.this);
				String usertype=sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");

				// equalsIgnoreCase already ignores case, so the lower-casing has no effect. Any
				// other stored type, including the empty default, goes to the distributor screen.
				if(usertype.toLowerCase().equalsIgnoreCase("user"))
				{
					
					ComplaintActivity.this.finish();					
					Intent homeScreenIntent = new Intent(ComplaintActivity.this,HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
				else
				{
					ComplaintActivity.this.finish();					
					Intent homeScreenIntent = new Intent(ComplaintActivity.this,DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}
			}
		});
	}
	
	/**
	 * Returns as soon as the thread starts, and the reply arrives later through the Handler. Each
	 * call creates its own progress dialog, Handler and thread.
	 */
	private void doRequest(final String message) throws Exception
	{		
		final ProgressDialog progressDialog = new ProgressDialog(ComplaintActivity.this, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");	
		progressDialog.show();

		Thread t2=new Thread()
		{
			// The Handler is built while the Thread object is constructed on the calling UI
			// thread. So it binds to that thread's looper, and handleMessage, which shows the
			// reply that run() fetched, runs there.
			private Handler grpmessageHandler2=new Handler()
			{
				@Override
				public void handleMessage(Message grpmsg2)
				{
					super.handleMessage(grpmsg2);

					switch(grpmsg2.what)
					{
					// Only code 2 is handled, and it is the only code run() sends.
					case 2:
					{
						String res=grpmsg2.getData().getString("text");

						// The progress dialog is always dismissed. The info dialog is skipped
						// while the activity is finishing, because a dialog needs a live activity
						// window.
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

				// Three 100 ms sleeps (count 0 → 100 → 200 → 300) give a delay of about 300 ms. An
				// interrupt ends the wait early, and the request is still sent.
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

				SharedPreferences sharedPrefsrr=PreferenceManager.getDefaultSharedPreferences(ComplaintActivity.this); int serverpos=sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);

				String accessurl = AppUtils.ACCESS_URL11;
						
				// Values 3 and 2 each select their own URL. The default 1, and any other value,
				// use ACCESS_URL11.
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
				// Only the command is URL-encoded; the mobile number is inserted into the template
				// as stored.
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
					// A failed GET becomes this text, so the progress dialog is still dismissed
					// and a reply dialog still appears.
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
		};

		t2.start();		
	}
	
	private void getInfoDialog(final String message)
	{	
		final Dialog  dialog2 = new Dialog(ComplaintActivity.this);
		dialog2.getWindow();
		// Android requires window features to be requested before setContentView, so this call
		// must stay above it.
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		((TextView)dialog2.findViewById(R.id.textViewtitle1)).setText("Info");

		TextView    textmsg=(TextView)dialog2.findViewById(R.id.textViewmsg1);

		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());

		// Back and outside touches do not close the dialog. Only the two buttons close it, and
		// both just dismiss it.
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
		// Uses the same routing as the back arrow: "user" in any letter case opens the home
		// screen, and anything else opens the distributor screen.
		SharedPreferences sharedPrefsdd=PreferenceManager.getDefaultSharedPreferences(ComplaintActivity.this);
		String usertype=sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");

		if(usertype.toLowerCase().equalsIgnoreCase("user"))
		{
			
			ComplaintActivity.this.finish();					
			Intent homeScreenIntent = new Intent(ComplaintActivity.this,HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
		else
		{
			ComplaintActivity.this.finish();					
			Intent homeScreenIntent = new Intent(ComplaintActivity.this,DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}
}
