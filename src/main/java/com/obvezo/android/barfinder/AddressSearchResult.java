/*
 * Runs the search again on every resume, around the point in the lat and lng extras, with an empty
 * keyword; a missing extra counts as 0.
 */
package com.obvezo.android.barfinder;

import android.content.Intent;

public class AddressSearchResult extends BaseList {
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Searches around the point pressed on MyMap, with no keyword.
		keyword = "";
		setLocation(intent.getDoubleExtra("lat", 0), intent.getDoubleExtra("lng", 0), "");
		refreshList(false, 20.0f);
	}
}
