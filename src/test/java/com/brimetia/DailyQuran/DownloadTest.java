/*
 * Drives the path for a day with no stored data. Turning to that day raises a warning, and Yes
 * makes the app query the Parse server. The tests check both the request the server received and
 * what the day's file ends up holding. Each test queues one answer and shuts the server down
 * afterwards.
 */
package com.brimetia.DailyQuran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The download of a missing day through the Parse SDK, against a local endpoint on the port that
 * the app's parse_server_url names.
 */
public class DownloadTest extends AppTest {
	MockWebServer server = new MockWebServer();
	/**
	 * The same dd-MM-yyyy form that the query's Date field uses.
	 */
	String date = new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date());

	@After
	public void stopServer() throws Exception
	{
		server.shutdown();
	}

	// One ayah a day from surah 1's first ayah: the eighth lesson has no text, and Yes asks the server.
	void downloadMissingDay(MockResponse answer) throws Exception
	{
		server.enqueue(answer);
		server.start(1337);
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_noa", "1").commit();
		shadowOf(activity).clickMenuItem(R.id.action_settings);
		// The settings round trip, even when cancelled, is what makes the activity reread
		// pref_noa.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		idle();
		turnPages(7);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No data for " + date, shadowOf(warning).getTitle().toString());
		warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Waits up to ten seconds; on a timeout it returns null, and the next line fails.
		RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
		assertEquals("/parse/classes/DataTable", request.getPath());
		// The where clause is sent as a JSON string inside the JSON body, so its quotes arrive
		// escaped.
		assertTrue(request.getBody().readUtf8().contains("Date\\\":\\\"" + date));
	}

	// The SDK answers on the main thread.
	void waitFor(BooleanSupplier done) throws Exception
	{
		// At most 200 rounds of 50 ms, about ten seconds; on a timeout it returns quietly, and the
		// following assertion fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			Thread.sleep(50);
			idle();
		}
	}

	@Test
	public void yesDownloadsTheDaysDataIntoItsFile() throws Exception
	{
		String scores = "<Scores><Quiz><Surah>Al-Fatihah (1)</Surah><Ayat>3</Ayat><Score>4/4</Score></Quiz></Scores>";
		// A Parse find result: one row whose Data holds the scores XML, with its slashes escaped
		// as JSON allows.
		downloadMissingDay(new MockResponse().setBody("{\"results\":[{\"objectId\":\"k3Xy\",\"Date\":\"" + date
			+ "\",\"Data\":\"" + scores.replace("/", "\\/") + "\"}]}"));
		File file = new File(activity.getFilesDir(), activity.getFileName(new Date()));
		waitFor(() -> file.exists());
		assertEquals(scores, activity.ReadFile(file.getName()).replace("\n", ""));
	}

	@Test
	public void errorAnswerWritesNothing() throws Exception
	{
		// The error status fails the query, so ParseData calls processError, which the toast
		// reflects; no file may be written.
		downloadMissingDay(new MockResponse().setResponseCode(400).setBody("{\"code\":101,\"error\":\"Object not found.\"}"));
		waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(activity.getFilesDir(), activity.getFileName(new Date())).exists());
	}
}
