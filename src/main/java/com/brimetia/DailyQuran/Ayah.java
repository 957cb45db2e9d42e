/*
 * A plain pair of 0-based indexes that ReadExcel builds for each entry and hands to the word-table
 * builder.
 */
package com.brimetia.DailyQuran;

/**
 * One entry of the Quran text: the 0-based surah index and the entry's 0-based position in that
 * surah.
 */
public class Ayah {
	public int suraIndex;
	public int ayahIndex;

	public Ayah(int suraIndex, int ayahIndex)
	{
		this.suraIndex = suraIndex;
		this.ayahIndex = ayahIndex;
	}
}
