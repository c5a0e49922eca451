/*
 * Lets an account change its PIN by sending a "Chgpin <old> <new>" command to the server and, on a
 * success reply, storing the new PIN. The typed old PIN is checked against the PIN loaded from
 * preferences in onCreate, and a confirmation dialog guards the send. doRequest runs the HTTP call
 * on a worker thread and hands the reply back through a Handler created on the UI thread. That
 * handler parses the new PIN from the reply, saves it to preferences and
 * AppUtils.RECHARGE_REQUEST_PIN, then shows the reply in an info dialog. Both of that dialog's
 * buttons leave through onBackPressed.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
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
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URLEncoder;

public class ChangepinActivity extends Activity {

	private ImageView imageViewback;
	private Button rechbtnproceed, rechbtnproceedcancel;
	/**
	 * rechedtold takes the current PIN in plain text. rechedtnew takes the new PIN, masked except
	 * while imageshowpass is held down.
	 */
	private EditText rechedtold, rechedtnew;
	private ImageView imageshowpass;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On API levels above 9, lets this thread do disk and network work without StrictMode
		// checks. The PIN request itself still runs on a worker thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.changepin_screen);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		
		rechedtold = (EditText) findViewById(R.id.rechedtold);
		rechedtnew = (EditText) findViewById(R.id.rechedtnew);
		imageshowpass = (ImageView) findViewById(R.id.imageshowpass);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		
		// Both fields accept plain text, and only the new PIN starts masked.
		rechedtold.setInputType(InputType.TYPE_CLASS_TEXT);
		rechedtnew.setInputType(InputType.TYPE_CLASS_TEXT);
		rechedtnew.setTransformationMethod(PasswordTransformationMethod.getInstance()); 
		
		// Copies the stored mobile number and PIN into the shared AppUtils fields, which the click
		// check and doRequest read later. An unset key yields an empty string.
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		
		rechbtnproceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String old = rechedtold.getText().toString().trim();
				String newp = rechedtnew.getText().toString().trim();
				
				// The comparison ignores case, and when no PIN is stored an empty old PIN passes.
				// For a stored PIN 1234, typing 1234 and then 5678 builds "Chgpin 1234 5678".
				if (!AppUtils.RECHARGE_REQUEST_PIN.equalsIgnoreCase(old)) {
					Toast.makeText(ChangepinActivity.this, "Old PIN not match.", Toast.LENGTH_LONG).show();
				}else if(newp.length()<= 0) {
					Toast.makeText(ChangepinActivity.this, "Invalid New PIN.", Toast.LENGTH_LONG).show();
				} else{
					String showconfirmstr = "Chgpin "+old+" "+newp;
					createConfirmDialog(showconfirmstr);
				}
				
			}
		});
		
		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears both inputs and stays on the screen.
				rechedtold.setText("");
				rechedtnew.setText("");
			}
		});
		
		
		imageshowpass.setOnTouchListener(new View.OnTouchListener() {
	       
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		        // Shows the new PIN while the finger is down and masks it again on release.
		        // Returning true consumes the touch, so the image gets no click.
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		        	rechedtnew.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		            break;
		        case MotionEvent.ACTION_UP:
		        	rechedtnew.setTransformationMethod(PasswordTransformationMethod.getInstance());
		            break;
		        }
		        return true;
		    }
		});
		
		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(ChangepinActivity.this);
				final String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
				// Uses the same navigation as onBackPressed, applied here to the back image.
				if (usertype.toLowerCase().equalsIgnoreCase("user")) {
					finish();
					Intent homeScreenIntent = new Intent(ChangepinActivity.this,
							HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else {
					finish();
					Intent homeScreenIntent = new Intent(ChangepinActivity.this,
							DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}

			}
		});
	}

	/**
	 * Asks for confirmation in the customdialog layout. The dialog is not cancelable, so the user
	 * must press one of its two buttons. Confirm passes the command to doRequest and closes the
	 * dialog even when starting the request throws; in that case a toast is shown instead.
	 */
	private void createConfirmDialog(final String message) {
		final Dialog dialog2 = new Dialog(ChangepinActivity.this);
		Window window = dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final TextView title = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		title.setText("Confirm Details");
		final TextView mobileno = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		mobileno.setText("Are you sure want to Change PIN?");
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ChangepinActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog2.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}
	
	/**
	 * Shows a progress dialog, then starts a thread that waits 300 ms in three 100 ms steps,
	 * stopping early if interrupted. The thread builds the URL and makes a blocking GET. The
	 * reply, or error text if any exception occurs, goes to the handler as message 2, and the
	 * handler dismisses the progress dialog on the UI thread.
	 */
	private void doRequest(final String mobileNumber, final String message) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(ChangepinActivity.this, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		new Thread() {
			public void run() {
				int wait = 0;
				while (wait < 300) {
					try {
						sleep(100);
						wait += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(ChangepinActivity.this);
				// Server 3 and server 2 pick the third and second base addresses. Server 1, which
				// is the default when the key is unset, and any other number use the first.
				int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
				String accessurl = AppUtils.ACCESS_URL11;
				if (serverpos == 3) {
					accessurl = AppUtils.ACCESS_URL33;
				} else if (serverpos == 2) {
					accessurl = AppUtils.ACCESS_URL22;
				}
				TelephonyManager mTelephonyMgr = (TelephonyManager) ChangepinActivity.this.
						getSystemService(Context.TELEPHONY_SERVICE);
				// Empty when the phone has no device id or denies access to it.
				String imei = AppUtils.deviceId(mTelephonyMgr);
				String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
				
				// URL-encoding turns "Chgpin 1234 5678" into Chgpin+1234+5678 so the command fits
				// in the query string. The encoded text has no '$' or '\', which replaceAll would
				// otherwise read as group references.
				parameter = parameter.replaceAll("<message>", URLEncoder.encode(message));
				// The tokens contain no regex metacharacters, so replaceAll matches them as
				// literal text.
				parameter = parameter.replaceAll("<mobile_number>", mobileNumber).replaceAll("<imei>", imei);
				
				String res = "";
				try {
					res = CustomHttpClient.executeHttpGet(accessurl + parameter);
					

				} catch (Exception e) {
					e.printStackTrace();
					// A network failure becomes this text, which the info dialog then shows in
					// place of a reply.
					res = "Error in sending request.";
				}
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = res;
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			// Created on the calling thread, so the dialogs run there
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					// Code 2 is the only one the worker sends; all others are ignored.
					switch (grpmsg2.what) {
					case 2: {
						
						String res = grpmsg2.getData().getString("text");
						progressDialog.dismiss();
						// Only a reply containing "New PIN of MobileNo" counts as success. Any
						// other reply is still shown, but the stored PIN stays unchanged.
						if (res != null && !res.equalsIgnoreCase("") && res.contains("New PIN of MobileNo")) {
							// Takes the text from the first "is" to the end, drops "is", then
							// removes every remaining 'i' and 's' and trims. A reply ending "...
							// is 5678" gives the slice "is 5678", which becomes "5678".
							String newpin = res.substring(res.indexOf("is"), res.length()).trim().replace("is", "").replace("i", "").replace("s", "").trim();
							
							// An empty result keeps the old PIN. commit writes synchronously, so
							// the new PIN is stored before the info dialog opens.
							if (newpin.length() >= 1) {
								SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(ChangepinActivity.this);
								SharedPreferences.Editor editor = sharedPrefs.edit();
								editor.putString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, newpin);
								editor.commit();
								
								// Updates the shared session PIN so later requests in this run use
								// it without rereading preferences.
								AppUtils.RECHARGE_REQUEST_PIN = newpin;
							}
						}

						getInfoDialog(res);
					}
						break;

					default:
						break;
					}
				}
			};
		}.start();
	}
	
	/**
	 * Shows the server reply, scrollable when long. The dialog is not cancelable, and both buttons
	 * dismiss it and call onBackPressed, so this screen closes once the reply is acknowledged.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog2 = new Dialog(ChangepinActivity.this);
		Window window = dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		final TextView title = (TextView) dialog2.findViewById(R.id.textViewtitle1);
		title.setText("Info");
		
		final TextView mobileno = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		mobileno.setText(message);
		mobileno.setMovementMethod(new ScrollingMovementMethod());

		dialog2.setCancelable(false);
		
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				dialog2.dismiss();
				onBackPressed();
			}
		});
		
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
				onBackPressed();
			}
		});
		dialog2.show();
	}

	/**
	 * Finishes this screen and starts the home screen for the stored user type. "user" in any case
	 * goes to HomeScreenActivity, and any other value, including an empty one, goes to
	 * DistributorScreenActivity.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(this);
		final String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		if (usertype.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent homeScreenIntent = new Intent(ChangepinActivity.this, HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		} else {
			finish();
			Intent homeScreenIntent = new Intent(ChangepinActivity.this, DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}
}
