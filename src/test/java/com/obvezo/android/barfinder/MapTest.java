/*
 * Checks MyMap, opened from a pub list's Show map or from an address search that found nothing,
 * and ChoiceInfo, opened from a marker's info window. The maps come from SearchTest helpers run
 * against the local Places server. Each screen that an Intent would start is built by
 * SearchTest.open from the Intent the previous screen started. Markers are read in order: the
 * first is the device's own position and the rest are the listed places.
 */
package com.obvezo.android.barfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	@Before
	public void startPlaces() throws Exception {
		// Points places.url at the shared server before each test.
		new SearchTest().startPlaces();
	}

	static SupportMapFragment fragment(MyMap map) {
		return (SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.map);
	}

	/** The map of the pubs near Seoul City Hall, opened from their list's Show map. */
	static MyMap pubsMap() throws Exception {
		MyLocationResult result = SearchTest.searchPubsHere();
		// Menu.FIRST is the list's Show map item; it only starts an Intent, which SearchTest.open
		// then builds into the map screen.
		shadowOf(result).clickMenuItem(Menu.FIRST);
		return SearchTest.open(MyMap.class, result);
	}

	@Test
	public void theMapMarksHereAndEachPlaceZoomedToTheFarthest() throws Exception {
		MyMap map = pubsMap();
		GoogleMap google = fragment(map).getMap();
		List<Marker> markers = google.getMarkers();
		assertEquals(4, markers.size());
		assertNull(markers.get(0).getTitle());
		assertEquals(SearchTest.LAT, markers.get(0).getPosition().latitude, 0);
		// A place's phone goes into its title on a second line only when the place has one;
		// Gwanghwamun Pub has none.
		assertEquals("Toegye Pub\n(Tel:02-735-1001)", markers.get(1).getTitle());
		assertEquals("12 Toegye-ro, Jung-gu, Seoul", markers.get(1).getSnippet());
		assertEquals("Gwanghwamun Pub", markers.get(2).getTitle());
		assertEquals("Itaewon Irish Pub\n(Tel:02-735-1008)", markers.get(3).getTitle());
		// Zoom 12 is expected with Itaewon Irish Pub as the farthest place, at 3.85 km, and the
		// camera stays centred on the fix.
		assertEquals(12f, google.getCameraPosition().zoom, 0);
		assertEquals(SearchTest.LNG, google.getCameraPosition().target.longitude, 0);

		// Both the favorite button and menu item 1 start their screens with
		// FLAG_ACTIVITY_CLEAR_TOP, so an existing copy of that screen is brought forward and the
		// screens above it are closed.
		map.findViewById(R.id.favorite_list).performClick();
		Intent favorites = shadowOf(map).getNextStartedActivity();
		assertEquals(MyFavorite.class.getName(), favorites.getComponent().getClassName());
		assertTrue((favorites.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		shadowOf(map).clickMenuItem(1);
		Intent home = shadowOf(map).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void anInfoWindowOffersTheCallAndTheFavorite() throws Exception {
		MyMap map = pubsMap();
		GoogleMap google = fragment(map).getMap();
		// Clicking an info window opens ChoiceInfo for that marker's place and passes the place's
		// Places id as the cid extra.
		google.clickInfoWindow(google.getMarkers().get(1));
		ChoiceInfo info = SearchTest.open(ChoiceInfo.class, map);
		assertEquals("p01", info.getIntent().getStringExtra("cid"));
		info.findViewById(R.id.choice_phone).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02-735-1001", dial.getDataString());

		google.clickInfoWindow(google.getMarkers().get(2));
		info = SearchTest.open(ChoiceInfo.class, map);
		// Without a phone, the call button is GONE, not merely disabled.
		assertEquals(View.GONE, info.findViewById(R.id.choice_phone).getVisibility());
		info.findViewById(R.id.choice_favorite).performClick();
		assertEquals(info.getString(R.string.txt_success_add_myfavorite), ShadowToast.getTextOfLatestToast());
		// Adding a favorite from the info window sets the flag on the place's cached row and
		// closes ChoiceInfo.
		assertEquals(1, SearchTest.favorite(info, "p07"));
		assertTrue(info.isFinishing());

		// A cid with no cached row makes the favorite add fail with its own toast.
		info = Robolectric.buildActivity(ChoiceInfo.class, new Intent().putExtra("cid", "nowhere")).setup().get();
		info.findViewById(R.id.choice_favorite).performClick();
		assertEquals(info.getString(R.string.txt_fail_add_myfavorite), ShadowToast.getTextOfLatestToast());
		// Even with no cid at all, the close button just finishes.
		info = Robolectric.buildActivity(ChoiceInfo.class, new Intent()).setup().get();
		info.findViewById(R.id.choice_x).performClick();
		assertTrue(info.isFinishing());
	}

	@Test
	public void aLongPressSearchesAroundThePressedPoint() throws Exception {
		MainActivity main = MainActivityTest.start();
		MainActivityTest.fix(main, 35.1796, 129.0756);
		MainActivityTest.openTab(main, "addresssearch");
		main.findViewById(R.id.search_button).performClick();
		MyMap map = SearchTest.open(MyMap.class, main);
		// An address search that found nothing opens the map with an empty ids array, so only the
		// position marker shows.
		assertEquals(0, map.getIntent().getIntArrayExtra("ids").length);
		assertEquals(1, fragment(map).getMap().getMarkers().size());

		// The long click carries no touch point, so the camera is first moved onto City Hall, and
		// the list expected below is the one around City Hall.
		fragment(map).getMap().animateCamera(CameraUpdateFactory.newCameraPosition(
				new CameraPosition.Builder().target(new LatLng(SearchTest.LAT, SearchTest.LNG)).build()));
		// The support library wraps the fragment's own view in a frame.
		((ViewGroup) fragment(map).getView()).getChildAt(0).performLongClick();
		AddressSearchResult around = SearchTest.open(AddressSearchResult.class, map);
		// With an empty keyword the list holds every category: eleven places, nearest to City Hall
		// first.
		assertEquals("Toegye Pub,Deoksugung Wine Bar,Gwanghwamun Pub,Myeongdong Beer House,Insadong Jazz Club,"
				+ "Euljiro Craft Beer,Namsan Cocktail Lounge,Itaewon Irish Pub,Hongdae Wine Cellar,"
				+ "Gangnam Beer Hall,Jamsil Cocktail Bar,", SearchTest.names(around));
	}
}
