/*
 * Runs the login screen of the recharge app. On creation it restores the remember-me flag, the
 * saved mobile number and PIN, and the chosen server slot from default shared preferences. A login
 * fills the AppUtils.LOGIN_URL template with the PIN, number and device id, appends it to the
 * chosen server's base URL, and sends a GET on a worker thread. A Handler parses the JSON reply on
 * the main thread. On success it stores the user type and name and the credentials, finishes, and
 * opens HomeScreenActivity for type "user" or DistributorScreenActivity for any other type.
 * onResume repeats the same request without a tap when remember-me is set and both saved values
 * are non-empty.
 */
package com.velvino.mobrecharge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    /**
     * un holds the mobile number (onResume limits it to 10 characters) and pw holds the PIN; both
     * are read by the login button and refilled from preferences.
     */
    private EditText un, pw;
    private Button ok, imagepermission;
    private Context context;
    private CheckBox chkbxremember;
    /**
     * The three radio buttons map to server slots 1, 2 and 3, which are persisted under
     * SERVER_PREFERENCE and select ACCESS_URL11, ACCESS_URL22 or ACCESS_URL33 as the request base.
     */
    private RadioButton radioButtonServer1, radioButtonServer2, radioButtonServer3;
    private TextView txtforgetpin;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        context = this;

        // On API levels above 9 the thread policy is replaced with one that permits everything, so
        // work on the main thread that the default policy would flag is allowed.
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        txtforgetpin = findViewById(R.id.txtforgetpin);
        chkbxremember = findViewById(R.id.chkbxremember);
        imagepermission = findViewById(R.id.imagepermission);
        un = findViewById(R.id.et_un);
        pw = findViewById(R.id.et_pw);
        ok = findViewById(R.id.btn_login);

        // Missing keys fall back to an empty number, an empty PIN and remember-me off, so a first
        // launch shows blank fields.
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        String userName = sharedPrefs.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
        String pin = sharedPrefs.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
        boolean rememberMe = sharedPrefs.getBoolean(AppUtils.REMEMBER_PREFERENCE, false);

        chkbxremember.setChecked(rememberMe);
        // Saved credentials are only shown when remember-me was stored as true; otherwise the
        // fields are cleared even though the values stay in preferences.
        if (rememberMe) {
            un.setText(userName);
            pw.setText(pin);
        } else {
            un.setText("");
            pw.setText("");
        }

        // The slot defaults to 1, and any stored value other than 2 or 3 (for example 0 or 5) also
        // selects server 1, so exactly one radio button is checked.
        int serverpos = sharedPrefs.getInt(AppUtils.SERVER_PREFERENCE, 1);
        radioButtonServer1 = findViewById(R.id.radioButtonServer1);
        radioButtonServer2 = findViewById(R.id.radioButtonServer2);
        radioButtonServer3 = findViewById(R.id.radioButtonServer3);
        if (serverpos == 3) {
            radioButtonServer1.setChecked(false);
            radioButtonServer2.setChecked(false);
            radioButtonServer3.setChecked(true);
        } else if (serverpos == 2) {
            radioButtonServer1.setChecked(false);
            radioButtonServer2.setChecked(true);
            radioButtonServer3.setChecked(false);
        } else {
            radioButtonServer1.setChecked(true);
            radioButtonServer2.setChecked(false);
            radioButtonServer3.setChecked(false);
        }

        imagepermission.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // open this app's system settings page so the user can grant permissions
                try {
                    Intent i = new Intent();
                    i.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.setData(Uri.parse("package:" + context.getPackageName()));
                    // The three flags run the settings page in its own task, keep it out of
                    // history once the user leaves it, and hide it from recents; returning here
                    // triggers onResume, which may auto-login again.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(i);

                } catch (Exception e) {
                    // If no activity can handle the settings intent, the failure is only printed
                    // and the screen stays as it is.
                    e.printStackTrace();
                }

            }
        });


        txtforgetpin.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Opens the modal reset-PIN dialog built in getPin.
                getPin();
            }

        });

        ok.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                String userName = un.getText().toString();
                // The number is taken as typed, but the PIN is trimmed. The checks run in order,
                // so when both fields are empty only the mobile-number message appears.
                String pass = pw.getText().toString().trim();

                if ((userName == null) || (userName.equals(""))) {
                    Toast.makeText(LoginActivity.this, "Mobile No field is blank.", Toast.LENGTH_SHORT).show();
                } else {
                    if ((pass == null) || (pass.equals(""))) {
                        Toast.makeText(LoginActivity.this, "PIN field is blank.", Toast.LENGTH_SHORT).show();
                    } else {

                        // The remember-me choice is committed before the request is sent, so it is
                        // saved even if the login then fails.
                        boolean rememberflg = chkbxremember.isChecked();
                        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                        Editor editor = sharedPrefs.edit();
                        editor.putBoolean(AppUtils.REMEMBER_PREFERENCE, rememberflg);
                        editor.commit();

                        // ACCESS_URL11 stays the base if no radio button is checked. Each branch
                        // also commits its slot number, which onCreate and onResume read back on
                        // later launches.
                        String reqURL = AppUtils.ACCESS_URL11;
                        if (radioButtonServer1.isChecked()) {
                            SharedPreferences sharedPrefsr = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                            Editor editorr = sharedPrefsr.edit();
                            editorr.putInt(AppUtils.SERVER_PREFERENCE, 1);
                            editorr.commit();
                            reqURL = AppUtils.ACCESS_URL11;
                        } else if (radioButtonServer2.isChecked()) {
                            SharedPreferences sharedPrefsr = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                            Editor editorr = sharedPrefsr.edit();
                            editorr.putInt(AppUtils.SERVER_PREFERENCE, 2);
                            editorr.commit();
                            reqURL = AppUtils.ACCESS_URL22;
                        } else if (radioButtonServer3.isChecked()) {
                            SharedPreferences sharedPrefsr = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                            Editor editorr = sharedPrefsr.edit();
                            editorr.putInt(AppUtils.SERVER_PREFERENCE, 3);
                            editorr.commit();
                            reqURL = AppUtils.ACCESS_URL33;
                        }

                        final String mess = getResources().getString(R.string.app_name);
                        // The number and PIN are placed in AppUtils static fields before the
                        // request starts, so they hold these values whether or not the login
                        // succeeds.
                        AppUtils.RECHARGE_REQUEST_MOBILENO = userName;
                        AppUtils.RECHARGE_REQUEST_PIN = pass;
                        try {
                            String imei = null;
                            TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                            // The device id from AppUtils.deviceId fills the <imei> placeholder.
                            // If it is null, the replaceAll below throws NullPointerException, and
                            // the outer catch shows it in a toast.
                            imei = AppUtils.deviceId(mTelephonyMgr);
                            String parameters = AppUtils.LOGIN_URL;

                            // replaceAll treats its first argument as a regular expression and its
                            // replacement as a replacement pattern, where '$' and '\' have special
                            // meaning. Each placeholder occurrence in the template is swapped for
                            // the typed value.
                            parameters = parameters.replaceAll("<pin>", pass);
                            parameters = parameters.replaceAll("<mob>", userName);
                            parameters = parameters.replaceAll("<imei>", imei);
                            // The final request URL is the chosen base followed by the filled
                            // template, with nothing inserted between them.
                            final String fnlurl = reqURL + parameters;
                            // The progress dialog is shown on the main thread before the worker
                            // starts. Only the case-2 branch of the handler dismisses it.
                            final ProgressDialog progressDialog = ProgressDialog.show(LoginActivity.this, "Login !!!", "Please Wait...");
                            // The anonymous Thread's instance initializer runs on the calling main
                            // thread, so the Handler is bound to the main looper. The field res is
                            // shared: run() writes it on the worker, and handleMessage reads and
                            // rewrites it after the message arrives.
                            new Thread() {
                                private Handler grpmessageHandler2;
                                String res = "";

                                {
                                    // A Handler created without arguments attaches to the looper
                                    // of the thread creating it, which here is the UI thread, so
                                    // toasts and activity starts in handleMessage are allowed.
                                    grpmessageHandler2 = new Handler() {
                                        public void handleMessage(Message grpmsg2) {
                                            super.handleMessage(grpmsg2);
                                            switch (grpmsg2.what) {
                                                // run() always sends what = 2, so this is the only
                                                // branch that fires. The Bundle attached under
                                                // "text" is not read here; the shared res field is
                                                // used instead.
                                                case 2:
                                                    progressDialog.dismiss();
                                                    // An empty res means the GET threw (run() resets it
                                                    // to ""), or the server sent an empty body; both
                                                    // fall through to the fixed message at the else
                                                    // branch.
                                                    if (res != null && !res.equals("")) {
                                                        // the server returns a single object; wrap it so it parses as an array
                                                        res = "[" + res + "]";
                                                        // usertype and usernm stay "Unknown" unless the Data
                                                        // array holds at least one object. With "Unknown"
                                                        // the type check later opens the distributor screen.
                                                        String usertype = "Unknown", usernm = "Unknown";

                                                        String Status = "", Message = "", Data = "";
                                                        // The wrapped array has one element, so the loop
                                                        // runs once. getString throws when a key is missing,
                                                        // and values read before the failing key keep their
                                                        // values.
                                                        try {
                                                            JSONArray ja = new JSONArray(res);
                                                            for (int i = 0; i < ja.length(); i++) {
                                                                JSONObject jo = ja.getJSONObject(i);
                                                                Status = jo.getString("Status").trim();
                                                                Message = jo.getString("Message").trim();
                                                                Data = jo.getString("Data").trim();
                                                            }
                                                        } catch (Exception e1) {
                                                            // When parsing fails before Status is set, Status
                                                            // stays "", so the reply is treated as a failure and
                                                            // this fallback text is shown in the toast.
                                                            Message = "Sorry!! Incorrect Mobile Number or PIN. Or Connection Problem.";
                                                        }
                                                        // The match ignores case, so "True", "true" and
                                                        // "TRUE" all count as success. Any other value shows
                                                        // the server's Message text instead.
                                                        if (Status.equalsIgnoreCase("True")) {
                                                            try {
                                                                // Data is parsed again as an array. If the server
                                                                // sent a nested array, getString returns its JSON
                                                                // text. With several entries, the last one's Type
                                                                // and UserName win.
                                                                JSONArray ja1 = new JSONArray(Data);
                                                                for (int i = 0; i < ja1.length(); i++) {
                                                                    JSONObject jo1 = ja1.getJSONObject(i);
                                                                    usertype = jo1.getString("Type").trim();
                                                                    usernm = jo1.getString("UserName").trim();
                                                                }
                                                                // The user type and name are committed so that later
                                                                // screens can read them from preferences.
                                                                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                                                Editor mEditor = mPrefs.edit();
                                                                mEditor.putString(AppUtils.UT_PREFERENCE, usertype);
                                                                mEditor.putString(AppUtils.UN_PREFERENCE, usernm);
                                                                mEditor.commit();


                                                                Toast.makeText(getApplicationContext(), "Welcome To " + mess, Toast.LENGTH_LONG).show();
                                                                // After any successful login the number and PIN are
                                                                // saved, whatever the remember-me flag says. The
                                                                // flag only decides prefill and auto-login.
                                                                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                                                Editor editor = sharedPrefs.edit();
                                                                editor.putString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, userName);
                                                                editor.putString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, pass);
                                                                editor.commit();

                                                                // A case-insensitive "user" goes to
                                                                // HomeScreenActivity. Every other type, including
                                                                // the "Unknown" default, goes to
                                                                // DistributorScreenActivity.
                                                                if (usertype.toLowerCase().equalsIgnoreCase("user")) {
                                                                    // Finishing first removes the login screen from the
                                                                    // back stack, so Back on the next screen does not
                                                                    // return here.
                                                                    LoginActivity.this.finish();
                                                                    Intent homeScreenIntent = new Intent(LoginActivity.this, HomeScreenActivity.class);
                                                                    startActivity(homeScreenIntent);
                                                                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                                                                } else {
                                                                    LoginActivity.this.finish();
                                                                    Intent homeScreenIntent = new Intent(LoginActivity.this, DistributorScreenActivity.class);
                                                                    startActivity(homeScreenIntent);
                                                                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                                                                }
                                                            } catch (Exception e6) {
                                                                // Any failure while parsing Data or navigating shows
                                                                // the exception text. A null message prints as
                                                                // "null" because of the string concatenation.
                                                                Toast.makeText(LoginActivity.this, e6.getMessage() + "", Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {
                                                            Toast.makeText(LoginActivity.this, Message + "", Toast.LENGTH_SHORT).show();
                                                        }
                                                    } else {
                                                        Toast.makeText(LoginActivity.this, "Sorry!! Incorrect Mobile Number or PIN.", Toast.LENGTH_SHORT).show();
                                                    }
                                                    break;

                                            }

                                        }
                                    };

                                }

                                // Runs on the worker thread and performs the blocking GET through
                                // CustomHttpClient. Any exception, including a null response,
                                // resets res to "" so the handler reports a failed login.
                                public void run() {

                                    // Message.obtain takes a recycled message from the global pool
                                    // instead of allocating a new one.
                                    Message grpresp = Message.obtain();
                                    grpresp.what = 2;
                                    try {
                                        String grptext = CustomHttpClient.executeHttpGet(fnlurl);
                                        res = grptext.toString();
                                        System.out.println("Response----" + res);
                                        Bundle b = new Bundle();
                                        b.putString("text", res);
                                        grpresp.setData(b);
                                    } catch (Exception ex) {
                                        res = "";
                                        Bundle b = new Bundle();
                                        b.putString("text", res);
                                        grpresp.setData(b);
                                        ex.printStackTrace();
                                    }
                                    // The message is always sent, on success or failure, which
                                    // guarantees the progress dialog is dismissed.
                                    grpmessageHandler2.sendMessage(grpresp);

                                }
                            }.start();

                        } catch (Exception e) {
                            // This catch covers failures while building the URL or starting the
                            // thread. In that case no dialog was shown, and the exception text is
                            // shown in a toast.
                            e.printStackTrace();
                            Log.i("LoginActivity", "Exception :: " + e.toString());
                            Toast.makeText(LoginActivity.this, e.toString() + "", Toast.LENGTH_SHORT).show();

                        }


                    }
                }
            }
        });


    }


    /**
     * Runs after onCreate and on every return to the foreground. It first reapplies the PIN
     * masking and the 10-character limit on the number, then may log in automatically.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The PIN field is set to plain text input but masked with dots by the password
        // transformation.
        pw.setInputType(InputType.TYPE_CLASS_TEXT);
        pw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        un.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        final SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        final String userName = sharedPrefs.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
        final String pin = sharedPrefs.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
        boolean rememberMe = sharedPrefs.getBoolean(AppUtils.REMEMBER_PREFERENCE, false);

        // auto-login only when credentials were remembered
        if (!(rememberMe && !userName.equals("") && !pin.equals(""))) {
            // Without remember-me, or without both saved values, the screen waits for a manual
            // login with the button.
            return;
        }
        // The fields are refilled from preferences so that they show what is being submitted.
        chkbxremember.setChecked(rememberMe);
        un.setText(userName);
        pw.setText(pin);

        final String mess = getResources().getString(R.string.app_name);
        AppUtils.RECHARGE_REQUEST_MOBILENO = userName;
        AppUtils.RECHARGE_REQUEST_PIN = pin;

        SharedPreferences sharedPrefsrr = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
        // The same slot mapping as in onCreate: 3 and 2 pick their URLs, and any other value falls
        // back to server 1.
        int serverpos = sharedPrefsrr.getInt(AppUtils.SERVER_PREFERENCE, 1);
        String reqURL = AppUtils.ACCESS_URL11;
        if (serverpos == 3) {
            reqURL = AppUtils.ACCESS_URL33;
        } else if (serverpos == 2) {
            reqURL = AppUtils.ACCESS_URL22;
        } else {
            reqURL = AppUtils.ACCESS_URL11;
        }
        try {

            String imei = null;
            TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            imei = AppUtils.deviceId(mTelephonyMgr);
            // This builds the same template as the login button, but with the stored PIN and
            // number instead of the typed ones.
            String parameters = AppUtils.LOGIN_URL.replaceAll("<pin>", pin).replaceAll("<mob>", userName).replaceAll("<imei>", imei);
            final String fnlurl = reqURL + parameters;
            final ProgressDialog progressDialog = ProgressDialog.show(LoginActivity.this, "Login !!!", "Please Wait...");
            // This block repeats the button's request, parse and navigation steps with the saved
            // values. Any change to the response handling needs to be made in both places.
            new Thread() {
                private Handler grpmessageHandler2;
                String res = "";

                {
                    grpmessageHandler2 = new Handler() {
                        public void handleMessage(Message grpmsg2) {
                            super.handleMessage(grpmsg2);
                            switch (grpmsg2.what) {
                                case 2:
                                    progressDialog.dismiss();
                                    if (res != null && !res.equals("")) {
                                        // the server returns a single object; wrap it so it parses as an array
                                        res = "[" + res + "]";
                                        String usertype = "Unknown", usernm = "Unknown";

                                        String Status = "", Message = "", Data = "";
                                        try {
                                            JSONArray ja = new JSONArray(res);
                                            for (int i = 0; i < ja.length(); i++) {
                                                JSONObject jo = ja.getJSONObject(i);
                                                Status = jo.getString("Status").trim();
                                                Message = jo.getString("Message").trim();
                                                Data = jo.getString("Data").trim();
                                            }
                                        } catch (Exception e1) {
                                            Message = "Sorry!! Incorrect Mobile Number or PIN. Or Connection Problem.";
                                        }
                                        if (Status.equalsIgnoreCase("True")) {
                                            try {
                                                JSONArray ja1 = new JSONArray(Data);
                                                for (int i = 0; i < ja1.length(); i++) {
                                                    JSONObject jo1 = ja1.getJSONObject(i);
                                                    usertype = jo1.getString("Type").trim();
                                                    usernm = jo1.getString("UserName").trim();
                                                }
                                                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                                Editor mEditor = mPrefs.edit();
                                                mEditor.putString(AppUtils.UT_PREFERENCE, usertype);
                                                mEditor.putString(AppUtils.UN_PREFERENCE, usernm);
                                                mEditor.commit();


                                                Toast.makeText(getApplicationContext(), "Welcome To " + mess, Toast.LENGTH_LONG).show();
                                                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                                Editor editor = sharedPrefs.edit();
                                                editor.putString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, userName);
                                                // The stored PIN is written back unchanged, so the
                                                // credentials are kept after each successful
                                                // auto-login.
                                                editor.putString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, pin);
                                                editor.commit();

                                                if (usertype.toLowerCase().equalsIgnoreCase("user")) {
                                                    LoginActivity.this.finish();
                                                    Intent homeScreenIntent = new Intent(LoginActivity.this, HomeScreenActivity.class);
                                                    startActivity(homeScreenIntent);
                                                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

                                                } else {
                                                    LoginActivity.this.finish();
                                                    Intent homeScreenIntent = new Intent(LoginActivity.this, DistributorScreenActivity.class);
                                                    startActivity(homeScreenIntent);
                                                    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
                                                }
                                            } catch (Exception e6) {
                                                Toast.makeText(LoginActivity.this, e6.getMessage() + "", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(LoginActivity.this, Message + "", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Toast.makeText(LoginActivity.this, "Sorry!! Incorrect Mobile Number or PIN.", Toast.LENGTH_SHORT).show();
                                    }
                                    break;

                            }

                        }
                    };

                }

                public void run() {

                    Message grpresp = Message.obtain();
                    grpresp.what = 2;
                    try {
                        String grptext = CustomHttpClient.executeHttpGet(fnlurl);
                        res = grptext.toString();
                        System.out.println("Response----" + res);
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        grpresp.setData(b);
                    } catch (Exception ex) {
                        res = "";
                        Bundle b = new Bundle();
                        b.putString("text", res);
                        grpresp.setData(b);
                        ex.printStackTrace();
                    }
                    grpmessageHandler2.sendMessage(grpresp);

                }
            }.start();

        } catch (Exception e) {
            e.printStackTrace();
            Log.i("LoginActivity", "Exception :: " + e.toString());
            Toast.makeText(LoginActivity.this, e.toString() + "", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Back finishes this screen and moves the whole task to the background, so it never returns to
     * an earlier activity.
     */
    @Override
    public void onBackPressed() {
        finish();
        moveTaskToBack(true);
        overridePendingTransition(R.anim.backslide_in_left,
                R.anim.backslide_out_left);

    }

    /**
     * Builds and shows a modal dialog that asks for a mobile number. After a length check, it
     * opens the SMS app with a fixed reset request to AppUtils.SERVER_MOBILENO.
     */
    private void getPin() {
        final Dialog dialog2 = new Dialog(this);
        dialog2.getWindow();
        // requestWindowFeature has to run before setContentView, or Android throws, so this order
        // must be kept.
        dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog2.setContentView(R.layout.resetpin);
        // The dialog fills the screen width and wraps its content in height.
        dialog2.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
        // Back and outside taps cannot dismiss the dialog; only the submit and cancel buttons
        // close it.
        dialog2.setCancelable(false);

        final EditText et_frgtmobile = dialog2.findViewById(R.id.et_frgtmobile);
        final Button btn_frgtsubmit = dialog2.findViewById(R.id.btn_frgtsubmit);
        final Button btn_frgtcancel = dialog2.findViewById(R.id.btn_frgtcancel);

        // Together with the check below, the 10-character limit means exactly 10 characters are
        // needed. Only length is tested, so internal spaces count.
        et_frgtmobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        btn_frgtsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mo = et_frgtmobile.getText().toString().trim();

                if (mo.length() != 10) {
                    Toast.makeText(LoginActivity.this, "Invalid Mobile No.", Toast.LENGTH_LONG).show();
                } else {
                    // The dialog closes before the SMS app opens, even if launching the app then
                    // fails.
                    dialog2.dismiss();
                    try {
                        Uri uri = Uri.parse("smsto:" + AppUtils.SERVER_MOBILENO);
                        // An ACTION_SENDTO intent with an smsto: URI opens a messaging app with
                        // the recipient set. The sms_body extra prefills "frgtpin", and the user
                        // still has to send it. If no app handles it, the catch shows an error
                        // toast.
                        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                        it.putExtra("sms_body", "frgtpin");
                        startActivity(it);
                    } catch (Exception e) {
                        Toast.makeText(LoginActivity.this, "Error to send SMS.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        btn_frgtcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });

        dialog2.show();
    }
}
