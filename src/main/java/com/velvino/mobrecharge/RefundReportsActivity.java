/*
 * Loads the signed-in account's refund history from the chosen server and lists it on screen.
 * onCreate reads the stored mobile number and server choice, builds the request URL and calls
 * doRequest, which shows a progress dialog and fetches on a worker thread. The worker posts a
 * message to a Handler made on the UI thread. That handler parses the JSON array into
 * ModelClassRefundReport rows, binds them through TransAdapter and dismisses the progress dialog.
 * An empty result opens getInfoDialog with an error or no-data message, and both the back arrow
 * and the system back key close this screen and reopen ReportsActivity.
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
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RefundReportsActivity extends Activity {

	/**
	 * Holds this activity itself; it is the context for preferences, dialogs, toasts and the
	 * adapter's inflater.
	 */
	private Context contfrgcrdr;
	private ImageView imageViewback;
	private ListView ListViewcrdr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// On API levels above 9, replaces the thread policy with one that permits all operations,
		// so StrictMode flags nothing on the UI thread.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.refund_statement);
		contfrgcrdr = RefundReportsActivity.this;

		imageViewback = (ImageView) findViewById(R.id.imageViewback);
		ListViewcrdr = (ListView) findViewById(R.id.ListViewCrDr);

		SharedPreferences sharedPrefsdd = PreferenceManager
				.getDefaultSharedPreferences(contfrgcrdr);
		// Copies the saved mobile number and PIN into the shared static AppUtils fields; either
		// becomes an empty string when nothing was saved.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(
				AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(
				AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");

		// Server choice defaults to 1. Value 3 selects ACCESS_URL33, 2 selects ACCESS_URL22, and
		// any other value, including 1, falls back to ACCESS_URL11.
		int serverpos = sharedPrefsdd.getInt(AppUtils.SERVER_PREFERENCE, 1);
		String accessurl = AppUtils.ACCESS_URL11;
		if (serverpos == 3) {
			accessurl = AppUtils.ACCESS_URL33;
		} else if (serverpos == 2) {
			accessurl = AppUtils.ACCESS_URL22;
		} else {
			accessurl = AppUtils.ACCESS_URL11;
		}

		String parameter = AppUtils.REFUND_URL_PARAMETERS;
		// Puts the saved mobile number in place of the placeholder in the refund query, which is
		// then appended to the server URL.
		parameter = parameter.replaceAll("<mobile_number>",
				AppUtils.RECHARGE_REQUEST_MOBILENO);

		// Only failures raised while starting the request land here; network errors occur later on
		// the worker thread and are reported by the handler instead.
		try {
			doRequest(accessurl + parameter);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(contfrgcrdr, "Error in sending request.",
					Toast.LENGTH_LONG).show();
		}

		// Returns to ReportsActivity, finishing this screen first so it is not left on the back
		// stack.
		imageViewback.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				Intent homeScreenIntent = new Intent(RefundReportsActivity.this,
						ReportsActivity.class);
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left,
						R.anim.backslide_out_left);
			}
		});

	}

	/**
	 * Shows a modal, untitled info dialog with a scrollable message; both of its buttons just
	 * dismiss it.
	 */
	private void getInfoDialog(String dialogMessage) {
		final Dialog dialog2 = new Dialog(contfrgcrdr);
		dialog2.getWindow();

		dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog2.setContentView(R.layout.customdialog);
		dialog2.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
		TextView texttitle1 = (TextView) dialog2
				.findViewById(R.id.textViewtitle1);
		texttitle1.setText("Info");
		TextView dialogmsg = (TextView) dialog2.findViewById(R.id.textViewmsg1);
		dialogmsg.setText(dialogMessage);
		dialogmsg.setMovementMethod(new ScrollingMovementMethod());
		// With cancel disabled, the back key and outside touches do not close the dialog; only OK
		// or Cancel do.
		dialog2.setCancelable(false);
		Button BTN_OK = (Button) dialog2.findViewById(R.id.BTN_OK1);
		BTN_OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		Button BTN_CANCEL = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
		BTN_CANCEL.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});

		dialog2.show();
	}

	private void doRequest(final String fnlurl) throws Exception {
		// Shown before the worker starts and dismissed only when the handler processes message 2,
		// so every path through run must send that message.
		final ProgressDialog progressDialog = ProgressDialog.show(contfrgcrdr,
				"Sending Request!!!", "Please Wait...");
		new Thread() {
			// Set to null if executeHttpGet throws, which shows the request error.
			String res = "";

			@Override
			public void run() {
				try {
					System.out.println(fnlurl);
					res = CustomHttpClient.executeHttpGet(fnlurl);
					System.out.println(res);
				} catch (Exception e) {
					e.printStackTrace();
					res = null;
				}
				// Sent whether or not the request succeeded. The bundled text is not read by the
				// handler, which relies only on what and res.
				Message grpresp = Message.obtain();
				grpresp.what = 2;
				String grptext = "done";
				Bundle b = new Bundle();
				b.putString("text", grptext);
				grpresp.setData(b);
				grpmessageHandler2.sendMessage(grpresp);
			}

			// Created on the calling (UI) thread, so results are handled there
			private Handler grpmessageHandler2 = new Handler() {

				@Override
				public void handleMessage(Message grpmsg2) {
					super.handleMessage(grpmsg2);
					switch (grpmsg2.what) {
					case 2:
						List<ModelClassRefundReport> plblist = new ArrayList<ModelClassRefundReport>();
						plblist.clear();
						if (res != null) {
							// A response without a bracket is treated as having no rows and leads
							// to the not-available message.
							if (res.contains("[")) {
								try {
									// Drops the first and last character before parsing, so the
									// array is expected inside one wrapping character on each
									// side. For example, a 12-character response is parsed from
									// its characters at index 1 through 10.
									String res1 = res.substring(1, res.length() - 1);
									JSONArray ja = new JSONArray(res1);
									for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = (JSONObject) ja.get(i);

										ModelClassRefundReport plb = new ModelClassRefundReport();
										plb.setPaymentType(jo.getString("PaymentType"));
										plb.setCreditType(jo.getString("CreditType"));
										plb.setAmount(jo.getString("Amount"));
										plb.setCurrentBalance(jo.getString("CurrentBalance"));
										plb.setRechargeId(jo.getString("RechargeId"));
										plb.setCreatedDate((jo
												.getString("CreatedDate").replace("T", " ")));
										plb.setRemark(jo.getString("Remark"));
										plblist.add(plb);
									}
								} catch (Exception e) {
									// Any missing key or malformed entry discards every row parsed
									// so far, so the screen shows the no-data message rather than
									// a partial list.
									plblist.clear();
								}
							}
						}
						// A null res means the HTTP call threw. Otherwise an empty list covers
						// both an empty array and a parse failure.
						if (plblist.size() <= 0) {
							getInfoDialog(res == null ? "Error in sending request." : "Refund Report not available.");
						}
						// The adapter is bound even for an empty list, which clears any earlier
						// rows, and only then is the progress dialog closed.
						TransAdapter transAdapter = new TransAdapter(contfrgcrdr, plblist);
						ListViewcrdr.setAdapter(transAdapter);
						transAdapter.notifyDataSetChanged();
						progressDialog.dismiss();
						break;
					}
				}

			};

		}.start();
	}

	/**
	 * Binds each ModelClassRefundReport to one refundrows view, reusing recycled rows through a
	 * ViewHolder stored in the view's tag.
	 */
	public class TransAdapter extends BaseAdapter {

		private List<ModelClassRefundReport> translst;
		private LayoutInflater inflater;
		/**
		 * Reassigned on every getView call, so it only refers to the row currently being bound.
		 */
		private ViewHolder holder;
		private Context context;

		public TransAdapter(Context homeScreenActivity,
				List<ModelClassRefundReport> translst) {

			this.context = homeScreenActivity;
			this.translst = translst;
			inflater = (LayoutInflater) context
					.getSystemService(LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			return translst.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position index itself, not the report object; callers that need the row
			// must read translst.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row is inflated and its seven TextViews looked up once. Recycled rows reuse
			// the holder from their tag, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.refundrows, parent,
						false);
				holder = new ViewHolder();

				holder.row11 = (TextView) convertView
						.findViewById(R.id.textdate);
				holder.row22 = (TextView) convertView
						.findViewById(R.id.textopnbal);
				holder.row33 = (TextView) convertView
						.findViewById(R.id.textclsbal);
				holder.row44 = (TextView) convertView
						.findViewById(R.id.textrechminus);
				holder.row55 = (TextView) convertView
						.findViewById(R.id.textpayplus);
				holder.row66 = (TextView) convertView
						.findViewById(R.id.textpayminus);
				holder.row77 = (TextView) convertView
						.findViewById(R.id.textrvtplus);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ModelClassRefundReport rm = translst.get(position);

			// Fields are written in model order to the views in holder order, so textdate receives
			// the payment type. Concatenating with an empty string shows a null field as the text
			// null.
			holder.row11.setText("" + rm.getPaymentType());
			holder.row22.setText("" + rm.getCreditType());
			holder.row33.setText("" + rm.getAmount());
			holder.row44.setText("" + rm.getCurrentBalance());
			holder.row55.setText("" + rm.getRechargeId());
			holder.row66.setText("" + rm.getCreatedDate());
			holder.row77.setText("" + rm.getRemark());

			return convertView;
		}

		public class ViewHolder {

			public TextView row11;
			public TextView row22;
			public TextView row33;
			public TextView row44;
			public TextView row55;
			public TextView row66;
			public TextView row77;

		}
	}

	@Override
	public void onBackPressed() {
		// Same as the back arrow: finishes and opens ReportsActivity with the reverse slide
		// animation instead of the default back behaviour.
		finish();
		Intent homeScreenIntent = new Intent(RefundReportsActivity.this,
				ReportsActivity.class);
		startActivity(homeScreenIntent);
		overridePendingTransition(R.anim.backslide_in_left,
				R.anim.backslide_out_left);
	}

}
