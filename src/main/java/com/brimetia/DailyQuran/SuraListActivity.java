/*
 * Shows a numbered title for each surah from SurahInformationContainer and hands the tapped one
 * back to the caller as its result.
 */
package com.brimetia.DailyQuran;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the 114 surahs; a pick finishes with RESULT_OK and its 1-based number as "sura_num".
 */
@SuppressWarnings("deprecation")
public class SuraListActivity extends ListActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		List<String> titles = new ArrayList<String>();
		// The container must already hold at least 114 surahs, or getSuraInfo throws
		// IndexOutOfBoundsException.
		for (int i = 0; i < 114; i++)
			titles.add((i + 1) + ". " + SurahInformationContainer.getSuraInfo(i).title);
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// position is 0-based, so tapping the second row returns 2.
		setResult(RESULT_OK, new Intent().putExtra("sura_num", position + 1));
		finish();
	}
}
