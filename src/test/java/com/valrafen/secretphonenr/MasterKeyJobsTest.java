/*
 * Drives the app through an AppDriver from its first start to setting, changing and entering the
 * master key, logging off, cancelling and wiping the data, and checks toasts, whether screens stay
 * open, the static document Frm_Main.m_MainDoc and the files in the nrphdata folder on external
 * storage. Most tests call m_Start and then m_SetFirstKey before anything else. A second m_Start
 * acts as a restart: the private items stay empty until the key screen accepts the right key.
 * Tests share state through static fields on Frm_Main and through files on storage.
 */
package com.valrafen.secretphonenr;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-3: start, set or change the master key, log in, log off, exit. */
@RunWith(RobolectricTestRunner.class)
public class MasterKeyJobsTest {
	AppDriver m_oApp = new AppDriver();

	/**
	 * Resolves a name inside the nrphdata folder on external storage; an empty name gives the
	 * folder itself, which deleteKeyWipesTheData checks.
	 */
	static File m_DataFile(String sName) {
		return new File(Environment.getExternalStorageDirectory(), "nrphdata/" + sName);
	}

	@Test
	public void firstStartAsksForANewKey() {
		m_oApp.m_Start();
		// With no key stored, the first start shows this toast and opens the update screen.
		assertEquals("No master key yet: please set one.", ShadowToast.getTextOfLatestToast());
		Frm_MasterKey_Update oUpd = m_oApp.m_Next(Frm_MasterKey_Update.class);
		// The current-key field is disabled because there is no old key to check yet.
		assertFalse(oUpd.findViewById(R.id.txtCurrentPassword).isEnabled());
	}

	@Test
	public void settingTheKeySavesBothFilesEncrypted() throws Exception {
		m_oApp.m_Start();
		m_oApp.m_SetFirstKey("abc123");

		assertEquals("Master key changed.", ShadowToast.getTextOfLatestToast());
		assertTrue(Frm_Main.m_MainDoc.PWD_INPUT_CORRECTLY);
		// After the first key is set, main0.xml exists, and main1.xml must not hold the text of
		// Cls_MainData.DEFAULT_PWD in readable form.
		assertTrue(m_DataFile("main0.xml").exists());
		String sPrivate = new String(Files.readAllBytes(m_DataFile("main1.xml").toPath()), StandardCharsets.UTF_8);
		assertFalse(sPrivate.contains(Cls_MainData.DEFAULT_PWD));
		// m_CheckPwd accepts only the exact key: "abc124", one character off, is rejected.
		assertTrue(Frm_Main.m_MainDoc.m_CheckPwd("abc123"));
		assertFalse(Frm_Main.m_MainDoc.m_CheckPwd("abc124"));
	}

	@Test
	public void changingTheKeyFromTheMenuChecksTheCurrentOne() {
		m_oApp.m_Start();
		m_oApp.m_SetFirstKey("abc123");
		shadowOf(m_oApp.m_oMain).clickMenuItem(R.id.menuChangePsw);
		Frm_MasterKey_Update oUpd = m_oApp.m_Next(Frm_MasterKey_Update.class);

		// A wrong current key leaves the screen open with a toast, so the second try below only
		// retypes the current-key field, and the new-key fields keep "new456".
		AppDriver.m_Type(oUpd, R.id.txtCurrentPassword, "wrong1");
		AppDriver.m_Type(oUpd, R.id.txtMasterKey, "new456");
		AppDriver.m_Type(oUpd, R.id.txtMasterKeyReType, "new456");
		AppDriver.m_Click(oUpd, R.id.btOk_frmUpdKey);
		assertEquals("The current key does not match.", ShadowToast.getTextOfLatestToast());
		assertFalse(oUpd.isFinishing());

		AppDriver.m_Type(oUpd, R.id.txtCurrentPassword, "abc123");
		AppDriver.m_Click(oUpd, R.id.btOk_frmUpdKey);
		// m_GiveBack hands the closed screen's result to the main screen before the new key is
		// checked.
		m_oApp.m_GiveBack(oUpd);
		assertTrue(Frm_Main.m_MainDoc.m_CheckPwd("new456"));
		assertFalse(Frm_Main.m_MainDoc.m_CheckPwd("abc123"));
	}

	@Test
	public void newKeyRulesKeepTheScreenOpen() {
		m_oApp.m_Start();
		Frm_MasterKey_Update oUpd = m_oApp.m_Next(Frm_MasterKey_Update.class);
		// Each row holds the new key, its retype and the expected toast. Every case leaves the
		// screen open, so one screen serves all four. The texts must match the app's strings
		// exactly, spelling included.
		String[][] sCases = {
				{ "abc123", "abc124", "The new key and its retype do not match." },
				{ "   ", "   ", "New Key cannot be empty!" },
				{ "ab c1", "ab c1", "New Key cannot contains <SPACE> character " },
				{ "ab-1", "ab-1", "New Key contains>invalid characters. Please, check it." } };
		for (String[] sCase : sCases) {
			AppDriver.m_Type(oUpd, R.id.txtMasterKey, sCase[0]);
			AppDriver.m_Type(oUpd, R.id.txtMasterKeyReType, sCase[1]);
			AppDriver.m_Click(oUpd, R.id.btOk_frmUpdKey);
			assertEquals(sCase[2], ShadowToast.getTextOfLatestToast());
			assertFalse(oUpd.isFinishing());
		}
	}

	@Test
	public void passwordCharsAreLettersAndDigitsOnly() {
		// m_CheckPasswordChars is called on an activity created with new, with no lifecycle run.
		// Letters, accented ones included, and digits pass; an empty string fails, and so does a
		// hyphen at the start or in the middle, or a "!".
		Frm_MasterKey_Update oUpd = new Frm_MasterKey_Update();
		assertTrue(oUpd.m_CheckPasswordChars("abc123"));
		assertTrue(oUpd.m_CheckPasswordChars("Perché9"));
		assertFalse(oUpd.m_CheckPasswordChars(""));
		assertFalse(oUpd.m_CheckPasswordChars("-abc"));
		assertFalse(oUpd.m_CheckPasswordChars("ab-1"));
		assertFalse(oUpd.m_CheckPasswordChars("abc!"));
	}

	@Test
	public void loginWithTheRightKeyLoadsThePrivateItems() {
		m_oApp.m_Start();
		m_oApp.m_SetFirstKey("abc123");
		// The item is added straight to the document while logged in, so it is saved with the key.
		Frm_Main.m_MainDoc.m_AddItem_SecretPhone(5, "Bank", "me", "pin", 2, "", "", "20260101120000", "20260101120000");

		m_oApp.m_Start();
		// After the restart no items are loaded until the key is entered.
		assertEquals(0, Frm_Main.m_MainDoc.m_Items.size());
		Frm_MasterKey_Input oInput = m_oApp.m_Next(Frm_MasterKey_Input.class);
		// A wrong key gives a toast and keeps the input screen open for another try.
		AppDriver.m_Type(oInput, R.id.txtInputMasterKey, "abc124");
		AppDriver.m_Click(oInput, R.id.btSetPwd_frmInsertPwd);
		assertEquals("Invalid master key.", ShadowToast.getTextOfLatestToast());
		assertFalse(oInput.isFinishing());

		AppDriver.m_Type(oInput, R.id.txtInputMasterKey, "abc123");
		AppDriver.m_Click(oInput, R.id.btSetPwd_frmInsertPwd);
		m_oApp.m_GiveBack(oInput);
		assertEquals("Master key accepted.", ShadowToast.getTextOfLatestToast());
		assertTrue(Frm_Main.m_MainDoc.PWD_INPUT_CORRECTLY);
		assertEquals("Bank", Frm_Main.m_MainDoc.m_Items.get(0).m_Descrizione);
		// Once the right key is accepted, the loaded item appears as one row in the main list.
		assertEquals(1, m_oApp.m_List().getAdapter().getCount());
	}

	@Test
	public void keyButtonLogsOff() {
		m_oApp.m_Start();
		m_oApp.m_SetFirstKey("abc123");
		Frm_Main.m_MainDoc.m_AddItem_SecretPhone(5, "Bank", "me", "pin", 2, "", "", "20260101120000", "20260101120000");
		// When logged in, the key button opens the input screen with its confirm button labelled
		// "Log off"; pressing it clears PWD_INPUT_CORRECTLY and empties the list.
		AppDriver.m_Click(m_oApp.m_oMain, R.id.btKey);
		Frm_MasterKey_Input oInput = m_oApp.m_Next(Frm_MasterKey_Input.class);
		assertEquals("Log off", ((android.widget.Button) oInput.findViewById(R.id.btSetPwd_frmInsertPwd)).getText().toString());
		AppDriver.m_Click(oInput, R.id.btSetPwd_frmInsertPwd);
		m_oApp.m_GiveBack(oInput);

		assertFalse(Frm_Main.m_MainDoc.PWD_INPUT_CORRECTLY);
		assertEquals(0, m_oApp.m_List().getAdapter().getCount());
	}

	@Test
	public void cancelClosesTheApp() {
		m_oApp.m_Start();
		m_oApp.m_SetFirstKey("abc123");
		m_oApp.m_Start();
		Frm_MasterKey_Input oInput = m_oApp.m_Next(Frm_MasterKey_Input.class);
		// Cancelling the key input after a restart finishes the main screen too.
		AppDriver.m_Click(oInput, R.id.btCancel_frmInsertPwd);
		m_oApp.m_GiveBack(oInput);
		assertTrue(m_oApp.m_oMain.isFinishing());
	}

	@Test
	public void deleteKeyWipesTheData() {
		m_oApp.m_Start();
		m_oApp.m_SetFirstKey("abc123");
		m_oApp.m_Start();
		Frm_MasterKey_Input oInput = m_oApp.m_Next(Frm_MasterKey_Input.class);
		// Entering "delete12345" as the key removes the whole nrphdata folder, and the input
		// screen stays open.
		AppDriver.m_Type(oInput, R.id.txtInputMasterKey, "delete12345");
		AppDriver.m_Click(oInput, R.id.btSetPwd_frmInsertPwd);
		assertFalse(m_DataFile("").exists());
		assertFalse(oInput.isFinishing());
	}
}
