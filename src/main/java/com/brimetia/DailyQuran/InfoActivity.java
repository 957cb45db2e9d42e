/*
 * Builds its screen in code, with no layout resource: the info text inside a ScrollView, so long
 * text scrolls.
 */
package com.brimetia.DailyQuran;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * About the app and the sources and licences of its data.
 */
public class InfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.info_text);
		// setPadding takes raw pixels, so this is 32 px whatever the screen density.
		text.setPadding(32, 32, 32, 32);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(text);
		setContentView(scrollView);
	}
}
