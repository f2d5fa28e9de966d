/*
 * Fragment with no view of its own: each time its view is created it launches the MyFavorite
 * activity and returns the base Fragment's view, which is null.
 */
package com.obvezo.android.barfinder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyFavoriteFragment extends Fragment {
	@Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		//Favorite를 위해 새로운 액티비티를 열어준다.
		Intent intent = new Intent(getActivity(), MyFavorite.class);
		startActivity(intent);
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
