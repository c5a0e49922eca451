/*
 * A payment request form: the OK button checks the typed amount, mobile number, user ID, both bank
 * names and transaction reference in a fixed order, then builds a multi-line message and opens a
 * dialog to send it by email or through a messaging app. A phone-book button opens a searchable
 * list of the device's contacts and copies the chosen number, reduced to its last ten digits, into
 * the mobile field. The back arrow and the system back key both close the screen and open a home
 * screen picked from the stored user type.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PaymentRequestActivity extends Activity{
	
	/**
	 * Form inputs read by the OK button; the cancel button empties all of them.
	 */
	private EditText spinbanknam,edtprbank,edtprbankaccnm,edtprmobno,edtprutrref,edtpramnt,edtprremark;
	private Spinner spinprpaytype;
	private Button edtprmobnophbook;
	
	private Button BTN_OK111,BTN_CANCEL111;
	private ImageView imageViewback;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// On API levels above 9, this policy lets the main thread do work that StrictMode would
		// otherwise flag, such as disk or network access.
		if (android.os.Build.VERSION.SDK_INT > 9) 
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		setContentView(R.layout.paymentrequest_screen);
		imageViewback = (ImageView)findViewById(R.id.imageViewback);
		spinbanknam = (EditText) findViewById(R.id.spinbanknam);
		edtprbank = (EditText) findViewById(R.id.edtprbank);
		edtprbankaccnm = (EditText) findViewById(R.id.edtprbankaccname);
		edtprmobno = (EditText) findViewById(R.id.edtprmobno);
		edtprmobnophbook = (Button) findViewById(R.id.edtprmobnophbook);
		edtprutrref = (EditText) findViewById(R.id.edtprutrref);
		spinprpaytype = (Spinner) findViewById(R.id.spinprpaytype);
		edtpramnt = (EditText) findViewById(R.id.edtpramnt);
		edtprremark = (EditText) findViewById(R.id.edtprremark);
		BTN_OK111=(Button)findViewById(R.id.BTN_OK111);
		BTN_CANCEL111=(Button)findViewById(R.id.BTN_CANCEL111);
		
		SharedPreferences sharedPrefsdd= PreferenceManager.getDefaultSharedPreferences(PaymentRequestActivity.this);
		// Copies the stored login values into static AppUtils fields; each is empty when nothing
		// is stored.
		AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE,"");
		AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE,"");
		
		edtprmobnophbook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{	
				FetchFromContact(edtprmobno);
			}
		});
		BTN_CANCEL111.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Clears the form and resets the payment type to its first entry, but leaves the
				// screen open.
				spinbanknam.setText("");
				edtprbank.setText("");
				edtprbankaccnm.setText("");
				edtprmobno.setText("");
				edtprutrref.setText("");
				edtpramnt.setText("");
				edtprremark.setText("");
				spinprpaytype.setSelection(0);
			}
		});
		BTN_OK111.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				String mybnk=spinbanknam.getText().toString().trim();
				String bnk=edtprbank.getText().toString().trim();
				String bnkaccnm=edtprbankaccnm.getText().toString().trim();
				String bnkmobno=edtprmobno.getText().toString().trim();
				String ref=edtprutrref.getText().toString().trim();
				String amnt=edtpramnt.getText().toString().trim();
				String rem=edtprremark.getText().toString().trim();
				// Trimming every field first means input of only spaces counts as empty in the
				// length checks below.
				String ptyp=spinprpaytype.getSelectedItem().toString().trim();
				
				// The empty and number checks come before parsing, so only a number is passed to
				// Double.parseDouble.
				if(amnt.length()<=0 || !amnt.matches("\\d+\\.?\\d*|\\.\\d+"))
				{	
					Toast.makeText(PaymentRequestActivity.this,"Please enter valid Amount.", Toast.LENGTH_LONG).show();
				}
				else if(Double.parseDouble(amnt)<=0)
				{	
					Toast.makeText(PaymentRequestActivity.this,"Amount should not be less then 0.", Toast.LENGTH_LONG).show();
				}
				else if(bnkmobno.length()<=9)
				{
					Toast.makeText(PaymentRequestActivity.this,"Please enter valid your Mobile No.", Toast.LENGTH_LONG).show();
				}
				else if(bnkaccnm.length()<=1)
				{	
					Toast.makeText(PaymentRequestActivity.this,"Please enter valid UserID.", Toast.LENGTH_LONG).show();
				}
				else if(bnk.length()<=1)
				{	
					Toast.makeText(PaymentRequestActivity.this,"Please enter valid your Bank Name.", Toast.LENGTH_LONG).show();
				}
				else if(mybnk.length()<=1)
				{	
					Toast.makeText(PaymentRequestActivity.this,"Please enter valid Pay In Bank Name.", Toast.LENGTH_LONG).show();
				}
				else if(ref.length()>0)
				{	
					if(rem.length()<=0)
					{
						// An empty remark is sent as "NA" so the Remark line is never blank.
						rem="NA";
					}
					// Each field goes on its own "Label=value" line, e.g.
					// "Amount=250\nRemark=NA\n".
					String fnlmail = "Payin Bank="+mybnk+"\nPay from Bank="+bnk+"\nUserID="+bnkaccnm+"\nMobile No="+bnkmobno
							+"\nUTR/UTF/TxnID="+ref+"\nPayment Type="+ptyp+"\nAmount="+amnt+"\nRemark="+rem+"\n";
					smsPayUpdateDialog(fnlmail);
				}
				else
				{
					Toast.makeText(PaymentRequestActivity.this,"Please enter valid UTR/UTF/TxnID.", Toast.LENGTH_LONG).show();
				}
			}
		});
	
	imageViewback.setOnClickListener(new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			SharedPreferences sharedPrefsdd= PreferenceManager.getDefaultSharedPreferences(PaymentRequestActivity.this);
			String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE,"");
			if(usertype.toLowerCase().equalsIgnoreCase("user"))
			{
				finish();
				Intent homeScreenIntent = new Intent(PaymentRequestActivity.this,HomeScreenActivity.class);
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
			else
			{
				finish();
				Intent homeScreenIntent = new Intent(PaymentRequestActivity.this,DistributorScreenActivity.class);
				startActivity(homeScreenIntent);
				overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
			}
		}
	});

	}

	/**
	 * Shows the message in a scrollable dialog and offers two share routes. It reuses the OK and
	 * cancel buttons of the shared custom dialog layout and relabels them.
	 */
	private void smsPayUpdateDialog(final String message) 
	{
		 final Dialog dialog2 = new Dialog(PaymentRequestActivity.this);
		 dialog2.getWindow();
		 dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 dialog2.setContentView(R.layout.customdialog);
		 dialog2.getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		 TextView text = (TextView)dialog2.findViewById(R.id.textViewtitle1);
		 text.setText("Send Payment Request");
		 TextView textmsg = (TextView)dialog2.findViewById(R.id.textViewmsg1);
		 textmsg.setText(message);
		 textmsg.setMovementMethod(new ScrollingMovementMethod());
		 Button buttonOK=(Button)dialog2.findViewById(R.id.BTN_OK1);
		 buttonOK.setText("By Email");
		 buttonOK.setOnClickListener(new View.OnClickListener() 
		 {	public void onClick(View v) 
			{
				 // The dialog is dismissed before the share intent starts, so it is gone when the
				 // user returns.
				 dialog2.dismiss();
					Intent intent = new Intent(Intent.ACTION_SEND);
					// The message/rfc822 type asks the system for apps that handle email; the
					// chooser has no title because null is passed.
					intent.setType("message/rfc822");
					intent.putExtra(Intent.EXTRA_SUBJECT, "Payment Request");
					intent.putExtra(Intent.EXTRA_TEXT, message);
					intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"payments@company.example"});
					Intent mailer = Intent.createChooser(intent, null);
					startActivity(mailer);
			}
		 });
		 Button buttonCancel=(Button)dialog2.findViewById(R.id.BTN_CANCEL1);
		 buttonCancel.setText("By Whatsapp");
		 buttonCancel.setOnClickListener(new View.OnClickListener() 
		 {
			 public void onClick(View v) 
			 { 
				 dialog2.dismiss();
				 Intent waIntent = new Intent(Intent.ACTION_SEND);
				 waIntent.setType("text/plain");
				 // Setting the package limits the share to that one app instead of offering every
				 // text handler.
				 waIntent.setPackage("com.whatsapp");
				 waIntent.putExtra(Intent.EXTRA_TEXT,message);
				 startActivity(Intent.createChooser(waIntent, "Send Message."));
			 }
		 });
		 dialog2.show();
	}

/**
 * State for the contact picker, kept on the activity and shared with the dialog listeners. The two
 * lists are cleared on each open, so reopening the picker does not duplicate entries.
 */
private List<String> nameListc = new ArrayList<String>();
private List<ContactBean> listc = new ArrayList<ContactBean>();
private String fetchednumberc="",cnumberc="";
private ArrayAdapter<String> adapterc;
/**
 * Builds and shows the full-screen contact dialog, then returns at once. It returns the current
 * value of cnumberc, which only the item click sets, so the return value does not come from the
 * selection made in this dialog; the phone-book button ignores it.
 */
public String FetchFromContact(final EditText e1)
{
	final Dialog viewDialog = new Dialog(PaymentRequestActivity.this);
	viewDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	View dialogView = inflater.inflate(R.layout.contactsearchh, null);
	viewDialog.setContentView(dialogView);
		Window window = viewDialog.getWindow();
	window.setLayout(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	viewDialog.show();
	
	ListView lst = (ListView)dialogView.findViewById(R.id.ListView01);
	
	listc.clear();
	nameListc.clear();
	// Queries phone-number rows, so a contact with several numbers appears once per number.
	Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
	while(cursor.moveToNext())
	{ 
	    String name=cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	    String phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 
	    ContactBean contact = new ContactBean();
        contact.setName(name);
        contact.setPhoneNo(phoneNo);
        listc.add(contact);
        // Each row text is the name, a newline, then the number; the click handler depends on this
        // layout to find the number.
        nameListc.add(name+"\n"+phoneNo);
	}
	cursor.close();
	
	adapterc = new ArrayAdapter<String>(this,R.layout.contactrow,nameListc);
	lst.setAdapter(adapterc);
	lst.setTextFilterEnabled(true); 

	// Reads the number from the clicked row's text, not from listc, so the result stays correct
	// after filtering or sorting.
	lst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		@Override	public void onItemClick(AdapterView<?> parent, View view,int position, long id)
		{
			cnumberc=((TextView)view).getText().toString();
			// Keeps the text from the newline on, dropping the name. For example, "Ann\n+44 7700
			// 900123" becomes "447700900123" after trimming and digit stripping, and then
			// "7700900123" below.
			cnumberc=cnumberc.substring(cnumberc.indexOf("\n"));
			fetchednumberc=cnumberc;
			fetchednumberc=fetchednumberc.trim();
			fetchednumberc=SplRemoverInt(fetchednumberc);
			
			viewDialog.dismiss();
			// keep only the last ten digits of the number
			if(fetchednumberc.length()>10)
				fetchednumberc = fetchednumberc.substring(fetchednumberc.length()-10);
			e1.setText(fetchednumberc, TextView.BufferType.EDITABLE);
			// Resets the field so the next pick starts from an empty value.
			fetchednumberc="";
	}});

	
	EditText inputSearch = (EditText) dialogView.findViewById(R.id.EditText01);
	inputSearch.addTextChangedListener(new TextWatcher(){
	@Override public void afterTextChanged(Editable s){
	}
	@Override public void beforeTextChanged(CharSequence s, int start,int count, int after){
	}
	@Override public void onTextChanged(CharSequence cs, int start, int before, int count){
		// Filters the list on every keystroke through the adapter's built-in filter, which
		// compares the typed text against each row's text.
		PaymentRequestActivity.this.adapterc.getFilter().filter(cs);
	}
	});
	if(listc!=null && listc.size()!=0) {
		  // Both lists are sorted in place after the adapter is attached, and the notify call
		  // redraws the list. Since each row starts with the name, the row strings sort by name
		  // and then by number.
		  Collections.sort(listc, new Comparator<ContactBean>() {
	            @Override
	            public int compare(ContactBean contact1, ContactBean contact2) {
	                return String.valueOf(contact1.getName()).compareTo(String.valueOf(contact2.getName()));
	            }
	        });
		  Collections.sort(nameListc);
		  adapterc.notifyDataSetChanged();
	}
	return cnumberc;
}

/**
 * Removes every character that is not a digit, so "(555) 01-23" becomes "5550123" and text with no
 * digits becomes empty.
 */
public String SplRemoverInt(String text) 
{      		
	return text.replaceAll("[^\\d]", "");
}

@Override
public void onBackPressed() 
{
	// Does the same as the back arrow. A stored type equal to "user" in any letter case opens the
	// home screen; any other value, including a missing one, opens the distributor screen.
	SharedPreferences sharedPrefsdd= PreferenceManager.getDefaultSharedPreferences(PaymentRequestActivity.this);
	String usertype = sharedPrefsdd.getString(AppUtils.UT_PREFERENCE,"");
	if(usertype.toLowerCase().equalsIgnoreCase("user"))
	{
		finish();
		Intent homeScreenIntent = new Intent(PaymentRequestActivity.this,HomeScreenActivity.class);
		startActivity(homeScreenIntent);
		overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
	}
	else
	{
		finish();
		Intent homeScreenIntent = new Intent(PaymentRequestActivity.this,DistributorScreenActivity.class);
		startActivity(homeScreenIntent);
		overridePendingTransition(R.anim.backslide_in_left,R.anim.backslide_out_left);
	}
}

}
