/*
 * A mutable holder whose fields the container's loader sets from one text line.
 */
package com.brimetia.DailyQuran;

/**
 * A surah's title and its number of entries in the sheet.
 */
public class SurahInformation {
	public String title;
	public int ayahCount;
}
