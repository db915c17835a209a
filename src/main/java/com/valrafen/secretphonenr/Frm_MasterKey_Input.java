/*
 * Either checks a typed master key or confirms a log-off, depending on the STATEPWD extra. With
 * "1" the key field is disabled and the main button becomes a log-off button that returns
 * PWDINPUT=LOGOFF. Any other value is set to "0", and the button then checks the typed key with
 * Cls_MainData.m_CheckPwd, returning PWDINPUT=SUCCESS and PWDVALUE when it matches. Cancel returns
 * RESULT_CANCELED with PWDINPUT=EXIT.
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

public class Frm_MasterKey_Input extends  Activity
{
	// --------- VARIABLES --------------------
	String m_sStatePwd = "";
	String m_sDefinedPwd = "";
	
	protected void onCreate(Bundle savedInstanceState) 
	{
    	  super.onCreate(savedInstanceState);
    	  requestWindowFeature(Window.FEATURE_NO_TITLE);
    	  setContentView(R.layout.frm_masterkey_input_layout);
          
    	  m_sStatePwd = this.getIntent().getStringExtra("STATEPWD");
    	  m_sDefinedPwd = this.getIntent().getStringExtra("CURRPWD");
    	  // STATEPWD must be present: calling equals on a null value throws NullPointerException,
    	  // and onCreate fails.
    	  if (m_sStatePwd.equals("1"))
    	  {
    		  // STATEPWD = PWD INSERITA = 1 : LOGOFF
    		  
    		  ((TextView)findViewById(R.id.txtInputMasterKey)).setEnabled(false);
    		  ((TextView)findViewById(R.id.txtInputMasterKey)).setText("Master Key Checked");
    		  ((TextView)findViewById(R.id.txtInputMasterKey)).setTextColor(Color.LTGRAY);
    		  ((TextView)findViewById(R.id.lblMasterKeyDescr)).setTextColor(Color.LTGRAY);
    		  Button btButton = (Button) findViewById(R.id.btSetPwd_frmInsertPwd);
    		  btButton.setText(getResources().getString(R.string.txtLogOffKey));
        	  btButton.setTextColor(Color.rgb(255, 150, 150));
    	  }
    	  else
    	  {
    		  // Setting this to "0" means the insert handler's two branches cover every state.
    		  m_sStatePwd="0";
    	  }
    	  
    	  Button btButton = (Button) findViewById(R.id.btCancel_frmInsertPwd);
    	  btButton.setOnClickListener(new View.OnClickListener() 
		  {
		      public void onClick(View p_oBtn) 
		      {
		    	  Intent intent = new Intent();
		 		  intent.putExtra("PWDINPUT", "EXIT" );
		 		  setResult(Activity.RESULT_CANCELED,intent); 
		 		  finish();
		      }
		  });
    	  
    	  Button btButtonInsert = (Button) findViewById(R.id.btSetPwd_frmInsertPwd);
    	  btButtonInsert.setOnClickListener(new View.OnClickListener() 
		  {
		      public void onClick(View p_oBtn) 
		      {
		    	  if (m_sStatePwd.equals("0"))
		    	  {
				  
					  // ------ CONFERMA L'INSERIMENTO DELLA PASSWORD -------------
					  String sUserPwd = ((TextView) findViewById(R.id.txtInputMasterKey)).getText().toString();
					  // A new Cls_MainData is built from the application context on every click,
					  // so each check uses a fresh instance.
					  Cls_MainData oData = new Cls_MainData(Frm_MasterKey_Input.this.getApplicationContext());
					  if (oData.m_CheckPwd(sUserPwd))
					  {
					 		  Intent intent = new Intent();
					 		  intent.putExtra("PWDINPUT", "SUCCESS" );
					 		  intent.putExtra("PWDVALUE", sUserPwd );
					 		  setResult(Activity.RESULT_OK,intent); 
					 		  finish();
					  }
					  else
					  {
						  // On a wrong key only a toast appears and the screen stays open, so the
						  // user can try again.
						  Toast.makeText(Frm_MasterKey_Input.this.getApplicationContext(), 
									  getResources().getString(R.string.txtInvalidKey), Toast.LENGTH_SHORT ).show();
					  }
		    	  }
		    	  else if (m_sStatePwd.equals("1"))
		    	  {
		    		  // ---- CONFERMA IL LOGOFF DELLA PWD -------------
					  Intent intent = new Intent();
				 	  intent.putExtra("PWDINPUT", "LOGOFF" );
				 	  setResult(Activity.RESULT_OK,intent); 
				 	  finish();
		    		  
		    	  }
		      }
		  });
	}
}
