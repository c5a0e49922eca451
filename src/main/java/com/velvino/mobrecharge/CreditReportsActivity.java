/*
 * Screen that lets the user pick a start and end date, fetches a list of account records from a
 * server, and shows the matching ones in a list. onCreate fills both date fields with today,
 * builds the request URL once from saved preferences, and wires the pickers, submit and back
 * controls. On submit, the chosen range is expanded into one MM/dd/yyyy string per day and passed
 * to doRequest. doRequest runs the HTTP GET on a worker thread, then a Handler parses the JSON
 * into plblist on the UI thread. It then filters that list by the day strings and binds it to
 * TransAdapter.
 */
package com.velvino.mobrecharge;

import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditReportsActivity extends Activity {
	private Context contfrgcrdr;
	
	private ImageView imageViewback;
	private ListView ListViewcrdr;
	private TransAdapter transAdapter;
	
	private List<topupListBean> plblist = new ArrayList<topupListBean>();
	private Button btnSubmit;
	
	 private EditText edtStartDT;
	 private EditText edtEndDT;
	 
	 
	 /**
	  * Start date parts; mMonth is 0-based as Calendar returns it, mDay is 1-based.
	  */
	 private int mYear;
	 private int mMonth;
	 private int mDay;
	 
	 /**
	  * End date parts, kept separately so each picker reopens on its own last choice.
	  */
	 private int mYear1;
	 private int mMonth1;
	 private int mDay1;
	 
	 /**
	  * Lookup tables that zero-pad day and month; arrDay is indexed by day minus one, arrMonth by
	  * the 0-based month.
	  */
	 private String[] arrDay={"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21",
			 "22","23","24","25","26","27","28","29","30","31"}; 
	private String[] arrMonth = {"01","02","03","04","05","06","07","08","09","10","11","12"};
	
	/**
	 * Shared by the submit handler to parse the fields and to format each day in the range, so
	 * field text and range strings use the same pattern.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
	
 @Override
 protected void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  if (android.os.Build.VERSION.SDK_INT > 9) {

  StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
StrictMode.setThreadPolicy(policy);

}
  setContentView(R.layout.credit_statement);
  contfrgcrdr=this;
  imageViewback=(ImageView)findViewById(R.id.imageViewback);
  ListViewcrdr=(ListView)findViewById(R.id.ListViewCrDr);
  
  edtStartDT=(EditText)findViewById(R.id.edtStartDT);
  edtEndDT=(EditText)findViewById(R.id.edtEndDT);
  btnSubmit=(Button)findViewById(R.id.btnSubmit);
   
  
  // Both dates start as today, so an untouched submit asks for a single-day range.
  final Calendar c = Calendar.getInstance();
  mYear = c.get(Calendar.YEAR);
  mMonth = c.get(Calendar.MONTH);
  mDay = c.get(Calendar.DAY_OF_MONTH);
  
  mYear1 = c.get(Calendar.YEAR);
  mMonth1 = c.get(Calendar.MONTH);
  mDay1 = c.get(Calendar.DAY_OF_MONTH);
   
   
   // Month index 2 gives arrMonth[2] = "03" and day 5 gives arrDay[4] = "05", so the field reads
   // "03/05/" followed by the year, matching the formatter pattern.
   edtStartDT.setText(new StringBuilder()
   .append(arrMonth[mMonth]  ).append("/").append(arrDay[mDay-1]).append("/")
   .append(mYear));
   
   edtEndDT.setText(new StringBuilder()
   .append(arrMonth[mMonth1]  ).append("/").append(arrDay[mDay1-1]).append("/")
   .append(mYear1));

   edtStartDT.setOnClickListener(
	   
		 new View.OnClickListener()
		 {
		  @Override
		  public void onClick(View v) {

		  // The picker opens on the last chosen start date, since datePickerListener writes the
		  // selection back into mYear, mMonth and mDay.
		  final Dialog dialog = new DatePickerDialog(CreditReportsActivity.this,
		   datePickerListener,  mYear, mMonth,
					 mDay);
		  dialog.show();
		  }
		 });
		 
		 edtEndDT.setOnClickListener(
		
			 new View.OnClickListener()
			 {
			  @Override
			  public void onClick(View v) {
				  final Dialog dialog2 = new DatePickerDialog(CreditReportsActivity.this,
				   datePickerListener2,  mYear1, mMonth1,
							 mDay1);
				  dialog2.show();
			  }
			 });
		 
  
  
		   SharedPreferences sharedPrefsdd = PreferenceManager.getDefaultSharedPreferences(contfrgcrdr);
		    AppUtils.RECHARGE_REQUEST_MOBILENO = sharedPrefsdd.getString( AppUtils.USER_NAME_EDIT_TEXT_PREFERENCE,"");
		    AppUtils.RECHARGE_REQUEST_PIN = sharedPrefsdd.getString( AppUtils.PIN_EDIT_TEXT_PREFERENCE,"");
		    
		    // Missing preference defaults to 1; any value other than 2 or 3 uses ACCESS_URL11.
		    int serverpos=sharedPrefsdd.getInt(AppUtils.SERVER_PREFERENCE,1);
		    
		    String accessurl = AppUtils.ACCESS_URL11;
		    if(serverpos==3){
		     accessurl = AppUtils.ACCESS_URL33;
		    }else if(serverpos==2){
		     accessurl = AppUtils.ACCESS_URL22;
		    }

		    String parameter = AppUtils.TOPUP_REQUEST_URL;
		    // The "<mobile_number>" placeholder in the request template is replaced by the saved
		    // user name; replaceAll treats its first argument as a regular expression.
		    parameter = parameter.replaceAll("<mobile_number>", AppUtils.RECHARGE_REQUEST_MOBILENO );
		  
		  // Built once here, so preference changes made after onCreate are not picked up by later
		  // submits.
		  final String uu=accessurl + parameter;
  
		  
		  
		  
		  btnSubmit.setOnClickListener(new View.OnClickListener() {
			
			 @Override
			 public void onClick(View v) {
				 
				 
				 
				 String startDT=edtStartDT.getText().toString().trim();
				 String endDT=edtEndDT.getText().toString().trim();
				 List<String> datesInRange = new ArrayList<String>();
				  try {
				   Date datestrfrom = formatter.parse(startDT);
				   Date datestrto = formatter.parse(endDT);
				   
				   
				   // Only a start on or before the end is expanded; otherwise the list stays
				   // empty.
				   if(datestrfrom.before(datestrto) || datestrfrom.equals(datestrto)){
				   

				    
				    try{

				     Calendar calendar = new GregorianCalendar(); 
				     calendar.setTime(datestrfrom);
				     
				     

				     Calendar endCalendar = new GregorianCalendar(); 
				     endCalendar.setTime(datestrto);
				     
				     

				     // Adds one formatted string per day, both ends included; a start and end
				     // three days apart yield four strings.
				     while (calendar.before(endCalendar) || calendar.equals(endCalendar)) { 
				      Date result = calendar.getTime(); 
				      String dt1=formatter.format(result);
				      datesInRange.add(dt1);
				      calendar.add(Calendar.DATE, 1); 
				     } 
				     
				     
				    }catch(Exception e){
				     System.out.println("datefilter not split error===");
				     datesInRange.clear();
				    }
				    
				    
				   }else{
				    datesInRange.clear();
				   }
				   
				  } catch (Exception e1) {
				   System.out.println("error to parse date=========");
				   datesInRange.clear();
				  } 

				  
				  
				  
				  
				  try {
					  
					  
				   // Runs even when datesInRange is empty, such as after a parse failure or a
				   // reversed range; the handler then shows every record unfiltered.
				   doRequest(uu,datesInRange);
				  } catch (Exception e) {
				   e.printStackTrace();
				   Toast.makeText(contfrgcrdr, "Error in sending request.", Toast.LENGTH_LONG).show();
				  }
			 }
		  });

  
  
  imageViewback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The back control and onBackPressed do the same thing: close this screen, reopen
				// ReportsActivity and play the slide-back animation.
				CreditReportsActivity.this.finish();
				Intent homeScreenIntent = new Intent(CreditReportsActivity.this,ReportsActivity.class);
                startActivity(homeScreenIntent);
                overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
			}
		});
 }
 
 
 /**
  * Called when the end-date picker is confirmed; stores the choice and rewrites the end field in
  * the same padded format used by onCreate.
  */
 private DatePickerDialog.OnDateSetListener datePickerListener2 = new DatePickerDialog.OnDateSetListener() {
	 // when dialog box is closed, below method will be called.
	
	 @Override
	 public void onDateSet(DatePicker view, int selectedYear,
	   int selectedMonth, int selectedDay) {
	  mYear1 = selectedYear;
	  mMonth1 = selectedMonth;
	  mDay1 = selectedDay;
	  if (edtEndDT != null)
	  {
		  edtEndDT.setText(new StringBuilder()
		   .append(arrMonth[mMonth1]  ).append("/").append(arrDay[mDay1-1]).append("/")
		   .append(mYear1));
	  }
	 }
 };

 
 
 /**
  * Start-date counterpart of datePickerListener2, updating mYear, mMonth, mDay and the start
  * field.
  */
 private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
	 // when dialog box is closed, below method will be called.
	
	 @Override
	 public void onDateSet(DatePicker view, int selectedYear,
	   int selectedMonth, int selectedDay) {
	  mYear = selectedYear;
	  mMonth = selectedMonth;
	  mDay = selectedDay;
	  if (edtStartDT != null)
	   {
		  edtStartDT.setText(new StringBuilder()
		   .append(arrMonth[mMonth]  ).append("/").append(arrDay[mDay-1]).append("/")
		   .append(mYear));
	   }
	 }
 };
 
 
 
 
 
 
 /**
  * Shows msg in a title-less custom dialog whose text scrolls. Since it is not cancelable, only
  * its OK or Cancel button closes it, and both just dismiss it.
  */
 private void getInfoDialog(String msg)
 {
  
  // custom dialog
  final Dialog dialog2 = new Dialog(contfrgcrdr );
  Window window = dialog2.getWindow();
  dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
  dialog2.setContentView(R.layout.customdialog);
  window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  dialog2.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation_2;
  TextView  textViewtitle1=(TextView) dialog2.findViewById(R.id.textViewtitle1);
  textViewtitle1.setText("Info");
  final TextView  textViewmsg1=(TextView) dialog2.findViewById(R.id.textViewmsg1);
  textViewmsg1.setText(msg);
  
  textViewmsg1.setMovementMethod(new ScrollingMovementMethod());
  
  
  dialog2.setCancelable(false);
  Button buttonOK = (Button) dialog2.findViewById(R.id.BTN_OK1);
  // if button is clicked, close the custom dialog
  buttonOK.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    
    dialog2.dismiss();

   }
  });
  Button buttonCancel = (Button) dialog2.findViewById(R.id.BTN_CANCEL1);
  // if button is clicked, close the custom dialog
  buttonCancel.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View v) {
    
    dialog2.dismiss();

   }
  });
  dialog2.show();
 }

private void doRequest( final String fnlurl,final List<String> dtfList) throws Exception{
 // Stays on screen until the handler has processed the response, whether or not the request
 // succeeded.
 final ProgressDialog progressDialog = ProgressDialog.show(contfrgcrdr, "Sending Request!!!","Please Wait...");   
  // start a new thread to process job
   new Thread() {
  // Written by the worker thread and read by the handler; null means the request threw, while an
  // empty or non-array body yields no records.
  String res="";

  public void run() {
   try {
    System.out.println(fnlurl);
      // On an exception, res is set to null and the handler shows the request error.
      res = CustomHttpClient.executeHttpGet(fnlurl);
      System.out.println(res); 
} catch (Exception e) {
 e.printStackTrace();
 res = null;
}

// Only what = 2 is acted on by the handler; the "text" bundle entry is not read there.
Message grpresp = Message.obtain();

grpresp.what = 2;
String grptext="done";
Bundle b = new Bundle();
b.putString("text", grptext);
grpresp.setData(b);
grpmessageHandler2.sendMessage(grpresp);
  }

// This field initializer runs when the anonymous Thread is constructed, which happens on the
// calling UI thread, so the Handler binds to the UI looper. handleMessage can therefore touch
// views.
private Handler grpmessageHandler2 = new Handler() {
@Override
public void handleMessage(Message grpmsg2) {
super.handleMessage(grpmsg2);

switch (grpmsg2.what) {

case 2:
 
// Cleared on every response, so records from an earlier submit never mix with the new result.
plblist.clear();
if(res!=null)
{
 if(res.contains("[")){
  try{
  // Drops the first and last character of the body before parsing, so the JSON array is expected
  // to be wrapped in one extra character at each end. An exception partway through leaves the
  // records parsed before it in plblist.
  String res1 = res.substring(1, res.length() - 1);
  JSONArray ja = new JSONArray(res1);
  for (int i1 = 0; i1 < ja.length(); i1++) 
  {      
    JSONObject jo= (JSONObject) ja.get(i1);
 topupListBean plb=new topupListBean();  
    
    
    plb.setDate(jo.getString("Date"));
    plb.setUName(jo.getString("UName"));
    plb.setPaymentType(jo.getString("PaymentType"));
    plb.setCreditType(jo.getString("CreditType"));
    plb.setAmount(jo.getString("Amount"));
    plb.setCrName(jo.getString("CrName"));
    plb.setDrName(jo.getString("DrName"));
    plb.setBeforeBalance(jo.getString("BeforeBalance"));
    plb.setAfterBalance(jo.getString("AfterBalance"));
    
    plblist.add(plb);
   }
   }catch(Exception e)
   {
   }
  
}
}
progressDialog.dismiss();
if(plblist.size()>0)
{
             
// A non-empty day list means filter by range; an empty one means show every record returned.
if(dtfList.size()>0)
{
	
	
	
	List<topupListBean> plblistfilter=new ArrayList<topupListBean>();

	try{
		   for(int i1=0;i1<plblist.size();i1++)
		   {
		    topupListBean tlb=plblist.get(i1);
		    
		    String dtt=tlb.getDate();
		    
		    for(int j=0;j<dtfList.size();j++)
		    {
		     try{
		      // A record matches when its Date text contains one of the MM/dd/yyyy strings, so a
		      // Date value with a time part after the day still matches. Records whose Date is in
		      // a different format match nothing.
		      if(dtt.contains(dtfList.get(j)))
			   {
		    	 plblistfilter.add(tlb);  
			   } 		    	 
		     }catch(Exception e)
		     {
		      
		     }	
		      
		    }
		    
		    
		   }
		  }catch(Exception e)
		  {
		   
		  }
	
	if(plblistfilter.size()>0)
	{}
	else
	{
		// The list is still rebound, now to the empty filtered list, so rows from the previous
		// submit are cleared.
		getInfoDialog("Debit Report not available for selected Date.");
	}
	transAdapter = new TransAdapter(contfrgcrdr, plblistfilter);
	
    ListViewcrdr.setAdapter(transAdapter);
    transAdapter.notifyDataSetChanged();	
}
else
{
	
	transAdapter = new TransAdapter(contfrgcrdr, plblist);
	
    ListViewcrdr.setAdapter(transAdapter);
    transAdapter.notifyDataSetChanged();
}


}
else
{
	
	// Distinguishes a failed request (res null) from a reply that produced no records, then binds
	// the empty list.
	getInfoDialog(res == null ? "Error in sending request." : "Debit Report not available.");
	transAdapter = new TransAdapter(contfrgcrdr, plblist);
    ListViewcrdr.setAdapter(transAdapter);
    transAdapter.notifyDataSetChanged();
	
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
  * Binds each record to one topuprows row. It wraps the given list directly rather than copying
  * it.
  */
 public class TransAdapter extends BaseAdapter{
	  private Context context; 
	  private List<topupListBean> translst;
	 private LayoutInflater inflater;
	  
	 public TransAdapter(Context homeScreenActivity,List<topupListBean> translst){

	   this.context = homeScreenActivity; 
	   this.translst = translst;
	  inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	  
	 public int getCount() {
	  return translst.size();
	 } 
	 /**
	  * Returns the index, not the record; callers needing the record must read translst.
	  */
	 public Object getItem(int position) {

	  return position;
	 }
	 public long getItemId(int position) {
	  return position;
	 }
	 
	    /**
	     * Holds the holder for the row being bound; it is reassigned on every getView call.
	     */
	    private ViewHolder holder;
	    public class ViewHolder {
	     public TextView row11,row22,row33,row44,row55,row66,row77,row88,row99;
	       
	    }
	 
	 public View getView(int position, View convertView, ViewGroup parent) {
	  // New rows are inflated and their nine TextViews looked up once, then cached on the view's
	  // tag. Recycled rows reuse the cached holder and skip the lookups.
	  if (convertView == null) {
	      convertView = inflater.inflate(R.layout.topuprows, parent, false);
	      
	      
	      holder = new ViewHolder();
	      holder.row11 = (TextView) convertView.findViewById(R.id.textdate);
	      holder.row22 = (TextView) convertView.findViewById(R.id.textopnbal);
	      holder.row33 = (TextView) convertView.findViewById(R.id.textclsbal);
	      
	      
	      holder.row44 = (TextView) convertView.findViewById(R.id.textrechminus);
	      holder.row55 = (TextView) convertView.findViewById(R.id.textpayplus);
	      holder.row66 = (TextView) convertView.findViewById(R.id.textpayminus);
	      holder.row77 = (TextView) convertView.findViewById(R.id.textrvtplus);
	      holder.row88 = (TextView) convertView.findViewById(R.id.textrvtminus);
	      
	      holder.row99 = (TextView) convertView.findViewById(R.id.textrvtafterbal);
	      
	    
	      
	     convertView.setTag(holder);
	  } else {
	   holder = (ViewHolder) convertView.getTag();
	  }

	  topupListBean rm=translst.get(position);
	  
	  // Concatenating with "" turns a null getter result into the text "null" rather than
	  // throwing.
	  holder.row11.setText(""+ rm.getDate());
	  holder.row22.setText(""+ rm.getUName());
	  holder.row33.setText(""+ rm.getPaymentType());
	  holder.row44.setText(""+ rm.getCreditType());
	  holder.row55.setText(""+ rm.getAmount());
	  holder.row66.setText(""+ rm.getCrName() );
	  holder.row77.setText(""+ rm.getDrName());
	  holder.row88.setText(""+ rm.getBeforeBalance());
	  holder.row99.setText(""+ rm.getAfterBalance());
	  
	  return convertView;
	 }}
 
 
 @Override
 public void onBackPressed() 
 {
  finish();
  Intent homeScreenIntent = new Intent(CreditReportsActivity.this,ReportsActivity.class);
  startActivity(homeScreenIntent);
  overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);
 }
 
}
