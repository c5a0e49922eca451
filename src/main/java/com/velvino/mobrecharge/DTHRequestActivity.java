/*
 * Collects a DTH booking request (name, mobile number, email, address, optional remark and
 * operator), checks each field, and turns it into a plain-text message shown in a dialog that
 * sends it by email or through a chat app. The mobile field can be filled from a searchable
 * contact picker, which reloads the phone rows into the shared lists and adapter each time it
 * opens and writes the picked number back into the field. The back arrow and the system back key
 * both close this screen and open the home or distributor screen, chosen from the saved user type.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the form widgets, the operator table and the contact picker's lists, which are rebuilt on
 * each picker opening.
 */
public class DTHRequestActivity extends Activity {

	private EditText  edtdthname,edtdthmob,edtdthemail,edtdthaddress,edtdthremark;
    private Spinner spindthprovider;
    private Button BTN_DTHreq,BTN_DTHreqcancel,edtdthmobphbook;
    private ImageView imageViewback;
    /**
     * Operator labels for the spinner; entry 0 is a placeholder that the submit check rejects.
     */
    private final String[] dthBookProviders = new String[] {"Select Operator...", "AirtelDTH SD", "AirtelDTH HD",  
    	       "DishTV SD", "DishTV HD",  "TataSky SD", "TataSky HD", "VideoconD2H SD","VideoconD2H HD",
    	     };
    
    /**
     * Parallel to the label array by index, with 0 standing for no image at the placeholder, so
     * both arrays must keep the same length and order.
     */
    private final Integer[] dthBookProvidersImages = new Integer[] {0, R.drawable.airtel_dth,  
    		                                           R.drawable.airtel_dth, R.drawable.dishtv_dth, 
    		                                           R.drawable.dishtv_dth, R.drawable.tatasky_dth, 
    		                                           R.drawable.tatasky_dth,  R.drawable.videocon_dth,
    		                                           R.drawable.videocon_dth
    };
    /**
     * Working strings for the contact picker: cnumberc holds the text of the tapped row and
     * fetchednumberc the digits-only number being built from it.
     */
    private String fetchednumberc="", cnumberc="";
    private List<ContactBean> listc = new ArrayList<ContactBean>();
    private List<String> nameListc = new ArrayList<String>();
    private ArrayAdapter<String> adapterc;
   
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// permitAll lifts every StrictMode thread check, so main-thread work such as the contact
		// query in FetchFromContact runs without StrictMode penalties.
		if (Build.VERSION.SDK_INT > 9) 
        {
          StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
          StrictMode.setThreadPolicy(policy);
         } 
		setContentView(R.layout.dthbooking_screen);
		
		imageViewback=(ImageView)findViewById(R.id.imageViewback);
		spindthprovider=(Spinner)findViewById(R.id.spindthprovider); 
		edtdthname=(EditText)findViewById(R.id.edtdthname);
		edtdthmob=(EditText)findViewById(R.id.edtdthmob);
		edtdthmobphbook=(Button)findViewById(R.id.edtdthmobphbook);
		edtdthemail=(EditText)findViewById(R.id.edtdthemail);
		edtdthaddress=(EditText)findViewById(R.id.edtdthaddress);
		edtdthremark=(EditText)findViewById(R.id.edtdthremark);
		
		BTN_DTHreq=(Button)findViewById(R.id.BTN_DTHreq);
		BTN_DTHreqcancel=(Button)findViewById(R.id.BTN_DTHreqcancel);
		
		SharedPreferences sharedPrefsdd=PreferenceManager.getDefaultSharedPreferences(this);
		// Copies the saved login name and PIN into static AppUtils fields, using empty strings
		// when the preferences are unset.
		AppUtils.RECHARGE_REQUEST_MOBILENO=sharedPrefsdd.getString(AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE, "");
		AppUtils.RECHARGE_REQUEST_PIN=sharedPrefsdd.getString(AppUtils.PIN_EDIT_TEXT_PREFERENCE, "");
		
		// CustomAdapter gets both arrays so each spinner row can show a label with its matching
		// image.
		CustomAdapter adapter = new CustomAdapter(DTHRequestActivity.this, R.layout.spinner, 
    			 dthBookProviders,dthBookProvidersImages);
		spindthprovider.setAdapter(adapter);
		
		edtdthmobphbook.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) 
            {
                
                FetchFromContact(edtdthmob);
            }
        });
		
		// Clears every text field and puts the spinner back on the placeholder; nothing else is
		// reset.
		BTN_DTHreqcancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) 
            {
                
                edtdthname.setText("");
                edtdthmob.setText("");
                edtdthemail.setText("");
                edtdthaddress.setText("");
                edtdthremark.setText("");
                spindthprovider.setSelection(0);
            }
        });
		
		BTN_DTHreq.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) 
            {
               String cnm=edtdthname.getText().toString().trim();
               String cmb=edtdthmob.getText().toString().trim();
               String cem=edtdthemail.getText().toString().trim();
               String cad=edtdthaddress.getText().toString().trim();
               String crm=edtdthremark.getText().toString().trim();
               // Reads the selected operator label, which becomes the Provider line of the
               // message.
               String ptyp=spindthprovider.getSelectedItem().toString().trim();
               
               // Checks run in this order and only the first failure is shown. Lengths must be at
               // least 3 for the name, 6 for the email, 10 for the mobile number and 2 for the
               // address, and an operator other than the placeholder must be chosen.
               if(cnm.length()<=2)
               {
               	// Only the first failing check shows a toast, so a short name hides any email or
               	// number problem until it is corrected.
               	Toast.makeText(DTHRequestActivity.this, "Please enter valid Name.", Toast.LENGTH_LONG).show();
               }
               else if(cem.length()<=5)
               {
               	Toast.makeText(DTHRequestActivity.this, "Please enter valid Email ID.", Toast.LENGTH_LONG).show();
               }
               else if(cmb.length()<=9)
               {
               	Toast.makeText(DTHRequestActivity.this, "Please enter valid your Mobile No.", Toast.LENGTH_LONG).show();
               }
               else if(cad.length()<=1)
               {
               	Toast.makeText(DTHRequestActivity.this, "Please enter valid your Address.", Toast.LENGTH_LONG).show();
               }
               else if(spindthprovider.getSelectedItemPosition()==0)
               {
               	Toast.makeText(DTHRequestActivity.this, "Invalid Operator.", Toast.LENGTH_LONG).show();
               }
               else
               {
               	String fnlmail;
               	// An empty remark is sent as "NA", so the Remark line is never blank.
               	if(crm.length()<=0)
               		crm="NA";
               	// Builds one key=value line per field, for example "Provider=DishTV HD\nCustomer
               	// Name=Ram\nMobile No=9876543210\n...\nRemark=NA".
               	fnlmail="Provider="+ptyp+"\nCustomer Name="+cnm+"\nMobile No="+cmb+
               			"\nEmail ID="+cem+"\nAddress="+cad+"\nRemark="+crm;
               	         	
               	smsPayUpdateDialog(fnlmail);
               }
                 
            }
        });
		
		 imageViewback.setOnClickListener(new OnClickListener() 
   	  	 {
   			  @Override
   			  public void onClick(View v) 
   			  {
   				SharedPreferences sharedPrefsdd=PreferenceManager.getDefaultSharedPreferences(DTHRequestActivity.this);
 				final String usertype=sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
   			   	if(usertype.toLowerCase().equalsIgnoreCase("user"))
   			   	{
   			   		finish();
   			       	Intent homeScreenIntent = new Intent(DTHRequestActivity.this, HomeScreenActivity.class);
   			        startActivity(homeScreenIntent);
   			        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left) ;
   			   	}   
   			   	else
			   	{
   			   	  finish();
   		       	  Intent homeScreenIntent = new Intent(DTHRequestActivity.this, DistributorScreenActivity.class);
   		          startActivity(homeScreenIntent);
   		          overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left) ;
   			 	}
   			  }
   			  
   			 });
		
	}
	
	/**
	 * Shows the finished message in a title-less dialog whose two buttons are relabelled as send
	 * channels; each button dismisses the dialog before starting its send intent.
	 */
	private void smsPayUpdateDialog(final String message)
    {
  	  final Dialog dialog = new Dialog(DTHRequestActivity.this);
  	  dialog.getWindow();
       	  // requestWindowFeature has to come before setContentView, because Android rejects window
       	  // features once the content has been added.
       	  dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	  dialog.setContentView(R.layout.customdialog);
	  dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	  TextView text2 = (TextView) dialog.findViewById(R.id.textViewtitle1);
          text2.setText("Send DTH Booking");
	  TextView textmsg=(TextView)dialog.findViewById(R.id.textViewmsg1);
	  textmsg.setText(message);
	  // Lets a long message scroll inside its TextView instead of stretching the dialog.
	  textmsg.setMovementMethod(new ScrollingMovementMethod());
	  
      Button buttonOK = (Button) dialog.findViewById(R.id.BTN_OK1);
      buttonOK.setText("By Email");
      buttonOK.setOnClickListener(new OnClickListener() {
	  @Override
	  public void onClick(View v) 
          {
  		   		dialog.dismiss();
  		   		        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
  		   		        // The message/rfc822 type limits the chooser to apps that handle email,
  		   		        // and the extras prefill the subject, body and recipient.
  		   		        emailIntent.setType("message/rfc822");
  		   		        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "DTH Booking Request");
  		   		        emailIntent.putExtra(Intent.EXTRA_TEXT, message);
  		   		        
  		   		        emailIntent.putExtra(Intent.EXTRA_EMAIL, 
  		   		        		new String[] {"dth.requests@mailhost.example"});
  		   		        
  		   		        Intent mailer = Intent.createChooser(emailIntent, null);
  		   		        startActivity(mailer);
  		    }
      });
	
         // second dialog button sends the booking via WhatsApp
        Button buttonCancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
   	buttonCancel.setText("By Whatsapp");
   	buttonCancel.setOnClickListener(new OnClickListener() {

	@Override
	public void onClick(View v) 
	{
	    dialog.dismiss();
	    Intent waIntent = new Intent(android.content.Intent.ACTION_SEND);
	    // setPackage limits the send intent to the single app with that package name, which
	    // receives the message as plain text.
	    waIntent.setType("text/plain");
	    waIntent.setPackage("com.whatsapp");
	     waIntent.putExtra(Intent.EXTRA_TEXT, message);
	    startActivity(Intent.createChooser(waIntent, "Send Message."));
	  }
    });
        dialog.show();
   }
	
	/**
	 * Opens a full-screen picker listing every phone row from the device contacts and writes the
	 * chosen number into edt. The number reaches the caller through edt when a row is tapped, not
	 * through the return value.
	 */
	public String FetchFromContact(final EditText edt ) 
	 	{
	     	  
	         final Dialog viewDialog = new Dialog(this);
	         viewDialog.getWindow().setFlags(LayoutParams.FLAG_DIM_BEHIND,
	 		LayoutParams.FLAG_DIM_BEHIND);
	         viewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	 		     
	         LayoutInflater inflaterd = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);
	         View viewd = inflaterd.inflate(R.layout.contactsearchh, null);
	 		 viewDialog.setContentView(viewd);
	 		
	         viewDialog.getWindow().setLayout( LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
	 		 viewDialog.show(); 	
		 	 
	        
	         final ListView listView = (ListView) viewd.findViewById(R.id.ListView01);
	         // Both lists are cleared first so that opening the picker again does not duplicate
	         // rows.
	         listc.clear();
	         nameListc.clear();	         
	         
	 		// Queries phone data rows, so a contact with several numbers appears once per number.
	 		Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,null,null, null); 
	         
	 		while (phones.moveToNext()) 
	         {
	         String name=phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
	         String phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	         
	         ContactBean contact = new ContactBean();
	         contact.setName(name);
	         contact.setPhoneNo(phoneNumber);
	         listc.add(contact);
	         // Each displayed row is the name, a newline, then the number; the click handler
	         // relies on this newline to split the number off.
	         nameListc.add(name+"\n" +phoneNumber);
	         }
	 	  
	 		phones.close();
	      
	        
	         adapterc = new ArrayAdapter<String>
	         (this, R.layout.contactrow, nameListc);
	         listView.setAdapter(adapterc);
	  	  		 
	         
	         listView.setTextFilterEnabled(true);
	 		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	         {
	 			
	     		
	 			@Override
	 			public void onItemClick(AdapterView<?> parent, View view,
	 					int position, long id)
	 			{
	 				cnumberc=((TextView) view).getText().toString();
	 				
	 			// Keeps the text from the newline onward. For "Home\n+91 98765 43210" this gives
	 			// "\n+91 98765 43210", which trimming and SplRemoverInt turn into "919876543210".
	 			cnumberc=cnumberc.substring(cnumberc.indexOf("\n"));
	 			fetchednumberc=cnumberc;
	  	
	  			fetchednumberc=fetchednumberc.trim();
	  			fetchednumberc=SplRemoverInt(fetchednumberc);
	 				
		            
	 				     
 		            viewDialog.dismiss();

	  			// keep only the last 10 digits
	  			if(fetchednumberc.length()>10)
		  			fetchednumberc=fetchednumberc.substring(fetchednumberc.length()-10);
	 				
	 				edt.setText(fetchednumberc, BufferType.EDITABLE);
	 				
	 				// Cleared so the next pick starts from an empty value.
	 				fetchednumberc="";
	 				
	 			}
	 		});

	         
	         
	         
	        EditText inputSearch = (EditText) viewd.findViewById(R.id.EditText01);
		inputSearch.addTextChangedListener(new TextWatcher() {
	 			
	 			@Override
	 			public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) 
	     		{
	     			
	     			// Filters the adapter's rows by the typed text on each change; the rows are
	     			// matched on the name-and-number string.
	     			DTHRequestActivity.this.adapterc.getFilter().filter(cs);   
	 					
	 			}
	 			
	     		
	 			@Override
	     		public void beforeTextChanged(CharSequence s, int arg1, int arg2,
	     				int arg3) {
	     			
	     		}
	 			
	     		
	 			@Override
	     		public void afterTextChanged(Editable arg0) {
	             
	 			}
	     	});

	    	
	    	// Runs after the adapter has been attached, so sorting nameListc in place and calling
	    	// notifyDataSetChanged reorders the visible rows. listc is sorted by name separately;
	    	// String.valueOf turns a null name into "null" so compareTo never gets null. Both
	    	// sorts are skipped when no contacts were found.
	    	if (listc != null && listc.size() != 0) 
		 	{
	    		 Collections.sort(listc, new Comparator<ContactBean>()
	    		 {
	    	            @Override
	    	            public int compare(ContactBean contact1, ContactBean contact2)
	    	            {
	    	                return String.valueOf(contact1.getName()).compareTo(String.valueOf(contact2.getName())); 
	    	            }

	    	        });
	    		 Collections.sort(nameListc);
	    		 adapterc.notifyDataSetChanged();
		 	}
	    	
	    	
	    	
	    	return cnumberc;
	    
		
	}
	/**
	 * Deletes every non-digit character, so "+91-98765 43210" becomes "919876543210"; an empty
	 * result is possible.
	 */
	public String SplRemoverInt(String text)
   	 {
   	  return text.replaceAll("[^\\d]", "");
   	 }

	/**
	 * Replaces the default back behaviour rather than calling super, repeating the back arrow's
	 * logic: only the user type "user" (in any letter case) goes to the home screen, and any other
	 * value, including an empty one when the preference is unset, goes to the distributor screen.
	 */
	@Override
	 public void onBackPressed()
	 {
	     SharedPreferences sharedPrefsdd=PreferenceManager.getDefaultSharedPreferences(this);
	     final String usertype=sharedPrefsdd.getString(AppUtils.UT_PREFERENCE, "");
		 if(usertype.toLowerCase().equalsIgnoreCase("user"))
		 {
			 finish();
		     Intent homeScreenIntent = new Intent(DTHRequestActivity.this, HomeScreenActivity.class);
		     startActivity(homeScreenIntent);
		     overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left) ;
		 }
		 else
		 {
			finish();
		    Intent homeScreenIntent = new Intent(DTHRequestActivity.this, DistributorScreenActivity.class);
		    startActivity(homeScreenIntent);
		    overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left) ;
		 }
	 }

}
