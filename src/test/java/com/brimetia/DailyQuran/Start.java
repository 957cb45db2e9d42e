/*
 * Builds MainActivity once and prints a plain-text snapshot of its page, toolbars, date field and
 * latest toast, so the state after startup can be read from the console.
 */
package com.brimetia.DailyQuran;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in Robolectric, its host here, and prints what the screen shows. The host's
 * part: the media player accepts any source, and the WebView (DeviceWebView) reports each page as
 * loaded. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start()
	{
		// Every media source reports a 5000 ms duration and no preparation delay, so the player
		// can prepare whatever the activity asks for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// Running the queued main-looper tasks lets startup work finish before anything is read.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== Screen ==");
		System.out.println("Page: " + ((MyWebView) activity.findViewById(R.id.webView)).getUrl());
		System.out.println("Top toolbar: " + shown(activity.findViewById(R.id.htoolbar)));
		System.out.println("Bottom toolbar: " + shown(activity.findViewById(R.id.ftoolbar)));
		System.out.println("Date: " + ((TextView) activity.findViewById(R.id.editText_commandText)).getText());
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Anything other than VISIBLE, whether INVISIBLE or GONE, is reported as hidden.
	 */
	private static String shown(View view)
	{
		return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
	}
}
