/*
 * Main screen: it creates the shared data objects, lists stored entries filtered by a search box,
 * and sends every user action (login, password change, add/edit/delete, call, SMS, backup, store
 * pages) to another activity or a system intent. The static m_MainDoc and m_MainDocSMS are created
 * in onCreate and read by the list adapter and the row click handlers, and m_MainDocSMS is given
 * the same m_MainDoc. Entries are reloaded with the user password only after the login screen
 * reports success through onActivityResult, which sets PWD_INPUT_CORRECTLY; while that flag is
 * false, onResume reopens the login screen. Row buttons find their entry by reading the position
 * that getView writes into a label, so list_item_layout's view nesting and the order of
 * m_SelectedItems must stay in step.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class Frm_Main extends Activity {
	/**
	 * Reached through the class by the adapter and handlers; each onCreate assigns a new instance.
	 */
	public static Cls_MainData m_MainDoc = null;
	public static Cls_MainDataSMS m_MainDocSMS = null;
	
	
	/**
	 * Receives a new adapter each time m_RefreshView gets a successful filter result.
	 */
	private ListView		m_Addresslist;
	/**
	 * Limits m_CheckShowRateForm to one count and check per activity instance, although onResume
	 * runs on every return to this screen.
	 */
	private boolean m_checkShowRateApp=false;
	public String m_Request_Call="";
	public String m_Request_SMS="";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_main_layout);
		
		// Debug mode comes only from the version name: a name such as 1.2-debug sets the flag, any
		// name without debug clears it.
		Cls_GlobalProp.sVersione= Cls_Funz.GetVersionName(this.getApplicationContext());
		Cls_GlobalProp.bFlagModalitaDebug=Cls_GlobalProp.sVersione.contains("debug");
		
		m_MainDoc = new Cls_MainData(this.getApplicationContext());
		
		// Mirrors the flag into Cls_Funz, which keeps its own copy.
		Cls_Funz.bFlagModalitaDebug=Cls_GlobalProp.bFlagModalitaDebug;
		
		// Debug builds switch off both flags, so no banner is added and the free-version entry cap
		// in m_startActityPwd does not apply.
		if (Cls_GlobalProp.bFlagModalitaDebug)
		{
			Cls_GlobalProp.ADSENSE_ENABLE=false;
			Cls_GlobalProp.FREEVERSIONFLAG=false;
		}
		
		Cls_Funz.LogCat(Cls_GlobalProp.sVersione, true);
		
		Cls_Funz.LogCat("init..", true);
		Cls_Funz.LogCat( "Avvio APP" , true);
		Cls_Funz.LogCat(  Cls_Funz.GetCurrentDate_YYYYMMDDHHMMSS() , true);
		// Reports the entry count as it stands right after construction, before m_LoadData below
		// runs.
		Cls_externalSDK.trackEvent(Cls_externalSDK.ANALITYCS_START_APP, m_MainDoc.m_Items.size());
		
		ImageButton btFind = (ImageButton) findViewById(R.id.frmMain_btSearchIcon);
		btFind.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				m_RefreshView();
			}
		});
		
		ImageButton btKey = (ImageButton) findViewById(R.id.btKey);
		btKey.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				m_StartLoginKeyForm();
			}
		});
		
		ImageButton btAdd = (ImageButton) findViewById(R.id.frmMain_btAdd);
		btAdd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				// Mode 1 creates an entry; the -1 index is not read, because mode 1 sends ITEM_ID
				// 0.
				m_startActityPwd(1,-1);
			}
		});
		
		ImageButton btAppIcon = (ImageButton) findViewById(R.id.frmMain_btImageButton_HPIcon);
		btAppIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View button) {
				m_StartAppInfo();
			}
		});
		
		// Portiamo la pwd ad un valore iniziale
		m_MainDoc.PWD_INPUT_CORRECTLY=false;
		// The login flag was just cleared, so onResume will open the login screen; this load uses
		// whatever USER_PWD the data object holds now, and m_ProcessPWDOk reloads with the entered
		// password after a successful login.
		m_MainDoc.m_LoadData( m_MainDoc.USER_PWD );
		
		// Starts the shared phone-selection list empty on every creation of this screen.
		Cls_GlobalProp.m_oListPhoneSelectNew =new ArrayList<Cls_PhoneInfoItem>();
		
		// Gestione SMS
		m_MainDocSMS = new Cls_MainDataSMS(this);
		// Gives the SMS data object the same m_MainDoc this screen works with.
		m_MainDocSMS.m_MainDoc=Frm_Main.m_MainDoc;
		
		// First draw runs with the search box as the layout provides it and the key icon in its
		// logged-out state.
		this.m_RefreshView();
		
		m_Add_Advertizer_Banner();
		
	}
	
	/**
	 * Banner view; stays null when ads are off.
	 */
	AdView adView=null;
	private void m_Add_Advertizer_Banner() {
		// Needs both flags true; debug mode cleared both in onCreate, so debug builds never reach
		// this block.
		if (Cls_GlobalProp.ADSENSE_ENABLE==true && Cls_GlobalProp.FREEVERSIONFLAG==true )
		{
			try
			{
				// Any exception while building or loading the banner is only logged, so the screen
				// still opens, just without the ad.
				adView = new AdView(this);
			    adView.setAdSize(AdSize.SMART_BANNER);
			    adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				LinearLayout layout = (LinearLayout)findViewById(R.id.frmMainBar);
		        layout.addView(adView);
		        
		        AdRequest adRequest = new AdRequest.Builder()
		        .build();		
				adView.loadAd(adRequest);
				
				LinearLayout layoutBar = (LinearLayout)findViewById(R.id.frmMainBar);
				layoutBar.post(new Runnable(){
					public void run() {
					}});  
				
			}catch (Exception tt)
			{
				Cls_Funz.LogCat(  "..errore durante creazione Banner Admob..." , true  );
			}
		}
		
	}

	/**
	 * Logs through Cls_Funz, always passing true as the second argument.
	 */
	public void LogCat(String p_sMessage)
	{
		 Cls_Funz.LogCat(p_sMessage , true);
	 }

	/**
	 * Returns the resource text, or ??? when the lookup throws, for example for an id with no
	 * string resource.
	 */
	public String m_GetLOCALString(int nIdResString)
	{
		String sRes="???";
		try
		{
			sRes=getResources().getString(nIdResString);
		}catch (Exception exc)
		{
			sRes="???";
		}
		return(sRes);
	}

	/** Called whenever the activity is about to be displayed to the user. **/
	@Override
	public void onResume()
	{
		super.onResume();
		
		// One-shot request held in Cls_GlobalProp; it is cleared before the store page opens so it
		// fires on one resume only.
		if (Cls_GlobalProp.m_RequestPROVersion==true)
		{
			Cls_GlobalProp.m_RequestPROVersion=false;
			m_ShowProVersion();
		}
		
		// While not logged in, every resume reopens the login screen, or the password-creation
		// screen when no valid password exists.
		if (this.m_MainDoc.PWD_INPUT_CORRECTLY==false)
		{
			this.m_StartLoginKeyForm();
		}else
		{
			// Once logged in, a resume may show the rating prompt and redraws the list only if the
			// data object asked for a reload.
			m_RefreshView_check();
			ListView oList=(ListView)findViewById(R.id.addresslst);
			oList.requestFocus();
		}
		
		// The first instance to resume registers itself; later instances leave the stored
		// reference unchanged.
		if (Cls_GlobalProp.m_oFrmMain==null)
		{
			Cls_GlobalProp.m_oFrmMain=this;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Each menu id is tested on its own; true is returned for every item, handled or not.
		if (item.getItemId()==R.id.menuChangePsw)
		{
			this.m_StartChangePassword();
		}
		
		if (item.getItemId()==R.id.menuComments)
		{
			this.m_ShowComments();
		}
		
		if (item.getItemId()==R.id.menuStar)
		{
			this.m_ShowProVersion();
		}

		if (item.getItemId()==R.id.menuInfo)
		{
			this.m_StartAppInfo();
		}
		
		if (item.getItemId()==R.id.menuBackup)
		{
			m_SendBackupMail();
		}
		
		if (item.getItemId()==R.id.menuExit)
		{
			m_ProcessExit();
		}
		
		
		return true;
	}

	private void m_ProcessExit() {
			this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
	{
		// Every child screen here is started with request code 1, so the code is not examined; the
		// reply is recognized by which extra it carries.
		super.onActivityResult(requestCode, resultCode, data);
		Cls_Funz.LogCat("Ritorno form!", false);
		String sOp="";
		
		// Each of the three try blocks reads one extra; when that extra is absent the null string
		// makes equals throw and the block is skipped quietly, and a null data intent skips all
		// three.
		try
		{
			String OPREQ=data.getStringExtra("OPREQ");
			sOp=OPREQ;
			
			Cls_Funz.LogCat(sOp, true);
			// Child screens can ask this screen to open the editor, the password change screen or
			// the info screen.
			if (OPREQ.equals("ADDNEW"))
				this.m_startActityPwd(1,-1);
			if (OPREQ.equals("CHANGE"))
				this.m_StartChangePassword();

			if (OPREQ.equals("APPINFO"))
			{
				Cls_Funz.LogCat( "APPINFO" , true);
				this.m_StartAppInfo();
			}
			
		}catch (Exception e2)
		{
			
		}
		
		try
		{
			String PWDUPDATE_CONFIRM=data.getStringExtra("PWDUPDATE_CONFIRM");
			sOp=PWDUPDATE_CONFIRM;
			Cls_Funz.LogCat(sOp, false);
			// On UPDATED the new password goes to m_ChangePassword; only when that returns true is
			// the session marked logged in, a toast shown and the list redrawn, otherwise nothing
			// changes.
			if (PWDUPDATE_CONFIRM.equals("UPDATED"))
			{
				sOp=data.getStringExtra("PWDUPDATE_NEWPWD"); 
				Cls_Funz.LogCat( "Change PasswordOK!" , false);
				if (this.m_MainDoc.m_ChangePassword(sOp)==true)
				{
					Cls_Funz.LogCat( "Change Password OK!" , true);
					
					this.m_MainDoc.PWD_INPUT_CORRECTLY=true;
					Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.toastPasswordChanged), Toast.LENGTH_SHORT).show();
					
					m_RefreshView();
				}
			}
		}catch (Exception e2)
		{
			
		}

		
		
		try
		{
			// The login screen answers with EXIT, SUCCESS or LOGOFF.
			String PWDINPUT=data.getStringExtra("PWDINPUT"); // "EXIT"
			// "SUCCESS"
			// "LOGOFF"
			
			if (PWDINPUT.equals("EXIT"))
				m_ProcessExit();
			
			
			if (PWDINPUT.equals("SUCCESS"))
				{
					// The password must be stored before m_ProcessPWDOk, which loads the data with
					// USER_PWD.
					this.m_MainDoc.USER_PWD=data.getStringExtra("PWDVALUE");
					Cls_Funz.LogCat("Password impostata", true);
					
					this.m_MainDoc.PWD_INPUT_CORRECTLY=true;
					Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.toastInputSuccess), Toast.LENGTH_SHORT).show();
					this.m_ProcessPWDOk();
					this.m_RefreshView();
				}
			
			if (PWDINPUT.equals("LOGOFF"))
			{
		
				// onResume runs after this callback, so with the flag cleared it reopens the login
				// screen right away.
				this.m_MainDoc.PWD_INPUT_CORRECTLY=false;
				this.m_RefreshView();
			}
			
		}catch (Exception e2)
		{
			
		}
		
	}
	
	/**
	 * With no valid password the user is sent to create one; otherwise the login screen gets
	 * STATEPWD 1 or 0 for the current login state and the stored password in CURRPWD.
	 */
	private void m_StartLoginKeyForm()
	{
		  if (m_MainDoc.getUserPasswordIsValid()==false )
		  {
			  Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.toastAlertNoPassword), Toast.LENGTH_LONG).show();
			  this.m_StartChangePassword();
		  }else
		  {
			  Intent intent = new Intent(this,Frm_MasterKey_Input.class);
			  if (this.m_MainDoc.PWD_INPUT_CORRECTLY==true)
			  	intent.putExtra("STATEPWD","1");
			  else
				intent.putExtra("STATEPWD","0");
			  intent.putExtra("CURRPWD",this.m_MainDoc.USER_PWD);
			
			  startActivityForResult(intent,1);
		  }
	}
	private void m_StartAppInfo()
	{
		Intent intent = new Intent(this,Frm_AppInfo.class);
		startActivityForResult(intent,1);
	}
	
	
	private void m_StartChangePassword() 
	{
		Intent intent = new Intent(this,Frm_MasterKey_Update.class);
		
		// Refuses while a valid password exists but has not been entered, so a password can only
		// be changed after login, or set when none exists yet.
		if (this.m_MainDoc.PWD_INPUT_CORRECTLY==false  && this.m_MainDoc.getUserPasswordIsValid() ==true)
		{
			Toast.makeText(this.getApplicationContext(), this.getResources().getString(R.string.toastAlertNoLoginPwd), Toast.LENGTH_LONG).show();
		}
		else
		{
			intent.putExtra("CURRENTPWD",this.m_MainDoc.USER_PWD);
			startActivityForResult(intent,1);
		}
	}

	/**
	 * p_Modalita is 1 to add, 2 to edit and 3 to delete, as the row handlers call it;
	 * p_nOptionlItemId is an index into the filtered m_SelectedItems.
	 */
	private void m_startActityPwd(int p_Modalita,long p_nOptionlItemId)
	{
		boolean bFlagAddOk=true;
			

		// The free-version cap is checked before the mode is looked at, so once the entry count
		// reaches nMAXNUMEROELEMENTI_FREEVERSION, edit and delete also open the info screen
		// instead.
		if (Cls_GlobalProp.FREEVERSIONFLAG==true)
		{
			if (m_MainDoc.m_Items.size()>=Cls_GlobalProp.nMAXNUMEROELEMENTI_FREEVERSION)
				bFlagAddOk=false;
		}
		
		if (bFlagAddOk==true)
		{
			Intent intent = new Intent(this,Frm_Edit_Item.class);
			intent.putExtra("MODALITA",Cls_Funz.ToString(p_Modalita));
			if (p_Modalita==2 || p_Modalita==3)
			{
				// Sends m_nRootPosition, the entry's index in the full m_Items, not its filtered
				// row: row 0 of a search result could be m_Items entry 7.
				intent.putExtra("ITEM_ID",Cls_Funz.ToString( m_MainDoc.m_SelectedItems.get((int) p_nOptionlItemId).m_nRootPosition ));
			}else
				intent.putExtra("ITEM_ID", "0");	
			
			// Started without a result, so onActivityResult never sees this return; the list is
			// redrawn on resume only when m_flagLoadRequested is set.
			startActivity(intent);
		
		}else
		{
			m_StartAppInfo();
		}
	}


	private void m_startActitySMS(Cls_MainData.HPItem p_oItem)
	{
		// Passes the entry's description and phone number to the SMS list screen.
		Intent intent = new Intent(this,Frm_ListSMS.class);
		intent.putExtra("SMSACCOUNTNAME", p_oItem.m_Descrizione);
		intent.putExtra("SMSNUMBER", p_oItem.m_Telefono);
		startActivity(intent);
	}
	
	private void m_RefreshView_check()
	{
		 this.m_CheckShowRateForm();

		 // The flag is cleared before redrawing so one request causes one refresh.
		 if (m_MainDoc.m_flagLoadRequested==true)
		 {
			 m_MainDoc.m_flagLoadRequested=false;
			 m_RefreshView();
		 }
	}
	/**
	 * Updates the key icon for the login state, then filters entries by the search text and
	 * rebinds the list.
	 */
	private void m_RefreshView()
	{
		//visualizza
		if (this.m_MainDoc.PWD_INPUT_CORRECTLY==true)
		{
			ImageButton btKey = (ImageButton) findViewById(R.id.btKey);
			btKey.setImageResource(R.drawable.key_icon2);
		}else
		{	
			ImageButton btKey = (ImageButton) findViewById(R.id.btKey);
			btKey.setImageResource(R.drawable.key_icon1);
		}
		
		String sFindPattern= ((TextView) findViewById(R.id.txtFind)).getText().toString();
		// Debug per cancellare tutto
		if (sFindPattern.equals("deletedebug") && Cls_GlobalProp.bFlagModalitaDebug ==true	)
					{
					// In debug mode only, the exact search text deletedebug wipes all data instead
					// of filtering; the list is not rebound in this branch.
					m_MainDoc.m_DeleteAllDoc();
					Toast.makeText(this.getApplicationContext(), "Peccato! Hai rimosso tutto!", Toast.LENGTH_SHORT).show();
					}
		else if (m_MainDoc.m_SelectItems_SecretPhone(sFindPattern)==true) 
        {
    		m_Addresslist = (ListView) findViewById(R.id.addresslst);
    		// The adapter wraps m_SelectedItems, and getView also reads m_MainDoc.m_SelectedItems
    		// by position, so both must be the same list; when filtering returns false the old
    		// adapter stays.
    		m_Addresslist.setAdapter(new AddressCustomAdapter(this,R.layout.list_item_layout,m_MainDoc.m_SelectedItems));
        }
		
		
	}
	
	
	/**
	 * Order after login: load entries with the password, load the SMS archive, import SMS from the
	 * device, and save only when the import reports a change. Any exception is logged, and
	 * whatever loaded before it remains.
	 */
	private void m_ProcessPWDOk() 
	{
		try
		{
				Cls_Funz.LogCat("m_ProcessPWDOk..inizio", true);
				m_MainDoc.m_LoadData( m_MainDoc.USER_PWD );
		
				Cls_Funz.LogCat("m_ProcessPWDOk..load sms", true);
				m_MainDocSMS.m_LoadSMSArchiveFiles();
			
				Cls_Funz.LogCat("m_ProcessPWDOk..get new sms", true);
				// Verifico se sul dispositivo ci sono nuovi SMS
				if (m_MainDocSMS.m_GetDeviceSMS() ==true)
					{
					Cls_Funz.LogCat("Salvataggio necessario", true);
					// Saves only when m_GetDeviceSMS returns true.
					m_MainDoc.m_SaveData();
					}else
						{
						Cls_Funz.LogCat("Salvataggio NON necessario", true);
						}
				
				
				
				Cls_Funz.LogCat("Sono presenti in totale SMS N." + Cls_Funz.ToString( m_MainDocSMS.m_ItemsSMS.size()),true);
				
		}catch (Exception exc)
		{
			Cls_Funz.LogCat("frm_Main - m_ProcessPWDOk : " + exc.getMessage(), true);
		}
	}
	
	
	
	private void m_SendBackupMail__TEST_DACANCELLARE() 
	{
		
		try
		{
			if (Cls_GlobalProp.FREEVERSIONFLAG==true)
			{
				m_StartAppInfo();
			}else
			{
			Intent sendIntent = new Intent("android.intent.action.SEND_MULTIPLE");
			
			sendIntent.setType("plain/text");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,"Backup HiddenPad Data");
			
			ArrayList<Uri> m_UriList = new ArrayList<Uri>();
			 
			String sDate=Cls_Funz.GetCurrentDate_YYYYMMDDHHMMSS();
			String sFileDest=Environment.getExternalStorageDirectory() +"/bckHiddenPad"+ sDate;

			sFileDest+=".zip";
			
			Cls_Funz.LogCat("frm_Main - m_SendMail : " + sFileDest, true);
			Cls_Funz.LogCat("frm_Main - m_SendMail : " + Environment.getExternalStorageDirectory() +"/bckHiddenPad", true);
			
			Cls_Funz.zipFolder(Environment.getExternalStorageDirectory() +"/hpaddata", sFileDest);
			
			
			File oFileDest=new File(sFileDest);
			
			Cls_Funz.LogCat("frm_Main - step01a :" , true);
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
			Cls_Funz.LogCat("frm_Main - step02a :" , true);
			sendIntent.setType("text/Message");
			
			Cls_Funz.LogCat("frm_Main - step03a :" , true);
			Uri UriZip=Uri.fromFile(oFileDest);
			
			Cls_Funz.LogCat("frm_Main - step04a :" , true);
			m_UriList.add(UriZip);
			
			Cls_Funz.LogCat("frm_Main - step05a :" , true);
			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,m_UriList);
			sendIntent.putExtra(Intent.EXTRA_TEXT,"This message contains HiddenPad Data. You can restore app data unzip attached file on SDCard.");
		    // Then send it
		    startActivity(Intent.createChooser(sendIntent, "Send Mail"));
		    
			}// Fine Else
		}catch (Exception exc)
		{
			
			Cls_Funz.LogCat("frm_Main - m_SendMail : " + exc.getMessage(), true);
		}
		
	}


	
	/**
	 * Zips the nrphdata folder on external storage into a zip at the storage root named with the
	 * current timestamp, then offers it as an attachment through a SEND_MULTIPLE chooser. Any
	 * failure is only logged.
	 */
	private void m_SendBackupMail() 
	{
		
		try
		{
		
		
			Intent sendIntent = new Intent("android.intent.action.SEND_MULTIPLE");
			
			// The later setType call replaces this one, so the intent goes out as text/Message.
			sendIntent.setType("plain/text");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,this.getResources().getString(R.string.txtBackupMail));
			
			ArrayList<Uri> m_UriList = new ArrayList<Uri>();
			 
			String sDate=Cls_Funz.GetCurrentDate_YYYYMMDDHHMMSS();
			String sFileDest=Environment.getExternalStorageDirectory() +"/bckPhoneData"+ sDate;

			sFileDest+=".zip";
			
			Cls_Funz.LogCat("frm_Main - m_SendMail : " + sFileDest, true);
			Cls_Funz.LogCat("frm_Main - m_SendMail : " + Environment.getExternalStorageDirectory() +"/bckPhoneData", true);
			
			// The zip must be written before the file Uri is built and the chooser opens, because
			// the chosen app reads the file afterwards.
			Cls_Funz.zipFolder(Environment.getExternalStorageDirectory() +"/nrphdata", sFileDest);
			
			
			File oFileDest=new File(sFileDest);
			
			Cls_Funz.LogCat("frm_Main - step01a :" , true);
			// Lets the receiving app read the attached Uri.
			sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			
			Cls_Funz.LogCat("frm_Main - step02a :" , true);
			sendIntent.setType("text/Message");
			
			Cls_Funz.LogCat("frm_Main - step03a :" , true);
			Uri UriZip=Uri.fromFile(oFileDest);
			
			Cls_Funz.LogCat("frm_Main - step04a :" , true);
			m_UriList.add(UriZip);
			
			Cls_Funz.LogCat("frm_Main - step05a :" , true);
			sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,m_UriList);
			sendIntent.putExtra(Intent.EXTRA_TEXT,this.getResources().getString(R.string.txtBackupMailDescr));
		    // Then send it
		    startActivity(Intent.createChooser(sendIntent, "Send Mail"));
			
		}catch (Exception exc)
		{
			
			Cls_Funz.LogCat("frm_Main - m_SendMail : " + exc.getMessage(), true);
		}
		
	}
	
	/**
	 * Before opening the note screen, an entry without a coding string gets two random UUID
	 * strings joined by a semicolon, and the data is saved. The note screen gets the entry's index
	 * in the full m_Items.
	 */
	private void m_StartEditNote(long p_nOptionlItemId)
	{
	try
	{	
		Intent intent = new Intent(this,Frm_DrawNote.class);
		
		Cls_MainData.HPItem oSelItem= m_MainDoc.m_SelectedItems.get((int) p_nOptionlItemId);
		if (oSelItem.m_sUUIDCoding.equals("") ==true)
		{
			// Creazione UUID
			// 2 valori
			String sNewUUIDCoding= Cls_Funz.m_GetRandomString_UUID();
			sNewUUIDCoding  +=";";
			sNewUUIDCoding  += Cls_Funz.m_GetRandomString_UUID();
			
			// Update
			m_MainDoc.m_Items.get(oSelItem.m_nRootPosition).m_sUUIDCoding=sNewUUIDCoding;
			// The value is written through m_Items and through m_SelectedItems, so the saved data
			// and the displayed list agree, and m_SaveData then stores it.
			m_MainDoc.m_SelectedItems.get((int) p_nOptionlItemId).m_sUUIDCoding=sNewUUIDCoding;
			Cls_Funz.LogCat("new UUID:" + m_MainDoc.m_Items.get(oSelItem.m_nRootPosition).m_sUUIDCoding, true);
			
			//Salvo
			m_MainDoc.m_SaveData();
			
		}else
		{
			Cls_Funz.LogCat("UUID gia presente:" + oSelItem.m_sUUIDCoding, true);
		}
		
		intent.putExtra("ITEM_ID", Cls_Funz.ToString( oSelItem.m_nRootPosition));
		startActivity(intent);
		}catch (Exception ex)
		{
			Cls_Funz.LogCat("m_StartEditNote()-" + ex.getMessage(), true);
		}
	}
	
	
	/**
	 * Builds one list row per entry of m_SelectedItems, showing or hiding the phone, credential
	 * and note sections by the entry's fields.
	 */
	public class AddressCustomAdapter extends ArrayAdapter<Cls_MainData.HPItem>
	{
		public AddressCustomAdapter(Context p_Context,int p_textViewResourceId
				,ArrayList<Cls_MainData.HPItem> p_objects)
		{
			super(p_Context,p_textViewResourceId,p_objects);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
		    LayoutInflater inflater = getLayoutInflater();
		    View row;
		    // Every call inflates a fresh row, so a section hidden in one row never carries over
		    // into another.
		    row = inflater.inflate(R.layout.list_item_layout, parent, false);

		    try
		    {
		    Cls_MainData.HPItem oItem=m_MainDoc.m_SelectedItems.get(position);
		    
		    TextView labelITEMID = (TextView) row.findViewById(R.id.frmMain_lbl_MAINID);
		    // Writes the position as text; m_getPositionByRow reads it back from this label to
		    // find the entry behind a clicked button.
		    labelITEMID.setText(Cls_Funz.ToString( position));
		    
		    //Salva la posizione. La uso durante la pressione dei tatsi per editare,modificare,cancellare
		    TextView label = (TextView) row.findViewById(R.id.label1);
		    label.setText(oItem.m_Descrizione);
		    // The tag is read by m_BTclickHandler_Expand.
		    label.setTag(position);

	        ImageView icon = (ImageView) row.findViewById(R.id.labelImage);
		    // Privacy categories 1, 2 and 3 each pick an icon; any other value keeps the layout's
		    // default image.
		    if (oItem.m_nPrivacyCategory==1)
			icon.setImageResource(R.drawable.green2424);
		    
		    if (oItem.m_nPrivacyCategory==2)
				icon.setImageResource(R.drawable.red2424b);
		    
		    if (oItem.m_nPrivacyCategory==3)
				icon.setImageResource(R.drawable.blue2424);
		    
		    
		    LinearLayout oMainLayout=(LinearLayout) row.findViewById(R.id.listitem_mainlayout);
		    // Even rows get rgb(24,24,24) and odd rows rgb(24,24,32): position 3 gives 3 % 2 = 1,
		    // the bluish shade.
		    int nAlternaColor=position % 2;
		    if (nAlternaColor==0)
		    {
		    	oMainLayout.setBackgroundColor(Color.rgb(24, 24, 24));
		    }else
		    {
		    	oMainLayout.setBackgroundColor(Color.rgb(24, 24, 32));
		    }
		    
		    // Se è un numero telefonico bsta dare Visibilita ai relativi tastini
		    ImageView oIconeFonia = (ImageView) row.findViewById(R.id.frmEdit_btImageButton_Call);
		    // Call and SMS buttons start hidden and are shown only for TYPECONTACT entries.
		    oIconeFonia.setVisibility(View.GONE);
		    
		    ImageView oIconeFonia1 = (ImageView) row.findViewById(R.id.frmEdit_btImageButton_SMS);
		    oIconeFonia1.setVisibility(View.GONE);
		    
		    // Se esiste password mettiamo il chiavettino
	        ImageView icon1 = (ImageView) row.findViewById(R.id.labelDetImage);
		    // Contacts get the phone icon; other entries get the key icon when a password is set,
		    // else the document icon when a note exists, else the default.
		    if (oItem.m_nItemType == Cls_MainData.TYPECONTACT)
		    {
		    	icon1.setImageResource(R.drawable.mobile01);
		    	 oIconeFonia=(ImageView) row.findViewById(R.id.frmEdit_btImageButton_Call);
		    	 oIconeFonia.setVisibility(View.VISIBLE);
		    	 
		    	 oIconeFonia1=(ImageView) row.findViewById(R.id.frmEdit_btImageButton_SMS);
		    	 oIconeFonia1.setVisibility(View.VISIBLE);
		    	
		    } else
		    {
		    if (oItem.m_Password.trim().length()>0)
		    	icon1.setImageResource(R.drawable.keyicon_giallo);
		    else if (oItem.m_AddItemNote.trim().length()>0)
		    	icon1.setImageResource(R.drawable.doc_generic01);
		    }
		    
		    if (oItem.m_Telefono.trim().equals("")==false )
		    {
		    	TextView lbTxtPhone = (TextView) row.findViewById(R.id.frmMain_txtPhone);
		    	lbTxtPhone.setText(oItem.m_Telefono.trim());
		    }else
		    {
		    	LinearLayout oL1=(LinearLayout) row.findViewById(R.id.layoutPhone);
		    	oL1.setVisibility(View.GONE);
		    }
		    
		    // ACCOUNT PASSWORD
		    TextView lbTxtAccount1 = (TextView) row.findViewById(R.id.frmMain_lblUsername);
		    TextView lbTxtAccount2 = (TextView) row.findViewById(R.id.frmMain_txtUsername);
		    TextView lbTxtAccountPwd1 = (TextView) row.findViewById(R.id.frmMain_lblPassword);
		    TextView lbTxtAccountPwd2 = (TextView) row.findViewById(R.id.frmMain_txtPassword);
		    
		    // Credentials are hidden when both account and password are blank, and always for
		    // privacy category 3, even when they are set.
		    if ((oItem.m_Account.trim().equals("") && oItem.m_Password.trim().equals(""))
		    		|| oItem.m_nPrivacyCategory==3
		    		)
		    {
		    	lbTxtAccount1.setText("");
		    	lbTxtAccount2.setText("");
		    	lbTxtAccountPwd1.setText("");
		    	lbTxtAccountPwd2.setText("");
		   
		    	LinearLayout oL1=(LinearLayout) row.findViewById(R.id.layoutUsername);
		    	oL1.setVisibility(View.GONE);
		    	LinearLayout oL11=(LinearLayout) row.findViewById(R.id.layoutPassword);
		    	oL11.setVisibility(View.GONE);
		    }else
		    {
		    	lbTxtAccount1.setText("Username:");
		    	lbTxtAccount2.setText(oItem.m_Account);
		    	lbTxtAccountPwd1.setText("Password:");
		    	lbTxtAccountPwd2.setText(oItem.m_Password);
		    }
		    
		    // NOTES
			if (oItem.m_AddItemNote.trim().equals("")==false)
		    {
				TextView lbTxtNote = (TextView) row.findViewById(R.id.frmMain_txtNote);
				lbTxtNote.setText(oItem.m_AddItemNote);
		    }else
		    {
		    	LinearLayout oL1=(LinearLayout) row.findViewById(R.id.layoutNote);
		    	oL1.setVisibility(View.GONE);
		    }
		    
		    // Datecreate e lastupdate
		    LinearLayout oL1=(LinearLayout) row.findViewById(R.id.layoutDtCreated);
	    	// Creation and update dates are always hidden.
	    	oL1.setVisibility(View.GONE);
	    	LinearLayout oL11=(LinearLayout) row.findViewById(R.id.layoutDtUpdated);
	    	oL11.setVisibility(View.GONE);
	    	
		    
	    	
		    }catch (Exception exc )
		    {
		    	// A failure here leaves the row partly filled, but it is still returned.
		    	Cls_Funz.LogCat("AddressCustomAdapter-GetView : " +exc.getMessage(), true);
		    }
		    
		    return row;
			
	}
	}
	
	/**
	 * Climbs three parents from the clicked button to the row's RelativeLayout, whose child 0 must
	 * be the position label filled in getView; returns -1 on any failure, so callers do nothing.
	 */
	public int m_getPositionByRow(View v)
	{
		int nPos=-1;
		   try
		   {
		    RelativeLayout  oList = (RelativeLayout)v.getParent().getParent().getParent();
		    TextView oIDITEM = (TextView) oList.getChildAt(0);
		    String sIDITEM= oIDITEM.getText().toString();
		    nPos = Cls_Funz.ParseString_toInt(sIDITEM);
		   }catch (Exception exc)
		   {
			   Cls_Funz.LogCat("frm_Main - m_getPositionByRow : " + exc.getMessage(), true);
		   }
		return(nPos);
	}
	
	public void m_BTclickHandler_SCRIBBLE(View v)
	{
		try
		{
			// A negative position means the row could not be resolved, so no note screen opens.
			int nPos=m_getPositionByRow(v);
			if (nPos>=0)
				m_StartEditNote(nPos);
		}catch (Exception exc)
		{
		
			Cls_Funz.LogCat("m_BTclickHandler_SCRIBBLE : " + exc.getMessage(), true);
		}
	}
	
	public void m_BTclickHandler_EDIT(View v)
	{
		Cls_Funz.LogCat("ClickHandler_EDIT", true);
		// Mode 2 opens the editor on this row's entry.
		int nPos=m_getPositionByRow(v);
		if (nPos>=0)
			m_startActityPwd(2,nPos);
	}
	
	// si usa con un textview;
	// serve per aprire i singoli container
	public void m_BTclickHandler_Expand(View v)
	{
		try
		{
		// Fired from the label1 text view: it reads the position tag, climbs three parents to the
		// row's LinearLayout and toggles listitem_detail between VISIBLE and GONE. Since rows are
		// inflated fresh, a rebuilt row shows the layout's default state again.
		TextView otxtViewObject=(TextView)v;
		int nPos=	(Integer)otxtViewObject.getTag();
		
		 if (nPos>=0)
		    {
		    	LinearLayout  oDtMain = (LinearLayout)v.getParent().getParent().getParent();
		    	RelativeLayout oLinearDet=(RelativeLayout) oDtMain.findViewById(R.id.listitem_detail);
		    	
		    	if (oLinearDet.getVisibility() == View.VISIBLE)
		    	{
		    		oLinearDet.setVisibility(View.GONE);
		    		Cls_Funz.LogCat("m_BTclickHandler_EDIT_byTextView : VISIBLE",true);
		    	}else
		    	{
		    		oLinearDet.setVisibility(View.VISIBLE);
		    		Cls_Funz.LogCat("m_BTclickHandler_EDIT_byTextView : GONE",true);
		    	}
		    	oDtMain.invalidate();
		    	oLinearDet.invalidate();
		    }
		
		}catch (Exception exc)
		{
			Cls_Funz.LogCat("m_BTclickHandler_EDIT_byTextView : " + exc.getMessage(), true);
		}

	}
	
	
	
	public void m_BTclickHandler_DELETE(View v)
	{
		// Mode 3 opens the editor for deleting this row's entry.
		int nPos=m_getPositionByRow(v);
		if (nPos>=0)
			m_startActityPwd(3,nPos);
	}

	public void m_BTclickHandler_CALL(View v)
	{
		try
		{
		Cls_Funz.LogCat("m_BTclickHandler_CALL_01",true);
		   int nPos=m_getPositionByRow(v);
		    if (nPos>=0)
		    {
		    	Cls_MainData.HPItem oSelItem= m_MainDoc.m_SelectedItems.get(nPos);
		    	// Dials only when the phone number is non-blank after trimming; the trimmed number
		    	// is passed on.
		    	if (oSelItem.m_Telefono.trim().equals("")==false)
		    	{
		    		Cls_Funz.LogCat("m_BTclickHandler_CALL_05",true);
		    		m_StartCall(oSelItem.m_Telefono.trim());
		    	}
		    }
		 }catch (Exception exc)
			{
				Cls_Funz.LogCat("m_BTclickHandler_CALL : " + exc.getMessage(), true);
			}
	}
	
	//SMS - frm per inserimento sms da gestire
	public void m_BTclickHandler_SMS(View v)
	{
		try
		{
		Cls_Funz.LogCat("m_BTclickHandler_SMS01",true);
		   int nPos=m_getPositionByRow(v);
		    if (nPos>=0)
		    {
		    	Cls_Funz.LogCat("m_BTclickHandler_SMS02",true);
		    	Cls_MainData.HPItem oSelItem= m_MainDoc.m_SelectedItems.get(nPos);
		    	// Opens the messaging app only for entries with a non-blank number.
		    	if (oSelItem.m_Telefono.trim().equals("")==false)
		    	{
		    		Cls_Funz.LogCat("m_BTclickHandler_SMS03" + oSelItem.m_Telefono.trim(),true);
		    		m_StartSMS(oSelItem.m_Telefono.trim());
		    	}
		    }
		 }catch (Exception exc)
			{
				Cls_Funz.LogCat("m_BTclickHandler_SMS : " + exc.getMessage(), true);
			}
	}
	
	
	//SMSLIST - frm per analisi sms log
	public void m_BTclickHandler_SMSList(View v)
	{
		try
		{
		Cls_Funz.LogCat("m_BTclickHandler_SMS01_List",true);
		   int nPos=m_getPositionByRow(v);
		    if (nPos>=0)
		    {
		    	Cls_Funz.LogCat("m_BTclickHandler_SMS02LIST",true);
		    	Cls_MainData.HPItem oSelItem= m_MainDoc.m_SelectedItems.get(nPos);
		    	// The SMS list screen needs a number to match messages, so blank numbers are
		    	// skipped.
		    	if (oSelItem.m_Telefono.trim().equals("")==false)
		    	{
		    		Cls_Funz.LogCat("m_BTclickHandler_SMS03LIST_" + oSelItem.m_Telefono.trim(),true);
		    		// ListView con elenco stratificato dei sms da e verso il contatto indicato //
		    		m_startActitySMS(oSelItem);
		    	}
		    }
		 }catch (Exception exc)
			{
				Cls_Funz.LogCat("m_BTclickHandler_SMSList : " + exc.getMessage(), true);
			}
	}
	
	
	
	
	public boolean m_StartCall(String sPhoneNumber)
	{
		boolean bRes=false;
		
		try
		{
			Cls_externalSDK.trackEvent(Cls_externalSDK.ANALITYCS_START_CALL,m_MainDoc.m_Items.size());
			// ACTION_DIAL opens the dialer with the number filled in; the user still places the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sPhoneNumber));
			startActivity(intent);
			
		}catch(Exception replycatchFROMDOC)
		{
			bRes=false;
		}	
		
		return (bRes);
	}
	
	
	/**
	 * Runs once per activity instance: it adds one to SPNCOUNTACTIVATION and shows the rating
	 * screen in the free version on every PREFS_nSTEPREQUEST-th count. The saved discard flag is
	 * ignored for counts up to 4: with a step of 3, count 3 shows the prompt even after a discard,
	 * count 6 honours it.
	 */
	public boolean m_CheckShowRateForm()
	{
		boolean bRes=false;
		try
		{
			if (m_checkShowRateApp==false){
					m_checkShowRateApp=true;
					SharedPreferences settings = getSharedPreferences("spnprefs", MODE_PRIVATE);
					
					boolean bFlagDiscard=false;
					bFlagDiscard = settings.getBoolean("SPNFLAGDISCARDRATE",false);
					int nCount=0;
					
					nCount = settings.getInt("SPNCOUNTACTIVATION",0);
					nCount++;
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("SPNCOUNTACTIVATION", nCount);
					// commit writes the count at once, before the rating screen may open.
					editor.commit();
										
					if( (nCount%Cls_GlobalProp.PREFS_nSTEPREQUEST==0) && Cls_GlobalProp.FREEVERSIONFLAG==true)
					{
						if (nCount<=4)
							bFlagDiscard=false;
						if (bFlagDiscard==false)
						{
							Intent intent = new Intent(this,frm_RateApp.class);
							startActivityForResult(intent,1);
						}
					}

			}
	
		}catch(Exception exp)
		{
			Cls_Funz.LogCat("m_CheckShowRateForm: " + exp.getMessage(), true);
			bRes=false;
		}

		
		return(bRes);
	}
	
	public boolean m_CheckShowRateForm_OLD()
	{
		boolean bRes=false;
		try
		{
			if (m_checkShowRateApp==false){
					m_checkShowRateApp=true;
					SharedPreferences settings = getSharedPreferences("spnprefs", MODE_PRIVATE);
					
					boolean bFlagDiscard=false;
					bFlagDiscard = settings.getBoolean("SPNFLAGDISCARDRATE",false);
					
					int nCount=0;
					boolean bFlagLimitOk=false;
					int nLimit=0;
					nCount = settings.getInt("SPNCOUNTACTIVATION",0);
					if (nCount<=4)
						bFlagDiscard=false;
					
					
					if (bFlagDiscard==false)
					{
							
							nCount++;
							nLimit = 0;
							if (nLimit == 0) nLimit=2;
							
							if (nCount >= nLimit && nCount > 0)
							{
								int nNextLimit = nLimit + 2;
								bFlagLimitOk = true;
							}
							
										
							SharedPreferences.Editor editor = settings.edit();
							editor.putInt("SPNCOUNTACTIVATION", nCount);
							editor.commit();
							
							//Mostro Form di valutazione
							if (bFlagLimitOk==true)
							{
								Intent intent = new Intent(this,frm_RateApp.class);
								startActivityForResult(intent,1);
							}
							
					}
	
			}
		}catch(Exception exp)
		{
			Cls_Funz.LogCat("m_CheckShowRateForm: " + exp.getMessage(), true);
			bRes=false;
		}

		
		return(bRes);
	}
	
	
	
	public boolean m_StartSMS(String sPhoneNumber)
	{
		boolean bRes=false;
		
		try
		{
			Cls_externalSDK.trackEvent(Cls_externalSDK.ANALITYCS_START_SMS, m_MainDoc.m_Items.size());
			// The smsto Uri opens the messaging app addressed to the number, with the body
			// prefilled from txtPressSend.
			Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sPhoneNumber));
			smsIntent.putExtra("sms_body", this.getResources().getString(R.string.txtPressSend));
			startActivity(smsIntent);
		}catch(Exception replycatchFROMDOC)
		{
			bRes=false;
		}	
		
		return (bRes);
	}
	
	
	
	
	public boolean m_ShowComments()
	{
		boolean bRes=false;
		
		try
		{
			// Opens this app's store listing through the market scheme; when no app handles it,
			// the exception is swallowed.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.valrafen.secretphonenr"));
			startActivity(intent);
			
		}catch(Exception replycatchFROMDOC)
		{
			bRes=false;
		}	
		
		return (bRes);
	}
	
	
	public boolean m_ShowProVersion()
	{
		boolean bRes=false;
		
		try
		{
			// Opens the store listing of the paid variant; onResume also calls this when
			// m_RequestPROVersion was set.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.valrafen.secretphonenrAdv"));
			startActivity(intent);
			
		}catch(Exception replycatchFROMDOC)
		{
			bRes=false;
		}	
		
		return (bRes);
	}

	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
	}
}
