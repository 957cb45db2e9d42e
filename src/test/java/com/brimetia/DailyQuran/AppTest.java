/*
 * Base for the Robolectric tests. Before each test it resets MainActivity's static lesson state to
 * surah 1, ayah 1, makes every media source last one second, and records each MediaPlayer created.
 * It then starts the activity and drains the main looper. The helpers act as the user or the page
 * and idle after each action, so the page-finished callbacks that DeviceWebView posts have run
 * before the next assertion.
 */
package com.brimetia.DailyQuran;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts MainActivity as a new process would. The tests act as the user and, where a page's
 * script would run, as that page.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	MainActivity activity;
	MyWebView webView;
	List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	@Before
	public void startApp()
	{
		// Static fields outlive an activity within one JVM, so each test sets them back.
		MainActivity.m_bInit = false;
		MainActivity.m_SurahNo = 1;
		MainActivity.m_CurAyah = 1;
		MainActivity.m_TestAyah = 1;
		MainActivity.m_wordsActive = false;
		// MediaInfo(1000, 0) makes each source one second long and prepared with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		activity = Robolectric.setupActivity(MainActivity.class);
		webView = activity.findViewById(R.id.webView);
		idle();
	}

	void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	DeviceWebView page()
	{
		return Shadow.extract(webView);
	}

	MainActivity.MyJavaScriptInterface script()
	{
		return (MainActivity.MyJavaScriptInterface) page().getJavascriptInterface("interface");
	}

	// A link followed on the page.
	void open(String url)
	{
		// Calls the client's hook directly, as if the page had followed the link; its return value
		// is ignored.
		page().getWebViewClient().shouldOverrideUrlLoading(webView, url);
		idle();
	}

	void click(int id)
	{
		activity.findViewById(id).performClick();
		idle();
	}

	// Next, count times, each after the page before has loaded.
	void turnPages(int count)
	{
		for (int i = 0; i < count; i++) click(R.id.button_next);
	}

	String lesson()
	{
		return page().getLastLoadDataWithBaseURL().data;
	}

	String label()
	{
		return ((TextView) activity.findViewById(R.id.editText_commandText)).getText().toString();
	}

	ShadowMediaPlayer player()
	{
		return shadowOf(players.get(0));
	}

	// The Surah button and a pick in the list.
	void pickSurah(int surah)
	{
		click(R.id.button_surah);
		// Checks that the Surah button asked for the list, then answers as the list would, without
		// building it.
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(SuraListActivity.class.getName(), request.getComponent().getClassName());
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("sura_num", surah));
		idle();
	}

	// What lesson.js does for a click on entry #a<n>: reports its position, scrolls and goes to its mp3.
	void clickEntry(int n)
	{
		Matcher entry = Pattern.compile("id='a" + n + "' data-pos='(\\d+)' data-url='([^']+)'").matcher(lesson());
		// If entry n is not on the page, find returns false and group throws
		// IllegalStateException.
		entry.find();
		script().setTestAyah(entry.group(1));
		script().setScrolAnim("true");
		// Scrolling is reported as ended, so page turns are not blocked afterwards.
		script().setScrolAnim("false");
		open(entry.group(2));
	}
}
