package com.valrafen.secretphonenr;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

import telephony.SmsStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8-12: call, write an SMS, the SMS archive, a number's SMS history, numbers from the SMS. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest {
	/**
	 * A fixed time in epoch milliseconds; tests add 60000, one minute, to order messages.
	 */
	static final long DAY1 = 1767261600000L;
	AppDriver m_oApp = new AppDriver();

	@Before
	public void m_EmptySmsStore() {
		// Registers a new provider instance, so rows inserted before this call are no longer
		// returned; loginArchivesTheSmsOfStoredNumbers calls it again for that reason.
		Robolectric.setupContentProvider(SmsStoreProvider.class, "sms");
	}

	/**
	 * Type 1 rows show as received and type 2 as the user's own, which the history screen prefixes
	 * with "you:".
	 */
	static void m_PutSMS(String sAddress, long nDate, int nType, String sBody) {
		ContentValues oValues = new ContentValues();
		oValues.put("address", sAddress);
		oValues.put("date", nDate);
		oValues.put("type", nType);
		oValues.put("body", sBody);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms"), oValues);
	}

	/** Key abc123 and one stored phone item, Anna 555123. */
	void m_StartWithAnna() {
		m_oApp.m_Start();
		m_oApp.m_SetFirstKey("abc123");
		m_oApp.m_AddItem(1, 1, "Anna", "", "", "555123");
	}

	void m_RestartAndLogin() {
		m_oApp.m_Start();
		m_oApp.m_Login("abc123");
	}

	@Test
	public void callButtonDialsTheNumber() {
		m_StartWithAnna();
		// The row's Call button starts a dial intent with a tel: URI of the stored number.
		m_oApp.m_ClickRowButton(0, "Call");
		Intent oIntent = shadowOf(m_oApp.m_oMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, oIntent.getAction());
		assertEquals("tel:555123", oIntent.getDataString());
	}

	@Test
	public void smsButtonWritesToTheNumber() {
		m_StartWithAnna();
		// The SMS button starts a SENDTO intent with an smsto: URI.
		m_oApp.m_ClickRowButton(0, "SMS");
		Intent oIntent = shadowOf(m_oApp.m_oMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, oIntent.getAction());
		assertEquals("smsto:555123", oIntent.getDataString());
	}

	@Test
	public void loginArchivesTheSmsOfStoredNumbers() {
		m_StartWithAnna();
		m_PutSMS("555123", DAY1, 1, "hello");
		m_PutSMS("555123", DAY1 + 60000, 2, "hi Anna");
		m_PutSMS("999000", DAY1, 1, "spam");
		m_RestartAndLogin();
		// Only the two messages of the stored number 555123 are archived; the one from 999000 is
		// dropped.
		assertEquals(2, Frm_Main.m_MainDocSMS.m_ItemsSMS.size());
		assertTrue(MasterKeyJobsTest.m_DataFile("mainsms.xml").exists());

		// With the device store now empty, the second login still finds both messages, read back
		// from mainsms.xml and not added twice.
		m_EmptySmsStore();
		m_RestartAndLogin();
		assertEquals(2, Frm_Main.m_MainDocSMS.m_ItemsSMS.size());
		Cls_PhoneInfoItem oSent = Frm_Main.m_MainDocSMS.m_ItemsSMS.get(1);
		assertEquals(2, oSent.m_SMS_nTipo);
		assertEquals("555123", oSent.m_SMS_sTelDestinaz);
		assertEquals("hi Anna", oSent.m_SMS_sMessaggio);
		// The archived date is the message's millisecond time converted by
		// ConvertDate_to_YYYYMMDDHHMMSS.
		assertEquals(Cls_Funz.ConvertDate_to_YYYYMMDDHHMMSS(new Date(DAY1 + 60000)), oSent.m_SMS_sDTArrivo);
	}

	@Test
	public void historyShowsTheNumbersMessages() {
		m_StartWithAnna();
		// Rows are inserted newest first, yet the history lists "hello" first, so it shows them
		// oldest first.
		m_PutSMS("555123", DAY1 + 60000, 2, "hi Anna");
		m_PutSMS("555123", DAY1, 1, "hello");
		m_PutSMS("999000", DAY1, 1, "spam");
		m_RestartAndLogin();

		m_oApp.m_ClickRowButton(0, "History");
		Frm_ListSMS oList = m_oApp.m_Next(Frm_ListSMS.class);
		assertEquals("Anna (555123)", ((TextView) oList.findViewById(R.id.listsms_TelOrigHeader)).getText().toString());
		ListView oListView = (ListView) oList.findViewById(R.id.frmListSMS_listview);
		assertEquals(2, oListView.getChildCount());
		assertEquals("hello", ((TextView) oListView.getChildAt(0).findViewById(R.id.listsms_Message)).getText().toString());
		assertEquals(Cls_Funz.getPrintableData_fromYYYYMMDDHHMMSS(Cls_Funz.ConvertDate_to_YYYYMMDDHHMMSS(new Date(DAY1)), true),
				((TextView) oListView.getChildAt(0).findViewById(R.id.listsms_DateTime)).getText().toString());
		assertEquals("you:hi Anna", ((TextView) oListView.getChildAt(1).findViewById(R.id.listsms_Message)).getText().toString());
		// Only the sent message's row has a background on listsms_mainlayoutB.
		assertNotNull(oListView.getChildAt(1).findViewById(R.id.listsms_mainlayoutB).getBackground());
		assertEquals(null, oListView.getChildAt(0).findViewById(R.id.listsms_mainlayoutB).getBackground());
	}

	@Test
	public void pickingANumberFromTheSmsFillsTheItem() {
		m_StartWithAnna();
		m_PutSMS("555123", DAY1, 1, "hello");
		m_PutSMS("333444", DAY1, 1, "are you there?");
		m_PutSMS("333444", DAY1 + 60000, 2, "yes");
		m_PutSMS("777888", DAY1, 1, "ad");

		// No restart here, so the SMS are not archived before the account list is built.
		AppDriver.m_Click(m_oApp.m_oMain, R.id.frmMain_btAdd);
		Frm_Edit_Item oEdit = m_oApp.m_Next(Frm_Edit_Item.class);
		AppDriver.m_Click(oEdit, R.id.frmEdit_btImageButton_lstAccount);
		Intent oRequest = shadowOf(oEdit).getNextStartedActivity();
		// The account list is built from the intent that the edit screen started, as the real
		// request would be.
		Frm_ListAccount oAccounts = Robolectric.buildActivity(Frm_ListAccount.class, oRequest).setup().get();
		AppDriver.m_Idle();

		ListView oListView = (ListView) oAccounts.findViewById(R.id.frmListAccount_listview);
		assertEquals(2, oListView.getChildCount());
		// The stored 555123 is left out, so two rows remain. Their order is read from
		// m_oListPhoneSelectNew, because either order may appear.
		int nRow = Cls_GlobalProp.m_oListPhoneSelectNew.get(0).m_sPhoneNumber.equals("333444") ? 0 : 1;
		assertEquals(">>333444", ((TextView) oListView.getChildAt(nRow).findViewById(R.id.listaccount_phone)).getText().toString());
		// 333444 has two messages, shown as "(SMS:2)" and marked with ">>"; 777888 shows its
		// number bare.
		assertEquals("(SMS:2)", ((TextView) oListView.getChildAt(nRow).findViewById(R.id.listaccount_SMSCount)).getText().toString());
		assertEquals("777888", ((TextView) oListView.getChildAt(1 - nRow).findViewById(R.id.listaccount_phone)).getText().toString());

		ArrayList<android.view.View> oPick = new ArrayList<android.view.View>();
		oListView.getChildAt(nRow).findViewsWithText(oPick, "Pick", android.view.View.FIND_VIEWS_WITH_TEXT);
		oPick.get(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(oAccounts).getResultCode());
		// The picked result is fed back to the edit screen, which puts the number into both the
		// description and the phone fields.
		shadowOf(oEdit).receiveResult(oRequest, Activity.RESULT_OK, shadowOf(oAccounts).getResultIntent());
		assertEquals("333444", ((TextView) oEdit.findViewById(R.id.txtDescr)).getText().toString());
		assertEquals("333444", ((TextView) oEdit.findViewById(R.id.frmEdit_txtPhone)).getText().toString());
	}

	@Test
	public void archiveOpensOnlyWithItsKeyAndIsNotWrittenWithoutOne() {
		m_StartWithAnna();
		Cls_MainDataSMS oSMS = Frm_Main.m_MainDocSMS;
		oSMS.m_ItemsSMS.add(new Cls_PhoneInfoItem(1, "555123", "", "20260101120000", "hello; there", true));
		// Saving with the key succeeds, while an empty key returns false.
		assertTrue(oSMS.m_SaveDataSMS("abc123"));
		assertFalse(oSMS.m_SaveDataSMS(""));

		oSMS.m_MainDoc.USER_PWD = "abc124";
		// A wrong USER_PWD fails the load and leaves the list empty; the right one restores the
		// message, its semicolon intact.
		assertFalse(oSMS.m_LoadSMSArchiveFiles());
		assertEquals(0, oSMS.m_ItemsSMS.size());
		oSMS.m_MainDoc.USER_PWD = "abc123";
		assertTrue(oSMS.m_LoadSMSArchiveFiles());
		assertEquals(1, oSMS.m_ItemsSMS.size());
		assertEquals("hello; there", oSMS.m_ItemsSMS.get(0).m_SMS_sMessaggio);
	}

	@Test
	public void deviceSmsAreMatchedToStoredNumbersOnce() {
		m_StartWithAnna();
		Cls_MainDataSMS oSMS = Frm_Main.m_MainDocSMS;
		// The address with surrounding spaces is matched to 555123 and kept as written, while
		// 5551234, which only begins with the stored number, is not matched.
		m_PutSMS(" 555123 ", DAY1, 1, "spaces around");
		m_PutSMS("5551234", DAY1, 1, "another number");
		assertTrue(oSMS.m_GetDeviceSMS());
		assertEquals(1, oSMS.m_ItemsSMS.size());
		assertEquals(" 555123 ", oSMS.m_ItemsSMS.get(0).m_SMS_sTelOrigine);
		ArrayList<Cls_PhoneInfoItem> oHistory = new ArrayList<Cls_PhoneInfoItem>();
		oSMS.m_GetPhoneSMSList("555123", oHistory);
		assertEquals(1, oHistory.size());
		// A second scan finds nothing new and returns false, so no message is added twice.
		assertFalse(oSMS.m_GetDeviceSMS());
		assertEquals(1, oSMS.m_ItemsSMS.size());
	}

	@Test
	public void reportCountsTheSmsOfEveryNumber() {
		m_StartWithAnna();
		m_PutSMS("555123", DAY1, 1, "a");
		m_PutSMS("555123", DAY1, 2, "b");
		m_PutSMS("333444", DAY1 + 60000, 1, "c");
		m_PutSMS("333444", DAY1, 2, "d");
		ArrayList<Cls_PhoneInfoItem> oList = new ArrayList<Cls_PhoneInfoItem>();
		// The list starts with one blank item and still has one item, with type 1, after the call.
		oList.add(new Cls_PhoneInfoItem());
		assertTrue(Frm_Main.m_MainDocSMS.m_GetCompleteNewAccount(oList));
		assertEquals(1, oList.size());
		assertEquals(1, oList.get(0).m_SMS_nTipo);
		// The report counts every number's SMS, the stored 555123 included, two each.
		assertEquals(Integer.valueOf(2), Frm_Main.m_MainDocSMS.m_SMSPhoneNumberReport.get("555123"));
		assertEquals(Integer.valueOf(2), Frm_Main.m_MainDocSMS.m_SMSPhoneNumberReport.get("333444"));
	}
}
