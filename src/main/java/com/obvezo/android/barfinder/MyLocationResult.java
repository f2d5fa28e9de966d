package com.obvezo.android.barfinder;

import android.content.Intent;

public class MyLocationResult extends BaseList {
	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Expects the extras MyLocation puts on the intent; the search runs again on every resume.
		keyword = intent.getExtras().getString("category"); //리스트를 선택한 카테고리 이름으로 검색용어를 설정한다.
		refreshList(false, 20.0f); //My Location에서는 검색 반경을 20으로 둔다.
	}
}
