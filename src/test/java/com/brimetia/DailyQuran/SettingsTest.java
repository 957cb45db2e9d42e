/*
 * Drives the main activity through its options menu, back button and touch input under
 * Robolectric, using the activity, web view and helpers inherited from AppTest. Each test triggers
 * a UI action, runs queued work with idle(), then checks the resulting page, dialog, activity or
 * player state. Swipe handling is observed only through the text it prints to standard output.
 */
package com.brimetia.DailyQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@SuppressWarnings("deprecation")
public class SettingsTest extends AppTest {
	@Test
	public void settingsReloadTheLessonWithTheNewAyahsAndFontSize()
	{
		pickSurah(2);
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		// The same intent builds the settings activity and later identifies the result handed back
		// to the main activity.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, request).setup().get();
		((EditTextPreference) settings.findPreference("pref_noa")).setText("3");
		((EditTextPreference) settings.findPreference("pref_font_size")).setText("20");
		// The result is cancelled and carries no data, yet a reload is still expected, so
		// preferences must be reread on any result for this request.
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		idle();
		// With pref_noa at 3 the lesson ends at anchor a3; an a4 anchor would mean the limit was
		// ignored.
		assertTrue(lesson().contains("id='a3'") && !lesson().contains("id='a4'"));
		assertEquals(20, webView.getSettings().getDefaultFontSize());
	}

	@Test
	public void infoOpensInfoActivity()
	{
		shadowOf(activity).clickMenuItem(R.id.action_showInfo);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		ScrollView content = (ScrollView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("quran-json 3.1.2"));
	}

	@Test
	public void exitAsksAndOnlyYesStopsTheAudioAndFinishes()
	{
		shadowOf(activity).clickMenuItem(R.id.action_tryExit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.title_editor_exit), shadowOf(dialog).getTitle().toString());
		// Clicking No first shows the prompt can be dismissed without finishing; the second round
		// proves Yes finishes and stops playback.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(activity.isFinishing());
		shadowOf(activity).clickMenuItem(R.id.action_tryExit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(ShadowMediaPlayer.State.STOPPED, player().getState());
	}

	@Test
	public void backReturnsToSplashAndOnSplashAsksToExit()
	{
		pickSurah(2);
		activity.onBackPressed();
		idle();
		assertEquals("file:///android_asset/splash.html", webView.getUrl());
		// From a lesson, back only returns to the splash page with no dialog; the second back, on
		// the splash, raises the exit prompt.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		activity.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/**
	 * Swaps System.out while a down, move and up gesture is dispatched at y 300, 10 ms apart, then
	 * restores it and returns the captured text; fling(400, 50) passes through x 225.
	 */
	String fling(float fromX, float toX)
	{
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		long time = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, toX, 300, 0));
		System.setOut(out);
		return printed.toString();
	}

	@Test
	public void flingAcrossTheScreenReachesTheSwipeCallbacks()
	{
		assertTrue(fling(400, 50).contains("Swipe Left"));
		assertTrue(fling(50, 400).contains("Swipe Right"));
	}
}
