// Stand-in for the Google Maps SupportMapFragment, which is not served as a jar: a support Fragment
// holding one GoogleMap, whose empty view answers a long press on the map.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is empty and draws nothing, while Google Maps renders the map in its fragment's
		// view.
		View view = new View(getActivity());
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				map.longClick();
				return true;
			}
		});
		return view;
	}
}
