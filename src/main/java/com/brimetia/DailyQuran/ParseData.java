/*
 * Queries a Parse class for the rows of one date and reports back to MainActivity through
 * processData or processError. The constructor initializes the SDK once per process from the app
 * id and server URL string resources, so a ParseData must exist before getDData runs.
 */
package com.brimetia.DailyQuran;

import com.parse.FindCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

/**
 * Fetches a day's data from the Parse server that res/values names, for MainActivity.
 */
public class ParseData {
	// Parse takes one initialization in a process.
	private static boolean m_bInitialized = false;

	private MainActivity m_Activity;

	public ParseData(MainActivity activity)
	{
		m_Activity = activity;
		if (!m_bInitialized)
		{
			Parse.initialize(new Parse.Configuration.Builder(activity.getApplicationContext())
				.applicationId(activity.getString(R.string.parse_app_id))
				.server(activity.getString(R.string.parse_server_url))
				.build());
			m_bInitialized = true;
		}
	}

	/**
	 * Hands the rows of class table whose Date is date (dd-MM-yyyy) to processData, or calls
	 * processError when the query fails.
	 */
	public void getDData(String table, String date)
	{
		ParseQuery<ParseObject> query = ParseQuery.getQuery(table);
		query.whereEqualTo("Date", date);
		// findInBackground returns at once and calls done later on the main thread, so the results
		// arrive after getDData has returned.
		query.findInBackground(new FindCallback<ParseObject>()
		{
			@Override
			public void done(List<ParseObject> rows, ParseException e)
			{
				if (e == null)
				{
					m_Activity.processData(rows);
				}
				else
				{
					System.out.println("Parse Error " + e.toString());
					m_Activity.processError();
				}
			}
		});
	}
}
