/*
 * Keeps an ayah's words and meanings in two parallel lists and writes them as a script assignment
 * for move.html; QuizInit must run first, since the lists start null.
 */
package com.brimetia.DailyQuran;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of one ayah for the word test on move.html.
 */
public class Quiz {
	private List<String> m_Words;
	private List<String> m_Meanings;

	public void QuizInit()
	{
		m_Words = new ArrayList<String>();
		m_Meanings = new ArrayList<String>();
	}

	// index is the word's place among the ayah's words that have a meaning.
	public void addQuestion(String arabicWord, String meaning, int index)
	{
		// add(index, ...) shifts later items and throws if index exceeds the current size; both
		// lists take the same index so they stay aligned.
		m_Words.add(index, arabicWord);
		m_Meanings.add(index, meaning);
	}

	/**
	 * Script that sets move.html's words and meanings, which its init() reads.
	 */
	public String getJS()
	{
		return "words = " + toArray(m_Words) + "; meanings = " + toArray(m_Meanings) + "; ";
	}

	private static String toArray(List<String> items)
	{
		String array = "[";
		for (int i = 0; i < items.size(); i++)
		{
			if (i > 0) array += ", ";
			// Backslashes are doubled before quotes are escaped, so a"b is written as "a\"b" and
			// the newly added backslash is not doubled.
			array += "\"" + items.get(i).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}
		return array + "]";
	}
}
