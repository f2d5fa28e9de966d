/*
 * Covers the search flow end to end against a local Places server started from
 * stubs/places/places.tsv. It tests picking a category on My Location, the address search around a
 * point, sorting and Show map on the list, a row's Detail screen, My Favorite and LocalSearch
 * itself. Searches are awaited by polling the progress dialog, sleeping, and idling the main
 * looper until the dialog closes. MapTest and RulesTest share the static helpers.
 */
package com.obvezo.android.barfinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import places.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Seoul City Hall; the fixtures' distances, such as 0.31 km to Toegye Pub, are measured from
	 * here.
	 */
	static final double LAT = 37.5665, LNG = 126.978;
	/**
	 * The server's base URL. It is static so that the server starts once per run and every test
	 * class reuses it.
	 */
	static String places;

	@Before
	public void startPlaces() throws IOException {
		if (places == null) {
			places = PlacesServer.start("stubs/places/places.tsv");
		}
		// Set again before every test, because the LocalSearch error case points places.url at a
		// closed port.
		System.setProperty("places.url", places);
	}

	/** Starts the activity that from started last, as Android would, and waits for its search. */
	static <T extends Activity> T open(Class<T> type, Activity from) throws InterruptedException {
		// Robolectric only records the Intent; nothing is built until this line takes it, and the
		// component check fails at once if a different screen was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return waitForSearch(Robolectric.buildActivity(type, intent).setup().get());
	}

	/** Waits until the search dialog, if any, is dismissed. */
	static <T extends Activity> T waitForSearch(T activity) throws InterruptedException {
		// Runs at most 200 rounds of 50 ms, about 10 s, then returns anyway; when no dialog was
		// shown, the loop does not run at all.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(50);
			// Idles after each sleep so that work posted to the main looper runs.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A last idle runs anything posted just as the dialog closed.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Picks a category on My Location, and gives the list it opens. */
	static MyLocationResult search(MainActivity main, int category) throws InterruptedException {
		((ListView) main.findViewById(android.R.id.list)).performItemClick(null, category, 0);
		return open(MyLocationResult.class, main);
	}

	static MyLocationResult searchPubsHere() throws InterruptedException {
		MainActivity main = MainActivityTest.start();
		MainActivityTest.fix(main, LAT, LNG);
		return search(main, 0);
	}

	/** Opens the list of the bars around a point, as a long press on MyMap does. */
	static AddressSearchResult around(double lat, double lng) throws InterruptedException {
		// Built directly rather than through MyMap, with the extras that AddressSearchResult
		// reads.
		return waitForSearch(Robolectric.buildActivity(AddressSearchResult.class,
				new Intent().putExtra("lat", lat).putExtra("lng", lng)).setup().get());
	}

	static String names(BaseList list) {
		StringBuilder names = new StringBuilder();
		// Every name ends with a comma, the last one included, and the expected strings repeat
		// that.
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			names.append(((LocationTO) list.getListAdapter().getItem(i)).getName()).append(',');
		}
		return names.toString();
	}

	static int favorite(Context context, String googleId) {
		Cursor cursor = new MyDBHelper(context).getReadableDatabase()
				.rawQuery("SELECT is_favorite FROM finds WHERE google_id = ?", new String[] { googleId });
		// Fails when the place has no cached row at all.
		assertTrue(cursor.moveToNext());
		return cursor.getInt(0);
	}

	@Test
	public void aCategoryWaitsForAFixThenListsItsBarsWithin20kmNearestFirst() throws Exception {
		MainActivity main = MainActivityTest.start();
		((ListView) main.findViewById(android.R.id.list)).performItemClick(null, 0, 0);
		// Without a fix, the category click only shows a toast and starts nothing.
		assertEquals(main.getString(R.string.txt_pre_my_location) + " " + main.getString(R.string.txt_pre_loading),
				ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		MainActivityTest.fix(main, LAT, LNG);
		MyLocationResult result = search(main, 0);
		// A progress dialog is shown while the list loads.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// Three pubs in reach, nearest first; Incheon Harbor Pub, which LocalSearch returns below,
		// is not in the list.
		assertEquals("Toegye Pub\n12 Toegye-ro, Jung-gu, Seoul\n0.31 km\n"
				+ "Gwanghwamun Pub\n21 Saemunan-ro, Jongno-gu, Seoul\n0.53 km\n"
				+ "Itaewon Irish Pub\n180 Itaewon-ro, Yongsan-gu, Seoul\n3.85 km\n", Screen.text(result.getListView()));
	}

	@Test
	public void theMenuSortsAndShowsTheListedPlacesOnTheMap() throws Exception {
		MyLocationResult result = searchPubsHere();
		// Menu.FIRST + 1 sorts by name, and Menu.FIRST + 2 sorts back by distance.
		shadowOf(result).clickMenuItem(Menu.FIRST + 1);
		assertEquals("Gwanghwamun Pub,Itaewon Irish Pub,Toegye Pub,", names(result));
		shadowOf(result).clickMenuItem(Menu.FIRST + 2);
		assertEquals("Toegye Pub,Gwanghwamun Pub,Itaewon Irish Pub,", names(result));

		shadowOf(result).clickMenuItem(Menu.FIRST);
		Intent map = shadowOf(result).getNextStartedActivity();
		assertEquals(MyMap.class.getName(), map.getComponent().getClassName());
		// The ids are compared as sets, sorted on both sides, since the extra need not keep the
		// list's order.
		int[] listed = new int[3];
		for (int i = 0; i < 3; i++) {
			listed[i] = ((LocationTO) result.getListAdapter().getItem(i)).get_id();
		}
		int[] ids = map.getIntArrayExtra("ids");
		Arrays.sort(ids);
		Arrays.sort(listed);
		assertArrayEquals(listed, ids);

		// Nothing is found around 0,0, and Show map on an empty list starts no map.
		BaseList empty = around(0, 0);
		assertEquals(0, empty.getListAdapter().getCount());
		shadowOf(empty).clickMenuItem(Menu.FIRST);
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void aRowOpensItsPlaceToCallAndToMarkAsFavorite() throws Exception {
		MyLocationResult result = searchPubsHere();
		shadowOf(result).clickMenuItem(Menu.FIRST + 1);
		// After the name sort, position 2 is Toegye Pub.
		result.getListView().performItemClick(null, 2, 0);
		Detail detail = open(Detail.class, result);
		assertEquals("Toegye Pub\nTel: 02-735-1001\n12 Toegye-ro, Jung-gu, Seoul\nCall\nShow map\nAdd favorite\n",
				Screen.text(detail.findViewById(android.R.id.content)));

		detail.findViewById(R.id.btn_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02-735-1001", dial.getDataString());

		detail.findViewById(R.id.btn_favorite_add).performClick();
		assertEquals(detail.getString(R.string.txt_success_add_myfavorite), ShadowToast.getTextOfLatestToast());
		// Each button writes is_favorite on p01's cached row at once: 1 on add and 0 on remove.
		assertEquals(1, favorite(detail, "p01"));
		detail.findViewById(R.id.btn_favorite_del).performClick();
		assertEquals(detail.getString(R.string.txt_success_del_myfavorite), ShadowToast.getTextOfLatestToast());
		assertEquals(0, favorite(detail, "p01"));
	}

	@Test
	public void aCategoryAndAnAddressSearchEachListWhatTheServiceAnswersInEitherOrder() throws Exception {
		MainActivity main = MainActivityTest.start();
		MainActivityTest.fix(main, LAT, LNG);
		search(main, 0);
		// A category search first, then an address search near Jamsil: the list holds all eleven
		// places, nearest to the new point first.
		assertEquals("Jamsil Cocktail Bar,Gangnam Beer Hall,Itaewon Irish Pub,Euljiro Craft Beer,"
				+ "Namsan Cocktail Lounge,Myeongdong Beer House,Toegye Pub,Insadong Jazz Club,"
				+ "Deoksugung Wine Bar,Gwanghwamun Pub,Hongdae Wine Cellar,", names(around(37.52, 127.09)));

		// The address search around City Hall gives the same eleven.
		assertEquals(11, around(LAT, LNG).getListAdapter().getCount());
		// A category search after the address searches lists only the two wine bars.
		assertEquals("Deoksugung Wine Bar,Hongdae Wine Cellar,", names(search(main, 1)));
	}

	@Test
	public void myFavoriteListsTheFavoritesOnlyWithNoSearch() throws Exception {
		MainActivity main = MainActivityTest.start();
		MainActivityTest.fix(main, LAT, LNG);
		search(main, 0);
		ContentValues row = new ContentValues();
		row.put("is_favorite", 1);
		SQLiteDatabase db = new MyDBHelper(main).getWritableDatabase();
		// p07 is Gwanghwamun Pub, fetched by the pub search above.
		db.update("finds", row, "google_id = ?", new String[] { "p07" });
		// Favorites far away, at 1112 and 334 km, list by distance, not by its text.
		RulesTest.cache(db, "far", "Far Bar", LAT + 10, 1, "201401010000");
		RulesTest.cache(db, "south", "South Bar", LAT - 3, 1, "201401010000");
		// Cleared so that the check below only sees a dialog that My Favorite itself would open.
		ShadowDialog.reset();

		shadowOf(main).clickMenuItem(1);
		MyFavorite favorites = open(MyFavorite.class, main);
		// Only the three favorites are listed; Toegye Pub and Itaewon Irish Pub, also cached, are
		// left out.
		assertEquals("Gwanghwamun Pub,South Bar,Far Bar,", names(favorites));
		// No dialog means My Favorite ran no web search.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void rowsShowMilesOnceSettingSavedThem() throws Exception {
		MainActivity main = MainActivityTest.start();
		MainActivityTest.openTab(main, "setting");
		((Spinner) main.findViewById(R.id.distance)).setSelection(1);
		main.findViewById(R.id.submit_button).performClick();
		// Back on My Location so that its category list can be clicked.
		MainActivityTest.openTab(main, "mylocation");
		MainActivityTest.fix(main, LAT, LNG);

		String rows = Screen.text(search(main, 0).getListView());
		// 0.31 km shows as 0.19 miles, and 3.85 km, the last row, shows as 2.39 miles.
		assertTrue(rows, rows.contains("\n0.19 miles\n") && rows.endsWith("\n2.39 miles\n"));
	}

	@Test
	@Config(qualifiers = "de-rDE") // a locale that writes 37,5665 for 37.5665
	public void localSearchGivesNearestPlacesWithDetailsOrTellsTheError() throws Exception {
		LocalSearch search = new LocalSearch(LAT, LNG, "pub", "", "en_US");
		ArrayList<LocationTO> found = search.getLocalSearchResults();
		// Under the comma-decimal locale the search still reports SUCCESS.
		assertEquals("SUCCESS", search.getMsg());
		assertEquals(4, found.size());
		assertEquals("Toegye Pub", found.get(0).getName());
		assertEquals("02-735-1001", found.get(0).getPhone());
		assertEquals("12 Toegye-ro, Jung-gu, Seoul", found.get(0).getAddress());
		// A place without a phone comes back with an empty string, not null.
		assertEquals("", found.get(1).getPhone());
		assertEquals("Incheon Harbor Pub", found.get(3).getName());

		// Binding to port 0 gets a free port; closing the socket leaves nothing listening there,
		// so the connection is refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		System.setProperty("places.url", "http://127.0.0.1:" + socket.getLocalPort() + "/maps/api/place");
		search = new LocalSearch(LAT, LNG, "pub", "", "en_US");
		// A failed connection gives an empty list and the ERROR message rather than an exception.
		assertEquals(0, search.getLocalSearchResults().size());
		assertEquals("ERROR", search.getMsg());
	}
}
