/*
 * Lets the user set a new master key and returns it to the caller as PWDUPDATE_NEWPWD with
 * RESULT_OK. The caller passes the current key in CURRENTPWD. An empty value means the current key
 * is not checked, so that field is disabled. On OK, the typed current key must match (unless
 * CURRENTPWD is empty), the new key and its retype must match, and m_checkValidPwd must accept the
 * key. Each failure shows a toast and keeps the screen open.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class Frm_MasterKey_Update  extends  Activity
{
	// --------- VARIABLES --------------------
    String m_sCurrentPwd = "";
    
	protected void onCreate(Bundle savedInstanceState) 
	{
    	  super.onCreate(savedInstanceState);
    	  requestWindowFeature(Window.FEATURE_NO_TITLE);
    	  setContentView(R.layout.frm_masterkey_update_layout);
    	  
    	  m_sCurrentPwd =  this.getIntent().getStringExtra("CURRENTPWD");
    	  // A missing CURRENTPWD extra makes this equals call throw NullPointerException.
    	  if (m_sCurrentPwd.equals(""))
    	  {
    		  ((TextView)findViewById(R.id.txtCurrentPassword)).setEnabled(false);
    		  ((TextView)findViewById(R.id.txtCurrentPassword)).setText("Master Key Checked");
    		  ((TextView)findViewById(R.id.txtCurrentPassword)).setTextColor(Color.LTGRAY);
    		  ((TextView)findViewById(R.id.txtCurrentPassword)).setTextColor(Color.LTGRAY);
    		  ((TextView)findViewById(R.id.txtMasterKey)).requestFocus();
    	  }
    	  
    	  Button btButton = (Button) findViewById(R.id.btCancel_frmUpdKey);
    	  btButton.setOnClickListener(new View.OnClickListener() 
		  {
		      public void onClick(View p_oBtn) 
		      {
		    	  Intent intent = new Intent();
		 		  intent.putExtra("PWDUPDATE", "NOTHING" );
		 		  setResult(Activity.RESULT_CANCELED,intent); 
		 		  finish();
		      }
		  });
    	  
    	  Button btButtonOk = (Button) findViewById(R.id.btOk_frmUpdKey);
    	  btButtonOk.setOnClickListener(new View.OnClickListener() 
		  {
		      public void onClick(View p_oBtn) 
		      {
		    	   String sOldPwd = ((TextView) findViewById(R.id.txtCurrentPassword)).getText().toString();
				   // When no current key was passed, the second test passes, so the disabled
				   // field's placeholder text is never compared.
				   if (sOldPwd.equals(m_sCurrentPwd) || m_sCurrentPwd.equals(""))
				   {
					   String sNewPwd = ((TextView) findViewById(R.id.txtMasterKey)).getText().toString();
					   String sRetypePwd = ((TextView) findViewById(R.id.txtMasterKeyReType)).getText().toString();
					   // Both entries must be equal before the key is validated, so a mismatch is
					   // reported ahead of any character error.
					   if (sNewPwd.equals(sRetypePwd))
					   {
						   // When this returns false, m_checkValidPwd has already shown its own
						   // toast.
						   if (m_checkValidPwd(sNewPwd))
						   {
							   // Confirm UPDATE
							   Intent intent = new Intent();
						 	  intent.putExtra("PWDUPDATE_CONFIRM", "UPDATED" );
						 	  intent.putExtra("PWDUPDATE_NEWPWD", sNewPwd );
						 	  setResult(Activity.RESULT_OK,intent); 
						 	  finish();
						   }
					   }
					   else
					   {
						   Toast.makeText(getApplicationContext(), 
								   getResources().getString(R.string.toastNewKeyNotMatch), Toast.LENGTH_SHORT).show();
					   }
				   }
				   else
				   {
					   Toast.makeText(getApplicationContext(), 
							   getResources().getString(R.string.toastCurrentKeyNotMatch), Toast.LENGTH_SHORT).show();
				   }
		      }
		  });
	}
	
	/**
	 * Runs three checks in order, and the first one that fails shows its toast. "   " fails as
	 * blank, "ab 1" fails on the space, and "ab-1" fails the character check.
	 */
	private boolean m_checkValidPwd(String sNewPwd)
	{
		boolean bReturn = false;
		 if (sNewPwd.trim().equals(""))
		   {
				Toast.makeText(getApplicationContext(), 
								"New Key cannot be empty!", Toast.LENGTH_SHORT).show();
		   }
	       else if (sNewPwd.contains(" "))
		   {
				Toast.makeText(getApplicationContext(), 
								"New Key cannot contains <SPACE> character ", Toast.LENGTH_SHORT).show();
		   }
	       else if (!m_CheckPasswordChars(sNewPwd))
		   {         
				   Toast.makeText(getApplicationContext(), 
				           		"New Key contains>invalid characters. Please, check it.", Toast.LENGTH_SHORT).show();
		   }
			else
			{
			    bReturn = true;
			}
		
		return bReturn;
	}
	
	/**
	 * Returns true only for a non-empty string in which every character is a letter or digit
	 * according to Character. So "abc12" passes, "abc!" fails, and non-ASCII letters such as "é"
	 * pass. Once bError is set by any character it stays set, so a single bad character rejects
	 * the whole key.
	 */
	public boolean m_CheckPasswordChars(String p_sPassword)
	{
	  boolean bResult = false;
      boolean bCheckOk = false;
      boolean bError = false;
      char    cValue;
        
	  if (p_sPassword.length()!=0)
	  {
	    int nLen = p_sPassword.length();
	    for (int i=0;i<nLen;i++)
	    {
	        // each character is checked on its own
	        bCheckOk = false;
	        cValue = p_sPassword.charAt(i);
	        if (Character.isLetter(cValue))
	        { 
	        	bCheckOk = true;
	        }
	        if (Character.isDigit(cValue))
	        { 
	        	bCheckOk = true;
	        }
	        if (bCheckOk==false)
		    {  
	          // ATTENZIONE ! CARATTERE NON VALIDO!!
	          bError = true;
	        }
	     }
	     if (bCheckOk==true && bError==false)
	     { 
	       bResult = true;
	     }
	   }

	   return bResult;
     }	
}
