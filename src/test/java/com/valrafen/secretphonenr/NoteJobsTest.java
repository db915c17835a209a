/*
 * Covers handwritten notes: touches on the note canvas, the pencil and eraser toggle, saving notes
 * as key-encrypted files under nrphdata/atchnote, erasing points, the tool settings screen, and
 * the notebook that pages through several notes, saves them, reloads them and deletes them. Three
 * helpers open the note screen from the first row, feed touch events to a view and press a button
 * of the latest alert dialog. Tool settings are shared through static fields of Cls_GlobalProp.
 * Item data is shared through Frm_Main.m_MainDoc.
 */
package com.valrafen.secretphonenr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 13, 14 and 20: handwritten notes, drawing tools, the notebook of finger notes. */
@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {
	AppDriver m_oApp = new AppDriver();

	/**
	 * Clicks the "Note" button of row 0 and returns the screen it started, so a row must exist
	 * first.
	 */
	Frm_DrawNote m_OpenNote() {
		m_oApp.m_ClickRowButton(0, "Note");
		return m_oApp.m_Next(Frm_DrawNote.class);
	}

	/**
	 * Builds an event with zero down and event times and no meta state, then dispatches it to the
	 * view as if a finger touched it.
	 */
	static void m_Touch(View oView, int nAction, float fX, float fY) {
		oView.dispatchTouchEvent(MotionEvent.obtain(0, 0, nAction, fX, fY, 0));
	}

	/**
	 * Presses the given button, such as BUTTON_POSITIVE, on the most recently shown AlertDialog,
	 * then calls AppDriver.m_Idle before the test reads the result.
	 */
	static void m_Answer(int nButton) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(nButton).performClick();
		AppDriver.m_Idle();
	}

	@Test
	public void drawSaveAndReopenANote() throws Exception {
		m_oApp.m_Start();
		m_oApp.m_SetFirstKey("abc123");
		m_oApp.m_AddItem(0, 1, "Bank", "me", "pin", "");
		Frm_DrawNote oDraw = m_OpenNote();
		// The drawing canvas is the first child of the layout R.id.bg.
		View oCanvas = ((LinearLayout) oDraw.findViewById(R.id.bg)).getChildAt(0);
		m_Touch(oCanvas, MotionEvent.ACTION_DOWN, 10, 10);
		m_Touch(oCanvas, MotionEvent.ACTION_MOVE, 50, 60);
		m_Touch(oCanvas, MotionEvent.ACTION_UP, 50, 60);
		// Down, move and up each record one tap, three in all.
		assertEquals(3, oDraw.m_oNote.m_Taps.size());

		// The pencil button toggles the tool: the first click selects tool 2 and swaps the icon to
		// pen_red, and the second click returns to tool 1.
		AppDriver.m_Click(oDraw, R.id.frmDraw_btPencil);
		assertEquals(2, Cls_GlobalProp.m_Prop_ToolSelected);
		assertEquals(R.drawable.pen_red, shadowOf(((android.widget.ImageButton) oDraw.findViewById(R.id.frmDraw_btPencil)).getDrawable()).getCreatedFromResId());
		m_Touch(oCanvas, MotionEvent.ACTION_DOWN, 12, 8);
		// With tool 2, a touch at 12,8 near the first tap at 10,10 erases that tap, marking its x
		// as -10 rather than removing it.
		assertEquals(-10f, oDraw.m_oNote.m_Taps.get(0).m_X, 0);
		AppDriver.m_Click(oDraw, R.id.frmDraw_btPencil);
		assertEquals(1, Cls_GlobalProp.m_Prop_ToolSelected);

		AppDriver.m_Click(oDraw, R.id.frmDraw_btSave);
		assertTrue(oDraw.isFinishing());
		Cls_MainData.HPItem oItem = Frm_Main.m_MainDoc.m_Items.get(0);
		File oFile = new File(oItem.m_CheckNoteDirectory() + oItem.m_CreaNomeNota());
		assertTrue(oFile.getParent().endsWith("nrphdata/atchnote"));
		String sSaved = new String(Files.readAllBytes(oFile.toPath()), StandardCharsets.UTF_8);
		// The saved file must not hold the plain hex text of the move point "50;60", so the
		// coordinates are not stored readable.
		assertFalse(sSaved.contains(Cls_CryptoFunz.toHexString("50;60".getBytes())));

		oDraw = m_OpenNote();
		// Reopening loads all three taps, the erased one included. Tap 1 is the move point at x
		// 50.
		assertEquals(3, oDraw.m_oNote.m_Taps.size());
		assertEquals(50f, oDraw.m_oNote.m_Taps.get(1).m_X, 0);

		AppDriver.m_Click(oDraw, R.id.frmDraw_btClearAll);
		m_Answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, oDraw.m_oNote.m_Taps.size());
		// Cancel asks for confirmation first and only closes after it. The file is unchanged
		// afterwards, so the cleared note was not saved.
		AppDriver.m_Click(oDraw, R.id.frmDraw_btCancel);
		assertFalse(oDraw.isFinishing());
		m_Answer(DialogInterface.BUTTON_POSITIVE);
		assertTrue(oDraw.isFinishing());
		assertEquals(sSaved, new String(Files.readAllBytes(oFile.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void noteOpensOnlyWithItsKey() {
		// External storage is marked as mounted so the note can be written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		cls_FingerNote oNote = new cls_FingerNote("0000");
		oNote.m_sHexStringCoding = "KEY1";
		oNote.m_nColorWork = Color.RED;
		oNote.m_AddPoint(1.5f, 2, Color.BLUE, 6, true);
		oNote.m_AddPoint(-10, -10, Color.BLUE, 6, true);
		// A note saved with coding "KEY1" reloads its points, color, thickness and work color only
		// with the same coding. With "KEY2" it loads no taps.
		assertTrue(oNote.m_SaveNote());
		File oFile = new File(Cls_Funz.m_getDirectoryApp("nrphdata") + "atchnote/" + oNote.m_NoteFileName);

		cls_FingerNote oLoaded = new cls_FingerNote("0000");
		oLoaded.m_sHexStringCoding = "KEY1";
		assertTrue(oLoaded.m_LoadFromFile(oFile, false));
		assertEquals(2, oLoaded.m_Taps.size());
		assertEquals(1.5f, oLoaded.m_Taps.get(0).m_X, 0);
		assertEquals(Color.BLUE, oLoaded.m_Taps.get(0).m_Color);
		assertEquals(6f, oLoaded.m_Taps.get(0).m_Spessore, 0);
		assertEquals(Color.RED, oLoaded.m_nColorWork);

		cls_FingerNote oOtherKey = new cls_FingerNote("0000");
		oOtherKey.m_sHexStringCoding = "KEY2";
		oOtherKey.m_LoadFromFile(oFile, false);
		assertEquals(0, oOtherKey.m_Taps.size());

		// m_RemoveNote deletes the note's file.
		oLoaded.m_RemoveNote();
		assertFalse(oFile.exists());
	}

	@Test
	public void eraserClearsASquareOnce() {
		cls_FingerNote oNote = new cls_FingerNote("0000");
		// Points added with the last argument false leave bFlagNoteModified unset; only the erase
		// sets it.
		oNote.m_AddPoint(106, 94, Color.BLACK, 4, false);
		oNote.m_AddPoint(107, 100, Color.BLACK, 4, false);
		oNote.m_AddPoint(100, 93.5f, Color.BLACK, 4, false);
		assertFalse(oNote.bFlagNoteModified);

		// The three points probe the eraser square around 100,100. The point at 106,94 is inside
		// and erased to x -10, while 107 in x and 93.5 in y lie outside and stay. A second erase
		// at the same spot finds nothing left to clear and returns false.
		assertTrue(oNote.m_ErasePoint(100, 100));
		assertTrue(oNote.bFlagNoteModified);
		assertEquals(-10f, oNote.m_Taps.get(0).m_X, 0);
		assertEquals(107f, oNote.m_Taps.get(1).m_X, 0);
		assertEquals(100f, oNote.m_Taps.get(2).m_X, 0);
		assertFalse(oNote.m_ErasePoint(100, 100));
	}

	@Test
	public void toolScreenTakesOneChange() {
		// The static settings are set before the screen is built so its spinners show them: tool 2
		// as "Eraser", red as "Red", brush 6, background "DARK" as "Dark".
		Cls_GlobalProp.m_Prop_ToolSelected = 2;
		Cls_GlobalProp.m_Prop_IndexPrefsColor = Color.RED;
		Cls_GlobalProp.m_Prop_IndexPrefsBrush = 6;
		Cls_GlobalProp.m_Prop_CurrentBackground = "DARK";
		frm_Tool oTool = Robolectric.buildActivity(frm_Tool.class, new Intent()).setup().get();
		AppDriver.m_Idle();
		assertEquals("Eraser", ((Spinner) oTool.findViewById(R.id.spinnerTool)).getSelectedItem());
		assertEquals("Red", ((Spinner) oTool.findViewById(R.id.spinnerPenColor)).getSelectedItem());
		assertEquals("6", ((Spinner) oTool.findViewById(R.id.spinnerBrush)).getSelectedItem());
		assertEquals("Dark", ((Spinner) oTool.findViewById(R.id.spinnerBackground)).getSelectedItem());
		assertFalse(oTool.isFinishing());

		// One spinner change, here the pen color to item 1, blue, is enough: the screen stores it,
		// returns RESULT_OK with TOOLPROC "OK" and closes, and the tool stays 2.
		AppDriver.m_Select(oTool, R.id.spinnerPenColor, 1);
		assertEquals(Color.BLUE, Cls_GlobalProp.m_Prop_IndexPrefsColor);
		assertTrue(oTool.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(oTool).getResultCode());
		assertEquals("OK", shadowOf(oTool).getResultIntent().getStringExtra("TOOLPROC"));
		assertEquals(2, Cls_GlobalProp.m_Prop_ToolSelected);
	}

	@Test
	public void notebookPagesSavesLoadsAndDeletes() {
		m_oApp.m_StartLoggedIn();
		Activity oActivity = m_oApp.m_oMain;
		Frm_Main.m_MainDoc.m_AddItem_SecretPhone(5, "Bank", "me", "pin", 2, "", "", "20260101120000", "20260101120000");
		cls_FingerNotes oBook = new cls_FingerNotes(oActivity);
		// An empty notebook has no previous page, and its first m_GetNextNote creates page one.
		assertNull(oBook.m_GetPrevNote());
		cls_FingerNotes.inner_cls_FingerNote oFirst = oBook.m_GetNextNote();
		// Next on a blank page returns that same page, so no empty pages pile up.
		assertSame(oFirst, oBook.m_GetNextNote());
		oFirst.m_AddPoint(5, 5, Color.BLACK, 4, true);
		// Next from a drawn page creates a second page and saves the first, which clears the first
		// page's modified flag. Previous stops at index 0.
		cls_FingerNotes.inner_cls_FingerNote oSecond = oBook.m_GetNextNote();
		assertEquals(2, oBook.m_Items.size());
		assertFalse(oFirst.bFlagNoteModified);
		assertSame(oSecond, oBook.m_GetNextNote());
		assertSame(oFirst, oBook.m_GetPrevNote());
		assertSame(oFirst, oBook.m_GetPrevNote());
		assertEquals(0, oBook.m_SelectedIndexNote);

		oSecond.m_AddPoint(7, 7, Color.BLUE, 2, true);
		oBook.m_GetNextNote();
		// The second page is drawn on, then saved, before a fresh notebook reloads both pages from
		// storage.
		oBook.m_SaveCurrentIfModified();
		cls_FingerNotes oReload = new cls_FingerNotes(oActivity);
		assertTrue(oReload.m_LoadAllNotes());
		assertEquals(2, oReload.m_Items.size());
		// notes made in the same second may sort either way by name
		int nSecond = oReload.m_Items.get(1).m_NoteFileName.equals(oSecond.m_NoteFileName) ? 1 : 0;
		cls_FingerNotes.inner_cls_FingerNote oLoaded = oReload.m_GetIndexNote(nSecond);
		// m_LoadAllNotes lists the pages; m_LoadFromFileComplete then reads the chosen page's
		// taps.
		assertTrue(oLoaded.m_LoadFromFileComplete());
		assertEquals(Color.BLUE, oLoaded.m_Taps.get(0).m_Color);

		// Deleting the current page leaves one page selected at index 0.
		assertTrue(oReload.m_DeleteCurrentNote());
		assertEquals(1, oReload.m_Items.size());
		assertEquals(0, oReload.m_SelectedIndexNote);
		assertFalse(oReload.m_DeleteCurrentNote());
		// The data folder holds four entries before the wipe and only the three main files after
		// it. So m_DeleteAllNotes also removes the fourth entry, and a restart and login still
		// read the Bank item.
		File oDir = new File(Cls_Funz.m_getDirectoryApp("nrphdata"));
		assertEquals(4, oDir.listFiles().length);
		assertTrue(oReload.m_DeleteAllNotes());
		String[] sLeft = oDir.list();
		Arrays.sort(sLeft);
		assertArrayEquals(new String[] {"main0.xml", "main1.xml", "mainsms.xml"}, sLeft);
		m_oApp.m_Start();
		m_oApp.m_Login("abc123");
		assertEquals("Bank", Frm_Main.m_MainDoc.m_Items.get(0).m_Descrizione);
	}
}
