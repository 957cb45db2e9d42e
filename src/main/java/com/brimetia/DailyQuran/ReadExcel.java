/*
 * Builds lesson HTML from the first sheet of a workbook in the assets, read with jxl. setInputFile
 * must come before any read, and the sheet is opened on first use and then kept. read finds each
 * requested ayah's row and turns it into an entry block with its word table. It also records the
 * surah that getAyah later searches.
 */
package com.brimetia.DailyQuran;

import android.content.Context;

import java.io.IOException;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Reads lessons from the workbook in the assets. After a header row, each row is one entry:
 * surah number, ayah number, Arabic text, English translation. Surah 1 starts with an opening row
 * of ayah number 0, so an entry's position in its surah is ayah-1, or ayah for surah 1.
 */
public class ReadExcel {
	private String m_InputFile;
	private Context m_Context;
	private Sheet m_Sheet;
	private int m_SurahNo;

	public void setInputFile(String inputFile, Context context)
	{
		m_InputFile = inputFile;
		m_Context = context;
	}

	// The workbook is opened on the first read and kept for the later ones.
	private Sheet getSheet() throws IOException
	{
		// A failed open leaves the field null, so the next call tries again.
		if (m_Sheet == null)
		{
			try
			{
				m_Sheet = Workbook.getWorkbook(m_Context.getAssets().open(m_InputFile)).getSheet(0);
			} catch (BiffException e)
			{
				// Wrapping the format error lets callers handle a single IOException.
				throw new IOException(e);
			}
		}
		return m_Sheet;
	}

	// The row of that surah's ayah, or -1.
	private int findRow(int surah, int ayah) throws IOException
	{
		Sheet sheet = getSheet();
		// Row 0 is the header. Every lookup scans from the top and compares the cell text with the
		// plain decimal number.
		for (int row = 1; row < sheet.getRows(); row++)
		{
			if (sheet.getCell(0, row).getContents().equals(String.valueOf(surah)) &&
				sheet.getCell(1, row).getContents().equals(String.valueOf(ayah)))
				return row;
		}
		return -1;
	}

	/**
	 * The lesson page for ayahs ayah to ayah+count-1 of the surah, or "" when the sheet has none
	 * of them. The page's script and stylesheet are lesson.js and lesson.css in the assets.
	 */
	public String read(int surah, int ayah, int count) throws IOException
	{
		m_SurahNo = surah;
		String entries = "";
		for (int a = ayah; a < ayah + count; a++)
		{
			int row = findRow(surah, a);
			if (row < 0) continue;
			// Surah 1, ayah 1 gives position 1 and id a2, because its opening row is position 0;
			// surah 2, ayah 1 gives position 0 and id a1.
			int position = (surah == 1) ? a : a - 1;
			String arabic = getSheet().getCell(2, row).getContents();
			// %03d pads both numbers, so surah 2, ayah 2 names 002002.mp3.
			entries += String.format("<div class='entry' id='a%d' data-pos='%d' data-url='http://audio-host.example/audio/%03d%03d.mp3'>\n",
					position + 1, position, surah, a)
				+ "<p class='arabic'>" + arabic + "</p>\n<p class='english'>" + getSheet().getCell(3, row).getContents() + "</p>\n"
				+ WordInformationContainer.getWordInfoText(new Ayah(surah - 1, position), arabic) + "</div>\n";
		}
		// An empty string tells the caller that the range held no entries; a count of 0 or less
		// ends up here too.
		if (entries.equals("")) return "";
		return "<html><head><meta charset='utf-8'><link rel='stylesheet' href='lesson.css'>\n"
			+ "<script src='jquery.min.js'></script><script src='lesson.js'></script></head>\n<body>\n"
			+ entries + "</body></html>";
	}

	// The Arabic text of that ayah of the surah last read, or "".
	public String getAyah(int ayah)
	{
		try
		{
			// ayah here is the sheet's ayah number, not the 0-based position.
			int row = findRow(m_SurahNo, ayah);
			if (row >= 0) return getSheet().getCell(2, row).getContents();
		} catch (IOException e)
		{
			System.out.println("IO Error " + e.toString());
		}
		return "";
	}
}
