/*
 * Shows one stored place, chosen by the id extra, under a banner ad, with buttons to dial it, show
 * it on the map and add or remove it as a favorite. onCreate reads the row once into to and
 * isFavorite and fills the views; the favorite buttons then write is_favorite back and swap which
 * of the two is visible. The map button sends the same latitude, longitude and ids extras the list
 * screen sends to MyMap, but with only this place's id.
 */
package com.obvezo.android.barfinder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class Detail extends Activity {

	public static final String TAG = "Detail"; 
	
	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";	
	
	private Locale locale;
	private String language;	
	
	SQLiteDatabase db;
	private MyDBHelper dbHelper;
	StringBuilder query = null;
	Cursor cursor = null;
	/**
	 * Row read in onCreate; the click handlers take its id, phone and coordinates from here.
	 */
	private LocationTO to = null;
	TextView nameView = null;
	TextView phoneView = null;
	TextView addressView = null;
	Button btnPhone = null;
	Button btnMap = null;
	Button btnFavoriteAdd = null;
	Button btnFavoriteDel = null;
	/**
	 * Only the starting state; later toggles change the buttons, not this field.
	 */
	private int isFavorite = 0;

	private AdView adView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		locale = getResources().getConfiguration().locale;
		language = locale.getCountry().toLowerCase();
		
		
		setContentView(R.layout.detail);
		
		// 광고달기
		LinearLayout layout = (LinearLayout) findViewById(R.id.adLayout); 
		adView = new AdView(this); 
		// AdView Type 설정
		adView.setAdUnitId(AD_UNIT_ID); 		
	    // AdView 설정
		adView.setAdSize(AdSize.BANNER); 
		
		layout.addView(adView);
		
		// AdRequest Builder생성 및 설정
	    AdRequest adRequest = new AdRequest.Builder().build();	    

	    // AdView 실행
		adView.loadAd(adRequest);	

		// A missing extra gives 0, which is then looked up like any other id.
		int id = this.getIntent().getIntExtra("id", 0);

		dbHelper = new MyDBHelper(this);
		db = dbHelper.getReadableDatabase();

		query = new StringBuilder();
		query.append(
				"SELECT _id, google_id, nm, latitude, longitude, addr, phone, country_code, category, is_favorite ")
				.append("FROM finds WHERE _id = " + id);

		cursor = db.rawQuery(query.toString(), null);

		while (cursor.moveToNext()) {
			// Each row read overwrites to and isFavorite, so the last one is kept; distance is 0
			// because this screen measures from no search centre.
			to = new LocationTO(cursor.getInt(0), cursor.getString(1),
					cursor.getString(2), cursor.getString(5),
					cursor.getString(6), cursor.getDouble(3),
					cursor.getDouble(4), cursor.getString(7), 0f,
					cursor.getInt(8));
			this.isFavorite = cursor.getInt(9);
		}
		cursor.close();

		nameView = (TextView) findViewById(R.id.name);
		phoneView = (TextView) findViewById(R.id.phone);
		addressView = (TextView) findViewById(R.id.address);
		btnPhone = (Button) findViewById(R.id.btn_phone);
		btnMap = (Button) findViewById(R.id.btn_map);
		btnFavoriteAdd = (Button) findViewById(R.id.btn_favorite_add);
		btnFavoriteDel = (Button) findViewById(R.id.btn_favorite_del);

		nameView.setText(to.getName());

		// The phone label and dial button are made visible only for a non-empty phone; otherwise
		// they keep the visibility the layout gives them.
		if (!"".equals(to.getPhone())) {
			phoneView.setVisibility(View.VISIBLE);
			btnPhone.setVisibility(View.VISIBLE);
			phoneView.setText(getResources().getString(R.string.txt_phone_label) + " "
					+ to.getPhone());
		}

		addressView.setText(to.getAddress());

		// Exactly one favorite button is visible, matching the stored flag.
		if (this.isFavorite == 1) {
			btnFavoriteAdd.setVisibility(View.GONE);
			btnFavoriteDel.setVisibility(View.VISIBLE);
		} else {
			btnFavoriteAdd.setVisibility(View.VISIBLE);
			btnFavoriteDel.setVisibility(View.GONE);
		}

		// option 선택시
		btnPhone.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ to.getPhone())));
			};
		});

		btnMap.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {

				int id = to.get_id();
				String latitude = String.valueOf(to.getLatitude());
				String longitude = String.valueOf(to.getLongitude());

				Intent intent = new Intent(Detail.this, MyMap.class);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				// A one-element ids array tells the map to show just this place.
				intent.putExtra("ids", new int[] { id });
				startActivity(intent);

			};
		});

		btnFavoriteAdd.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues row = new ContentValues();
				row.put("is_favorite", 1);
				// The row is matched by _id, and the buttons swap only when a row changed, so a
				// failed update leaves the screen as it was.
				if (db.update("finds", row, "_id =" + to.get_id(), null) > 0) {
					Toast.makeText(Detail.this,
							R.string.txt_success_add_myfavorite,
							Toast.LENGTH_SHORT).show();
					btnFavoriteAdd.setVisibility(View.GONE);
					btnFavoriteDel.setVisibility(View.VISIBLE);
				}
				// The helper is closed after each click; the next click reopens the database
				// through getWritableDatabase.
				dbHelper.close();
			};
		});

		btnFavoriteDel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues row = new ContentValues();
				row.put("is_favorite", 0);
				if (db.update("finds", row, "_id =" + to.get_id(), null) > 0) {
					Toast.makeText(Detail.this,
							R.string.txt_success_del_myfavorite,
							Toast.LENGTH_SHORT).show();
					btnFavoriteAdd.setVisibility(View.VISIBLE);
					btnFavoriteDel.setVisibility(View.GONE);
				}
				dbHelper.close();
			};
		});
	}
	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}		
		// The null checks let cleanup run even when onCreate ended before these were set.
		if (db != null) {
			db.close();
		}
		if (dbHelper != null) {
            dbHelper.close();
        }
		super.onDestroy();
	}
}
