package com.brimetia.DailyQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Button;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuizTest extends AppTest {
	@Test
	public void takeATestMovesWithinTheLessonAndReturnsToIt()
	{
		pickSurah(1);
		click(R.id.button_test);
		assertEquals("file:///android_asset/move.html", webView.getUrl());
		// The script sets both arrays and then calls init; surah 1, ayah 1 has four meanings.
		assertTrue(page().getLastLoadedUrl().startsWith("javascript:words = [\"\u0628\u0650\u0633\u06e1\u0645\u0650\", "));
		assertTrue(page().getLastLoadedUrl().endsWith("meanings = [\"In (the) name\", \"(of) Allah\", \"the Most Gracious\", \"the Most Merciful\"]; init();"));
		// The test starts at the lesson's first ayah, so Prev stays there and warns.
		click(R.id.button_prev);
		assertEquals("Start of current lesson", ShadowToast.getTextOfLatestToast());
		click(R.id.button_next);
		assertTrue(page().getLastLoadedUrl().contains("\"All praise\""));
		// The lesson holds ayahs 1 and 2, so after the move to ayah 2 the next Next warns.
		click(R.id.button_next);
		assertEquals("End of current lesson", ShadowToast.getTextOfLatestToast());
		click(R.id.button_test);
		// A second press returns to index.html and restores the button label.
		assertEquals("file:///android_asset/index.html", webView.getUrl());
		assertEquals("Take a Test", ((Button) activity.findViewById(R.id.button_test)).getText().toString());
	}

	@Test
	public void testModeEndsAtTheSurahsLastAyah()
	{
		pickSurah(1);
		turnPages(3);
		click(R.id.button_test);
		// Three turns give the lesson of ayahs 7 and 8; only 7 exists, so test mode starts there
		// and cannot move on.
		assertTrue(page().getLastLoadedUrl().contains("\"(The) path\""));
		click(R.id.button_next);
		assertEquals("End of current lesson", ShadowToast.getTextOfLatestToast());
		assertEquals(7, (int) MainActivity.m_TestAyah);
	}

	@Test
	public void finishedQuizAppendsItsScoreToTheDayAndSurahFiles()
	{
		pickSurah(1);
		click(R.id.button_test);
		script().setScore("3/4");
		script().setScore("4/4");
		// Each reported score appends its own Quiz record, with surah title and number, ayah and
		// score, to both the day's file and 1.xml.
		String quizzes = "<Quiz>\n<Surah>Al-Fatihah (1)</Surah>\n<Ayat>1</Ayat>\n<Score>3/4</Score>\n</Quiz>\n"
			+ "<Quiz>\n<Surah>Al-Fatihah (1)</Surah>\n<Ayat>1</Ayat>\n<Score>4/4</Score>\n</Quiz>";
		assertTrue(activity.ReadFile(activity.getFileName(new Date())).contains(quizzes));
		assertTrue(activity.ReadFile("1.xml").contains(quizzes));
	}

	DatePickerDialog pickDate(int offset)
	{
		// The latest dialog is the picker that the previous action opened.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return picker;
	}

	String dayName(int offset)
	{
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		// The day's file name without .xml, as the stats title shows it.
		return activity.getFileName(day.getTime()).replace(".xml", "");
	}

	@Test
	public void progressShowsADaysScoresAndNeverGoesPastToday()
	{
		pickSurah(1);
		click(R.id.button_test);
		script().setScore("2/4");
		open("file:///android_asset/statsshow.html");
		// Choosing tomorrow is refused.
		pickDate(1);
		assertEquals("Can't go beyond Today", ShadowToast.getTextOfLatestToast());

		click(R.id.button_date);
		pickDate(0);
		AlertDialog stats = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's view is a WebView, so its shadow is the DeviceWebView.
		DeviceWebView statsPage = Shadow.extract(shadowOf(stats).getView());
		assertEquals("Date: " + dayName(0), shadowOf(stats).getTitle().toString());
		assertEquals("file:///android_asset/stats.html", statsPage.getUrl());
		// LoadStat receives the day's XML as a string literal.
		assertTrue(statsPage.getLastLoadedUrl().startsWith("javascript:LoadStat('<?xml"));
		assertTrue(statsPage.getLastLoadedUrl().contains("<Score>2/4</Score>"));
		// a line break would end the script's string literal
		assertFalse(statsPage.getLastLoadedUrl().contains("\n"));

		// Negative steps back to yesterday, whose file has no scores.
		stats.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("Date: " + dayName(-1), shadowOf(stats).getTitle().toString());
		assertFalse(statsPage.getLastLoadedUrl().contains("<Score>"));
		// Positive twice: the first press returns to today, and the second is refused, so the date
		// stays.
		stats.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		stats.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Can't go beyond Today", ShadowToast.getTextOfLatestToast());
		assertEquals("Date: " + dayName(0), shadowOf(stats).getTitle().toString());
		// Neutral closes the dialog.
		stats.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertFalse(stats.isShowing());
	}
}
