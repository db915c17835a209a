/*
 * Keeps an encrypted archive of the SMS exchanged with numbers that m_MainDoc stores, and reads
 * the device SMS store through the activity's content resolver. m_MainDoc must be set before
 * loading, importing or scanning, because it supplies the password and the number check.
 * m_GetDeviceSMS appends new device messages to m_ItemsSMS, m_SaveDataSMS writes that list as XML
 * of hex fields, and m_LoadSMSArchiveFiles rebuilds it from the file. m_GetCompleteNewAccount and
 * m_GetPhoneSMSList only read: the first lists numbers not yet stored, the second picks the
 * archived messages of one number.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Archive of the SMS to and from the stored numbers, kept in nrphdata/mainsms.xml in the form of
 * main1.xml and encrypted with the master key.
 */
class Cls_MainDataSMS
{
	/**
	 * Appended to the external storage root path.
	 */
	static final String SMS_FILENAME = "/nrphdata/mainsms.xml";
	static final Uri SMS_URI = Uri.parse("content://sms");
	/**
	 * The order sets the cursor indices used below: 0 address, 1 date in milliseconds, 2 type, 3
	 * body.
	 */
	static final String[] SMS_COLUMNS = { "address", "date", "type", "body" };

	public Cls_MainData m_MainDoc = null;
	/**
	 * Shared list: filled by the load, extended by the device import, written by the save and
	 * searched by the per-number lookup.
	 */
	public ArrayList<Cls_PhoneInfoItem> m_ItemsSMS = new ArrayList<Cls_PhoneInfoItem>();
	/**
	 * Address to number of device SMS, rebuilt on each m_GetCompleteNewAccount call.
	 */
	public HashMap<String,Integer> m_SMSPhoneNumberReport = new HashMap<String,Integer>();

	Activity m_oActivity = null;

	public Cls_MainDataSMS(Activity p_oActivity)
	{
		m_oActivity = p_oActivity;
	}

	private String m_GetFileName()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath() + SMS_FILENAME;
	}

	public boolean m_LoadSMSArchiveFiles()
	{
		boolean bRes = false;
		// Cleared before reading, so the list never mixes rows of two loads.
		m_ItemsSMS.clear();
		try
		{
			// Same HMAC derivation as the save, so the same password gives the key the file was
			// written with.
			Cls_CryptoFunz oCrpt = new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword(m_MainDoc.USER_PWD));
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try
			{
				// Makes the parser refuse documents that carry a DOCTYPE; a parser without the
				// feature goes on without it.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			}
			catch(ParserConfigurationException exF) {
				// il parser non supporta questa opzione
			}
			FileInputStream oInput = new FileInputStream(m_GetFileName());
			Document doc;
			try
			{
				doc = factory.newDocumentBuilder().parse(oInput);
			}
			finally
			{
				// In finally so the stream is closed even when parsing throws.
				oInput.close();
			}

			// Valore di controllo: solo con la password giusta si leggono gli SMS
			NodeList itemList = doc.getElementsByTagName("itemdata");
			for (int nC = 0; nC < itemList.getLength(); nC++)
			{
				Element oNode = (Element) itemList.item(nC);
				// Elements come in document order and the save writes the header first, so the
				// check value is tested before any message.
				if (oNode.getAttribute("detail").equals("14"))
				{
					// A wrong key either throws inside decrypt, which ends in false, or yields
					// other text, which also gives false; either way no message is added.
					bRes = oCrpt.decrypt_fromHEX(oNode.getTextContent()).equals(Cls_MainData.DEFAULT_PWD);
				}
				else if (bRes && oNode.getParentNode().getNodeName().equals("docitem"))
				{
					// Hex text holds no ';', so the split gives the five fields in the save's
					// order: type, from, to, date, body.
					String[] sFields = oNode.getTextContent().split(";");
					m_ItemsSMS.add(new Cls_PhoneInfoItem(Cls_Funz.ParseString_toInt(oCrpt.decrypt_fromHEX(sFields[0])),
							oCrpt.decrypt_fromHEX(sFields[1]), oCrpt.decrypt_fromHEX(sFields[2]),
							oCrpt.decrypt_fromHEX(sFields[3]), oCrpt.decrypt_fromHEX(sFields[4]), true));
				}
			}
		}
		catch(Exception exc)
		{
			Cls_Funz.LogCat("m_LoadSMSArchiveFiles() " + exc.getMessage(), true);
			// Any read, parse or decrypt error reports failure.
			bRes = false;
		}
		return bRes;
	}

	/**
	 * Writes nothing without a password: before login the list is empty and would wipe the archive.
	 */
	public boolean m_SaveDataSMS(String sPwd)
	{
		boolean bRes = false;
		// Also gives false when the app directory check fails.
		if (sPwd.equals("") || !Cls_Funz.m_checkDirectoryApp(Cls_GlobalProp.APPDIRECTORY))
			return bRes;

		try
		{
			// The key comes from the given password, not from m_MainDoc.
			Cls_CryptoFunz oCrpt = new Cls_CryptoFunz(Cls_Crypto.hmacFromPassword(sPwd));
			// si scrive a parte: il vecchio archivio resta fino a scrittura completa
			File oTmp = new File(m_GetFileName() + ".tmp");
			PrintStream ps = new PrintStream(oTmp);
			ps.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			ps.println("<" + Cls_MainData.ROOT_TAG + " version=\"" + Cls_GlobalProp.sVersione + "\">");
			ps.println("  <docheader>");
			// The check value that the load decrypts and compares with DEFAULT_PWD.
			ps.println("      <itemdata detail=\"14\">" + oCrpt.encrypt_asHex(Cls_MainData.DEFAULT_PWD) + "</itemdata>");
			ps.println("  </docheader>");
			for (Cls_PhoneInfoItem oSMS : m_ItemsSMS)
			{
				// One docitem per message; the load picks messages by this parent name.
				ps.println("  <docitem detail=\"" + Cls_Funz.ToString(Cls_PhoneInfoItem.TYPE_ADDRESS_SMS) + "\">");
				// Each field is encrypted on its own, with its own IV.
				ps.println("      <itemdata>" + oCrpt.encrypt_asHex(Cls_Funz.ToString(oSMS.m_SMS_nTipo))
						+ ";" + oCrpt.encrypt_asHex(oSMS.m_SMS_sTelOrigine)
						+ ";" + oCrpt.encrypt_asHex(oSMS.m_SMS_sTelDestinaz)
						+ ";" + oCrpt.encrypt_asHex(oSMS.m_SMS_sDTArrivo)
						+ ";" + oCrpt.encrypt_asHex(oSMS.m_SMS_sMessaggio) + "</itemdata>");
				ps.println("  </docitem>");
			}
			ps.println("</" + Cls_MainData.ROOT_TAG + ">");
			ps.close();
			// PrintStream hides write errors, so checkError reports them. The file is renamed only
			// when none occurred: a failed write leaves the old archive in place and returns
			// false.
			bRes = !ps.checkError() && oTmp.renameTo(new File(m_GetFileName()));
		}
		catch(Exception exc)
		{
			Cls_Funz.LogCat("m_SaveDataSMS() " + exc.getMessage(), true);
		}
		return bRes;
	}

	private Cursor m_QueryDeviceSMS()
	{
		// No selection and no sort order: every row, in the provider's order.
		return m_oActivity.getContentResolver().query(SMS_URI, SMS_COLUMNS, null, null, null);
	}

	/**
	 * A message counts as archived only when all five fields match; the scan is linear, so an
	 * import costs archive size times device rows.
	 */
	private boolean m_IsArchived(Cls_PhoneInfoItem p_oSMS)
	{
		for (Cls_PhoneInfoItem oSMS : m_ItemsSMS)
		{
			if (oSMS.m_SMS_nTipo == p_oSMS.m_SMS_nTipo && oSMS.m_SMS_sTelOrigine.equals(p_oSMS.m_SMS_sTelOrigine)
					&& oSMS.m_SMS_sTelDestinaz.equals(p_oSMS.m_SMS_sTelDestinaz)
					&& oSMS.m_SMS_sDTArrivo.equals(p_oSMS.m_SMS_sDTArrivo)
					&& oSMS.m_SMS_sMessaggio.equals(p_oSMS.m_SMS_sMessaggio))
				return true;
		}
		return false;
	}

	/**
	 * Copies the device SMS to or from the stored numbers into the archive; true when any is new.
	 */
	public boolean m_GetDeviceSMS()
	{
		boolean bRes = false;
		try
		{
			Cursor oCur = m_QueryDeviceSMS();
			if (oCur == null)
				return false;

			while (oCur.moveToNext())
			{
				String sAddress = Cls_Funz.m_GetSQLString(oCur, 0);
				// Rows whose address is not a stored number are skipped.
				if (m_MainDoc.m_CheckPhoneNumberExists(sAddress))
				{
					int nType = Cls_Funz.m_GetSQLInt(oCur, 2);
					// Milliseconds become a 14-character stamp whose string order is time order.
					String sDate = Cls_Funz.ConvertDate_to_YYYYMMDDHHMMSS(new Date(Cls_Funz.m_GetSQLLong(oCur, 1)));
					// type 2 = inviato: il numero è il destinatario
					Cls_PhoneInfoItem oSMS = new Cls_PhoneInfoItem(nType, nType == 2 ? "" : sAddress,
							nType == 2 ? sAddress : "", sDate, Cls_Funz.m_GetSQLString(oCur, 3), true);
					// Re-running the import adds nothing: a first run may return true, a second
					// run right after returns false.
					if (!m_IsArchived(oSMS))
					{
						m_ItemsSMS.add(oSMS);
						bRes = true;
					}
				}
			}
			oCur.close();
		}
		catch(Exception exc)
		{
			Cls_Funz.LogCat("m_GetDeviceSMS() " + exc.getMessage(), true);
		}
		return bRes;
	}

	/**
	 * Fills p_oList with the device SMS numbers that are not stored yet, and counts the SMS of
	 * every number in m_SMSPhoneNumberReport.
	 */
	public boolean m_GetCompleteNewAccount(ArrayList<Cls_PhoneInfoItem> p_oList)
	{
		// Both outputs are cleared, so each call reflects only the current device store.
		p_oList.clear();
		m_SMSPhoneNumberReport.clear();
		HashMap<String,Cls_PhoneInfoItem> oNewNumbers = new HashMap<String,Cls_PhoneInfoItem>();
		try
		{
			Cursor oCur = m_QueryDeviceSMS();
			if (oCur != null)
			{
				while (oCur.moveToNext())
				{
					String sAddress = Cls_Funz.m_GetSQLString(oCur, 0);
					Integer nCount = m_SMSPhoneNumberReport.get(sAddress);
					// Every address is counted, stored or not; three rows from "555" give 3.
					m_SMSPhoneNumberReport.put(sAddress, nCount == null ? 1 : nCount + 1);

					if (!m_MainDoc.m_CheckPhoneNumberExists(sAddress))
					{
						String sDate = Cls_Funz.ConvertDate_to_YYYYMMDDHHMMSS(new Date(Cls_Funz.m_GetSQLLong(oCur, 1)));
						// One item per new number; the map finds it again, and the list keeps
						// first-seen order.
						Cls_PhoneInfoItem oItem = oNewNumbers.get(sAddress);
						if (oItem == null)
						{
							oItem = new Cls_PhoneInfoItem();
							oItem.m_sNameDescr = sAddress;
							oItem.m_sPhoneNumber = sAddress;
							oNewNumbers.put(sAddress, oItem);
							p_oList.add(oItem);
						}
						// il tipo è quello dell'ultimo messaggio
						if (sDate.compareTo(oItem.m_SMS_sDTArrivo) >= 0)
						{
							// With >=, a row with an equal stamp that comes later wins. Rows dated
							// in 2020 and then 2021 leave the 2021 row's type.
							oItem.m_SMS_sDTArrivo = sDate;
							oItem.m_SMS_nTipo = Cls_Funz.m_GetSQLInt(oCur, 2);
						}
					}
				}
				oCur.close();
			}
		}
		catch(Exception exc)
		{
			Cls_Funz.LogCat("m_GetCompleteNewAccount() " + exc.getMessage(), true);
		}
		// Returns true even when the cursor is null or an error is logged.
		return true;
	}

	/**
	 * Fills p_oList with the archived SMS to or from sPhone, oldest first.
	 */
	public boolean m_GetPhoneSMSList(String sPhone, ArrayList<Cls_PhoneInfoItem> p_oList)
	{
		p_oList.clear();
		// Both sides are trimmed and compared without case, and origin or destination may match,
		// so sent and received messages both qualify.
		for (Cls_PhoneInfoItem oSMS : m_ItemsSMS)
		{
			// stesso confronto di m_CheckPhoneNumberExists
			if (oSMS.m_SMS_sTelOrigine.trim().equalsIgnoreCase(sPhone.trim())
					|| oSMS.m_SMS_sTelDestinaz.trim().equalsIgnoreCase(sPhone.trim()))
				p_oList.add(oSMS);
		}
		// Stamps compare as strings; the sort is stable, so equal stamps keep archive order.
		Collections.sort(p_oList, new Comparator<Cls_PhoneInfoItem>()
		{
			public int compare(Cls_PhoneInfoItem oSMS1, Cls_PhoneInfoItem oSMS2) {
				return oSMS1.m_SMS_sDTArrivo.compareTo(oSMS2.m_SMS_sDTArrivo);
			}
		});
		return true;
	}
}
