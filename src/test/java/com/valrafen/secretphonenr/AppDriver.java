package com.valrafen.secretphonenr;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as a user does: starts Frm_Main, opens the screens it asks for, types, clicks
 * and hands each screen's result back to Frm_Main.
 */
class AppDriver {
	ActivityController<Frm_Main> m_oController;
	Frm_Main m_oMain;

	/** A fresh start of the app, with the process-wide state as a new process has it. */
	Frm_Main m_Start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Cls_GlobalProp.m_RequestPROVersion = false;
		Cls_GlobalProp.m_oFrmMain = null;
		Cls_GlobalProp.FREEVERSIONFLAG = true;
		Cls_GlobalProp.ADSENSE_ENABLE = true;
		m_oController = Robolectric.buildActivity(Frm_Main.class).setup();
		m_oMain = m_oController.get();
		m_Idle();
		return m_oMain;
	}

	static void m_Idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The screen that Frm_Main (or any screen of the app) started last, now running. */
	<T extends Activity> T m_Next(Class<T> oClass) {
		Intent oIntent = shadowOf(m_oMain).getNextStartedActivity();
		assertNotNull("no screen was started", oIntent);
		assertEquals(oClass.getName(), oIntent.getComponent().getClassName());
		T oActivity = Robolectric.buildActivity(oClass, oIntent).setup().get();
		m_Idle();
		return oActivity;
	}

	/** Android hands the finished screen's result to Frm_Main, then Frm_Main resumes. */
	void m_GiveBack(Activity oChild) {
		m_oController.pause();
		shadowOf(m_oMain).receiveResult(oChild.getIntent(), shadowOf(oChild).getResultCode(),
				shadowOf(oChild).getResultIntent());
		m_oController.resume();
		m_Idle();
	}

	static void m_Type(Activity oActivity, int nId, String sText) {
		((TextView) oActivity.findViewById(nId)).setText(sText);
	}

	static void m_Click(Activity oActivity, int nId) {
		oActivity.findViewById(nId).performClick();
		m_Idle();
	}

	/** First start: sets the master key through Frm_MasterKey_Update. */
	void m_SetFirstKey(String sKey) {
		Frm_MasterKey_Update oUpd = m_Next(Frm_MasterKey_Update.class);
		m_Type(oUpd, R.id.txtMasterKey, sKey);
		m_Type(oUpd, R.id.txtMasterKeyReType, sKey);
		m_Click(oUpd, R.id.btOk_frmUpdKey);
		m_GiveBack(oUpd);
	}

	/** A fresh start with the master key set, logged in. */
	void m_StartLoggedIn() {
		m_Start();
		m_SetFirstKey("abc123");
	}

	/** Logs in through Frm_MasterKey_Input, which onResume opens on a started app. */
	void m_Login(String sKey) {
		Frm_MasterKey_Input oInput = m_Next(Frm_MasterKey_Input.class);
		m_Type(oInput, R.id.txtInputMasterKey, sKey);
		m_Click(oInput, R.id.btSetPwd_frmInsertPwd);
		m_GiveBack(oInput);
	}

	/** Adds an item through the add button and Frm_Edit_Item. */
	void m_AddItem(int nTypePos, int nPrivacyPos, String sDescr, String sAccount, String sPassword, String sPhone) {
		m_Click(m_oMain, R.id.frmMain_btAdd);
		Frm_Edit_Item oEdit = m_Next(Frm_Edit_Item.class);
		m_Select(oEdit, R.id.spinnerTypeNote, nTypePos);
		m_Select(oEdit, R.id.spinnerPrivacy, nPrivacyPos);
		m_Type(oEdit, R.id.txtDescr, sDescr);
		m_Type(oEdit, R.id.txtAccount, sAccount);
		m_Type(oEdit, R.id.txtPassword, sPassword);
		m_Type(oEdit, R.id.frmEdit_txtPhone, sPhone);
		m_Click(oEdit, R.id.btConfermaEditPwd);
		m_oController.pause().resume();
		m_Idle();
	}

	static void m_Select(Activity oActivity, int nId, int nPos) {
		((Spinner) oActivity.findViewById(nId)).setSelection(nPos);
		m_Idle();
	}

	ListView m_List() {
		return (ListView) m_oMain.findViewById(R.id.addresslst);
	}

	/** A view of the nPos-th row of Frm_Main's list. */
	View m_RowView(int nPos, int nId) {
		m_Idle();
		return m_List().getChildAt(nPos).findViewById(nId);
	}

	/** Opens the row's details by its title, then clicks the row button that shows sText. */
	void m_ClickRowButton(int nPos, String sText) {
		if (m_RowView(nPos, R.id.listitem_detail).getVisibility() != View.VISIBLE)
			m_RowView(nPos, R.id.label1).performClick();
		ArrayList<View> oFound = new ArrayList<View>();
		m_List().getChildAt(nPos).findViewsWithText(oFound, sText, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		oFound.get(0).performClick();
		m_Idle();
	}
}
