/*
 * Fills one row of the given layout for each LocationTO, and reuses a recycled row when the list
 * passes one in. The unit is read once, in the constructor, so a unit saved later only shows in
 * lists built after it.
 */
package com.obvezo.android.barfinder;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of BaseList: name, address and distance, in miles when Setting saved "miles", else in km.
 */
public class MyAdapter extends ArrayAdapter<LocationTO> {
	private int layout;
	private boolean isMile;
	private String unit;

	public MyAdapter(Context context, ArrayList<LocationTO> list, int layout) {
		super(context, layout, list);
		this.layout = layout;
		// Any value other than exactly "miles", a missing key included, means kilometres.
		isMile = "miles".equals(PreferenceManager.getDefaultSharedPreferences(context)
				.getString("distanceOption", ""));
		// Index 1 of R.array.distanceunit is the mile label and index 0 is the kilometre label.
		unit = context.getResources().getStringArray(R.array.distanceunit)[isMile ? 1 : 0];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(getContext()).inflate(layout, parent, false);
		}
		LocationTO to = getItem(position);
		// Distances are held in km and converted only for display; for example, 0.31 km is shown
		// as 0.19 miles.
		float distance = isMile ? MapUtil.getKmToMile(to.getDistance()) : to.getDistance();

		((TextView) v.findViewById(R.id.name)).setText(to.getName());
		((TextView) v.findViewById(R.id.address)).setText(to.getAddress());
		((TextView) v.findViewById(R.id.distance)).setText(distance + " " + unit);
		return v;
	}
}
