/*
 * Splits words.txt into one flat list of meanings plus, for each entry, the index of its first
 * meaning, so entry k's words run from startIndexOfAyah[k] up to startIndexOfAyah[k+1]. Both lists
 * are static, and each call of load appends to them.
 */
package com.brimetia.DailyQuran;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the word meanings of assets/words.txt: one line per entry in sheet order, the meanings of
 * its words separated by '|'.
 */
public class WordInfoLoader {
	// The sheet's entries: the opening row and the 6236 ayahs.
	private static final int Total_Entries = 6237;

	public static boolean isInfoLoaded = false;
	public static List<Integer> startIndexOfAyah = new ArrayList<Integer>();
	public static List<WordInformation> infoWords = new ArrayList<WordInformation>();

	public void load(Context context)
	{
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("words.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Lines "a|b" and "c" give starts 0 and 2 over the words a, b, c; the padding
				// below then adds 3s.
				startIndexOfAyah.add(infoWords.size());
				// split drops trailing empty fields, so "a|" yields one meaning, while an empty
				// line still yields one empty meaning.
				for (String meaning : line.split("\\|"))
				{
					WordInformation word = new WordInformation();
					word.meaning = meaning;
					infoWords.add(word);
				}
			}
			reader.close();
		} catch (IOException e)
		{
			System.out.println("Words Error " + e.toString());
		}
		// Entries after the file's last line have no words, and one start past the last entry
		// bounds the last entry's words.
		while (startIndexOfAyah.size() <= Total_Entries)
			startIndexOfAyah.add(infoWords.size());
		isInfoLoaded = true;
	}
}
