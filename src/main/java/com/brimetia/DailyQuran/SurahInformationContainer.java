/*
 * Reads the surah table into a static list, then answers index lookups and running entry counts
 * from it. loadAllSuraInfos must run before either query; until then the list is empty and lookups
 * throw.
 */
package com.brimetia.DailyQuran;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The 114 surahs of assets/surahs.txt, one line "title<TAB>ayahCount" each. Surah 1 counts its
 * opening row, so its ayahCount is 8.
 */
public class SurahInformationContainer {
	private static List<SurahInformation> m_SuraInfos = new ArrayList<SurahInformation>();

	public static void loadAllSuraInfos(Context context)
	{
		// The table is built in a local list and swapped in at the end, so a second load replaces
		// the table instead of appending to it; after a read error, the lines read so far become
		// the table.
		List<SurahInformation> suraInfos = new ArrayList<SurahInformation>();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("surahs.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null)
			{
				String[] fields = line.split("\t");
				SurahInformation info = new SurahInformation();
				info.title = fields[0];
				// A line with no tab or with a non-numeric count throws an unchecked exception out
				// of the method.
				info.ayahCount = Integer.parseInt(fields[1]);
				suraInfos.add(info);
			}
			reader.close();
		} catch (IOException e)
		{
			System.out.println("Surahs Error " + e.toString());
		}
		m_SuraInfos = suraInfos;
	}

	public static SurahInformation getSuraInfo(int index)
	{
		return m_SuraInfos.get(index);
	}

	// The number of entries in the surahs before suraIndex, which is the sheet index of its first.
	public static int totalAyahsUpto(int suraIndex)
	{
		int total = 0;
		// Example: totalAyahsUpto(1) is 8, surah 1's entries, so surah 2's first entry is at sheet
		// index 8; totalAyahsUpto(0) is 0.
		for (int i = 0; i < suraIndex; i++)
			total += m_SuraInfos.get(i).ayahCount;
		return total;
	}
}
