/*
 * Shows a full-screen list of phone entries and returns the one the user taps to the screen that
 * started it. onCreate asks Frm_Main.m_MainDocSMS to load the static list
 * Cls_GlobalProp.m_oListPhoneSelectNew, then binds that list to AddressCustomAdapter, whose rows
 * show an index, a name, a number and an SMS count. When a row button is pressed,
 * m_BTclickHandler_SELECTPHONE reads back the index that getView wrote into the row and returns
 * that entry's name and number. The adapter and the click handler both read the same static list,
 * so it must not change while this screen is open.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class Frm_ListAccount extends Activity 
{
	
	// --------- VARIABLES --------------------
	ListView m_Accountlist = null;
	
	/** Called when the activity is first created. */
	  public void onCreate(Bundle savedInstanceState) 
	  {
	        super.onCreate(savedInstanceState);
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        Cls_Funz.LogCat("listaccount:step1", true);    
	          // requestWindowFeature has to run before setContentView, because the platform
	          // rejects window features once content has been set.
	          requestWindowFeature(Window.FEATURE_NO_TITLE);
	          setContentView(R.layout.frm_listaccount_layout);
	      if (Cls_GlobalProp.ADSENSE_ENABLE && Cls_GlobalProp.FREEVERSIONFLAG)
	      {
	  		LinearLayout mainBar = (LinearLayout)findViewById(R.id.listsms_MainBar);
	      } 
	      // The event's value is the item count of the main document, not the size of the list
	      // this screen shows.
	      Cls_externalSDK.trackEvent(Cls_externalSDK.ANALITYCS_START_ACCOUNTLIST, Frm_Main.m_MainDoc.m_Items.size() );
	      m_RefreshView();
	      m_Add_Advertizer_Banner();
	      
	   }
	  
	  /**
	   * Click handler that receives the pressed view. A valid position returns DESCR and TELEF
	   * extras with RESULT_OK and closes the screen. A position of -1 leaves the screen open. Any
	   * exception, such as an index outside the list, is only logged.
	   */
	  public void m_BTclickHandler_SELECTPHONE(View p_oView)
	  {
	       try
	       {
	    	   Cls_Funz.LogCat("m_BTclickHandler_SELECTPHONE", true);
	    	   // The index comes from the row's own label rather than from the ListView, so it
	    	   // points straight into m_oListPhoneSelectNew.
	    	   int nPos =  m_getPositionByRow(p_oView);
			   if (nPos>=0)
			   {
				   Intent intent = new Intent();
				   intent.putExtra("DESCR", Cls_GlobalProp.m_oListPhoneSelectNew.get(nPos).m_sNameDescr );
				   intent.putExtra("TELEF", Cls_GlobalProp.m_oListPhoneSelectNew.get(nPos).m_sPhoneNumber );
				   setResult(Activity.RESULT_OK,intent); 
				   finish();
			   }
	       }
	       catch(Exception exc)
	       {
	            Cls_Funz.LogCat("m_BTclickHandler_COPYPWD : " + exc.getMessage(), true);
	       }
	  }
	  
	  private void m_RefreshView()
	  { 
		  Cls_Funz.LogCat("listaccount:step4", true);
		  // Receives the shared list that the adapter will show. The adapter is attached only when
		  // the call returns true; otherwise the ListView keeps no adapter and stays empty.
		  if (Frm_Main.m_MainDocSMS.m_GetCompleteNewAccount(Cls_GlobalProp.m_oListPhoneSelectNew))
		  {
			    m_Accountlist = (ListView) findViewById(R.id.frmListAccount_listview);
		        m_Accountlist.setAdapter(new AddressCustomAdapter(this, R.layout.list_2line_listitem, Cls_GlobalProp.m_oListPhoneSelectNew));
		  }
		    
	  }
	  
	  /**
	   * Builds each row from the static list rather than from the adapter's stored items, so the
	   * two must refer to the same data.
	   */
	  public class AddressCustomAdapter extends ArrayAdapter<Cls_PhoneInfoItem> 
	  {
		    
		    public AddressCustomAdapter(Context context, int textViewResourceId, ArrayList<Cls_PhoneInfoItem> objects) 
		    {
		      super(context, textViewResourceId, objects);
		    }

		    /**
		     * Inflates a new row on every call and ignores convertView, so a row never carries
		     * text left over from another item.
		     */
		    public View getView(int position, View convertView, ViewGroup parent) 
		    {
		      LayoutInflater inflater = getLayoutInflater();
		      View row = inflater.inflate(R.layout.list_2line_listitem, parent, false);
		      
		      try
		      {
			      Cls_PhoneInfoItem oInfo = Cls_GlobalProp.m_oListPhoneSelectNew.get(position);
		         
			      TextView labelITEMID = (TextView) row.findViewById(R.id.listaccount_lbl_MAINID);
			      // This label holds the position that m_getPositionByRow parses back on a click.
			      // For example, the third row shows "2".
			      labelITEMID.setText(Cls_Funz.ToString(position));
			      
			      String sDir1 = "";   // INCOMING
			      String sDir2 = "";   
			      // Type 2 puts ">>" in front of the number; any other type leaves the number
			      // bare. sDir2 stays empty in both cases.
			      if (oInfo.m_SMS_nTipo == 2)
			      {
			    	   sDir1 = ">>";   // OUTGOING
			    	   sDir2 = "";   
			      }
			      
			    
			      // The count label is filled only for numbers in the report map; other rows keep
			      // the layout's default text. A count of 5 produces "(<localized label>:5)".
			      if (Frm_Main.m_MainDocSMS.m_SMSPhoneNumberReport.containsKey(oInfo.m_sPhoneNumber))
			      {
		    	      String sNumSMS = "("+Cls_GlobalProp.m_oFrmMain.m_GetLOCALString(R.string.txtListSMS_Count)+":"+Frm_Main.m_MainDocSMS.m_SMSPhoneNumberReport.get(oInfo.m_sPhoneNumber).toString()+")";
		    	      TextView lblSMSCount = (TextView) row.findViewById(R.id.listaccount_SMSCount);
		    	      lblSMSCount.setText(sNumSMS);
			      }
			    
		    	  TextView lblDescr = (TextView) row.findViewById(R.id.listaccount_name);
		    	  lblDescr.setText(oInfo.m_sNameDescr);
		    	  
		    	  TextView lblPhone = (TextView) row.findViewById(R.id.listaccount_phone);
		          lblPhone.setText(sDir1+oInfo.m_sPhoneNumber+sDir2);
		      
		       }
		       catch(Exception exc)
		       {
		    	    // After an exception the row is still returned, with whatever labels were
		    	    // already set.
		    	    Cls_Funz.LogCat("View getView_ListAccount : " + exc.getMessage(), true);    
		       }
		       
		      return row;
		    }
	  }
		  
		  
	  /**
	   * Goes two parents up from the clicked view to a LinearLayout, takes its first child as the
	   * index label and parses its text. Returns -1 whenever a step throws, for example when a
	   * cast fails because the view sits at a different depth in the row.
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
	      // The block runs only when both static flags are true; a failure in it is logged and
	      // does not stop onCreate.
	      if (Cls_GlobalProp.ADSENSE_ENABLE && Cls_GlobalProp.FREEVERSIONFLAG)
	      {
	    	  
	    	  try 
	    	  {
	    		  LinearLayout mainBar = (LinearLayout)findViewById(R.id.listaccount_MainBar);
	    	  }
	    	  catch(Exception exc)
	    	  {
	    		  Cls_Funz.LogCat("..errore durante creazione Banner Admob...", true);  
	    	  }
	      }
	  }
}
