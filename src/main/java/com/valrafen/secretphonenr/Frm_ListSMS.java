/*
 * Shows the SMS messages for one phone number as a list of message rows. The caller passes a
 * contact name and number as intent extras. onCreate stores them, and m_RefreshView puts them in
 * the header, asks Frm_Main.m_MainDocSMS to fill m_localListSMS for that number, and binds the
 * adapter. Rows are built from this activity's own list, not from the static list used by the
 * account screen. Outgoing messages (type 2) get different backgrounds and a prefix.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class Frm_ListSMS extends Activity 
{
	
	// --------- VARIABLES --------------------
	ListView m_SMSlist = null;
	/**
	 * Overwritten in onCreate by the intent extras. getStringExtra gives null for a missing extra,
	 * so an absent name or number becomes null here.
	 */
	String m_sSelectedAccountName = "";
	String m_sSelectedPhoneNumber = "";
	/**
	 * Each screen keeps its own list. getView reads rows from this field, not from the adapter's
	 * own list.
	 */
	private ArrayList<Cls_PhoneInfoItem> m_localListSMS = null;
	
	/** Called when the activity is first created. */
public void onCreate(Bundle savedInstanceState) 
{
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Cls_Funz.LogCat("listaccount:step1", true);    
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          setContentView(R.layout.frm_listsms_layout);
          m_Add_Advertizer_Banner();
          Cls_externalSDK.trackEvent(Cls_externalSDK.ANALITYCS_START_SMSLIST, Frm_Main.m_MainDoc.m_Items.size() );
          // Must be created before m_RefreshView, which passes this list to be filled and then
          // hands it to the adapter.
          m_localListSMS = new ArrayList<Cls_PhoneInfoItem>();
          
          // Exceptions here are swallowed, and the fields then keep their empty defaults.
          try
          {
        	  m_sSelectedAccountName = this.getIntent().getStringExtra("SMSACCOUNTNAME");
              m_sSelectedPhoneNumber = this.getIntent().getStringExtra("SMSNUMBER");
          }
          catch(Exception exc)
          {
          }
          // Runs only after the extras are read, because both the header and the SMS lookup use
          // them.
          m_RefreshView();
   }
		  
		  private void m_RefreshView()
		  { 
			  Cls_Funz.LogCat("listSMS:step4", true);
			  
			  TextView lblDescr = (TextView) findViewById(R.id.listsms_TelOrigHeader);
			  lblDescr.setText(m_sSelectedAccountName+" ("+m_sSelectedPhoneNumber+")");
			  
			  // The adapter is attached only when the lookup returns true; otherwise the list has
			  // no adapter.
			  if (Frm_Main.m_MainDocSMS.m_GetPhoneSMSList(m_sSelectedPhoneNumber, m_localListSMS))
			  {
				    m_SMSlist = (ListView) findViewById(R.id.frmListSMS_listview);
			        m_SMSlist.setAdapter(new AddressCustomAdapter(this, R.layout.list_sms_listitem, m_localListSMS));
			  }
			    
		  }
		  

		  
	  public class AddressCustomAdapter extends ArrayAdapter<Cls_PhoneInfoItem> 
	  {
		    
		    public AddressCustomAdapter(Context context, int textViewResourceId, ArrayList<Cls_PhoneInfoItem> objects) 
		    {
		      super(context, textViewResourceId, objects);
		    }

		    /**
		     * Inflates a new row on every call. For type 2 it changes both the outer and inner
		     * backgrounds and puts the localized "you" label and a colon before the text.
		     */
		    public View getView(int position, View convertView, ViewGroup parent) 
		    {
		      LayoutInflater inflater = getLayoutInflater();
		      View row = inflater.inflate(R.layout.list_sms_listitem, parent, false);
		      
		      try
		      {
			      Cls_PhoneInfoItem oInfo = m_localListSMS.get(position); 
		    	   
		    	  String sMessageYou = "";
		    	  if (oInfo.m_SMS_nTipo == 2)
		    	  {
				      LinearLayout lay01 = (LinearLayout) row.findViewById(R.id.listsms_mainlayout);
				      lay01.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_smsout));
				      LinearLayout lay02 = (LinearLayout) row.findViewById(R.id.listsms_mainlayoutB);
				      lay02.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_smsout_inner));
				      sMessageYou = getResources().getString(R.string.txtListSMS_you) + ":";
		    	  }
			      TextView labelITEMID = (TextView) row.findViewById(R.id.listsms_lbl_MAINID);
			      // Writes the position so that m_getPositionByRow can parse it back from the row.
			      labelITEMID.setText(Cls_Funz.ToString(position));
				  
	    	      TextView lblDateTimeSMS = (TextView) row.findViewById(R.id.listsms_DateTime);
	    	      lblDateTimeSMS.setText(Cls_Funz.getPrintableData_fromYYYYMMDDHHMMSS(oInfo.m_SMS_sDTArrivo, true));
			    
		    	  TextView lblMessage = (TextView) row.findViewById(R.id.listsms_Message);
		    	  // For example, an outgoing "Hi" is shown as "<you label>:Hi", and an incoming
		    	  // "Hi" is shown unchanged.
		    	  String sMessageAdded = sMessageYou+oInfo.m_SMS_sMessaggio;
		          lblMessage.setText(sMessageAdded);
		      }
		       catch(Exception exc)
		       {
		    	    Cls_Funz.LogCat("View getView_SMSList : " + exc.getMessage(), true);    
		       }
		       
		      return row;
		    }
	  }
		  
	  /**
	   * Parses the index label, which must be child 0 of the LinearLayout two levels above the
	   * clicked view. Returns -1 if any step throws.
	   */
	  public int m_getPositionByRow(View p_oView)
	  {
	     int nPos = -1;
	   try
	   {
		   Cls_Funz.LogCat("m_Selected()", true);  
		   TextView oIDITEM = (TextView) (((LinearLayout)p_oView.getParent().getParent()).getChildAt(0));
		   String   sIDITEM = oIDITEM.getText().toString();
		   Cls_Funz.LogCat("m_Selected()>>"+sIDITEM, true);  
		   nPos = Cls_Funz.ParseString_toInt(sIDITEM);
	   }
	   catch(Exception exc)
	   {
		   Cls_Funz.LogCat("frm_ListAccount - m_getPositionByRow : " + exc.getMessage(), true);  
	   }
	   
	    return nPos;
	  }
		   
	  
	  private void m_Add_Advertizer_Banner() 
	  {
	      // The banner step runs only when both static flags are set, and any failure is just
	      // logged.
	      if (Cls_GlobalProp.ADSENSE_ENABLE && Cls_GlobalProp.FREEVERSIONFLAG)
	      {
	    	  
	    	  try 
	    	  {
	    		  LinearLayout mainBar = (LinearLayout)findViewById(R.id.listsms_MainBar);
	    	  }
	    	  catch(Exception exc)
	    	  {
	    		  Cls_Funz.LogCat("..errore durante creazione Banner Admob...", true);  
	    	  }
	      }
	  }
}
