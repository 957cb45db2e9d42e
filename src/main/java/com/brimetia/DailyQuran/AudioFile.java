/*
 * Turns a recitation URL into an asset URL when a file of the same name ships in the assets' audio
 * folder, so that track plays without the network.
 */
package com.brimetia.DailyQuran;

import android.content.Context;

import java.io.IOException;
import java.util.Arrays;

/**
 * Finds the recitation files that ship in the assets' audio folder.
 */
public class AudioFile {
	private Context m_Context;

	public AudioFile(Context context)
	{
		m_Context = context;
	}

	/**
	 * ".../001001.mp3" gives "file:///android_asset/audio/001001.mp3" when assets/audio/ holds
	 * 001001.mp3; any other URL is returned as given.
	 */
	public String getFileName(String url)
	{
		// A URL with no slash gives lastIndexOf -1, so the whole string becomes the name.
		String name = url.substring(url.lastIndexOf('/') + 1);
		try
		{
			if (Arrays.asList(m_Context.getAssets().list("audio")).contains(name))
				return "file:///android_asset/audio/" + name;
		} catch (IOException e)
		{
			System.out.println("Audio Error " + e.toString());
		}
		return url;
	}
}
