/*
 * Checks the lesson screen from start-up: the splash page, opening a surah through the list, word
 * tables, page and day turns including the wrap between the last and first surah, and sending or
 * copying the text. day gives the label's date form for today plus an offset in days.
 */
package com.brimetia.DailyQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class LessonTest extends AppTest {
	static String day(int offset)
	{
		Calendar calendar = Calendar.getInstance();
		// Calendar.add carries over months and years, so day(-1) on the first of a month gives the
		// previous month's last day.
		calendar.add(Calendar.DATE, offset);
		return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(calendar.getTime());
	}

	@Test
	public void startsOnSplashWithToolbarsHiddenAndOpeningTrack()
	{
		assertEquals("file:///android_asset/splash.html", webView.getUrl());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.htoolbar).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.ftoolbar).getVisibility());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
	}

	@Test
	public void lessonLinkOpensSurahListAndAPickLoadsItsFirstAyahs()
	{
		open("file:///android_asset/lesson.html");
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The real list is built from the request and tapped at row 1, which is surah 2, and its
		// result is handed back as the system would.
		SuraListActivity list = Robolectric.buildActivity(SuraListActivity.class, request).setup().get();
		assertEquals(114, list.getListAdapter().getCount());
		list.getListView().performItemClick(null, 1, 1);
		shadowOf(activity).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		idle();

		// A fresh lesson is surah 2's ayahs 1 and 2 as entries a1 and a2, with two ayahs to a
		// page.
		assertTrue(lesson().contains("id='a1'") && lesson().contains("id='a2'") && !lesson().contains("id='a3'"));
		assertTrue(lesson().contains("Alif, Lam, Meem"));
		assertEquals(day(0), label());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.htoolbar).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ftoolbar).getVisibility());
	}

	@Test
	public void wordsShowAndHideTheWordTables()
	{
		pickSurah(1);
		// Cell ids are surah, entry and word, each 1-based: 1_2_1 is surah 1's entry a2, ayah 1,
		// first word.
		assertTrue(lesson().contains("<td class='wmeanings' id='1_2_1'>In (the) name</td>"));
		click(R.id.button_words);
		assertEquals("javascript:showWords(true);", page().getLastLoadedUrl());
		click(R.id.button_words);
		assertEquals("javascript:showWords(false);", page().getLastLoadedUrl());
	}

	@Test
	public void nextAndPrevTurnAyahsAndDaysButNotPastToday()
	{
		pickSurah(2);
		click(R.id.button_next);
		assertTrue(lesson().contains("id='a3'") && lesson().contains("id='a4'"));
		// Next would move the label to tomorrow, so it stays on today; Prev steps the date back a
		// day.
		assertEquals(day(0), label());
		click(R.id.button_prev);
		assertTrue(lesson().contains("id='a1'") && lesson().contains("id='a2'"));
		assertEquals(day(-1), label());
	}

	@Test
	public void pageTurnsWrapFromTheLastSurahToTheFirstAndBack()
	{
		pickSurah(114);
		// Three turns go past surah 114's last ayah and wrap to surah 1's first page, where ayah 1
		// is a2.
		turnPages(3);
		assertEquals(1, (int) MainActivity.m_SurahNo);
		assertTrue(lesson().contains("id='a2'") && lesson().contains("In the name of Allah"));
		// Prev from there goes back into surah 114.
		click(R.id.button_prev);
		assertEquals(114, (int) MainActivity.m_SurahNo);
		assertTrue(lesson().contains("id='a1'"));
	}

	@Test
	public void emailSendsTheLessonAsText()
	{
		pickSurah(1);
		click(R.id.button_email);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The mail body is the lesson's text with the markup removed.
		assertTrue(text.contains("In the name of Allah") && !text.contains("<p"));
	}

	@Test
	public void copyAllPutsTheLessonOnTheClipboard()
	{
		pickSurah(1);
		shadowOf(activity).clickMenuItem(R.id.action_copyAll);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy All, unlike Email, puts the raw HTML on the clipboard.
		assertEquals(lesson(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Full Text Copied", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wordTablesJoinYaWithAyyuhaAndGiveWaqfMarksNoMeaning()
	{
		// The opening entry's meanings: I seek refuge|in Allah|from|Satan|the accursed
		String text = WordInformationContainer.getWordInfoText(new Ayah(0, 0),
			"\u064a\u064e\u0627 \u0623\u064e\u064a\u0651\u064f\u0647\u064e\u0627 \u06de \u0628 \u062c");
		// By these assertions, the first two tokens fill one cell with the first meaning, the
		// third token gets a waqf cell and takes no meaning, and the last two tokens take the next
		// meanings in order.
		assertTrue(text.contains("id='1_1_1'>I seek refuge</td><td class='arabic' >\u064a\u064e\u0627\u0623\u064e\u064a\u0651\u064f\u0647\u064e\u0627<"));
		assertTrue(text.contains("--[waqf]--"));
		assertTrue(text.contains("id='1_1_2'>in Allah</td><td class='arabic' >\u0628<"));
		assertTrue(text.contains("id='1_1_3'>from</td><td class='arabic' >\u062c<"));
	}

	@Test
	public void surahWithASingleWordSecondAyahLoads()
	{
		pickSurah(42);
		assertTrue(lesson().contains("id='a2'"));
	}
}
