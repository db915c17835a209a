/*
 * Drives the running app through AppDriver to check the info screen, the rate prompt and its start
 * counter, the options menu, the backup share and the ad bar. It also checks the object
 * serialization helpers. Each test starts from a fresh Frm_Main, so the process-wide flags that
 * AppDriver resets hold their defaults unless a test changes them.
 */
package com.valrafen.secretphonenr;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 15-19 and 21: app info, rate prompt, menu, backup, banner, object serialization. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
	/**
	 * Data string expected for the paid version page, which both the info screen's button and the
	 * menu's star item must open.
	 */
	static final String PRO_PAGE = "market://details?id=com.valrafen.secretphonenrAdv";
	AppDriver m_oApp = new AppDriver();

	/**
	 * The preferences file where the app keeps its start count and the prompt's discard flag.
	 */
	static SharedPreferences m_Prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("spnprefs", Context.MODE_PRIVATE);
	}

	@Test
	public void appInfoShowsTheVersionAndAsksForPro() {
		m_oApp.m_StartLoggedIn();
		AppDriver.m_Click(m_oApp.m_oMain, R.id.frmMain_btImageButton_HPIcon);
		Frm_AppInfo oInfo = m_oApp.m_Next(Frm_AppInfo.class);
		assertEquals("Secret Phone Numbers (v1.0)", ((TextView) oInfo.findViewById(R.id.lblTitle_frmInfo)).getText().toString());
		AppDriver.m_Click(oInfo, R.id.btProVersion_frmInfo);
		assertTrue(oInfo.isFinishing());
		// The page is started by Frm_Main after it receives the info screen's result, so the check
		// reads Frm_Main's started intents.
		m_oApp.m_GiveBack(oInfo);
		assertEquals(PRO_PAGE, shadowOf(m_oApp.m_oMain).getNextStartedActivity().getDataString());
	}

	@Test
	public void ratePromptOnEverySecondStart() {
		m_oApp.m_StartLoggedIn();
		// The first logged-in start shows no prompt; the second start, with a login, does.
		assertNull(shadowOf(m_oApp.m_oMain).getNextStartedActivity());
		m_oApp.m_Start();
		m_oApp.m_Login("abc123");
		// Peeked, not taken, so the same intent can rebuild the prompt once for each of its
		// buttons.
		Intent oRateIntent = shadowOf(m_oApp.m_oMain).peekNextStartedActivity();
		frm_RateApp oRate = m_oApp.m_Next(frm_RateApp.class);
		AppDriver.m_Click(oRate, R.id.frmRateApp_BtOKRateIt);
		assertEquals("market://details?id=com.valrafen.secretphonenr", shadowOf(oRate).getNextStartedActivity().getDataString());
		assertTrue(oRate.isFinishing());

		// Each button gets a new prompt, because the one before has already finished.
		oRate = Robolectric.buildActivity(frm_RateApp.class, oRateIntent).setup().get();
		AppDriver.m_Click(oRate, R.id.frmRateApp_btAdv);
		assertTrue(Cls_GlobalProp.m_RequestPROVersion);
		oRate = Robolectric.buildActivity(frm_RateApp.class, oRateIntent).setup().get();
		AppDriver.m_Click(oRate, R.id.frmRateApp_BtRemainders);
		assertTrue(oRate.isFinishing());
		// "Remind me" finishes the prompt without setting the discard flag.
		assertFalse(m_Prefs().getBoolean("SPNFLAGDISCARDRATE", false));
		oRate = Robolectric.buildActivity(frm_RateApp.class, oRateIntent).setup().get();
		AppDriver.m_Click(oRate, R.id.frmRateApp_Discard);
		assertTrue(m_Prefs().getBoolean("SPNFLAGDISCARDRATE", false));
	}

	/** The count goes up at each logged-in start; "don't show again" holds from the 5th on. */
	@Test
	public void ratePromptCountAndDiscard() {
		// Each row is count before, discard flag, prompt expected. Count 1 becomes 2 and shows the
		// prompt; 2 becomes 3 and does not; 3 shows despite the flag; 5 shows without the flag and
		// not with it.
		int[][] nCases = { { 1, 0, 1 }, { 2, 0, 0 }, { 3, 1, 1 }, { 5, 0, 1 }, { 5, 1, 0 } };
		m_oApp.m_Start();
		for (int[] nCase : nCases) {
			m_Prefs().edit().putInt("SPNCOUNTACTIVATION", nCase[0]).putBoolean("SPNFLAGDISCARDRATE", nCase[1] == 1).commit();
			// Only created, so the check runs alone on a screen that never resumed.
			Frm_Main oMain = Robolectric.buildActivity(Frm_Main.class).create().get();
			oMain.m_CheckShowRateForm();
			Intent oNext = shadowOf(oMain).getNextStartedActivity();
			// Each call moves the count up by exactly one.
			assertEquals(nCase[0] + 1, m_Prefs().getInt("SPNCOUNTACTIVATION", 0));
			assertEquals(nCase[2] == 1, oNext != null && oNext.getComponent().getClassName().equals(frm_RateApp.class.getName()));
		}
	}

	@Test
	public void menuOffersItsSixChoices() {
		m_oApp.m_StartLoggedIn();
		RoboMenu oMenu = new RoboMenu(m_oApp.m_oMain);
		m_oApp.m_oMain.onCreateOptionsMenu(oMenu);
		// Backup is one of the six items; it has its own test below.
		assertEquals(6, oMenu.size());

		shadowOf(m_oApp.m_oMain).clickMenuItem(R.id.menuChangePsw);
		m_oApp.m_Next(Frm_MasterKey_Update.class);
		shadowOf(m_oApp.m_oMain).clickMenuItem(R.id.menuComments);
		assertEquals("market://details?id=com.valrafen.secretphonenr", shadowOf(m_oApp.m_oMain).getNextStartedActivity().getDataString());
		shadowOf(m_oApp.m_oMain).clickMenuItem(R.id.menuStar);
		assertEquals(PRO_PAGE, shadowOf(m_oApp.m_oMain).getNextStartedActivity().getDataString());
		shadowOf(m_oApp.m_oMain).clickMenuItem(R.id.menuInfo);
		m_oApp.m_Next(Frm_AppInfo.class);
		shadowOf(m_oApp.m_oMain).clickMenuItem(R.id.menuExit);
		assertTrue(m_oApp.m_oMain.isFinishing());
	}

	@Test
	public void backupZipsTheDataAndSendsIt() throws Exception {
		m_oApp.m_StartLoggedIn();
		shadowOf(m_oApp.m_oMain).clickMenuItem(R.id.menuBackup);
		Intent oChooser = shadowOf(m_oApp.m_oMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, oChooser.getAction());
		Intent oSend = oChooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("android.intent.action.SEND_MULTIPLE", oSend.getAction());
		ArrayList<Uri> oStreams = oSend.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		File oZip = new File(oStreams.get(0).getPath());
		assertEquals(Environment.getExternalStorageDirectory(), oZip.getParentFile());
		assertTrue(oZip.getName().matches("bckPhoneData\\d{14}\\.zip"));

		HashSet<String> oNames = new HashSet<String>();
		ZipFile oZipFile = new ZipFile(oZip);
		// Collections.list turns the entry enumeration into a list the loop can walk.
		for (ZipEntry oEntry : java.util.Collections.list(oZipFile.entries()))
			oNames.add(oEntry.getName());
		oZipFile.close();
		assertTrue(oNames.contains("nrphdata/main0.xml"));
		assertTrue(oNames.contains("nrphdata/main1.xml"));
	}

	@Test
	public void bannerSitsInTheBar() {
		m_oApp.m_Start();
		LinearLayout oBar = (LinearLayout) m_oApp.m_oMain.findViewById(R.id.frmMainBar);
		// m_Start sets the free version flag, so the bar holds exactly one ad view.
		assertEquals(1, oBar.getChildCount());
		assertTrue(oBar.getChildAt(0) instanceof AdView);

		Cls_GlobalProp.FREEVERSIONFLAG = false;
		// With the flag cleared before creation, the bar stays empty.
		Frm_Main oPaid = Robolectric.buildActivity(Frm_Main.class).setup().get();
		assertEquals(0, ((LinearLayout) oPaid.findViewById(R.id.frmMainBar)).getChildCount());
	}

	@Test
	public void objectsSurviveSerialization() {
		HashMap<String, Integer> oMap = new HashMap<String, Integer>();
		oMap.put("555123", 2);
		// Round trip through bytes in memory, then through a file.
		assertEquals(oMap, Cls_Funz.deserializeObject_asByte(Cls_Funz.serializeObject_asByte(oMap)));

		String sFile = RuntimeEnvironment.getApplication().getCacheDir() + "/object.bin";
		assertTrue(Cls_Funz.serializeObject(oMap, sFile));
		assertEquals(oMap, Cls_Funz.DeSerializeObject(sFile));
		// A plain Object is not Serializable, so the byte form is null.
		assertNull(Cls_Funz.serializeObject_asByte(new Object()));
	}
}
