/*
 * Starts Frm_Main under Robolectric as a launcher would, with external storage mounted and an SMS
 * provider registered. It prints the visible texts, any toast and the next screen started, then
 * draws the window into a PNG file.
 */
package com.valrafen.secretphonenr;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the phone's launcher does, with Robolectric as the host: prints what
 * the first screen shows and starts next, and draws it to target/frm_main.png.
 * Run it with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		// The app's data files live on external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(telephony.SmsStoreProvider.class, "sms");
		// setup runs create, start and resume, so anything started on resume is recorded.
		Frm_Main oMain = Robolectric.buildActivity(Frm_Main.class).setup().get();

		View oDecor = oMain.getWindow().getDecorView();
		System.out.println("Screen: " + oMain.getTitle());
		m_PrintTexts(oDecor);
		if (ShadowToast.getLatestToast() != null)
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		Intent oNext = shadowOf(oMain).getNextStartedActivity();
		System.out.println("Starts next: " + (oNext == null ? "nothing" : oNext.getComponent().getClassName()));

		// The bitmap takes the laid-out decor size; NATIVE graphics mode makes drawing produce
		// real pixels.
		Bitmap oBitmap = Bitmap.createBitmap(oDecor.getWidth(), oDecor.getHeight(), Bitmap.Config.ARGB_8888);
		oDecor.draw(new Canvas(oBitmap));
		// The relative path resolves against the working directory of the test run.
		File oPng = new File("target/frm_main.png");
		FileOutputStream oOut = new FileOutputStream(oPng);
		oBitmap.compress(Bitmap.CompressFormat.PNG, 100, oOut);
		oOut.close();
		System.out.println("Screen drawn to " + oPng.getAbsolutePath());
	}

	private void m_PrintTexts(View oView) {
		// Prints only shown text views with text, walking the tree depth first.
		if (oView instanceof TextView && oView.isShown() && ((TextView) oView).getText().length() > 0)
			System.out.println("  " + oView.getClass().getSimpleName() + ": " + ((TextView) oView).getText());
		if (oView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) oView).getChildCount(); i++)
				m_PrintTexts(((ViewGroup) oView).getChildAt(i));
	}
}
