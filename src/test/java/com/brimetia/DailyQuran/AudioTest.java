/*
 * Checks the audio chain: the app sends the page a script that clicks an entry, clickEntry plays
 * lesson.js's part, and each finished track makes the app click the next entry, turning pages and
 * surahs at the ends. Assertions read the last script URL sent to the page and the first
 * MediaPlayer's source and state.
 */
package com.brimetia.DailyQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class AudioTest extends AppTest {
	void assertClicks(int n)
	{
		assertEquals("javascript:$('#a" + n + "').click();", page().getLastLoadedUrl());
	}

	void assertPlays(String url)
	{
		assertEquals(DataSource.toDataSource(url), player().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
	}

	int audioIcon()
	{
		// The drawable resource id the button's background was created from, which tells the on
		// and off icons apart.
		return shadowOf(activity.findViewById(R.id.button_audio).getBackground()).getCreatedFromResId();
	}

	@Test
	public void listenPlaysTheLessonAndGoesOnToTheNextLesson()
	{
		open("file:///android_asset/listen.html");
		assertTrue(lesson().contains("id='a2'"));
		assertClicks(2);
		clickEntry(2);
		// played from the assets' audio folder, not from the URL
		assertNotEquals(DataSource.toDataSource("http://audio-host.example/audio/001001.mp3"), player().getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		// a3 is on the same page, so completion only clicks it.
		player().invokeCompletionListener();
		assertClicks(3);
		clickEntry(3);
		// Surah 1, ayah 2 has no asset file, so it plays from its URL.
		assertPlays("http://audio-host.example/audio/001002.mp3");
		// a3 is the page's last entry, so completion loads ayahs 3 and 4 as a4 and a5, and the
		// chain goes on at a4.
		player().invokeCompletionListener();
		idle();
		assertTrue(lesson().contains("id='a4'") && lesson().contains("id='a5'"));
		assertClicks(4);
	}

	@Test
	public void audioButtonStopsTheChainAfterTheTrackAndStartsItAgain()
	{
		open("file:///android_asset/listen.html");
		clickEntry(2);
		click(R.id.button_audio);
		click(R.id.button_audio);
		// started again before the track ended: at the lesson's first ayah
		assertClicks(2);
		clickEntry(2);
		// Stopping waits for the track: it keeps playing, and the icon still shows sound on.
		click(R.id.button_audio);
		assertEquals("Stopping audio", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.sound_on_icon, audioIcon());
		assertEquals(ShadowMediaPlayer.State.STARTED, player().getState());
		player().invokeCompletionListener();
		// The finished track clicks nothing new; the last script is still the a2 click.
		assertClicks(2);
		click(R.id.button_audio);
		assertEquals(R.drawable.sound_off_icon, audioIcon());
		assertClicks(2);
	}

	@Test
	public void prevPageWhilePlayingGoesOnAtThePagesFirstAyah()
	{
		pickSurah(2);
		// Surah 2's second page holds ayahs 3 and 4, so Audio starts at a3.
		turnPages(1);
		click(R.id.button_audio);
		assertClicks(3);
		clickEntry(3);
		// Prev while playing loads the first page and continues at its first entry, a1.
		click(R.id.button_prev);
		assertClicks(1);
	}

	@Test
	public void entryClickPlaysItsAyahAndBlocksPageTurnsWhileScrolling()
	{
		pickSurah(2);
		clickEntry(2);
		// Entry a2 of surah 2 carries data-pos 1, and the test ayah ends up as 2.
		assertEquals(2, (int) MainActivity.m_TestAyah);
		assertPlays("http://audio-host.example/audio/002002.mp3");
		// While the page reports scrolling, Next does nothing and the lesson stays at ayah 1; once
		// scrolling ends, Next moves two ayahs on.
		script().setScrolAnim("true");
		click(R.id.button_next);
		assertEquals(1, (int) MainActivity.m_CurAyah);
		script().setScrolAnim("false");
		click(R.id.button_next);
		assertEquals(3, (int) MainActivity.m_CurAyah);
	}

	@Test
	public void sourceThatCannotBePreparedShowsError()
	{
		// Surah 2, ayah 1, entry a1, is the source that fails to prepare.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://audio-host.example/audio/002001.mp3"), new IOException("unreachable"));
		pickSurah(2);
		clickEntry(1);
		assertEquals("Error playing audio", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chainEndsAtTheSurahsLastAyahAndGoesOnInTheNextSurah()
	{
		pickSurah(1);
		turnPages(3);
		click(R.id.button_audio);
		// Surah 1's ayah 7 is entry a8, and the end stops at the surah's last entry.
		assertClicks(8);
		// The page holds only a8, because read finds ayah 7 and skips the absent ayah 8.
		clickEntry(8);
		assertPlays("http://audio-host.example/audio/001007.mp3");
		player().invokeCompletionListener();
		// Completion of the surah's last track moves to surah 2 and clicks its a1.
		idle();
		assertEquals(2, (int) MainActivity.m_SurahNo);
		assertClicks(1);
	}
}
