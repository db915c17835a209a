/*
 * Uses AppDriver and direct calls on Frm_Main.m_MainDoc to check search and row expansion, the
 * privacy filter and reloading from disk. It also covers the add screen, the free version's item
 * limit, editing, and deletion with the item's note file. Each test starts a fresh, logged-in app
 * with the key "abc123".
 */
package com.valrafen.secretphonenr;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4-7: browse and search, add, edit and delete an item. */
@RunWith(RobolectricTestRunner.class)
public class ItemJobsTest {
	AppDriver m_oApp = new AppDriver();

	/**
	 * The adapter holds HPItem objects; only their description is compared.
	 */
	static String m_Descr(ListAdapter oAdapter, int nPos) {
		return ((Cls_MainData.HPItem) oAdapter.getItem(nPos)).m_Descrizione;
	}

	@Test
	public void searchListsMatchingItemsSortedAndExpandsARow() {
		m_oApp.m_StartLoggedIn();
		// Arguments: type spinner position, privacy spinner position, description, account,
		// password, phone.
		m_oApp.m_AddItem(0, 1, "Zeta bank", "me", "pin", "");
		m_oApp.m_AddItem(1, 0, "alpha phone", "", "", "555");
		m_oApp.m_AddItem(0, 0, "Mail", "me", "x", "");

		// "a" occurs in all three descriptions. The order alpha, Mail, Zeta shows that sorting
		// ignores case, since plain string order would put "Mail" and "Zeta" first.
		AppDriver.m_Type(m_oApp.m_oMain, R.id.txtFind, "a");
		AppDriver.m_Click(m_oApp.m_oMain, R.id.frmMain_btSearchIcon);
		ListAdapter oAdapter = m_oApp.m_List().getAdapter();
		assertEquals(3, oAdapter.getCount());
		assertEquals("alpha phone", m_Descr(oAdapter, 0));
		assertEquals("Mail", m_Descr(oAdapter, 1));
		assertEquals("Zeta bank", m_Descr(oAdapter, 2));

		// "BANK" finds "Zeta bank", so matching ignores case too.
		AppDriver.m_Type(m_oApp.m_oMain, R.id.txtFind, "BANK");
		AppDriver.m_Click(m_oApp.m_oMain, R.id.frmMain_btSearchIcon);
		assertEquals(1, m_oApp.m_List().getAdapter().getCount());

		View oDetail = m_oApp.m_RowView(0, R.id.listitem_detail);
		// Details stay hidden until the title is clicked; a second click hides them again.
		assertEquals(View.GONE, oDetail.getVisibility());
		m_oApp.m_RowView(0, R.id.label1).performClick();
		assertEquals(View.VISIBLE, oDetail.getVisibility());
		assertEquals("pin", ((TextView) m_oApp.m_RowView(0, R.id.frmMain_txtPassword)).getText().toString());
		m_oApp.m_RowView(0, R.id.label1).performClick();
		assertEquals(View.GONE, oDetail.getVisibility());
	}

	@Test
	public void privateItemsShowOnlyWhenLoggedIn() {
		m_oApp.m_StartLoggedIn();
		Cls_MainData oDoc = Frm_Main.m_MainDoc;
		// The fifth argument is the privacy category, 1 to 3; the add test below shows spinner
		// position 2 saved as 3.
		oDoc.m_AddItem_SecretPhone(5, "open", "", "", 1, "", "", "1", "1");
		oDoc.m_AddItem_SecretPhone(5, "protected", "", "", 2, "", "", "1", "1");
		oDoc.m_AddItem_SecretPhone(5, "critical", "", "", 3, "", "", "1", "1");

		oDoc.m_SelectItems_SecretPhone("");
		assertEquals(3, oDoc.m_SelectedItems.size());
		// With the login flag cleared, only the category 1 item stays selectable.
		oDoc.PWD_INPUT_CORRECTLY = false;
		oDoc.m_SelectItems_SecretPhone("");
		assertEquals(1, oDoc.m_SelectedItems.size());
		assertEquals("open", oDoc.m_SelectedItems.get(0).m_Descrizione);
	}

	@Test
	public void dataReloadsWithTheKeyAndOpenItemsWithAWrongOne() {
		m_oApp.m_StartLoggedIn();
		Cls_MainData oDoc = Frm_Main.m_MainDoc;
		oDoc.m_AddItem_SecretPhone(5, "open", "acc", "pwd", 1, "", "note", "1", "2");
		oDoc.m_AddItem_SecretPhone(2, "private", "", "", 2, "555 1", "", "3", "4");

		// A new instance reads the files that the adds wrote.
		Cls_MainData oReload = new Cls_MainData(m_oApp.m_oMain);
		assertTrue(oReload.m_LoadData("abc123"));
		assertEquals(2, oReload.m_Items.size());
		// Items reload in insertion order.
		Cls_MainData.HPItem oPrivate = oReload.m_Items.get(1);
		assertEquals("private", oPrivate.m_Descrizione);
		assertEquals(2, oPrivate.m_nItemType);
		assertEquals("555 1", oPrivate.m_Telefono);
		assertEquals("note", oReload.m_Items.get(0).m_AddItemNote);

		// the result only tells of read errors: a wrong key may decrypt the check value to other text
		oReload.m_LoadData("abc124");
		// Under the wrong key the category 1 item still loads and the private one does not.
		assertEquals(1, oReload.m_Items.size());
		assertEquals("open", oReload.m_Items.get(0).m_Descrizione);
	}

	@Test
	public void addShowsTheFieldsOfTheTypeAndSavesIt() {
		m_oApp.m_StartLoggedIn();
		Frm_Main.m_MainDoc.m_AddItem_SecretPhone(5, "Old", "olduser", "oldpwd", 2, "", "", "1", "1");
		AppDriver.m_Click(m_oApp.m_oMain, R.id.frmMain_btAdd);
		Frm_Edit_Item oEdit = m_oApp.m_Next(Frm_Edit_Item.class);

		Spinner oPrivacy = (Spinner) oEdit.findViewById(R.id.spinnerPrivacy);
		// After one stored item of category 2, the add screen preselects Protected among three
		// levels and offers the stored account as a suggestion.
		assertEquals("Protected", oPrivacy.getSelectedItem());
		assertEquals(3, oPrivacy.getCount());
		assertEquals("olduser", ((android.widget.AutoCompleteTextView) oEdit.findViewById(R.id.txtAccount)).getAdapter().getItem(0));
		assertEquals(View.VISIBLE, oEdit.findViewById(R.id.frmEdit_LinearLayoutPassword).getVisibility());
		// Type position 1 hides the password fields and shows the phone; position 0 brings them
		// back.
		AppDriver.m_Select(oEdit, R.id.spinnerTypeNote, 1);
		assertEquals(View.GONE, oEdit.findViewById(R.id.frmEdit_LinearLayoutPassword).getVisibility());
		assertEquals(View.VISIBLE, oEdit.findViewById(R.id.frmEdit_LinearLayoutPhone).getVisibility());
		AppDriver.m_Select(oEdit, R.id.spinnerTypeNote, 0);
		AppDriver.m_Select(oEdit, R.id.spinnerPrivacy, 2);
		AppDriver.m_Type(oEdit, R.id.txtAccount, "me");
		AppDriver.m_Type(oEdit, R.id.txtPassword, "pin");
		AppDriver.m_Click(oEdit, R.id.btConfermaEditPwd);
		assertTrue(oEdit.isFinishing());

		Cls_MainData oReload = new Cls_MainData(m_oApp.m_oMain);
		oReload.m_LoadData("abc123");
		// Index 1 is the new item after "Old": type position 0 is saved as 5 and privacy position
		// 2 as 3. The description was left empty yet comes back non-blank.
		Cls_MainData.HPItem oItem = oReload.m_Items.get(1);
		assertEquals(5, oItem.m_nItemType);
		assertEquals(3, oItem.m_nPrivacyCategory);
		assertEquals("pin", oItem.m_Password);
		assertFalse(oItem.m_Descrizione.trim().isEmpty());
	}

	@Test
	public void freeVersionOpensAppInfoAtFiveItems() {
		m_oApp.m_StartLoggedIn();
		// With four items the add button still opens the editor; at five, the free version opens
		// the info screen instead.
		for (int i = 0; i < 4; i++)
			Frm_Main.m_MainDoc.m_AddItem_SecretPhone(5, "item" + i, "", "", 2, "", "", "1", "1");
		AppDriver.m_Click(m_oApp.m_oMain, R.id.frmMain_btAdd);
		assertEquals(Frm_Edit_Item.class.getName(), shadowOf(m_oApp.m_oMain).getNextStartedActivity().getComponent().getClassName());

		Frm_Main.m_MainDoc.m_AddItem_SecretPhone(5, "item5", "", "", 2, "", "", "1", "1");
		AppDriver.m_Click(m_oApp.m_oMain, R.id.frmMain_btAdd);
		m_oApp.m_Next(Frm_AppInfo.class);
	}

	@Test
	public void editFillsTheFieldsAndSavesTheChanges() {
		m_oApp.m_StartLoggedIn();
		// The rows show Anna first and Bank second, matching their order in m_Items.
		m_oApp.m_AddItem(1, 1, "Anna", "", "", "555 123");
		m_oApp.m_AddItem(0, 1, "Bank", "me", "pin", "");

		m_oApp.m_ClickRowButton(1, "Edit");
		Frm_Edit_Item oEdit = m_oApp.m_Next(Frm_Edit_Item.class);
		assertEquals("Bank", ((TextView) oEdit.findViewById(R.id.txtDescr)).getText().toString());
		assertEquals("me", ((TextView) oEdit.findViewById(R.id.txtAccount)).getText().toString());
		assertEquals("Password", ((Spinner) oEdit.findViewById(R.id.spinnerTypeNote)).getSelectedItem());
		AppDriver.m_Type(oEdit, R.id.txtPassword, "newpin");
		AppDriver.m_Click(oEdit, R.id.btConfermaEditPwd);

		Cls_MainData.HPItem oItem = Frm_Main.m_MainDoc.m_Items.get(1);
		assertEquals("newpin", oItem.m_Password);
		// A password-type item keeps type 5 after editing.
		assertEquals(5, oItem.m_nItemType);

		m_oApp.m_ClickRowButton(0, "Edit");
		oEdit = m_oApp.m_Next(Frm_Edit_Item.class);
		assertEquals("Phone", ((Spinner) oEdit.findViewById(R.id.spinnerTypeNote)).getSelectedItem());
		assertEquals("555 123", ((TextView) oEdit.findViewById(R.id.frmEdit_txtPhone)).getText().toString());
		// A phone-type item hides the account fields.
		assertEquals(View.GONE, oEdit.findViewById(R.id.frmEdit_LinearLayoutAccount).getVisibility());
	}

	@Test
	public void deleteRemovesTheItemAndItsNote() throws Exception {
		m_oApp.m_StartLoggedIn();
		m_oApp.m_AddItem(0, 1, "Bank", "me", "pin", "");
		m_oApp.m_AddItem(0, 1, "Mail", "me", "x", "");
		Cls_MainData.HPItem oBank = Frm_Main.m_MainDoc.m_Items.get(0);
		// Gives the bank item a coding value, then creates an empty file at the note path the item
		// reports, so the delete can be seen to remove it.
		oBank.m_sUUIDCoding = Cls_Funz.m_GetRandomString_UUID() + ";" + Cls_Funz.m_GetRandomString_UUID();
		File oNote = new File(oBank.m_CheckNoteDirectory() + oBank.m_CreaNomeNota());
		assertTrue(oNote.createNewFile());

		m_oApp.m_ClickRowButton(0, "Delete");
		Frm_Edit_Item oEdit = m_oApp.m_Next(Frm_Edit_Item.class);
		// The delete screen locks the fields and relabels the confirm button.
		assertFalse(oEdit.findViewById(R.id.txtDescr).isEnabled());
		assertFalse(oEdit.findViewById(R.id.txtPassword).isEnabled());
		assertEquals("Delete", ((TextView) oEdit.findViewById(R.id.btConfermaEditPwd)).getText().toString());
		AppDriver.m_Click(oEdit, R.id.btConfermaEditPwd);

		assertEquals(1, Frm_Main.m_MainDoc.m_Items.size());
		assertEquals("Mail", Frm_Main.m_MainDoc.m_Items.get(0).m_Descrizione);
		assertFalse(oNote.exists());
		// Deleting starts no further screen.
		assertNull(shadowOf(m_oApp.m_oMain).getNextStartedActivity());
	}
}
