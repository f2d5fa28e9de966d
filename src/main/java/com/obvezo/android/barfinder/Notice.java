/*
 * Builds the tab's screen from R.layout.notice alone. It inflates against the container without
 * attaching, because the fragment manager attaches the view, and the fragment keeps no state.
 */
package com.obvezo.android.barfinder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the app's name, introduction and homepage.
 */
public class Notice extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.notice, container, false);
	}
}
