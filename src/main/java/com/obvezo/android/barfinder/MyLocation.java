/*
 * List fragment showing the category names from R.array.category. Tapping one starts
 * MyLocationResult for that category, which uses the name as its search keyword. It only does so
 * once MainActivity has saved a location fix.
 */
package com.obvezo.android.barfinder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

public class MyLocation extends ListFragment {
	private double lat;
	private double lng;
	private SharedPreferences pref;
	ArrayAdapter<CharSequence> categories;
	
	@Override
	public View onCreateView(
	        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_location, container, false);
		makeListView();
		return v;
	}
	
	private void makeListView(){
		categories = ArrayAdapter.createFromResource(getActivity().getBaseContext(),
				R.array.category,
				android.R.layout.simple_list_item_1);
		
		this.setListAdapter(categories);
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id) {
		pref = getActivity().getSharedPreferences("locationSave", Context.MODE_PRIVATE);
		lat = Double.parseDouble(pref.getString("lat", "0.0"));
		lng = Double.parseDouble(pref.getString("lng", "0.0"));
		
		// Coordinates are read again on each tap; if either is exactly 0.0, the default before any
		// fix is saved, there is no location yet and only a toast is shown.
		if(lat == 0.0 || lng == 0.0){
			Toast.makeText(getActivity().getApplicationContext(), getString(R.string.txt_pre_my_location)+" "+getString(R.string.txt_pre_loading), Toast.LENGTH_LONG).show();
		} else {
			String _category = getListAdapter().getItem(position).toString();
			Intent intent = new Intent(getActivity(), MyLocationResult.class);
			
			intent.putExtra("category", _category);
			// Passes both the displayed name and its list position.
			intent.putExtra("categoryNo", position);
			
			startActivity(intent);	
		}
	}
}
