/*
 * Each load sets m_Page, which getUrl returns, and posts one onPageFinished for it. Nothing fires
 * until the main looper is idled, so a test must idle after every load.
 */
package com.brimetia.DailyQuran;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's WebView, as robolectric.properties installs it: it runs no page, but reports each
 * page it was asked to load as finished, later on the main thread as a device does, under the URL
 * it was loaded by (the base URL for data). Script URLs are recorded only.
 */
@Implements(WebView.class)
public class DeviceWebView extends ShadowWebView {
	/**
	 * Null until the first page load, so a reload before it reports null.
	 */
	private String m_Page;

	@Implementation
	@Override
	protected void loadUrl(String url)
	{
		super.loadUrl(url);
		// A script leaves m_Page alone, so getUrl still names the page it ran in.
		if (!url.startsWith("javascript:")) finish(url);
	}

	@Implementation
	@Override
	protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
	{
		super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
		finish(baseUrl);
	}

	@Implementation
	@Override
	protected void reload()
	{
		super.reload();
		finish(m_Page);
	}

	@Implementation
	@Override
	protected String getUrl()
	{
		return m_Page;
	}

	private void finish(final String url)
	{
		m_Page = url;
		// Posting keeps the callback out of the load call, so the caller's code after loadUrl runs
		// first.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (getWebViewClient() != null) getWebViewClient().onPageFinished((WebView) realView, url);
			}
		});
	}
}
