/*
 * Shows a prompt screen without a title bar that offers four buttons, and each button closes the
 * screen once its action is done. The first opens this package's store listing through a market
 * URI, and the second sets a static pro-version request on Cls_GlobalProp. The third just closes
 * the screen. The fourth stores a true SPNFLAGDISCARDRATE flag in the private spnprefs
 * preferences.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class frm_RateApp extends Activity {
	@Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // requestWindowFeature has to run before setContentView, because Android rejects feature
		 // requests once content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 
		 //SET FORM VISIBILITY
		 setContentView(R.layout.frm_rateapp);
		 
		 // 1 - "RATE IT"
		 Button btRateIt = (Button)findViewById(R.id.frmRateApp_BtOKRateIt);
		 // The store activity is requested before finish, so that it starts from this still-live
		 // activity.
		 btRateIt.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View button) {
	            	m_ShowComments();
	            	finish();
	            }
	     });
		 
		// 2 - Show PRO VERSION
		 Button btShowPro = (Button)findViewById(R.id.frmRateApp_btAdv);
		 btShowPro.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View button) {
	            	m_ShowProVersion();
	            	finish();
	            }
	     });
		

		 // 3 - Ask later
		 Button btNextTime = (Button)findViewById(R.id.frmRateApp_BtRemainders);
		 btNextTime.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View button) {
	            	finish();
	            }
	     });
		 
		 // 4 - Discard message
		 Button btDiscard = (Button)findViewById(R.id.frmRateApp_Discard);
		 btDiscard.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View button) {
	            	m_DiscardMessage();
	            	finish();
	            }
	     });
	 }
	
	/** SHOW comments. */
	public boolean m_ShowComments()
	{
		boolean bRes = false;
		
		try
		{
			// Any app that handles the market scheme resolves the ACTION_VIEW intent. If none is
			// installed, startActivity throws, the catch absorbs the error, and the click handler
			// still finishes the screen.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			
			//Diretto a market. 
			intent.setData(Uri.parse("market://details?id=com.valrafen.secretphonenr"));
			
			startActivity(intent);
		}
		catch(Exception exc)
		{
		}
		
		// bRes is never set in the try block, so the method returns false whether the launch
		// worked or not.
		return bRes;
	}
	
	/** DISCARD WARNING TO RATE */
	public void m_DiscardMessage()
	{
		try
		{
			//Apro sharedpreferences
			SharedPreferences settings = getSharedPreferences("spnprefs", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// commit writes synchronously, so the flag is on disk before finish
			// runs.
			editor.putBoolean("SPNFLAGDISCARDRATE", true);
			editor.commit();
		}
		catch (Exception exc)
		{
			// Errors from opening or writing the preferences go only to the log, with the method
			// name as a prefix.
			Cls_Funz.LogCat("m_DiscardMessage()" + exc.getMessage(), true);
		}
	}
	
	/** SHOW PRO VERSION. */
	public boolean m_ShowProVersion()
	{
		boolean bRes = false;
		
		try
		{
			// The request is only recorded in a static field, and nothing here starts another
			// screen.
			Cls_GlobalProp.m_RequestPROVersion = true;
		}
		catch (Exception exc)
		{
			
		}
		
		return bRes;
	}
}
