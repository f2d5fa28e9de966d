/*
 * Fragment that lets the user choose a distance unit from a spinner and saves it as
 * "distanceOption" in the default shared preferences. Spinner position 0 is saved as "km" and any
 * other position as "miles"; on creation, a stored "miles" preselects position 1.
 */
package com.obvezo.android.barfinder;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

public class Setting extends Fragment {
	public static final String TAG = "Setting";
	ArrayAdapter<CharSequence> distances;
	private Spinner distance;
	private Button submit;
	private SharedPreferences pref;
	int prevSelected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.setting, container, false);
		makeSetting(v);

		return v;
	}

	private void makeSetting(View v) {

		distance = (Spinner) v.findViewById(R.id.distance);
		submit = (Button) v.findViewById(R.id.submit_button);

		distances = ArrayAdapter.createFromResource(getActivity()
				.getApplicationContext(), R.array.distanceunit,
				android.R.layout.simple_spinner_item);
		distances
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		distance.setAdapter(distances);
		pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// Position 1 matches the "miles" mapping in changedSetting; any other stored value keeps
		// the spinner's first entry.
		if(pref.getString("distanceOption", "").equals("miles")) distance.setSelection(1);
		
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads the spinner only when submit is pressed, so moving the spinner alone saves
				// nothing.
				prevSelected = distance.getSelectedItemPosition();
				changedSetting(prevSelected);

			}

		});
	}
	
	public void changedSetting(int position){
		SharedPreferences.Editor editor = pref.edit();
		
		if(position == 0)  editor.putString("distanceOption", "km");
		else editor.putString("distanceOption", "miles");
		
		// commit writes the preference synchronously, so the value is saved before the
		// confirmation toast appears.
		editor.commit();
		
		Toast.makeText(getActivity(), R.string.txt_setting_end, Toast.LENGTH_LONG).show();
	}
}
