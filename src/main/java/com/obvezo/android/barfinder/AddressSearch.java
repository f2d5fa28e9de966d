/*
 * Fragment screen with a single search button that opens the MyMap activity, passing an ids extra
 * as an int array, the same extra the list and detail screens use for the places the map should
 * show.
 */
package com.obvezo.android.barfinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class AddressSearch extends Fragment {

	public static final String TAG = "AddressSearch";
	private Button search;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.address_search, container, false);

		search = (Button) v.findViewById(R.id.search_button);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty array names no stored places to mark.
				int[] ids = new int[0];
				Intent intent = new Intent(getActivity(), MyMap.class);
				intent.putExtra("ids", ids);
				startActivity(intent);
			}
		});

		return v;
	}

}
