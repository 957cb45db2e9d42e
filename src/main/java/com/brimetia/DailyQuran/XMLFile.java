/*
 * Keeps a file name and a context so that Save can overwrite that file in the app's private files
 * directory.
 */
package com.brimetia.DailyQuran;

import android.content.Context;

import java.io.FileOutputStream;

/**
 * One of the app's private files, such as a day's score file "d-M-yyyy.xml".
 */
public class XMLFile {
	private String m_FileName;
	private Context m_Context;

	public XMLFile(String fileName, Context context)
	{
		m_FileName = fileName;
		m_Context = context;
	}

	// Replaces the file's content with text; name only labels the log line.
	public void Save(String name, String text)
	{
		System.out.println("Saving " + name + " to " + m_FileName);
		try
		{
			// MODE_PRIVATE truncates an existing file, so the new text replaces the old content
			// instead of being appended.
			FileOutputStream outputStream = m_Context.openFileOutput(m_FileName, Context.MODE_PRIVATE);
			// getBytes uses the default charset, which is UTF-8 on Android.
			outputStream.write(text.getBytes());
			outputStream.close();
		} catch (Exception e)
		{
			System.out.println("Save Problem: " + e.toString());
		}
	}
}
