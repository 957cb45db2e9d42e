/*
 * Shows the preference screen built from the preferences XML resource, using the deprecated
 * PreferenceActivity API; start only builds the explicit intent, which MainActivity starts for a
 * result.
 */
package com.brimetia.DailyQuran;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences that MainActivity.updateFromPrefs reads: pref_noa, pref_font_size and
 * pref_text_selection.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends PreferenceActivity {
	public static Intent start(Context context)
	{
		return new Intent(context, SettingsActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
