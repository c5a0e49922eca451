/*
 * Looks up the transaction history of one mobile number: the user types a number or picks one from
 * the phone's contacts, and an HTTP GET returns a JSON status with transactions shown in a list.
 * onCreate copies the stored login number and PIN from default preferences into AppUtils static
 * fields. doRequest later substitutes those fields into the query string, along with the searched
 * number and the device id. The request runs on a worker thread and hands the raw reply to a
 * Handler on the UI thread, which parses it into detaillist and rebinds a new TransAdapter. When
 * no rows result, the reply's message goes to an info dialog, and both the back arrow and the back
 * key leave for a home screen chosen by the stored user type.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RechEnqActivity extends Activity {
	private ImageView imageViewback;
	private EditText rechedtmobile;
	private Button rechbtnphbook, rechbtnproceedcancel, rechbtnproceed;
	private ArrayAdapter<String> adapterc;
	private ListView ListViewlast;
	/**
	 * One ContactBean per phone row from the contacts query, refilled each time the picker opens;
	 * the picker list itself reads nameListc.
	 */
	private List<ContactBean> listc = new ArrayList<ContactBean>();
	/**
	 * Strings of the form name, newline, number that back the picker adapter; the click handler
	 * relies on that newline to split off the number.
	 */
	private List<String> nameListc = new ArrayList<String>();
	private String fetchednumberc = "";
	private String cnumberc = "";
	/**
	 * Transactions from the latest reply, shared by reference with each TransAdapter, so clearing
	 * it empties whatever list is shown once the adapter is notified.
	 */
	private List<ModelClassLastTransaction> detaillist = new ArrayList<ModelClassLastTransaction>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API levels above 9 this sets a permit-all thread policy, so StrictMode does not flag
		// disk or network access on the main thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.rechargeenq_screen);
		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		rechedtmobile = (EditText) findViewById(R.id.rechedtmobile);
		rechbtnphbook = (Button) findViewById(R.id.rechbtnphbook);
		rechbtnproceed = (Button) findViewById(R.id.rechbtnproceed);
		rechbtnproceedcancel = (Button) findViewById(R.id.rechbtnproceedcancel);
		ListViewlast = (ListView) findViewById(R.id.ListViewlast);
		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(this);
		// doRequest reads these static fields rather than the preferences, so they must be set
		// here before any search; missing preferences give empty strings.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(
				AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(
				AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		// The field accepts up to 20 characters, but the proceed check below still passes only
		// ten.
		rechedtmobile.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		rechbtnphbook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FetchFromContact(rechedtmobile);
			}
		});
		rechbtnproceedcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rechedtmobile.setText("");
			}
		});
		// Binds an empty list at start so the view has an adapter before the first search.
		detaillist.clear();
		TransAdapter adapter = new TransAdapter(RechEnqActivity.this, detaillist);
		ListViewlast.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		rechbtnproceed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing and rebinding before validation makes earlier results disappear even
				// when the new number is rejected.
				detaillist.clear();
				TransAdapter adapter = new TransAdapter(RechEnqActivity.this,
						detaillist);
				ListViewlast.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				String mob = rechedtmobile.getText().toString().trim();
				// Length is the only check here: any ten characters left after trimming are sent.
				if (mob.length() != 10) {
					Toast.makeText(RechEnqActivity.this,
							"Invalid Mobile Number.", Toast.LENGTH_LONG).show();
				} else {
					try {
						doRequest(mob);
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(RechEnqActivity.this,
								"Error in sending request.", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
		imageViewback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPrefsdd = PreferenceManager
						.getDefaultSharedPreferences(RechEnqActivity.this);
				String usertype = sharedPrefsdd.getString(
						AppUtils.UT_PREFERENCE, "");
				// Only a stored type of "user", in any case, goes to HomeScreenActivity; anything
				// else, including no stored type, goes to DistributorScreenActivity. finish runs
				// first so this screen leaves the back stack.
				if (usertype.toLowerCase().equalsIgnoreCase("user")) {
					finish();
					Intent homeScreenIntent = new Intent(RechEnqActivity.this,
							HomeScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				} else {
					finish();
					Intent homeScreenIntent = new Intent(RechEnqActivity.this,
							DistributorScreenActivity.class);
					startActivity(homeScreenIntent);
					overridePendingTransition(R.anim.backslide_in_left,
							R.anim.backslide_out_left);
				}
			}
		});
	}

	/**
	 * Shows a progress dialog, builds the search URL on a worker thread and passes the reply to
	 * the UI thread; only the handler dismisses the dialog, after the list is rebuilt.
	 */
	private void doRequest(String mobil) throws Exception {
		final ProgressDialog progressDialog = new ProgressDialog(RechEnqActivity.this,
				R.style.MyTheme);
		progressDialog.setMessage("Please Wait...");
		progressDialog.show();
		Thread thread = new Thread() {
			// run writes res and the handler reads it after the message arrives, so the handler
			// sees either the final reply or the error text.
			String res = "";

			@Override
			public void run() {
				try {
					TelephonyManager mTelephonyMgr;
					mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					String imei = AppUtils.deviceId(mTelephonyMgr);
					SharedPreferences sharedPrefsrr = PreferenceManager
							.getDefaultSharedPreferences(RechEnqActivity.this);
					// A stored value of 3 picks ACCESS_URL33 and 2 picks ACCESS_URL22; 1, which is
					// the default when unset, or any other value picks ACCESS_URL11.
					int serverpos = sharedPrefsrr.getInt(
							AppUtils.SERVER_PREFERENCE, 1);
					String accessurl = AppUtils.ACCESS_URL11;
					if (serverpos == 3) {
						accessurl = AppUtils.ACCESS_URL33;
					} else {
						if (serverpos == 2) {
							accessurl = AppUtils.ACCESS_URL22;
						} else {
							accessurl = AppUtils.ACCESS_URL11;
						}
					}
					// The template gets <pin> and <mob> from the stored login, <smob> from the
					// searched number and <imei> from the device id; angle brackets have no regex
					// meaning, so replaceAll matches each placeholder literally.
					String parameter = AppUtils.SEARCHSTATUS_PARAMETERS1;
					parameter = parameter.replaceAll("<pin>",
							AppUtils.RECHARGE_REQUEST_PIN);
					parameter = parameter.replaceAll("<mob>",
							AppUtils.RECHARGE_REQUEST_MOBILENO);
					parameter = parameter.replaceAll("<smob>", mobil)
							.replaceAll("<imei>", imei);
					res = CustomHttpClient.executeHttpGet(accessurl + parameter);
					System.out.println(res);
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure res carries this text instead of JSON; the handler then fails
					// to parse it, leaves the list empty and shows this text in the info dialog.
					res = "Error in sending request.";
				}
				// The what=2 message is sent whether or not the request succeeded; the handler
				// does not read the "text" bundle entry.
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			// This initializer runs when new Thread() is built inside the click listener on the UI
			// thread, so the Handler is bound to the main looper and handleMessage can touch
			// views.
			private Handler grpmessageHandler2 = new Handler() {
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						detaillist.clear();
						String result1 = "";
						String data1 = "";
						// message1 starts as the raw reply, so a reply that is not valid JSON is
						// shown as is; it is replaced by the Message field once parsing succeeds.
						String message1 = res;
						if (res != null && !res.equals("")) {
							try {
								// Wrapping in brackets lets a single JSON object parse as a
								// one-element array, for example {"Status":"True",...} becomes
								// [{"Status":"True",...}]; if several objects arrive, the loop
								// keeps the fields of the last one.
								res = "[" + res + "]";
								JSONArray ja = new JSONArray(res);
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									result1 = jo.getString("Status").trim();
									message1 = jo.getString("Message").trim();
									data1 = jo.getString("Data").trim();
								}
								// Data is itself a JSON array string, parsed second, one row per
								// element. A missing key throws, and the catch empties the list,
								// so a partly filled list is discarded.
								if (result1.equalsIgnoreCase("True")) {
									JSONArray ja1 = new JSONArray(data1);
									for (int i = 0; i < ja1.length(); i++) {
										JSONObject jo1 = ja1.getJSONObject(i);
										ModelClassLastTransaction mcc = new ModelClassLastTransaction();
										mcc.setRechargeId(jo1.getString("TranscationId").trim());
										mcc.setServiceName(jo1.getString("Operator").trim());
										mcc.setMobileNo(jo1.getString("Mobile").trim());
										mcc.setAmount(jo1.getString("Amount").trim());
										mcc.setStatus(jo1.getString("Status").trim());
										mcc.setOperatorId(jo1.getString("OperatorTransId").trim());
										// Every "T" in ProcessTime becomes a space, so an
										// ISO-style value with a T between date and time shows
										// with a space.
										mcc.setCreatedDate(jo1.getString("ProcessTime").replace("T", " ").trim());
										mcc.setRechargeType(jo1.getString("RechargeType").trim());
										detaillist.add(mcc);
									}
								} else {
									detaillist.clear();
								}
							} catch (Exception e) {
								detaillist.clear();
							}
						}
						TransAdapter adapter = new TransAdapter(RechEnqActivity.this, detaillist);
						ListViewlast.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						progressDialog.dismiss();
						// An empty list, whether from a status other than True, an empty Data
						// array or a parse failure, shows message1; for an empty or null reply the
						// dialog text is that empty or null value.
						if (detaillist.size() <= 0) {
							getInfoDialog(message1);
						}
						break;
					}
				}
			};
		};
		thread.start();
	}

	/**
	 * Shows a titled dialog that back and outside touches cannot close; both buttons only dismiss
	 * it, and long text scrolls.
	 */
	private void getInfoDialog(String message) {
		final Dialog dialog2 = new Dialog(this);
		dialog2.getWindow();
		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView textTitle = (TextView) dialog2
				.findViewById(R.id.textViewtitle1);
		textTitle.setText("Info");
		TextView textmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		textmsg.setText(message);
		textmsg.setMovementMethod(new ScrollingMovementMethod());
		dialog2.setCancelable(false);
		Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		buttonOK.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		buttonCancel
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
					}
				});
		dialog2.show();
	}

	/**
	 * Opens a full-screen searchable picker of every phone number in the contacts, read on the
	 * calling thread each time; tapping an entry writes its digits into edt.
	 */
	public String FetchFromContact(EditText edt) {
		final EditText edt2 = edt;
		final Dialog viewDialog = new Dialog(RechEnqActivity.this);
		viewDialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dialogView = inflater.inflate(R.layout.contactsearchh, null);
		viewDialog.setContentView(dialogView);
		viewDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		viewDialog.show();
		ListView listView = (ListView) dialogView.findViewById(R.id.ListView01);
		listc.clear();
		nameListc.clear();
		// The Phone table returns one row per phone number, so a contact with two numbers appears
		// twice.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
		while (cursor.moveToNext()) {
			String displayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			ContactBean contactBean = new ContactBean();
			contactBean.setName(displayName);
			contactBean.setPhoneNo(phoneNumber);
			listc.add(contactBean);
			nameListc.add(displayName + "\n" + phoneNumber);
		}
		cursor.close();
		adapterc = new ArrayAdapter<String>(RechEnqActivity.this, R.layout.contactrow, nameListc);
		listView.setAdapter(adapterc);
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reading the tapped view's own text keeps the pick correct after filtering or
				// sorting. Example: "Name\n+91 98765 43210" becomes "\n+91 98765 43210" after the
				// substring, then "919876543210" after stripping non-digits; at 12 digits it is
				// cut to the last ten, "9876543210".
				cnumberc = ((TextView) view).getText().toString();
				cnumberc = cnumberc.substring(cnumberc.indexOf("\n"));
				fetchednumberc = cnumberc;
				fetchednumberc = fetchednumberc.trim();
				fetchednumberc = SplRemoverInt(fetchednumberc);
				viewDialog.dismiss();
				if (fetchednumberc.length() > 10) {
					fetchednumberc = fetchednumberc.substring(fetchednumberc.length() - 10);
				}
				edt2.setText(fetchednumberc, TextView.BufferType.EDITABLE);
				// Cleared after use; cnumberc keeps the untrimmed text that starts with the
				// newline.
				fetchednumberc = "";
			}
		});
		EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke refilters the adapter; ArrayAdapter's filter keeps entries whose
				// text, or any space-separated word in it, starts with the typed prefix, ignoring
				// case.
				adapterc.getFilter().filter(s);
			}
		});
		if (listc != null && listc.size() != 0) {
			// The sorts run after the adapter took nameListc, so notifyDataSetChanged is needed to
			// redraw in the new order. nameListc sorts by the whole name-plus-number string, and
			// listc sorts by name alone.
			Collections.sort(listc, new Comparator<ContactBean>() {
				@Override
				public int compare(ContactBean first, ContactBean second) {
					return String.valueOf(first.getName()).compareTo(String.valueOf(second.getName()));
				}
			});
			Collections.sort(nameListc);
			adapterc.notifyDataSetChanged();
		}
		return cnumberc;
	}

	/**
	 * Keeps only decimal digits, for example "+91-98765 43210" gives "919876543210"; empty input
	 * gives an empty string.
	 */
	public String SplRemoverInt(String text) {
		return text.replaceAll("[^\\d]", "");
	}

	/**
	 * Same routing as the back arrow; the activity closes through finish rather than the default
	 * back handling.
	 */
	@Override
	public void onBackPressed() {
		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(RechEnqActivity.this);
		String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		if (usertype.toLowerCase().equalsIgnoreCase("user")) {
			finish();
			Intent homeScreenIntent = new Intent(RechEnqActivity.this,
					HomeScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		} else {
			finish();
			Intent homeScreenIntent = new Intent(RechEnqActivity.this,
					DistributorScreenActivity.class);
			startActivity(homeScreenIntent);
			overridePendingTransition(R.anim.backslide_in_left,
					R.anim.backslide_out_left);
		}
	}

	/**
	 * Parallel to allProviderArrayImages: name i selects image i, and both hold 49 entries, so
	 * entries must be added or removed at the same index in both.
	 */
	private final String[] allProviderArray = { "VODAFONE", "AIRTEL", "IDEA",
			"BSNL", "TELENOR", "UNINOR", "DOCOMO", "RELIANCE", "Jio",
			"INDICOM", "MTS", "MTNL", "VIDEOCON", "AIRCEL", "LOOP", "DTH",
			"BigTv", "DishTV", "Sky", "D2H", "Sun", "PGVCL", "UGVCL", "MGVCL",
			"GEB", "Bangalore", "Rajdhani", "Delhi", "Yamuna", "Telangana",
			"Transport", "Rajasthan", "Energy", "AndhraPradesh", "Torrent",
			"MadhyaPradesh", "Jamshedpur", "India", "Chhattis", "Calcutta",
			"PaschimKshetra", "Noida", "MSEDC", "ADANI", "Mahanagar",
			"Indraprast", "Gujarat", "BajajFinserv", "HomeCredit" };

	private final Integer[] allProviderArrayImages = { R.drawable.vodafon_rgh,
			R.drawable.airtel_rgh, R.drawable.idea_logo, R.drawable.bsnl_rgh,
			R.drawable.telenor, R.drawable.uninor, R.drawable.tatadocomo_rgh,
			R.drawable.reliancegsm_rgh, R.drawable.rel_jio,
			R.drawable.tataindicom_logo, R.drawable.mts_india,
			R.drawable.mtnl_logo, R.drawable.videocon_logo,
			R.drawable.aircel_rgh, R.drawable.loop_logo,
			R.drawable.airtel_dth, R.drawable.bigtv_dth,
			R.drawable.dishtv_dth, R.drawable.tatasky_dth,
			R.drawable.videocon_dth, R.drawable.sun_dth,
			R.drawable.paschimgujvij, R.drawable.uttargujvij,
			R.drawable.madhyagujvij, R.drawable.geb, R.drawable.bescom,
			R.drawable.bsesrajdhani, R.drawable.ndpl, R.drawable.bsesyamuna,
			R.drawable.southernpower, R.drawable.bestele, R.drawable.rajele,
			R.drawable.energy, R.drawable.andhraele, R.drawable.torrent,
			R.drawable.madhyaele, R.drawable.jamshedpur, R.drawable.indiapower,
			R.drawable.chattis, R.drawable.cesce, R.drawable.madhyaele,
			R.drawable.noida, R.drawable.msedc, R.drawable.adani,
			R.drawable.mgas, R.drawable.igl, R.drawable.ggas, R.drawable.bajaj,
			R.drawable.homefirst };

	/**
	 * Renders each transaction into a lasttransrownew row; it keeps the list passed in rather than
	 * a copy, so changes to detaillist show after notifyDataSetChanged.
	 */
	public class TransAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private List<ModelClassLastTransaction> detaillist2;

		public TransAdapter(Context context,
				List<ModelClassLastTransaction> detaillist) {
			this.context = context;
			detaillist2 = detaillist;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return detaillist2.size();
		}

		/**
		 * Returns the position rather than the transaction; getView reads the list directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public class ViewHolder {
			public TextView row00;
			public TextView row11;
			public TextView row22;
			public TextView row33;
			public TextView row44;
			public TextView row55;
			public TextView row66;
			public ImageView img00;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// Views are inflated and looked up only for a new row; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.lasttransrownew, parent, false);
				ViewHolder holder = new ViewHolder();
				holder.row00 = (TextView) vi.findViewById(R.id.textdatetime);
				holder.row11 = (TextView) vi.findViewById(R.id.textinsentive);
				holder.row22 = (TextView) vi.findViewById(R.id.textmobileno);
				holder.row33 = (TextView) vi.findViewById(R.id.texttransactionid);
				holder.row44 = (TextView) vi.findViewById(R.id.textstatus);
				holder.row55 = (TextView) vi.findViewById(R.id.textbalance);
				holder.row66 = (TextView) vi.findViewById(R.id.textamount);
				holder.img00 = (ImageView) vi.findViewById(R.id.imageoperator);
				vi.setTag(holder);
			}
			ViewHolder holder = (ViewHolder) vi.getTag();
			ModelClassLastTransaction mlt = detaillist2.get(position);
			holder.row00.setText(mlt.getCreatedDate() + "");
			// Status and operator are uppercased, so the status colour checks and the logo match
			// below ignore case.
			String st = mlt.getStatus().toUpperCase();
			String optr = mlt.getServiceName().toUpperCase();
			holder.row11.setText(mlt.getRechargeType().toUpperCase() + "");
			holder.row22.setText(mlt.getMobileNo() + "");
			holder.row33.setText(mlt.getRechargeId() + "");
			holder.row55.setText(mlt.getOperatorId() + "");
			holder.row66.setText(mlt.getAmount() + "");
			holder.row44.setText(st + "");
			// FAIL is checked first, so a status containing both words shows red; SUCCESS shows
			// grey and anything else black.
			if (st.contains("FAIL")) {
				holder.row44.setTextColor(Color.parseColor("#ff0000"));
			} else {
				if (st.contains("SUCCESS")) {
					holder.row44.setTextColor(Color.parseColor("#606060"));
				} else {
					holder.row44.setTextColor(Color.parseColor("#000000"));
				}
			}
			// the last matching provider name decides the logo
			int poss = -1;
			// Example: operator "AIRTEL DTH" matches AIRTEL at index 1 and DTH at index 15, so
			// poss ends at 15 and picks airtel_dth. Matching is by substring, so short names also
			// match inside longer operator names.
			for (int i = 0; i < allProviderArray.length; i++) {
				String opaary = allProviderArray[i].toUpperCase();
				if (optr.contains(opaary)) {
					poss = i;
				}
			}
			if (poss != -1) {
				holder.img00.setImageResource(allProviderArrayImages[poss]);
			} else {
				// Every row sets an image, falling back to noop, so a recycled row never keeps the
				// previous row's logo.
				holder.img00.setImageResource(R.drawable.noop);
			}
			return vi;
		}
	}
}
