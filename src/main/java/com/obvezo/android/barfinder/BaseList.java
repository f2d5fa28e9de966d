/*
 * Shows places stored in the local finds table as a list, nearest first, with a banner ad on top.
 * refreshList builds one WHERE clause into whereQuery, which countList and loadList reuse, and
 * loadList fills ids for the map menu, so refreshList must run before the list or menu is used.
 * When no fresh rows match, a DataLoader thread fills the table through loadData and then messages
 * dataHandler, which reloads the list on the UI thread and closes the progress dialog. The search
 * centre, country and keyword come from saved preferences, setLocation and the keyword field.
 */
package com.obvezo.android.barfinder;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public abstract class BaseList extends ListActivity {

	public static final String TAG = "BaseList"; 

	private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	private Locale locale;
	private String language, countryCode;
	private SQLiteDatabase db;
	private Cursor cursor;
	private MyAdapter adapter;
	private MyDBHelper dbHelper;
	private AdView adView;
	/**
	 * WHERE clause starting with a space, rebuilt by each refreshList and appended straight after
	 * FROM finds.
	 */
	private String whereQuery;
	private boolean isFavorite = false;

	/**
	 * Search centre in degrees; distances in loadList are measured from this point.
	 */
	protected double lat, lng;

	SharedPreferences pref;

	TextView myLocation = null;
	/**
	 * Category filter and search term; when empty, loadData searches with getKeyWord instead.
	 */
	String keyword = null;
	protected String address;

	/**
	 * _id of each listed row in query order, not display order, sent to the map as one array.
	 */
	protected int[] ids;

	private ProgressDialog mProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		locale = getResources().getConfiguration().locale;
		// Lower-cased country of the configured locale, e.g. KR becomes kr.
		language = locale.getCountry().toLowerCase();

		Log.v(TAG, "locale:" + locale);
		Log.v(TAG, "language:" + language);

		setContentView(R.layout.my_list);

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

		dbHelper = new MyDBHelper(this);
		// One writable database is kept for the activity's lifetime and closed in onDestroy.
		db = dbHelper.getWritableDatabase();

		pref = getSharedPreferences("locationSave", MODE_PRIVATE);

		// Coordinates are saved as strings; with no saved entry both parse as 0.
		lat = Double.parseDouble(pref.getString("lat", "0"));
		lng = Double.parseDouble(pref.getString("lng", "0"));
		countryCode = pref.getString("countryCode", "");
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
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		// Closed here because the same database serves every refresh while the activity lives.
		db.close();
		super.onDestroy();
	}

	/**
	 * setLocation
	 * 
	 * @return void
	 * @param _lat
	 * @param _lng
	 * @param _countryCode
	 */
	protected void setLocation(double _lat, double _lng, String _countryCode) {
		// Only stores the values; the query and the list change on the next refreshList.
		lat = _lat;
		lng = _lng;
		countryCode = _countryCode;
	}

	/**
	 * getKeyWord
	 * 
	 * @return String
	 */
	public String getKeyWord() {
		// Search term loadData uses when keyword is empty; it is empty here, and a subclass can
		// override it.
		return "";
	}

	/**
	 * getDate
	 * 
	 * @param dayBefore
	 * @param format
	 * @return String
	 */
	public String getDate(int dayBefore, String format) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// A negative value moves back, so -1 gives the same minute one day earlier.
		if (dayBefore != 0) {
			cal.add(Calendar.DATE, dayBefore);
		}
		// The fixed-width numeric pattern makes these strings sort in time order, which the upd_dt
		// text comparisons rely on.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(cal.getTime());
	}

	/**
	 * refreshList
	 * 
	 * @param _isFavorite
	 * @param _distance
	 * @return void
	 */
	public void refreshList(boolean _isFavorite, float _distance) {
		isFavorite = _isFavorite;
		// One day before now; countList deletes unfavorited rows not updated since then.
		String baseDate = getDate(-1, "yyyyMMddHHmm");
		this.makeWhereQuery(baseDate, _isFavorite, _distance);

		// Favorites are never fetched again; only the area search can start a download.
		if (!_isFavorite) {
			// DB에 저장된 데이타 갯수가 1보다 작으면 웹서비스 호출
			if (this.countList(baseDate) < 1) {
				mProgress = ProgressDialog.show(this, getResources().getString(
						R.string.txt_webservice_localsearch), getResources()
						.getString(R.string.txt_webservice_localsearch2));

				// Fetching runs off the UI thread; loadList below shows the current rows at once,
				// and dataHandler reloads when the thread ends.
				DataLoader loader = new DataLoader(baseDate);
				loader.start();
			}
		}
		this.loadList(false);
	}

	/**
	 * makeWhereQuery
	 * 
	 * @param baseDate
	 * @param _isFavorite
	 * @param _distance
	 * @return void
	 */
	private void makeWhereQuery(String baseDate, boolean _isFavorite,
			float _distance) {

		StringBuilder query = new StringBuilder();

		if (_isFavorite) {
			// Favorites ignore location and keyword entirely.
			query.append(" WHERE is_favorite = 1");
		} else {
			// Half-sizes of the box in degrees come from MapUtil for _distance; the longitude one
			// also depends on latitude.
			double latDiff = MapUtil.getLatDiff(_distance);
			double lngDiff = MapUtil.getLongDiff(this.lat, _distance);

			// Bounds are strict, so a place exactly on an edge is left out.
			query.append(" WHERE latitude > '" + (this.lat - latDiff) + "'");
			query.append(" AND latitude < '" + (this.lat + latDiff) + "'");
			query.append(" AND longitude > '" + (this.lng - lngDiff) + "'");
			query.append(" AND longitude < '" + (this.lng + lngDiff) + "'");

			// A non-empty keyword keeps only that category.
			if (!"".equals(keyword)) {
				query.append(" AND category = '" + this.keyword + "'");
			}
		}
		this.whereQuery = query.toString();
	}

	/**
	 * countList
	 * 
	 * @param _baseDate
	 * @return int
	 */
	private int countList(String _baseDate) {
		int resultCnt = 0;

		// 이전 검색 데이터 삭제
		StringBuilder query2 = new StringBuilder();
		// Stale search rows are removed first so they are neither counted nor listed; favorites
		// are never deleted here.
		query2.append("DELETE FROM finds").append(" WHERE is_favorite < 1");

		if (_baseDate != null && !"".equals(_baseDate)) {
			query2.append(" AND upd_dt <= '" + _baseDate + "'");
		}
		db.execSQL(query2.toString());

		StringBuilder query = new StringBuilder();
		query.append("SELECT COUNT(*) ").append("FROM finds");
		// Only the rows that this search itself lists: inside its box, of its category.
		query.append(whereQuery);

		// Rows stamped in the last two minutes count as fresh.
		long baseDate = Long.parseLong(new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
				.format(new Date(System.currentTimeMillis() - 2 * 60 * 1000)));

		if (_baseDate != null && !"".equals(_baseDate)) {
			// With equal-width stamps this text comparison is a time test: a row stored three
			// minutes ago fails it, and if no row passes, a new fetch starts.
			query.append(" AND upd_dt >= '" + Long.toString(baseDate) + "'");
		}

		// whereQuery holds any other keyword's category already.
		if ("".equals(keyword)) {
			query.append(" AND category = '" + this.keyword + "'");
		}

		cursor = db.rawQuery(query.toString(), null);
		if (cursor.moveToNext()) {
			resultCnt = cursor.getInt(0);
		}
		cursor.close();

		return resultCnt;
	}

	/**
	 * DataLoader
	 * 
	 */
	class DataLoader extends Thread {

		String baseDate;

		public DataLoader(String baseDate) {
			this.baseDate = baseDate;
		}

		@Override
		public void run() {
			// Runs on the worker thread; sending message 0 hands control back to the UI thread
			// through dataHandler.
			BaseList.this.loadData(this.baseDate);
			dataHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 
	 * loadData
	 * 
	 * @param baseDate
	 * @return void
	 */
	private void loadData(String baseDate) {

		LocalSearch search;
		// With an empty keyword the request uses getKeyWord, but rows are still stored with
		// category '' below, which is what countList matches for an empty keyword.
		if ("".equals(keyword)) {
			search = new LocalSearch(this.lat, this.lng, this.getKeyWord(),
					this.countryCode, locale.toString());
		} else {
			search = new LocalSearch(this.lat, this.lng, keyword,
					this.countryCode, locale.toString());
		}

		ArrayList<LocationTO> list = search.getLocalSearchResults();

		// Every row of one fetch shares this stamp, which countList checks for freshness.
		String today = this.getDate(0, "yyyyMMddHHmm");

		// Each result is matched on google_id: it is updated first and inserted only if no row
		// matched. Existing rows therefore keep their is_favorite and take this search's category.
		for (LocationTO to : list) {
			ContentValues row = new ContentValues();
			row.put("google_id", to.getGoogle_cid());
			row.put("country_code", "");
			row.put("nm", to.getName());
			row.put("phone", to.getPhone());
			row.put("addr", to.getAddress());
			row.put("latitude", to.getLatitude());
			row.put("longitude", to.getLongitude());
			row.put("upd_dt", today);
			row.put("category", keyword);

			if (db.update("finds", row, "google_id = ?",
					new String[] { String.valueOf(to.getGoogle_cid()) }) == 0) {
				row.put("is_favorite", 0);
				db.insert("finds", null, row);
			}
		}
	}

	/**
	 * loadList
	 * 
	 * @return void
	 * @param _isNameSort
	 */
	private void loadList(boolean _isNameSort) {

		StringBuilder query = new StringBuilder();
		query.append("SELECT * ").append("FROM finds").append(whereQuery);

		cursor = db.rawQuery(query.toString(), null);

		ArrayList<LocationTO> list = new ArrayList<LocationTO>();

		int i = 0;
		float distance = 0f;
		// Sized to the row count so each row's _id lands at its query position.
		ids = new int[cursor.getCount()];
		while (cursor.moveToNext()) {
			// Columns 6 and 7 are passed as the place's latitude and longitude.
			distance = MapUtil.getDistance(this.lat, this.lng,
					cursor.getDouble(6), cursor.getDouble(7));

			// Keeps two decimals: 1.23456 becomes round(123.456) / 100 = 1.23.
			distance = Math.round(distance * 100) / 100f;

			LocationTO to = new LocationTO(cursor.getInt(0),
					cursor.getString(1), cursor.getString(3),
					cursor.getString(4), cursor.getString(5),
					cursor.getDouble(6), cursor.getDouble(7),
					cursor.getString(2), distance, cursor.getInt(10));
			list.add(to);

			this.ids[i] = cursor.getInt(0);
			i++;
		}

		// Sorting reorders only the adapter's list; ids keep query order.
		if (_isNameSort) {
			Collections.sort(list, nmComparator);
		} else {
			Collections.sort(list, myComparator);
		}

		this.adapter = new MyAdapter(this, list, R.layout.my_item);
		setListAdapter(this.adapter);

		cursor.close();
	}

	/**
	 * Orders by distance, nearest first.
	 */
	static final private Comparator<LocationTO> myComparator = new Comparator<LocationTO>() {
		public int compare(LocationTO to1, LocationTO to2) {
			return Float.compare(to1.getDistance(), to2.getDistance());
		}
	};

	/**
	 * Collator follows the default locale's rules, so names sort as that language orders them, not
	 * by character codes.
	 */
	static final private Comparator<LocationTO> nmComparator = new Comparator<LocationTO>() {
		private final Collator collator = Collator.getInstance();

		public int compare(LocationTO to1, LocationTO to2) {
			return collator.compare(to1.getName(), to2.getName());
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.txt_show_map)
				.setIcon(R.drawable.map);
		menu.add(Menu.NONE, Menu.FIRST + 1, Menu.NONE,
				R.string.txt_sort_by_name).setIcon(R.drawable.down);
		menu.add(Menu.NONE, Menu.FIRST + 2, Menu.NONE,
				R.string.txt_sort_by_distance).setIcon(R.drawable.down);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// With nothing listed, every item is ignored and false is returned.
		if (this.ids.length > 0) {
			Intent intent;
			switch (item.getItemId()) {
			case Menu.FIRST:
				intent = new Intent(this, MyMap.class);
				// Coordinates go as strings, the same form Detail sends to MyMap.
				intent.putExtra("latitude", String.valueOf(this.lat));
				intent.putExtra("longitude", String.valueOf(this.lng));
				intent.putExtra("ids", this.ids);
				startActivity(intent);
				return true;

			case Menu.FIRST + 1:
				this.loadList(true);
				return true;

			case Menu.FIRST + 2:
				this.loadList(false);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onListItemClick(ListView listView, View itemView, int position,
			long id) {
		super.onListItemClick(listView, itemView, position, id);
		// ids[] follows the query, not the sorted rows, so the row's own place gives the id.
		Intent intent = new Intent(this, Detail.class);
		intent.putExtra("id", adapter.getItem(position).get_id());
		startActivity(intent);
	}

	/**
	 * Built with the activity on the UI thread, so handleMessage runs there; a DataLoader is its
	 * only sender, and mProgress is set before each one starts.
	 */
	Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			BaseList.this.loadList(false);
			mProgress.dismiss();
		}
	};

}
