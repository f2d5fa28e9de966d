/*
 * Gives TabHost a new blank View, built with the stored context, for every tag; the tag is
 * ignored, so all tabs get the same empty content.
 */
package com.obvezo.android.barfinder;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab an empty view; the tab's fragment is shown in realtabcontent instead.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
