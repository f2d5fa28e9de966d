/*
 * Shows a map centred on a saved location with its own marker, plus a marker for each place whose
 * _id arrives in the launching Intent, read from the finds table of the local SQLite database.
 * onCreate loads the saved point and the id list; each onResume calls setUpMapIfNeeded, which runs
 * addBasicMarker, setItem and setCenterPlace once the map exists. setItem raises the shared
 * distance field to the farthest place, and setCenterPlace turns it into a zoom level. Place
 * objects are kept in a map keyed by marker title so that tapping an info window can open
 * ChoiceInfo with that place's phone and cid.
 */
package com.obvezo.android.barfinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class MyMap extends FragmentActivity implements
		GoogleMap.OnInfoWindowClickListener {
	public static final String TAG = "MyMap";
	private GoogleMap mMap;
	private Marker iMarker;
	private LocationTO to;
	private MyDBHelper dbHelper;
	private double lat, lng;
	private float distance;
	private float tmp_distance;
	private String address;
	StringBuilder query = null;
	SQLiteDatabase db;
	Cursor cursor = null;
	int[] ids;
	ArrayAdapter<CharSequence> categories;
	Spinner spin;
	int cnt;
	private Map<String, LocationTO> map = new HashMap<String, LocationTO>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_map);

		SharedPreferences pref = getSharedPreferences("locationSave", MODE_PRIVATE);
		// The saved coordinates are stored as strings under "locationSave"; when they are missing,
		// both fall back to 0.0.
		lat = Double.parseDouble(pref.getString("lat", "0.0"));
		lng = Double.parseDouble(pref.getString("lng", "0.0"));
		address = pref.getString("address", "");

		// Array of finds._id values that setItem iterates, so the launching Intent must supply the
		// "ids" extra.
		ids = getIntent().getIntArrayExtra("ids");

		ImageView favorite_list = (ImageView) findViewById(R.id.favorite_list);
		favorite_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MyMap.this, MyFavorite.class);
				// With CLEAR_TOP, an existing MyFavorite in the task is brought forward and the
				// activities above it are finished, instead of stacking a new copy.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Once mMap is set, later resumes skip setup, so markers are not added twice; while the
		// map is unavailable, each resume tries again.
		setUpMapIfNeeded();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		if(db!=null) db.close();
		if(dbHelper!=null) dbHelper.close();
	}
	
	/**
	 * Obtains the map from the {@link SupportMapFragment} and fills it with
	 * markers if it has not been obtained yet. Called from
	 * {@link #onResume()} so it is tried again when the map was not available
	 * before.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				mMap.setOnInfoWindowClickListener(this);
				mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
					@Override
					public void onMapLongClick(LatLng latLng) {
						Intent intent = new Intent(MyMap.this, AddressSearchResult.class);
						intent.putExtra("lat", latLng.latitude);
						intent.putExtra("lng", latLng.longitude);
						startActivity(intent);
					}
				});
				// setCenterPlace reads distance, which setItem fills in, so setItem must run
				// first.
				addBasicMarker();
				setItem();
				setCenterPlace();
			}
		}
	}

	private void addBasicMarker() {
		iMarker = mMap.addMarker(new MarkerOptions().position(getLatLng())
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.my)));
	}

	public void setItem() {
		StringBuilder sbIds = new StringBuilder();

		// Builds a comma-prefixed list, e.g. ids {3, 7} give ",3,7".
		for (int id : ids) {
			sbIds.append("," + id);
		}

		// With no ids, no query runs, distance stays 0 and the zoom becomes 15.
		if (ids.length > 0) {
			// Drop the leading comma
			String[] ids = sbIds.toString().split(",", 2);
			
			dbHelper = new MyDBHelper(this);
			db = dbHelper.getReadableDatabase();

			query = new StringBuilder();
			query.append("SELECT _id, google_id, nm, latitude, longitude, addr, phone, country_code, category ")
			.append("FROM finds WHERE _id IN ("+ids[1]+")");

			cursor = db.rawQuery(query.toString(), null);
			while (cursor.moveToNext()) {

				// Indexes 3 and 4 are latitude and longitude, following the SELECT column order.
				tmp_distance = MapUtil.getDistance(lat, lng,
						cursor.getDouble(3), cursor.getDouble(4));
				// Rounds to two decimals, e.g. 1.23456 becomes 123.456, rounds to 123, then 1.23.
				tmp_distance = Math.round(tmp_distance * 100) / 100.0f;
				// distance keeps the largest rounded value seen, starting from the field default
				// of 0.
				if (tmp_distance > distance)
					distance = tmp_distance;
				LatLng item_latLng = new LatLng(cursor.getDouble(3),
						cursor.getDouble(4));

				// Column indexes follow the SELECT order: 0 _id, 1 google_id, 2 nm, 5 addr, 6
				// phone, 7 country_code, 8 category.
				to = new LocationTO(cursor.getInt(0), cursor.getString(1), cursor
						.getString(2), cursor.getString(5),
						cursor.getString(6), cursor.getDouble(3), cursor
								.getDouble(4), cursor.getString(7), 0.0f,
								cursor.getInt(8));
				addItemMarker(item_latLng, to);
			}
			cursor.close();

		}
	}

	/**
	 * Picks the first threshold the farthest distance falls under, so farther places give a wider
	 * view; e.g. 2.5 fails 0.7 and 1.8, passes 3.0 and gives zoom 13.
	 */
	private void setCenterPlace() {
		int zoom_level;
		if (distance < 0.7f)
			zoom_level = 15;
		else if (distance < 1.8f)
			zoom_level = 14;
		else if (distance < 3.0f)
			zoom_level = 13;
		else if (distance < 4.0f)
			zoom_level = 12;
		else if (distance < 10.0f)
			zoom_level = 11;
		else if (distance < 20.0f)
			zoom_level = 10;
		else if (distance < 100.0f)
			zoom_level = 9;
		else if (distance < 200.0f)
			zoom_level = 8;
		else if (distance < 300.0f)
			zoom_level = 7;

		else
			zoom_level = 6;
		// The camera targets the saved location, not the places.
		CameraPosition cp = new CameraPosition.Builder().target(getLatLng())
				.zoom(zoom_level).build();
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp));
	}

	private LatLng getLatLng() {
		return new LatLng(lat, lng);
	}

	private void addItemMarker(LatLng item_latLng, LocationTO to) {

		String s;
		// Adds the phone to the title only when one exists, e.g. name "A" with phone "123" gives
		// "A\n(Tel:123)".
		if (!to.getPhone().isEmpty())
			s = to.getName() + "\n(Tel:" + to.getPhone() + ")";
		else
			s = to.getName();
		// Titles are the lookup key for onInfoWindowClick; two places with the same title share
		// one entry, and the later one wins.
		map.put(s, to);
		iMarker = mMap.addMarker(new MarkerOptions()
				.position(item_latLng)
				.title(s)
				.snippet(to.getAddress())
						.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.item_marker)));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 1 is the id that onOptionsItemSelected handles.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.txt_intro).setIcon(
				R.drawable.home);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {

		case 1: {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(intent);
			break;
		}
		default:
			// Returning false for any other id leaves the item to the framework.
			result = false;
		}
		return result;
	}

	@Override
	public void onInfoWindowClick(Marker m) {
		// Finds the place by the title that addItemMarker used as its key.
		LocationTO to = map.get(m.getTitle());

		if (!m.getTitle().equals("")) {
			Intent i = new Intent(this, ChoiceInfo.class);
			i.putExtra("phone", to.getPhone());
			i.putExtra("cid", to.getGoogle_cid());
			startActivity(i);
		}
	}
}
