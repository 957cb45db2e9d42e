/*
 * Filled by WordInfoLoader, one object per '|'-separated meaning, in file order.
 */
package com.brimetia.DailyQuran;

/**
 * The English meaning of one Arabic word.
 */
public class WordInformation {
	public String meaning;
}
