/*
 * Lets a logged-in account send a transfer to a 10-digit mobile number and shows the account's
 * current balance, all through HTTP GET calls to one of three configured server addresses.
 * onCreate reads the stored account number and PIN into shared AppUtils fields, which the balance,
 * child-list and transfer requests all read when building their URLs. The number can be typed,
 * picked from the phone's contacts, or picked from a server-supplied child list that can be
 * searched. Proceed builds a "TFR" message, and a confirm dialog sends it through doRequest; the
 * reply is shown, then the balance is fetched again.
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
import android.os.Build;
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
import android.widget.AdapterView.OnItemClickListener;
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

public class PaytransferActivity extends Activity {
	private ImageView imageViewback;

	private TextView textuserbalance;

	private EditText rechedtmobile;

	private Button rechbtnchild;
	private Button rechbtnphbook;
	private EditText rechedtamount;
	private Button rechbtnproceed;
	private Button rechbtnproceedcancel;
	/**
	 * Adapter for the contact picker, replaced on each FetchFromContact call; the search box's
	 * TextWatcher filters whichever adapter is current.
	 */
	private ArrayAdapter<String> adapterc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Above API level 9 the thread policy allows every operation on the main thread, including
		// network access.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.paytransfer_screen);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		textuserbalance = (TextView) findViewById(R.id.textuserbalance);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnchild = (Button) findViewById(R.id.rechbtnchild);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);

		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(this);

		// Account number and PIN go into static AppUtils fields, defaulting to "" when unset;
		// showBalance, the child-list request and the confirm dialog read them afterwards, so this
		// must run before any of them.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(
				AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(
				AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");

		// The number field is capped at 10 characters, matching the exact length that Proceed
		// requires; the amount field is capped at 8.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		rechedtamount.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
		rechbtnphbook.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				FetchFromContact(rechedtmobile);
			}
		});
		rechbtnchild.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String imei = AppUtils.deviceId(mTelephonyMgr);
				String ACCESS_URL = "";
				SharedPreferences sharedPrefsrr = PreferenceManager
						.getDefaultSharedPreferences(PaytransferActivity.this);

				// Server choice defaults to 1: 3 selects ACCESS_URL33, 2 selects ACCESS_URL22, and
				// any other value falls back to ACCESS_URL11. showBalance and doRequest use the
				// same rule.
				int serverpos = sharedPrefsrr
						.getInt(AppUtils.SERVER_PREFERENCE, 1);
				ACCESS_URL = AppUtils.ACCESS_URL11;

				if (serverpos == 3) {
					ACCESS_URL = AppUtils.ACCESS_URL33;
				} else if (serverpos == 2) {
					ACCESS_URL = AppUtils.ACCESS_URL22;
				} else {
					ACCESS_URL = AppUtils.ACCESS_URL11;
				}
				// Fills the <pin>, <mob> and <imei> placeholders of the child-list template with
				// the stored PIN, the account number and the device id.
				String parameter = AppUtils.GETCHILD_URL_PARAMETERS1;
				parameter = parameter.replaceAll("<pin>",
						AppUtils.RECHARGE_REQUEST_PIN);
				parameter = parameter.replaceAll("<mob>",
						AppUtils.RECHARGE_REQUEST_MOBILENO);
				parameter = parameter.replaceAll("<imei>", imei);

				// Any exception thrown while starting the request is ignored, so no dialog appears
				// in that case.
				try {
					doRequestChild(ACCESS_URL + parameter, rechedtmobile,
							AppUtils.RECHARGE_REQUEST_MOBILENO);
				} catch (Exception ex) {

				}
			}
		});
		rechbtnproceed.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String mob = rechedtmobile.getText().toString().trim();
				String amnt = rechedtamount.getText().toString().trim();

				// Only the length is checked here: for example "98765" fails, and any 10-character
				// entry passes on to the amount check.
				if (mob.length() != 10) {
					Toast.makeText(PaytransferActivity.this,
							"Invalid Mobile Number.", Toast.LENGTH_LONG).show();

				} else if (amnt.length() <= 0) {
					Toast.makeText(PaytransferActivity.this, "Invalid Amount.",
							Toast.LENGTH_LONG).show();

				} else {
					// The message is "TFR <number> <amount> <PIN>", for example "TFR 9876543210
					// 500 1234"; the PIN must stay last because createConfirmDialog masks the
					// trailing PIN-length characters.
					String showconfirmstr = "TFR " + mob + " " + amnt + " "
							+ AppUtils.RECHARGE_REQUEST_PIN;
					// Both fields are cleared before the confirm dialog opens, so cancelling the
					// dialog leaves them empty.
					rechedtmobile.setText("");
					rechedtamount.setText("");

					createConfirmDialog(showconfirmstr);

				}
			}
		});
		rechbtnproceedcancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtamount.setText("");

			}
		});
		// Same navigation as onBackPressed: the stored user type picks the home screen, and this
		// activity finishes first.
		imageViewback.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				SharedPreferences sharedPrefsdd = PreferenceManager
						.getDefaultSharedPreferences(PaytransferActivity.this);
				String usertype = sharedPrefsdd.getString(
						AppUtils.UT_PREFERENCE, "");

				if (usertype.toLowerCase().equalsIgnoreCase("user")) {
					finish();
					Intent homeScreenIntent = new Intent(
							PaytransferActivity.this, HomeScreenActivity.class);

					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else {
					finish();
					Intent homeScreenIntent = new Intent(
							PaytransferActivity.this,
							DistributorScreenActivity.class);

					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}

			}
		});
		// The balance is requested on every creation, after all listeners are set.
		showBalance();
	}

	/**
	 * Shows a progress dialog, fetches the child list on a new thread, then builds a searchable
	 * picker whose row tap writes that child's mobile number into rechedtmobile2. The third
	 * parameter is not read.
	 */
	private void doRequestChild(final String url, final EditText rechedtmobile2,
			final String rECHARGE_REQUEST_MOBILENO) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(
				this, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		// The Handler is a field initializer of this Thread, so it is built on the calling UI
		// thread and bound to its Looper; handleMessage therefore runs on the UI thread, where
		// touching dialogs and views is allowed.
		Thread mThread = new Thread() {
			// Written by run() on the worker thread and read by handleMessage after the message
			// arrives.
			String res = "";
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {

					case 2:
						progressDialog.dismiss();
						String result1 = "";
						String data1 = "";

						final List<ChildBean> detaillist = new ArrayList<ChildBean>();
						// An empty reply, a reply whose Status is not "True", or any parse error
						// all leave the list empty, which leads to the "Child not available."
						// dialog.
						if (res != null && !res.equals("")) {

							try {
								// The reply is one JSON object; wrapping it in brackets lets it
								// parse as a one-element array. If several elements arrive, the
								// loop keeps the last element's Status and Data.
								res = "[" + res + "]";
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									result1 = jo.getString("Status").trim();
									data1 = jo.getString("Data").trim();
								}

								if (result1.equalsIgnoreCase("True")) {

									detaillist.clear();
									// Data is a string that must itself parse as a JSON array of
									// child records, each with Uid, UserName and MobileNo.
									JSONArray ja1 = new JSONArray(data1);
									for (int i = 0; i < ja1.length(); i++) {
										JSONObject jo = ja1.getJSONObject(i);

										ChildBean mcc = new ChildBean();
										mcc.setUserId(jo.getString("Uid")
												.trim());
										mcc.setUserName(jo
												.getString("UserName").trim());
										mcc.setMobileNo(jo
												.getString("MobileNo").trim());

										// A missing or unreadable Balance becomes "0" so the
										// record is still listed; a missing Uid, UserName or
										// MobileNo throws and empties the whole list.
										try {
											mcc.setBalance(jo
													.getString("Balance")
													.trim());
										} catch (Exception e) {
											mcc.setBalance("0");
										}

										detaillist.add(mcc);
									}

								} else {
									detaillist.clear();
								}
							} catch (Exception ex) {
								detaillist.clear();
							}
						} else {
							detaillist.clear();
						}

						if (detaillist.size() <= 0) {
							getInfoDialog("Child not available.");
						} else {

							final Dialog viewDialog = new Dialog(
									PaytransferActivity.this);

							viewDialog.getWindow().setFlags(
									WindowManager.LayoutParams.FLAG_DIM_BEHIND,
									WindowManager.LayoutParams.FLAG_DIM_BEHIND);

							viewDialog
									.requestWindowFeature(Window.FEATURE_NO_TITLE);

							LayoutInflater lin1 = (LayoutInflater) PaytransferActivity.this
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View dialogView = lin1.inflate(
									R.layout.contactsearchh, null);
							viewDialog.setContentView(dialogView);

							viewDialog.getWindow().setLayout(
									LayoutParams.FILL_PARENT,
									LayoutParams.FILL_PARENT);
							viewDialog.show();
							final TextView texttitle110 = (TextView) dialogView
									.findViewById(R.id.texttitle110);
							final EditText EditText01 = (EditText) dialogView
									.findViewById(R.id.EditText01);
							final Button rechbtnhghtariff = (Button) dialogView
									.findViewById(R.id.rechbtnhghtariff);
							final ListView listView = (ListView) dialogView
									.findViewById(R.id.ListView01);
							EditText01.setText("");
							texttitle110.setText("Child List");

							// The same list is passed as both the visible list and the filter
							// source, so an unfiltered search restores every child.
							final ChildAdapter adapterChild = new ChildAdapter(
									PaytransferActivity.this, detaillist,
									detaillist, rechedtmobile2, viewDialog);
							listView.setAdapter(adapterChild);

							adapterChild.notifyDataSetChanged();

							rechbtnhghtariff
									.setOnClickListener(new OnClickListener() {

										public void onClick(View v) {
											String fil = EditText01.getText()
													.toString().trim();
											// An empty search box sends "-", which RecordFilter
											// treats as "show everything".
											if (fil.length() <= 0) {

												adapterChild.getFilter().filter(
														"-");
											} else {

												adapterChild.getFilter().filter(
														fil);
											}
										}
									});

						}
						break;
					}
				}
			};

			// Any failure in the GET leaves res empty, and a message is still sent so the progress
			// dialog always gets dismissed.
			public void run() {
				try {
					res = CustomHttpClient.executeHttpGet(url);
				} catch (Exception ex) {
					res = "";
					ex.printStackTrace();
				}
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";

				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);

				grpmessageHandler2.sendMessage(grpresp);
			}
		};
		mThread.start();
	}

	/**
	 * After a 300 ms pause, sends the confirmed message with the account number to the recharge
	 * endpoint on a worker thread, then shows the reply and reloads the balance on the UI thread.
	 * The number being topped up travels inside message, not in mobileNumber.
	 */
	private void doRequest(final String mobileNumber, final String message)
			throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(
				this, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();

		Thread mThread = new Thread() {
			@Override
			public void run() {
				// Waits in three 100 ms sleeps; an interrupt stops the wait early and the request
				// still goes out.
				int waited = 0;
				while (waited < 300) {
					try {
						sleep(100);
						waited += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				SharedPreferences sharedPrefsrr = PreferenceManager
						.getDefaultSharedPreferences(PaytransferActivity.this);
				String ACCESS_URL = "";
				int serverpos = sharedPrefsrr
						.getInt(AppUtils.SERVER_PREFERENCE, 1);
				ACCESS_URL = AppUtils.ACCESS_URL11;
				if (serverpos == 3) {
					ACCESS_URL = AppUtils.ACCESS_URL33;
				} else if (serverpos == 2) {
					ACCESS_URL = AppUtils.ACCESS_URL22;
				} else {
					ACCESS_URL = AppUtils.ACCESS_URL11;
				}
				String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
				// Only the message is URL-encoded, so its spaces and the PIN are escaped;
				// mobileNumber is inserted as given.
				parameter = parameter.replaceAll("<message>",
						URLEncoder.encode(message));
				parameter = parameter.replaceAll("<mobile_number>",
						mobileNumber);
				String res = "";
				try {
					res = CustomHttpClient.executeHttpGet(ACCESS_URL
							+ parameter);
				} catch (Exception ex) {
					ex.printStackTrace();
					// On a network failure this text is shown instead of a server reply, advising
					// a check of recent transactions before a retry.
					res = "Error in sending request. Check Last Transactions before trying again.";
				}
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = res;

				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);

				grpmessageHandler2.sendMessage(grpresp);

			}

			// Like the child-list handler, it is created with the Thread object on the UI thread,
			// so its callback runs on the UI thread.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {

					case 2:
						String res = grpmsg2.getData().getString("text");
						progressDialog.dismiss();
						// Each "</br>" in the reply becomes a dashed separator line, for example
						// "A</br>B" turns into A, a dashed line, and B.
						String spli = "\n------------------------\n";
						res = res.replace("</br>", spli);
						getInfoDialog(res);
						showBalance();
						break;
					}
				}
			};

		};
		mThread.start();
	}

	/**
	 * Builds the balance URL the same way the child request does (server choice, then the <pin>,
	 * <mob> and <imei> placeholders) and runs the GET in a DownloadBal task off the UI thread.
	 */
	private void showBalance() {
		TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = AppUtils.deviceId(mTelephonyMgr);
		String ACCESS_URL = "";
		SharedPreferences sharedPrefsrr = PreferenceManager
				.getDefaultSharedPreferences(this);

		int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
		ACCESS_URL = AppUtils.ACCESS_URL11;

		if (serverpos == 3) {
			ACCESS_URL = AppUtils.ACCESS_URL33;
		} else if (serverpos == 2) {
			ACCESS_URL = AppUtils.ACCESS_URL22;
		} else {
			ACCESS_URL = AppUtils.ACCESS_URL11;
		}
		String parameter = AppUtils.BALANCE_URL;
		parameter = parameter.replaceAll("<pin>",
				AppUtils.RECHARGE_REQUEST_PIN);
		parameter = parameter.replaceAll("<mob>",
				AppUtils.RECHARGE_REQUEST_MOBILENO);
		parameter = parameter.replaceAll("<imei>", imei);

		DownloadBal task = new DownloadBal();
		task.execute(ACCESS_URL + parameter);
	}

	/**
	 * Shows the transfer text with the PIN masked and sends the unmasked message only when CONFIRM
	 * is pressed; Cancel just closes the dialog.
	 */
	private void createConfirmDialog(final String message) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView textTitle = (TextView) dialog
				.findViewById(R.id.textViewtitle1);
		textTitle.setText("Confirm Details");
		// One asterisk per PIN character, so a 4-digit PIN gives "****" and "TFR 9876543210 500
		// 1234" is shown as "TFR 9876543210 500 ****".
		String maskedPw = "";
		for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
			maskedPw = maskedPw + "*";
		}

		// Hide the PIN in the text shown for confirmation
		String msg = message.substring(0, message.length() - AppUtils.RECHARGE_REQUEST_PIN.length())
				+ maskedPw;
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		// Not cancellable, so the dialog closes only through CONFIRM or Cancel.
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// Passes the stored account number, not the entered target number, along with
					// the full unmasked message.
					doRequest(AppUtils.RECHARGE_REQUEST_MOBILENO, message);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PaytransferActivity.this,
							"Error in sending request.", Toast.LENGTH_LONG)
							.show();
				}
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Both buttons only dismiss; the message area scrolls so long server replies can be read.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialog);
		dialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		TextView textTitle = (TextView) dialog
				.findViewById(R.id.textViewtitle1);
		textTitle.setText("Info");
		TextView textmsg = (TextView) dialog.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog.setCancelable(false);
		Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * State for the contact picker: cnumberc holds the text after the row's line break, and
	 * fetchednumberc holds the digits-only number, cleared after use.
	 */
	private String cnumberc = "";
	private String fetchednumberc = "";
	/**
	 * Both lists are cleared and refilled from the contacts provider on every FetchFromContact
	 * call.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	private List<String> nameListc = new ArrayList<String>();

	/**
	 * Opens a full-screen contact picker built from every phone entry in the contacts provider;
	 * tapping a row writes the number into edt. The picker is asynchronous, so the returned string
	 * is whatever cnumberc held before this call, not the pick made in this dialog.
	 */
	public String FetchFromContact(final EditText edt) {

		final Dialog viewDialog = new Dialog(PaytransferActivity.this);

		viewDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater lin1 = (LayoutInflater) PaytransferActivity.this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = lin1.inflate(R.layout.contactsearchh, null);
		viewDialog.setContentView(dialogView);

		viewDialog.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		viewDialog.show();

		ListView listView = (ListView) dialogView
				.findViewById(R.id.ListView01);
		listc.clear();
		nameListc.clear();
		// Each phone number is one row, so a contact with two numbers appears twice.
		Cursor cursor = getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null,
				null, null);
		while (cursor.moveToNext()) {
			String name = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String number = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			ContactBean contactBean = new ContactBean();
			contactBean.setName(name);
			contactBean.setPhoneNo(number);
			listc.add(contactBean);
			nameListc.add(name + "\n" + number);
		}
		cursor.close();

		// Each row is the text "name\nnumber", the format the click handler splits on.
		adapterc = new ArrayAdapter<String>(this, R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);

		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent,
					View view, int position,
					long id) {
				// Row text is "name\nnumber"; keep the number's last 10 digits
				cnumberc = ((TextView) view).getText().toString();
				// The substring starts at the line break, so it includes it; trim and
				// SplRemoverInt then remove it together with spaces, dashes and "+".
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				fetchednumberc = SplRemoverInt(fetchednumberc);

				viewDialog.dismiss();

				// For example "+91 98765-43210" becomes "919876543210", 12 digits, and keeping the
				// last 10 gives "9876543210".
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc
							.substring(fetchednumberc.length() - 10);
				}

				edt.setText(fetchednumberc, TextView.BufferType.EDITABLE);
				fetchednumberc = "";

			}
		});
		EditText inputSearch = (EditText) dialogView
				.findViewById(R.id.EditText01);
		// Each keystroke runs the ArrayAdapter's own filter against the row strings.
		inputSearch.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable editable) {
			}

			public void beforeTextChanged(CharSequence s,
					int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s,
					int start, int before,
					int count) {
				adapterc.getFilter().filter(s);
			}
		});
		// nameListc is sorted as whole "name\nnumber" strings, which orders the visible rows by
		// name and then number; listc is sorted separately by name.
		if ((this.listc != null) && (this.listc.size() != 0)) {
			Collections.sort(this.listc, new Comparator<ContactBean>() {
				public int compare(ContactBean contact1,
						ContactBean contact2) {
					return String.valueOf(contact1.getName())
							.compareTo(String.valueOf(contact2.getName()));
				}
			});
			Collections.sort(nameListc);
			adapterc.notifyDataSetChanged();
		}

		return cnumberc;
	}

	/**
	 * Keeps only digit characters, for example "(987) 654-3210" gives "9876543210".
	 */
	public String SplRemoverInt(String text) {
		return text.replaceAll("[^\\d]", "");
	}

	@Override
	public void onBackPressed() {
		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(this);
		String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");

		// A user type of "user" (any case) returns to HomeScreenActivity; anything else, including
		// an unset value, goes to DistributorScreenActivity.
		if (usertype.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent homeScreenIntent = new Intent(PaytransferActivity.this,
					HomeScreenActivity.class);

			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		} else {
			finish();
			Intent homeScreenIntent = new Intent(PaytransferActivity.this,
					DistributorScreenActivity.class);

			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}

	}

	/**
	 * List adapter for child records: items is what is displayed, and allItems is the full list
	 * that every search starts from. Tapping a row copies its mobile number into the target field
	 * and closes the dialog.
	 */
	public class ChildAdapter extends BaseAdapter {

		private Activity activity;

		private List<ChildBean> items, allItems;

		private LayoutInflater inflater;

		private Filter fRecords;
		private Dialog listDialog;

		private EditText mobileEdit;

		public ChildAdapter(Activity context, List<ChildBean> detaillist,
				List<ChildBean> allDetails, EditText rechedtmobile2,
				Dialog viewDialog) {

			this.activity = context;
			this.items = detaillist;
			this.allItems = allDetails;
			this.listDialog = viewDialog;
			this.mobileEdit = rechedtmobile2;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The filter is created once and reused, so every search goes through the same
		 * RecordFilter.
		 */
		public Filter getFilter() {
			if (this.fRecords == null) {
				this.fRecords = new RecordFilter();
			}
			return this.fRecords;
		}

		private class RecordFilter extends Filter {
			private RecordFilter() {
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// "-" stands for an empty search and shows the full list
				if ((constraint != null) && (!constraint.equals("-"))) {
					List<ChildBean> fRecords = new ArrayList<ChildBean>();
					for (ChildBean s : ChildAdapter.this.allItems) {
						if ((!s.getUserName().toUpperCase()
								.contains(constraint.toString().toUpperCase()))
								&& (!s.getMobileNo()
										.toUpperCase()
										.contains(
												constraint.toString()
														.toUpperCase())))
							continue;
						fRecords.add(s);
					}
					results.values = fRecords;
					results.count = fRecords.size();
				} else {
					// The unfiltered result is the allItems list itself, not a copy.
					List<ChildBean> fRecords = ChildAdapter.this.allItems;
					results.values = fRecords;
					results.count = fRecords.size();
				}
				return results;
			}

			/**
			 * Replaces items with the filtered list (possibly empty) and redraws; getCount and
			 * getView read items.
			 */
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				if (results.count == 0) {
					ChildAdapter.this.items = (List<ChildBean>) results.values;
					ChildAdapter.this.notifyDataSetChanged();
				} else {
					ChildAdapter.this.items = (List<ChildBean>) results.values;
					ChildAdapter.this.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Reuses convertView when given, otherwise inflates a row; each row shows "name (id)", the
		 * mobile number and the balance on three lines.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			View vi = convertView;
			if (convertView == null)
				vi = inflater
						.inflate(R.layout.childtreelistrow, null);

			TextView spinnerTarget1 = (TextView) vi
					.findViewById(R.id.spinnerTarget1);
			final ChildBean vmp = items.get(position);

			String nmm = vmp.getUserName() + " (" + vmp.getUserId() + ")";

			spinnerTarget1.setText(nmm + "\n" + vmp.getMobileNo() + "\n"
					+ vmp.getBalance());
			// The listener is set on the text view and replaced on each bind, so a recycled row
			// always acts on the record at its current position.
			spinnerTarget1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {

					String mmm = vmp.getMobileNo();
					mobileEdit.setText("" + mmm);

					listDialog.dismiss();

				}
			});

			return vi;
		}
	}

	/**
	 * Fetches the balance reply in the background and, on the UI thread, writes the parsed balance
	 * into textuserbalance.
	 */
	public class DownloadBal extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... urls) {
			String response = "";
			// With several URLs, only the last reply is returned; a failing URL makes the result
			// "".
			for (String url : urls) {

				try {
					String res = CustomHttpClient.executeHttpGet(url);
					response = res.toString();
					System.out.println("bal=" + response);
				} catch (Exception e) {
					response = "";
					e.printStackTrace();
				}
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result leaves the balance text as it was.
			if (result != null && !result.equals("")) {
				result = "[" + result + "]";
				String Balance = "";
				try {
					String Status = "";
					String Data1 = "";
					JSONArray ja = new JSONArray(result);

					for (int i = 0; i < ja.length(); i++) {

						JSONObject jo = ja.getJSONObject(i);
						Status = jo.getString("Status").trim();
						Data1 = jo.getString("Data").trim();
					}

					// Only a Status of "True" updates the text; if Data holds several entries, the
					// last Balance is shown, and an empty Data array shows "".
					if (Status.equalsIgnoreCase("True")) {

						JSONArray ja1 = new JSONArray(Data1);
						for (int i = 0; i < ja1.length(); i++) {
							JSONObject jo = ja1.getJSONObject(i);
							Balance = jo.getString("Balance").trim();
						}

						textuserbalance.setText("" + Balance);
					}

				} catch (Exception e) {

				}
			}
		}
	}
}
