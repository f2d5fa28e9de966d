package com.obvezo.android.barfinder;

public class MyFavorite extends BaseList {
	
	@Override
	protected void onResume() {
		// Runs on every resume, so changes made elsewhere show on return.
		super.onResume();
		refreshList(true, 20.0f); //Favorite에서는 검색 반경을 20으로 둔다.
	}
}
