/*
 * Lets a signed-in account register a downline member by sending a REG command to one of three
 * server addresses; the command is built from a 10-digit mobile number, a name and the stored PIN.
 * The proceed handler checks the two fields, builds the message and URL, and hands them to
 * createConfirmDialog, which shows a PIN-masked copy. Its CONFIRM button calls doRequest, whose
 * worker thread fetches the reply and passes it through a Handler to getInfoDialog. The phone-book
 * button opens FetchFromContact, a searchable contacts list whose chosen number is cut to digits
 * and written into the mobile field. Login name, PIN, server choice and user type come from
 * default SharedPreferences, and the back image and back key both open the home or distributor
 * screen based on that user type.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CreateDownlineActivity extends Activity {
	private EditText rechedtmobile, rechedtamount;
	private Button rechbtnproceed, rechbtnproceedcancel, rechbtnphbook;
	private ArrayAdapter<String> adapterc;
	/**
	 * Contacts read by FetchFromContact, refilled on each open and sorted by name; the row click
	 * reads the row text rather than this list.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	/**
	 * Row texts "name\nnumber" backing the adapter, so each row shows the name above the number.
	 */
	private List<String> nameListc = new ArrayList<String>();
	/**
	 * Scratch values for the contact pick; fetchednumberc is reset to empty after each pick, while
	 * cnumberc keeps the last picked row's number part.
	 */
	private String fetchednumberc = "", cnumberc = "";
	private ImageView imageViewback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lets network calls run on the main thread. doRequest sends its HTTP GET from a
		// worker thread and shows the reply from a Handler on the UI thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.createdown_screen);

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechedtamount = (EditText) findViewById(R.id.rechedtamount);

		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);

		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(CreateDownlineActivity.this);
		// The login name and PIN are copied into AppUtils static fields here and reread on each
		// submit, so a send uses the values stored at that moment.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");

		// Caps typing at 10 characters; the proceed check then requires exactly 10 after trimming.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		rechbtnphbook.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v1) {
				FetchFromContact(rechedtmobile);
			}
		});

		rechbtnproceed.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				String mob = rechedtmobile.getText().toString().trim(), amnt = rechedtamount.getText().toString().trim();

				// The second field supplies the name part of the message; an empty or blank entry
				// stops the send here.
				if (mob.length() != 10) {
					Toast.makeText(CreateDownlineActivity.this, "Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				} else if (amnt.length() <= 0) {
					Toast.makeText(CreateDownlineActivity.this, "Invalid User Name.", Toast.LENGTH_LONG).show();
				} else {
					SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(CreateDownlineActivity.this);
					AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
					AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
					// Server choice defaults to 1: 3 picks ACCESS_URL33, 2 picks ACCESS_URL22, and
					// any other value falls back to ACCESS_URL11.
					int serverpos = sharedPrefsdd.getInt(AppUtils.SERVER_PREFERENCE, 1);
					String accessurl = AppUtils.ACCESS_URL11;
					if (serverpos == 3) {
						accessurl = AppUtils.ACCESS_URL33;
					} else if (serverpos == 2) {
						accessurl = AppUtils.ACCESS_URL22;
					} else {
						accessurl = AppUtils.ACCESS_URL11;
					}

					// Spaces in the name become underscores so the command stays space-separated,
					// e.g. name "Ravi Kumar", number 9876543210 and PIN 1234 give "REG Ravi_Kumar
					// 9876543210 1234".
					String showconfirmstr = "REG " + amnt.replace(" ", "_") + " " + mob + " " + AppUtils.RECHARGE_REQUEST_PIN;
					String parameter = AppUtils.RECHARGE_REQUEST_URL_PARAMETERS1;
					// The message is URL-encoded before it replaces the placeholder; the login
					// name replaces the second placeholder as stored.
					parameter = parameter.replaceAll("<message>", URLEncoder.encode(showconfirmstr));
					parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO);
					// Both fields are cleared before the confirm dialog opens, so cancelling there
					// loses the entries.
					rechedtmobile.setText("");
					rechedtamount.setText("");

					createConfirmDialog(showconfirmstr, accessurl + parameter);

				}
			}
		});

		rechbtnproceedcancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				rechedtmobile.setText("");
				rechedtamount.setText("");
			}
		});

		imageViewback.setOnClickListener(new ImageView.OnClickListener() {
			public void onClick(View v) {

				SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(CreateDownlineActivity.this);
				String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
				// Only a stored type equal to "user", in any case, goes to HomeScreenActivity; any
				// other value, including the empty default, goes to DistributorScreenActivity.
				if (usertype.toLowerCase().equalsIgnoreCase("user")) {
					CreateDownlineActivity.this.finish();
					Intent homeScreenIntent = new Intent(CreateDownlineActivity.this, HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				} else {
					CreateDownlineActivity.this.finish();
					Intent homeScreenIntent = new Intent(CreateDownlineActivity.this, DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
				}

			}
		});

	}

	/**
	 * Shows a progress dialog, waits about 300 ms and performs the GET on a worker thread, and
	 * then shows the reply from the UI thread.
	 */
	private void doRequest(final String message) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(CreateDownlineActivity.this, R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		new Thread() {
			public void run() {
				int waited = 0;
				// Three 100 ms sleeps; an interrupt ends the wait early, but the request is still
				// sent.
				while (waited < 300) {
					try {
						sleep(100);
						waited += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
				String res = "";
				try {
					res = CustomHttpClient.executeHttpGet(message);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed GET becomes this fixed text, so the Handler always receives a
					// string and the info dialog still appears.
					res = "Error in sending request.";
				}
				Message grpresp = Message.obtain();
				// The code 2 is the only value the Handler below acts on.
				grpresp.what = 2;
				String grptext = res;
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			// This Handler is created while the Thread object is built on the UI thread, so
			// handleMessage runs there and can touch dialogs; run() has fetched the reply.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						String res = grpmsg2.getData().getString("text");
						progressDialog.dismiss();
						String spli = "\n------------------------\n";
						// Each "</br>" in the server reply becomes a dashed divider on its own
						// line for the plain-text dialog.
						res = res.replace("</br>", spli);
						getInfoDialog(res);
						break;
					default:
						break;
					}
				}
			};
		}.start();
	}

	/**
	 * Shows the command for approval; only CONFIRM sends it, and Cancel just closes the dialog.
	 */
	private void createConfirmDialog(String message, final String url) {
		final Dialog dialog2 = new Dialog(CreateDownlineActivity.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) dialog2.findViewById(R.id.textViewtitle1)).setText("Confirm Details");

		String maskedPw = "";
		for (int j = 0; j < AppUtils.RECHARGE_REQUEST_PIN.length(); j++) {
			maskedPw = maskedPw + "*";
		}
		// The PIN that ends the message is masked; an empty PIN leaves the text unchanged.
		String msg = message.substring(0, message.length() - AppUtils.RECHARGE_REQUEST_PIN.length()) + maskedPw;

		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(msg);
		// Not cancelable, so back and outside taps don't close it; one of its two buttons has to
		// be pressed.
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setText("CONFIRM");
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					// doRequest returns once its thread starts, so this dialog closes while the
					// progress dialog stays up.
					doRequest(url);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CreateDownlineActivity.this, "Error in sending request.", Toast.LENGTH_LONG).show();
				}
				dialog2.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}

	/**
	 * Shows the server reply or the error text; both buttons only close it.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog2 = new Dialog(CreateDownlineActivity.this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) dialog2.findViewById(R.id.textViewtitle1)).setText("Info");

		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		// Lets a long reply scroll inside the message view.
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

		dialog2.show();
	}

	// Contact fetch

	public String FetchFromContact(final EditText edt) {

		final Dialog viewDialog = new Dialog(this);
		viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.contactsearchh, null);
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(
				(int) android.view.ViewGroup.LayoutParams.FILL_PARENT,
				(int) android.view.ViewGroup.LayoutParams.FILL_PARENT);
		viewDialog.show();

		final ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
		listc.clear();

		nameListc.clear();
		// One row per phone number, so a contact with several numbers appears once per number.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			ContactBean contactBean = new ContactBean();
			contactBean.setName(displayName);
			contactBean.setPhoneNo(phoneNumber);
			listc.add(contactBean);
			nameListc.add(displayName + "\n" + phoneNumber);

		}
		cursor.close();

		adapterc = new ArrayAdapter<String>(this, R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);

		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// ArrayAdapter with only a layout resource needs the contactrow root to be a
				// TextView, which makes this cast hold.
				cnumberc = ((TextView) view).getText().toString();
				// Keeps the text from the newline on, dropping the name; trim and digit stripping
				// then remove the newline and any separators.
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));

				fetchednumberc = cnumberc;

				fetchednumberc = fetchednumberc.trim();
				fetchednumberc = SplRemoverInt(fetchednumberc);

				viewDialog.dismiss();

				// Longer numbers keep their last 10 digits, e.g. "+91 98765-43210" becomes
				// "919876543210" and then "9876543210"; shorter ones pass through unchanged.
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
				}
				edt.setText(fetchednumberc, BufferType.EDITABLE);

				fetchednumberc = "";
			}
		});

		EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable arg0) {
			}

			public void beforeTextChanged(CharSequence s, int s1, int s2, int s3) {
			}

			public void onTextChanged(CharSequence cs, int s1, int s2, int s3) {
				// Each keystroke refilters the rows through the adapter's filter on the row text.
				adapterc.getFilter().filter(cs);
			}
		});
		if (listc != null && listc.size() != 0) {
			Collections.sort(listc, new Comparator<ContactBean>() {
				public int compare(ContactBean o1, ContactBean o2) {
					return String.valueOf(o1.getName()).compareTo(String.valueOf(o2.getName()));
				}
			});
			// Sorting the row strings orders them by name first, since each begins with the name,
			// and the adapter is told to redraw.
			Collections.sort(nameListc);
			adapterc.notifyDataSetChanged();
		}

		return cnumberc;
	}

	public String SplRemoverInt(String text) {

		// Removes every non-digit, e.g. "(98) 765-4" becomes "987654"; an input with no digits
		// gives an empty string.
		return text.replaceAll("[^\\d]", "");

	}

	/**
	 * Does the same as the back image: finish, then open the screen chosen by the stored user
	 * type, without calling the superclass.
	 */
	public void onBackPressed() {

		SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(CreateDownlineActivity.this);
		String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		if (usertype.toLowerCase().equalsIgnoreCase("user")) {
			CreateDownlineActivity.this.finish();
			Intent homeScreenIntent = new Intent(CreateDownlineActivity.this, HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		} else {
			CreateDownlineActivity.this.finish();
			Intent homeScreenIntent = new Intent(CreateDownlineActivity.this, DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
		}
	}
}
