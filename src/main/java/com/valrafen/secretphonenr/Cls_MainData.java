/*
 * Keeps the in-memory list of secret-phone items and stores it as two XML documents under nrphdata
 * on external storage. main0.xml holds items with privacy category 1 and is encrypted with a key
 * from the fixed DEFAULT_PWD; main1.xml holds every other item and is encrypted with a key from
 * the user password. Adding, editing, deleting and changing the password each change m_Items and
 * then call m_SaveData, which rewrites main0, main1 (only when USER_PWD is set) and the SMS
 * archive. Loading reads main0 first, which clears m_Items, and then appends main1's items only
 * when that document's check value decrypts correctly. m_SelectItems_SecretPhone builds a
 * filtered, sorted copy for display, and each copy records its index in m_Items.
 */
package com.valrafen.secretphonenr;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

class Cls_MainData   
{

	/**
	 * Key text for the private document. While it is empty, m_SaveData writes only main0.xml.
	 */
	public String USER_PWD = "";
	/**
	 * Set by m_ChangePassword. When false, m_SelectItems_SecretPhone only shows items with privacy
	 * category 1.
	 */
	boolean PWD_INPUT_CORRECTLY = false;
	
	public Context m_oContext = null;

	public boolean m_flagLoadRequested = false;
	/**
	 * Reset at the start of every load of main1.xml, and set only when its check value matches.
	 */
	public boolean m_STATUSFLAG_PwdChecked = false; //indica se la password dei dati privati è stata verificata


	public boolean m_flagMostraNote= true; //indica se visualizzare le note dello SmartPhone
	public boolean m_flagMostraContatti= true; //indica se visualizzare i contatti dello SmartPhone

	public static final String DEFAULT_PWD = "__*MAL3D3TT4PR1M4V3RA4@$!_**cKEFr3tt4c'era[01@**$"; 
	/**
	 * Encryptor used for main0.xml on both save and load, so public items need no user password.
	 */
	Cls_CryptoFunz oFunzCryptDefault = new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword(DEFAULT_PWD));

	/**
	 * Item kinds, stored in each docitem's detail attribute and in encrypted field 7 of its
	 * itemdata.
	 */
	static final int TYPENOTE = 1;
	static final int TYPECONTACT = 2;
	static final int TYPEPROMEMORIA = 3;
	static final int TYPEHANDNOTE = 4;
	static final int TYPEACCOUNT = 5;
	
	/**
	 * Holds the public items first, then the private items appended by the main1 load. The indexes
	 * used by edit, delete and m_GetItem refer to this list.
	 */
	public ArrayList <HPItem> m_Items = new ArrayList <HPItem>(); //Questa lista contiene tutte le note caricate dal documento XML 
	public ArrayList <HPItem> m_SelectedItems = new ArrayList <HPItem>(); //Questa lista contiene solo le note che sono state filtrate
  
	
	/**
	 * One stored entry. The same instance lives in m_Items, while m_SelectedItems holds copies
	 * made by the copy constructor.
	 */
	public class HPItem  
	{
		public int m_nItemType = TYPENOTE;
		/**
		 * Set only on copies in m_SelectedItems. It is the index of the original in m_Items, so
		 * edits and deletes made from the filtered view reach the right entry.
		 */
		public int m_nRootPosition = 0; //indica la posizione dell'array Items  
		public String m_Descrizione = "";
		public String m_NomeEsteso = "";
		public String m_Telefono = "";
		public String m_Account = "";
		public String m_Password = "";
		/**
		 * Decides which document the item is saved to: 1 goes to main0.xml, anything greater goes
		 * to main1.xml. A value of 0 or below matches neither file, so such an item is never
		 * written.
		 */
		public int m_nPrivacyCategory= 2; //1=dati pubblici | >1=dati privati (Accesso con PWD)
		public String m_AddItemNote = "";
		public String m_strDTInsert = "";
		public String m_strDTUpdate = "";
		public String m_sUUIDCoding = "";
		
		public int m_IconID; //indica l'ID dell'icona

		public HPItem()
		{
		}
		/**
		 * Copies every field except m_NomeEsteso, which stays empty, and stamps the index the
		 * original has in m_Items.
		 */
		public HPItem(HPItem origItem,int p_nRootPosition)
		{
			this.m_nItemType = origItem.m_nItemType;
			this.m_IconID = origItem.m_IconID;
			this.m_Descrizione = origItem.m_Descrizione;
			this.m_NomeEsteso = origItem.m_NomeEsteso;
			this.m_Telefono = origItem.m_Telefono;
			this.m_Account = origItem.m_Account;
			this.m_Password = origItem.m_Password;
			this.m_nPrivacyCategory = origItem.m_nPrivacyCategory;
			this.m_AddItemNote = origItem.m_AddItemNote;
			this.m_strDTInsert = origItem.m_strDTInsert;
			this.m_strDTUpdate = origItem.m_strDTUpdate;
			this.m_sUUIDCoding = origItem.m_sUUIDCoding;  
			this.m_nRootPosition = p_nRootPosition;

		}


		/**
		 * Builds the attachment file name from four characters at positions 0, 3, 11 and 12 of the
		 * first ';'-separated part of m_sUUIDCoding. Each character is hex-encoded and only the
		 * second hex character is kept. The result is "hpnote_" + those 4 chars + m_strDTInsert +
		 * ".xml". If that first part is shorter than 13 characters, substring throws, the error is
		 * logged and "" is returned.
		 */
		public String m_CreaNomeNota()
		{
			String sRes = "";

			try
			{ 

				String[] sAr = this.m_sUUIDCoding.split(";");
				String sHead = Cls_CryptoFunz.toHexString(sAr[0].substring(0,1).getBytes()).substring(1, 2);

				String sChar1 = Cls_CryptoFunz.toHexString(sAr[0].substring(3,4).getBytes());
				sHead += sChar1.substring(1, 2);

				sChar1 = Cls_CryptoFunz.toHexString(sAr[0].substring(11,12).getBytes());
				sHead += sChar1.substring(1, 2);
				sChar1 = Cls_CryptoFunz.toHexString(sAr[0].substring(12,13).getBytes());
				sHead += sChar1.substring(1, 2);



				String sFilename = "hpnote_";
				sFilename += sHead;
				sFilename += this.m_strDTInsert;
				sFilename += ".xml";

				sRes= sFilename;

			}//End of try
			catch(Exception exc)
			{
				Cls_Funz.LogCat("m_CreaNomeNota() " + exc.getMessage(), true);
			}//end catch


			return sRes;

		}//FINE m_CreaNomeNota



		/**
		 * Returns the note directory path with a trailing "/", creating the directory if it is
		 * missing. It returns "" if an exception occurs. "atchnote" is appended directly to the
		 * path returned for "nrphdata".
		 */
		public String m_CheckNoteDirectory()
		{
			String sRes = "";

			try
			{ 
				String sPath = Cls_Funz.m_getDirectoryApp("nrphdata");
			
				sPath += "atchnote"; //definisce il percorso per le note

				File dir = new File(sPath);
				Cls_Funz.LogCat("PROVA A CREARE.." + sPath, true);
				if(!dir.exists())
				{
					Cls_Funz.LogCat("CREATA", true);
					dir.mkdirs();
				}

				sRes= sPath + "/";

			}//End of try
			catch(Exception exc)
			{
				Cls_Funz.LogCat("m_GetNoteDirs() " + exc.getMessage(), true);
			}//end catch


			return sRes;

		}//End of m_CheckNoteDirectory

		
	}//End of class HPItem


	public Cls_MainData(Context oContext)
	{
		m_oContext = oContext;
	}//End of Cls_MainData


	/**
	 * Empties only m_Items. The files on disk and m_SelectedItems are left as they are.
	 */
	public boolean m_CleanAll ()
	{
		m_Items.clear(); 
		return true;
	} //FINE m_CleanAll 


	/**
	 * Only tests whether main1.xml exists. It does not check any password.
	 */
	public boolean getUserPasswordIsValid()
	{
		boolean bRes = false;

		String sFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/nrphdata/main1.xml";
		File oF = new File(sFileName);

		if(oF.exists()) {
			bRes = true;
		}

		return bRes;
	} //Fine di getUserPasswordIsValid


	/**
	 * Saves with the new key first, so main1.xml is re-encrypted with it. Then it reloads both
	 * documents and the SMS archives. If saving fails, USER_PWD still holds the new value but
	 * nothing is reloaded.
	 */
	public boolean m_ChangePassword(String p_sNewPassword)
	{
		boolean bRes=false;
		USER_PWD = p_sNewPassword; 

		Cls_Funz.LogCat("Proviamo a salvare..", true);
		if(m_SaveData(USER_PWD)) {
			//Ricarichiamo i dati
			this.m_Items.clear();
			m_LoadData(USER_PWD);
			Frm_Main.m_MainDocSMS.m_LoadSMSArchiveFiles();
			PWD_INPUT_CORRECTLY = true;
			
			Cls_Funz.LogCat("Password Correctly!", true);
			bRes = true;
		}

		return bRes;
	}//End m_ChangePassword


	/**
	 * Appends the item and saves. It returns true whether or not the save succeeds. m_NomeEsteso
	 * and m_sUUIDCoding keep their empty defaults.
	 */
	public boolean m_AddItem_SecretPhone (int p_nTypeNote,String p_sDescr, String p_sAccount, String p_sPassword, int p_nPrivacyType,
			String p_sPhone, String p_StrAddItemNote,  String p_StrDTInsert, String p_StrDTUpdate)
	{
		HPItem oItem = new HPItem();
		oItem.m_nItemType = p_nTypeNote;
		oItem.m_Descrizione = p_sDescr;
		oItem.m_Account = p_sAccount;
		oItem.m_Password = p_sPassword;
		oItem.m_Telefono= p_sPhone; 
		oItem.m_nPrivacyCategory = p_nPrivacyType;
		oItem.m_AddItemNote = p_StrAddItemNote; 
		oItem.m_strDTInsert = p_StrDTInsert; 
		oItem.m_strDTUpdate = p_StrDTUpdate; 

		m_Items.add(oItem);
		m_SaveData(USER_PWD);
		return true;
	}// fine m_AddItem_SecretPhone


	/**
	 * p_nPosItem is an index into m_Items, for example a selected copy's m_nRootPosition.
	 * m_strDTInsert is left as it is, so the attachment name from m_CreaNomeNota stays the same.
	 */
	public boolean m_EditItem_SecretPhone (int p_nPosItem,int p_nTypeNote,String p_sDescr, String p_sAccount, String p_sPassword, int p_nPrivacyType,
			String p_sPhone, String p_StrAddItemNote, String p_StrDTUpdate)
	{
		HPItem oItem = m_Items.get(p_nPosItem);
		oItem.m_nItemType = p_nTypeNote;
		oItem.m_Descrizione = p_sDescr;
		oItem.m_Account = p_sAccount;
		oItem.m_Password = p_sPassword;
		oItem.m_Telefono= p_sPhone; 
		oItem.m_nPrivacyCategory = p_nPrivacyType;
		oItem.m_AddItemNote = p_StrAddItemNote; 
		oItem.m_strDTUpdate = p_StrDTUpdate; 

		m_SaveData(USER_PWD);
		return true;
	}// fine m_EditItem_SecretPhone


	/**
	 * Each step has its own try, so a failure while deleting the attachment file does not stop the
	 * item from being removed. An index out of range is logged twice and the method still returns
	 * true.
	 */
	public boolean m_DeleteItem_Pwd(int p_nPosItem)
	{
		HPItem oP = null;
		
		try
		{
			oP = m_Items.get(p_nPosItem);
			//Verifica se c'è un allegato testuale da cancellare
			if(oP != null)
			{
		    	// The attachment name must be computed before the item is removed, because it
		    	// depends on the item's UUID and insert date.
		    	String sFilename = oP.m_CreaNomeNota();
		        String sPath = oP.m_CheckNoteDirectory();
				File oF = new File(sPath + sFilename);
				if(oF.exists())
				{
					oF.delete(); // cancella il vecchio file
					Cls_Funz.LogCat("Rimozione nota " + oF.getName(), true);
				}
			
			}
		}
		catch(Exception exc)
		{
			Cls_Funz.LogCat("m_DeleteItem_Pwd_step1() " + exc.getMessage(), true);
		}

		try
		{
			m_Items.remove(p_nPosItem);
			m_SaveData(USER_PWD);
		}
		catch(Exception exc)
		{
			Cls_Funz.LogCat("m_DeleteItem_Pwd_step2() " + exc.getMessage(), true);
		}

		
		return true;
	}// fine m_DeleteItem_Pwd

	/**
	 * The long is cast to int, so any index that is negative or out of range, after the cast,
	 * returns null instead of throwing.
	 */
	public HPItem m_GetItem(long ID)
	{
		HPItem oItem = null;
		try
		{
			oItem = m_Items.get((int)ID);
		}//End of try
		catch(Exception exc)
		{
			oItem = null;
		}//End of catch 

		return oItem;
	} //FINE m_GetItem


	/**
	 * Deletes both documents and then the whole nrphdata directory, but only when external storage
	 * is mounted. m_Items is not cleared.
	 */
	public void m_DeleteAllDoc() 
	{
		Cls_Funz.LogCat("DELETE ALL DOC!!", true);

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
			String sFileName = Environment.getExternalStorageDirectory().getAbsolutePath();

			File dir =new File(sFileName + "/nrphdata/main0.xml");
			dir.delete();
			File dir1 =new File(sFileName + "/nrphdata/main1.xml");
			dir1.delete();
			File dir2 =new File(sFileName + "/nrphdata");
			Cls_Funz.removeDirectory(dir2);
		}//End of IF

	} //FINE m_DeleteAllDoc

	
	


	/**
	 * Compares trimmed, upper-cased phone numbers across all items, with no privacy filter. The
	 * loop keeps going after a match. An empty list returns false.
	 */
	public boolean m_CheckPhoneNumberExists (String p_sPhoneNumber)
	{
		boolean bFlagFind = false;
		int nC = 0;
		int iC = 0;
		try
		{
			 nC = m_Items.size();
			 if(m_Items.size()<1) {
				 bFlagFind = false;
			 }
			 else
			 {
				 do
				 {
					 HPItem oItem = m_Items.get(iC);
					 if(oItem.m_nItemType == TYPEACCOUNT) {
					 }
					 else if(oItem.m_nItemType == TYPEPROMEMORIA)
					 {
					 }
					 if(oItem.m_Telefono.toUpperCase().trim().equals(p_sPhoneNumber.toUpperCase().trim()))
					 {
						 bFlagFind = true;
					 }

				 } //FINE do
				 while(++iC < nC);
			 } //FINE ELSE di if(m_Items.size()<1)...

		}//End of try
		catch(Exception exc)
		{
			Cls_Funz.LogCat(" m_CheckPhoneNumberExists() " + exc.getMessage(), true);
		}//end catch

		return bFlagFind;
	}//FINE m_CheckPhoneNumberExists



	/**
	 * Matching is a case-insensitive substring test on the description, so an empty pattern
	 * selects every visible item. For example, "ban" selects "Bank" and "Urban".
	 */
	public boolean m_SelectItems_SecretPhone(String sFindPattern)
	{
		m_SelectedItems.clear();
		int iC = 0;
		int nC = m_Items.size();

		if(m_Items.size()>=1) {
			do
			{
				HPItem oItem = m_Items.get(iC);
				if(oItem.m_nItemType == TYPEACCOUNT) {
				}
				else if(oItem.m_nItemType == TYPEPROMEMORIA)
				{
				}
				if(oItem.m_Descrizione.toUpperCase().contains(sFindPattern.toUpperCase()))
				{
					if(PWD_INPUT_CORRECTLY || oItem.m_nPrivacyCategory == 1) //Seleziono in base alla privacy
					{
						HPItem newItem = new HPItem(oItem,iC);
						m_SelectedItems.add(newItem);
					}
				}


			} //FINE do
			while(++iC < nC);

			// Sorting changes only the copies' order. Their m_nRootPosition values still point to
			// the originals.
			if(m_SelectedItems.size()>1)
			{
				//Finalmente ordiniamo la lista per descrizione
				Collections.sort(m_SelectedItems, new Comparator<HPItem>()
						{
					public int compare(HPItem oItem1, HPItem oItem2) {
						return (oItem1.m_Descrizione.toUpperCase().compareTo(oItem2.m_Descrizione.toUpperCase()));
					} }
						);
			} //End of IF per ordinamento lista

		} //FINE if(m_Items.size()>=1)...


		return true;
	}//FINE m_SelectItems_SecretPhone




	public boolean m_CheckPwd (String sPassword)
	{
		boolean bGood = false;

		// This exact input deletes all stored documents first. The check below then runs against
		// the now-missing main1.xml.
		if(sPassword.equals("delete12345")) { //CASO PARTICOLARE: CANCELLAZIONE DI TUTTI I DATI
			m_DeleteAllDoc();
		}

		// Check-only mode reads just the header of main1.xml and leaves m_Items untouched.
		bGood = m_LoadData_subType(2,sPassword,true); //Verifica la password sul documento dei dati privati

		return bGood;
	}//FINE m_CheckPwd


	public boolean m_SaveData()
	{
		return m_SaveData(USER_PWD);
	} //FINE m_SaveData

	/**
	 * Both documents must save successfully for the result to be true. The private one is skipped
	 * while USER_PWD is empty, even if sDocumentPwd is set. The SMS save's outcome does not change
	 * the result.
	 */
	public boolean m_SaveData(String sDocumentPwd)
	{
		boolean bFlag = false;
		try
		{
			bFlag=m_SaveData_subType(1,DEFAULT_PWD);
			if(!USER_PWD.equals("")) {
				bFlag=m_SaveData_subType(2,sDocumentPwd) && bFlag; //un errore su main0 resta un errore
			}
			
			Frm_Main.m_MainDocSMS.m_SaveDataSMS(sDocumentPwd);

		}//End of try
		catch(Exception exc)
		{
			Cls_Funz.LogCatEx(exc, "m_SaveData");
			bFlag = false;
		}//en of catch 

		return bFlag ;

	}//FINE m_SaveData


	/**
	 * nSubType 1 writes the public items to main0.xml and 2 writes the private items to main1.xml.
	 * Any other value returns false after the directory step.
	 */
	private boolean m_SaveData_subType(int nSubType,String sPassword)
	{
		boolean bFlag = false;
		String sFileName = "";
		String state;

		Cls_Funz.LogCat("step001bC",true);

		state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			bFlag = true;
		}//End of IF 

		if(bFlag)
		{

			sFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
			try
			{
				String sFileDir = sFileName + "/nrphdata/";
				File dir =new File(sFileDir);
				Cls_Funz.LogCat("filedir:" + sFileDir,true);
				dir.mkdirs();
				if(!dir.exists())
				{
					dir.mkdirs();
					Cls_Funz.LogCat("creata",true);
				}
				
				if(!dir.exists()) {
					Cls_Funz.LogCat("non esiste!",true);
					dir.mkdir();
					
				}
				if(!dir.exists()) {
					Cls_Funz.LogCat("non esiste!",true);
				}else {
					Cls_Funz.LogCat("esiste!",true);
				}

			}  //End of try
			catch (Exception exD)
			{
				exD.printStackTrace();
				Cls_Funz.LogCatEx(exD,"CreateDir_Err");
				return false;
			}

			Cls_Funz.LogCat("step001",true);



			//OK HO I PERMESSI PER SCRIVERE I DATI
			
			//Qui do il nome al file di save
			if(nSubType == 1) {
				sFileName += "/nrphdata/main0.xml"; //Dati pubblici
			}else if(nSubType == 2) {
				sFileName += "/nrphdata/main1.xml"; //Dati privati
			}
			else {
				return false;
			}
			
			Cls_Funz.LogCat("Save:"+sFileName,true);
			// Writing to a .tmp file and renaming it only on success leaves the previous document
			// intact if the write fails.
			File f = new File(sFileName + ".tmp"); //si scrive a parte: il vecchio file resta fino a scrittura completa
			if(f.exists()) //se file esiste lo cancello
			{
				Cls_Funz.LogCat("esiste..." + sFileName,true);
				f.delete(); // cancella il vecchio file temporaneo
			}

			try
			{
				Cls_Funz.LogCat("prova a creare..." + sFileName,true);
				f.createNewFile();
				PrintStream ps = new PrintStream(f);
				ps.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
				ps.println("<" + Cls_MainData.ROOT_TAG + " version=\"" + Cls_Funz.GetVersionName(this.m_oContext) + "\">");
				Cls_Funz.LogCat(Cls_Funz.GetVersionName(this.m_oContext), true);
				int nC = 0;
				int iC = 0;
				nC = m_Items.size();

				ps.println("  <docheader>");

				// Built from sPassword even for subtype 1, where oFunzCryptDefault is used
				// instead.
				Cls_CryptoFunz oClsCrypt = new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword(sPassword));
				Cls_CryptoFunz oCrpt = null;
				if(nSubType==1) {
					oCrpt = oFunzCryptDefault;
				}else if(nSubType==2) {
					oCrpt = oClsCrypt;
				}
				
				ps.println("<itemdata detail=\"11\">" + Cls_Funz.ToString(nSubType) + "</itemdata>");
				
				//Valore di controllo per verificare la password in lettura
				String sPass1 = oCrpt.encrypt_asHex(Cls_MainData.DEFAULT_PWD);
				ps.println("      <itemdata detail=\"14\">" + sPass1 + "</itemdata>");
				
				ps.println("  </docheader>");

				if(m_Items.size()>0)
				{
					
					
					do
					{
						String sTmpData = "";
						HPItem oItem = m_Items.get(iC);
						
						if((oItem.m_nPrivacyCategory==1 && nSubType==1)
								|| (oItem.m_nPrivacyCategory>1 && nSubType==2) )
						{
						
							ps.println("  <docitem detail=\"" + Cls_Funz.ToString(oItem.m_nItemType) + "\">");
							
							
							// Fields are written in a fixed order (description, account, password,
							// privacy, note, insert date, update date, type, phone, UUID) joined
							// by ';'. The loader maps them back by position, so the order must
							// stay the same on both sides, and encrypted text must not contain
							// ';'.
							sTmpData = sTmpData + oCrpt.encrypt_asHex(oItem.m_Descrizione);

							sTmpData = sTmpData + ";" + oCrpt.encrypt_asHex(oItem.m_Account);
							sTmpData = sTmpData + ";" + oCrpt.encrypt_asHex(oItem.m_Password);
							sTmpData = sTmpData + ";" + oCrpt.encrypt_asHex(Cls_Funz.ToString(oItem.m_nPrivacyCategory));

							sTmpData = sTmpData + ";" + oCrpt.encrypt_asHex(oItem.m_AddItemNote);
							sTmpData = sTmpData + ";" + oCrpt.encrypt_asHex(oItem.m_strDTInsert);
							sTmpData = sTmpData + ";" + oCrpt.encrypt_asHex(oItem.m_strDTUpdate);
							sTmpData = sTmpData + ";" + oCrpt.encrypt_asHex(Cls_Funz.ToString(oItem.m_nItemType));
							sTmpData = sTmpData + ";" + oCrpt.encrypt_asHex(oItem.m_Telefono);
							sTmpData = sTmpData + ";" + oCrpt.encrypt_asHex(oItem.m_sUUIDCoding);
							ps.println("      <itemdata>" + sTmpData + "</itemdata>");

							ps.println("  </docitem>");
						} //end of if privacy di nota
						
					} //FINE do
					while(++iC < nC);

				} //FINE if(m_Items.size()>0)

				ps.println("</" + Cls_MainData.ROOT_TAG + ">");

				ps.close();
				

				// checkError catches write failures that PrintStream reports without throwing. The
				// rename happens only when checkError reports none, because of short-circuit
				// evaluation.
				bFlag = !ps.checkError() && f.renameTo(new File(sFileName)); //sostituisce il vecchio file
			}//End of try
			catch(IOException ex)
			{
				ex.printStackTrace();
				Cls_Funz.LogCatEx(ex, "m_SaveData()");
				bFlag = false;
			}//end catch

		}// if (mExternalStorageAvailable) 

		return bFlag;
	}//FINE m_SaveData_subType



	/**
	 * Public data is loaded first because that step clears m_Items. The value returned is the
	 * result of the private load only.
	 */
	public boolean m_LoadData(String sDocumentPwd)
	{
		//DATI PUBBLICI
		boolean bFlag = m_LoadData_subType(1,DEFAULT_PWD,false);
		
		//DATI PRIVATI
		bFlag=m_LoadData_subType(2,sDocumentPwd,false);
		
		return bFlag;
	}


	/**
	 * p_nSubType 1 clears m_Items and reads main0.xml; 2 resets m_STATUSFLAG_PwdChecked and reads
	 * main1.xml. A missing file raises an IOException and returns false, but for subtype 1 the
	 * list has already been cleared by then.
	 */
	private boolean m_LoadData_subType(int p_nSubType, String p_sPassword,boolean p_OnlyCheckPassword)
	{
		boolean bError=false;
		boolean bCheckPassword=false; //flag di verifica della password 

		String sFileName = "";
		sFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
		if(p_nSubType == 1) { //documento dei dati pubblici, cifrato con la DEFAULT_PWD
			m_Items.clear(); //Pulisco i dati solo quando sono quelli pubblici 
			sFileName += "/nrphdata/main0.xml"; //Dati pubblici
		}else if(p_nSubType == 2) {
			m_STATUSFLAG_PwdChecked = false;
			sFileName += "/nrphdata/main1.xml"; //Dati privati
		}else {
			return false;
		}
		
		Cls_Funz.LogCat("Load:"+sFileName, true);

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder;
		InputStream input;

		try
		{
			//Blocca DTD ed entità esterne, se il parser lo supporta
			try
			{
				// Not every parser knows this feature, so a ParserConfigurationException here is
				// ignored and parsing continues.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch(ParserConfigurationException exF) {
			}

			Cls_CryptoFunz oTmpClsCrypt =         new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword(p_sPassword));
			Cls_CryptoFunz oCrpt = null;
			if(p_nSubType==1) {
				oCrpt = oFunzCryptDefault;
			}else if(p_nSubType==2) {
				oCrpt = oTmpClsCrypt;
			}
			
			builder = factory.newDocumentBuilder();
			
			input = new FileInputStream(sFileName);

			Document doc;
			try
			{
				doc = builder.parse(input);
			}
			finally
			{
				input.close();
			}
			Element root = doc.getDocumentElement();
			if (root == null) {
				bError = true;
			}
			else if(!root.getTagName().equals(Cls_MainData.ROOT_TAG)) {
				bError = true;
			}

			if(bError == false)
			{

				NodeList itemList = doc.getElementsByTagName("docheader"); //Leggo l'header del file per verificare la password
				
				Cls_Funz.LogCat("Total of item : "+ itemList.getLength(), true);

				for(int nCItem = 0; nCItem < itemList.getLength(); nCItem++)
				{
					NodeList itemSubChild = itemList.item(nCItem).getChildNodes();

					for(int nSubC=0;nSubC<itemSubChild.getLength();nSubC++)
					{
						Node oSubNode = itemSubChild.item(nSubC);
						Cls_Funz.LogCat("header...", true);
						if(oSubNode.getNodeName().equals("itemdata"))
						{
					          try
					           {
						       if( oSubNode.getAttributes().getLength()>0 )
						       {
								// An itemdata with attributes but no detail attribute makes
								// getNamedItem return null. The resulting exception sets bError.
								String sAttribValue = oSubNode.getAttributes().getNamedItem("detail").getNodeValue();
								if(sAttribValue.equals("14")) //CONTROLLO DI DECODIFICA PASSWORD
								{
									String sNodeValue = oSubNode.getTextContent();
									String sDocPwd =  oCrpt.decrypt_fromHEX(sNodeValue);
									
									if(sDocPwd.equals(Cls_MainData.DEFAULT_PWD)) {
										bCheckPassword = true;
										if(p_nSubType==2) {
											m_STATUSFLAG_PwdChecked = true;
											Cls_Funz.LogCat("Controllo password OK", true);
										}
									}
								}
						       }
					           }
					           catch(Exception ex) {
							Cls_Funz.LogCatEx(ex,"oSubNode.getAttributes_1()");
							bError = true;
						   }
						}//SUBNODO DI ITEM
					}//END OF FOR LETTURA SUBNODES

				}//end of for principale header
			}//End of IF error == false

			// This return happens before bError is looked at, so a root-tag or header error gives
			// false here only because the check never succeeded.
			if(p_nSubType == 2 && p_OnlyCheckPassword == true) //nel caso dobbiamo solo controllare la password dei dati privati
			{
				return bCheckPassword;
			}

			// If the check value does not match, no items are read, yet the result still depends
			// only on bError. A wrong key with a well-formed file therefore returns true with no
			// items added.
			if(bError == false && bCheckPassword == true)
			{

				NodeList itemList = doc.getElementsByTagName("docitem");

				Cls_Funz.LogCat("Total of item : "+ itemList.getLength(), true);

				for(int nCItem = 0; nCItem < itemList.getLength(); nCItem++)
				{
					NodeList itemSubChild = itemList.item(nCItem).getChildNodes();

					for(int nSubC=0;nSubC<itemSubChild.getLength();nSubC++)
					{
						Node oSubNode = itemSubChild.item(nSubC);
						if(oSubNode.getNodeName().equals("itemdata"))
						{
							HPItem oNewItem = new HPItem();
							
							
							
							// Default type for records that have fewer than 8 fields. Any field
							// that is missing keeps its HPItem default.
							oNewItem.m_nItemType = TYPEACCOUNT;
							String[] sCVSFields = oSubNode.getTextContent().split(";");
							for(int i=0;i<sCVSFields.length;i++)
							{
								if(i==0) {
									oNewItem.m_Descrizione = oCrpt.decrypt_fromHEX(sCVSFields[i]);
								}
								if(i==1) {
									oNewItem.m_Account = oCrpt.decrypt_fromHEX(sCVSFields[i]);
								}
								if(i==2) {
									oNewItem.m_Password = oCrpt.decrypt_fromHEX(sCVSFields[i]);
								}
								if(i==3) {
									try
									{
										oNewItem.m_nPrivacyCategory = Integer.parseInt(oCrpt.decrypt_fromHEX(sCVSFields[i]));
									} catch (Exception exc){ oNewItem.m_nPrivacyCategory=2;}

								}
								if(i==4) {
									oNewItem.m_AddItemNote = oCrpt.decrypt_fromHEX(sCVSFields[i]);
								}
								if(i==5) {
									oNewItem.m_strDTInsert = oCrpt.decrypt_fromHEX(sCVSFields[i]);
								}
								if(i==6) {
									oNewItem.m_strDTUpdate = oCrpt.decrypt_fromHEX(sCVSFields[i]);
								}
								if(i==7) {
									try
									{
										oNewItem.m_nItemType =  Integer.parseInt(oCrpt.decrypt_fromHEX(sCVSFields[i]));
									} catch (Exception exc){ oNewItem.m_nItemType=TYPEACCOUNT;}
								}
								if(i==8) {
									oNewItem.m_Telefono = oCrpt.decrypt_fromHEX(sCVSFields[i]);
								}
								if(i==9) {
									oNewItem.m_sUUIDCoding = oCrpt.decrypt_fromHEX(sCVSFields[i]);
								}
							}

							m_Items.add(oNewItem);

						}//SUBNODO DI ITEM
					}//END OF FOR LETTURA SUBNODES

				}//end of for principale conta sommario

			}




		}//End of try 

		catch (ParserConfigurationException ex){
			bError = true;
			Cls_Funz.LogCatEx(ex,"m_SaveData");
		}
		catch(IOException ex) {
			bError = true;
			Cls_Funz.LogCatEx(ex,"m_SaveData()");
		}
		catch(SAXException ex) {
			bError = true;
			Cls_Funz.LogCatEx(ex,"m_SaveData()");
		}
		catch(Exception generic_ex) {
			bError = true;
			Cls_Funz.LogCatEx(generic_ex, "m_SaveData()");
		}
		
		
		return !bError;

	}//END OF m_LoadData_subType



	/**
	 * nOpt 1 collects accounts and 2 collects passwords. Any other value returns an empty list.
	 * Private items are included only when bFlagKeyOk is set, and duplicates and empty strings are
	 * kept.
	 */
	public List<String> m_GetSuggestionsItems(boolean bFlagKeyOk,int nOpt) {
		//1=account; 2=password
		ArrayList <String> als = new ArrayList <String>(); 
		int iC = 0;
		int nC = 0;
		try
		{
			iC = 0;
			nC = m_Items.size();
			if(m_Items.size()>0)
			{
				do
				{
					HPItem oItem =  m_Items.get(iC);

					if((oItem.m_nPrivacyCategory==1 || bFlagKeyOk)  && nOpt == 1){
						als.add(oItem.m_Account);
					}
					if((oItem.m_nPrivacyCategory==1 || bFlagKeyOk)   && nOpt == 2){
						als.add(oItem.m_Password);
					}
					
				} //FINE do
				while(++iC < nC);
			}//END OF IF
			
		}
		catch(Exception exc)
		{
			Cls_Funz.LogCatEx(exc, "getSuggestFunz-Err");
		}

		return als;
	}//Fine di getSuggestionsItems
 


  /**
   * Written as the root element on save and required on load. Changing it makes files saved
   * earlier fail to load.
   */
  static String ROOT_TAG = "nrph"; 

}//END OF Cls_MainData

// END OF FILE //////////////////////////////////////////////////////////////////////////////////////////////////////
/////
