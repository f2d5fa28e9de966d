/*
 * Checks the rules under the screens: MapUtil's distance and search-box arithmetic, LocationTO's
 * padded distance text, the finds cache in MyDBHelper and the upgrade from database version 1. The
 * cache test writes rows straight into finds with cache(), then runs a real pub search through
 * MainActivity and SearchTest. The expected list therefore mixes cached rows with what the local
 * Places server returns.
 */
package com.obvezo.android.barfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void startPlaces() throws Exception {
		// Reuses SearchTest's single server for the whole run and sets places.url to it.
		new SearchTest().startPlaces();
	}

	@Test
	public void mapUtilMeasuresKilometresAndTheSearchBox() {
		assertEquals(0f, MapUtil.getDistance(37.5665, 126.978, 37.5665, 126.978), 0f);
		// One degree of latitude, or of longitude at the equator, is about 111.32 km.
		assertEquals(111.32, MapUtil.getDistance(0, 0, 1, 0), 0.01);
		assertEquals(111.32, MapUtil.getDistance(0, 0, 0, 1), 0.01);
		// At latitude 60 the cosine is 0.5, so one degree of longitude shrinks to half, 55.66 km.
		assertEquals(55.66, MapUtil.getDistance(60, 0, 60, 1), 0.01);
		// 20 km divided by 111.32 km per degree gives 0.1797 degrees of latitude.
		assertEquals(0.1797, MapUtil.getLatDiff(20f), 0.0001);
		// At latitude 60 the same 20 km spans twice as many degrees of longitude.
		assertEquals(2 * MapUtil.getLatDiff(20f), MapUtil.getLongDiff(60, 20f), 0.0001);
		// The float must match exactly: 10 km times about 0.621 has to come back already rounded
		// to 6.21.
		assertEquals(6.21f, MapUtil.getKmToMile(10f), 0f);
	}

	@Test
	public void stringDistancePadsToThreeDigitsSoTextOrderIsDistanceOrder() {
		// Padding to three integer digits puts "003.85" before "012.31" before "123.5" as text
		// too.
		assertEquals("003.85", place(3.85f).getStringDistance());
		assertEquals("012.31", place(12.31f).getStringDistance());
		assertEquals("123.5", place(123.5f).getStringDistance());
	}

	static LocationTO place(float distance) {
		// Only the distance matters here; every other field is empty or zero.
		return new LocationTO(0, "", "", "", "", 0.0, 0.0, "", distance, 0);
	}

	/**
	 * Writes one cached row straight into finds, at longitude LNG in category Pub, with a stamp in
	 * the yyyyMMddHHmm form built below.
	 */
	static void cache(SQLiteDatabase db, String googleId, String name, double lat, int favorite, String stamp) {
		ContentValues row = new ContentValues();
		row.put("google_id", googleId);
		row.put("country_code", "");
		row.put("nm", name);
		row.put("addr", "");
		row.put("phone", "");
		row.put("latitude", lat);
		row.put("longitude", SearchTest.LNG);
		row.put("is_favorite", favorite);
		row.put("upd_dt", stamp);
		row.put("category", "Pub");
		db.insert("finds", null, row);
	}

	@Test
	public void theCacheDropsDayOldRowsButFavoritesAndUpdatesPlacesFetchedAgain() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SQLiteDatabase db = new MyDBHelper(context).getWritableDatabase();
		// An hour old is inside the one-day window, so this row counts as fresh.
		String hourAgo = new SimpleDateFormat("yyyyMMddHHmm", Locale.getDefault())
				.format(new Date(System.currentTimeMillis() - 3600 * 1000));
		// Not a favorite and long stale, so the search must drop this row.
		cache(db, "old", "Old Bar", SearchTest.LAT, 0, "201401010000");
		// Just as stale but a favorite, so this row survives.
		cache(db, "kept", "Kept Bar", SearchTest.LAT + 0.001, 1, "201401010000");
		cache(db, "recent", "Recent Bar", SearchTest.LAT + 0.002, 0, hourAgo);
		// Same Places id as Toegye Pub: the fetch must update this row, not add a second one.
		cache(db, "p01", "Old name", SearchTest.LAT, 1, "201401010000");

		MainActivity main = MainActivityTest.start();
		MainActivityTest.fix(main, SearchTest.LAT, SearchTest.LNG);
		// Nearest first: Kept Bar at LAT + 0.001 is about 0.11 km away, Recent Bar about 0.22 km,
		// then Toegye Pub at 0.31 km under its fetched name.
		assertEquals("Kept Bar,Recent Bar,Toegye Pub,Gwanghwamun Pub,Itaewon Irish Pub,",
				SearchTest.names(SearchTest.search(main, 0)));
		Cursor cursor = db.rawQuery("SELECT COUNT(*), MAX(is_favorite) FROM finds WHERE google_id = 'p01'", null);
		cursor.moveToNext();
		assertEquals(1, cursor.getInt(0));
		// The favorite flag set before the fetch survives the update.
		assertEquals(1, cursor.getInt(1));

		// Rows fetched a moment ago are fresh: the same search runs no web search.
		ShadowDialog.reset();
		SearchTest.search(main, 0);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void upgradeFromVersionOneDropsFindListAndCreatesFinds() {
		Context context = RuntimeEnvironment.getApplication();
		// Builds a version-1 database by hand, holding only find_list, so that opening MyDBHelper
		// runs the upgrade.
		SQLiteDatabase old = context.openOrCreateDatabase("find.db", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE find_list (_id INTEGER PRIMARY KEY)");
		old.setVersion(1);
		old.close();

		Cursor tables = new MyDBHelper(context).getWritableDatabase().rawQuery(
				"SELECT group_concat(name) FROM sqlite_master WHERE name IN ('find_list', 'finds')", null);
		tables.moveToNext();
		assertEquals("finds", tables.getString(0));
	}
}
