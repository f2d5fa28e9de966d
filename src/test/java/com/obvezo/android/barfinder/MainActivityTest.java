/*
 * Drives MainActivity under Robolectric and provides helpers that the other test classes reuse:
 * start builds and resumes the activity, openTab switches tabs and fix injects a GPS fix. Each
 * helper idles the main looper after it acts. Tab changes and location callbacks are posted to
 * that looper, so without the idle they would not yet have run when the assertions read the screen
 * or the preferences.
 */
package com.obvezo.android.barfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs whatever create, start and resume posted to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Switches to a tab as a tap on it does, and gives the text that its screen shows. */
	static String openTab(MainActivity activity, String tag) {
		activity.tHost.setCurrentTabByTag(tag);
		shadowOf(Looper.getMainLooper()).idle();
		// Only the content under realtabcontent is read, so the tab labels are left out.
		return Screen.text(activity.findViewById(R.id.realtabcontent));
	}

	/**
	 * Sends one fix through the shadow LocationManager's GPS provider; the activity only sees it
	 * while it has GPS updates requested.
	 */
	static void fix(Context context, double lat, double lng) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsOnFourTabsWithTheCategoriesFirst() {
		MainActivity activity = start();
		String screen = Screen.text(activity.findViewById(android.R.id.tabhost));
		// The expected text follows view-tree order: the four tab labels first, then the five
		// category rows of the open My Location tab.
		assertEquals("My Location\nAddress Search\nSetting\nNotice\nPub\nWine\nBeer\nCocktail\nJazz\n", screen);
		assertEquals("mylocation", activity.tHost.getCurrentTabTag());
	}

	@Test
	public void savesFixesWhileResumedOnly() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		SharedPreferences pref = controller.get().getSharedPreferences("locationSave", Context.MODE_PRIVATE);
		fix(controller.get(), 37.5665, 126.978);
		assertEquals("37.5665", pref.getString("lat", null));
		assertEquals("126.978", pref.getString("lng", null));

		// Once the activity is paused, a new fix must leave the saved values unchanged.
		controller.pause();
		fix(controller.get(), 35.1, 129.0);
		assertEquals("37.5665", pref.getString("lat", null));
	}

	@Test
	public void noticeShowsNameIntroductionAndHomepage() {
		MainActivity activity = start();
		assertEquals(activity.getString(R.string.app_name) + "\n" + activity.getString(R.string.txt_introduction)
				+ "\n" + activity.getString(R.string.txt_homepage) + "\n", openTab(activity, "notice"));
	}

	@Test
	public void settingStartsAtTheSavedUnitAndSavesTheChosenOne() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Saved before start so that the Setting tab reads "miles" when it is built; commit writes
		// at once, where apply would not.
		pref.edit().putString("distanceOption", "miles").commit();
		MainActivity activity = start();
		openTab(activity, "setting");
		Spinner distance = activity.findViewById(R.id.distance);
		// Position 1 of the spinner is miles and position 0 is km.
		assertEquals(1, distance.getSelectedItemPosition());

		distance.setSelection(0);
		activity.findViewById(R.id.submit_button).performClick();
		assertEquals("km", pref.getString("distanceOption", null));
		assertEquals(activity.getString(R.string.txt_setting_end), ShadowToast.getTextOfLatestToast());

		distance.setSelection(1);
		activity.findViewById(R.id.submit_button).performClick();
		assertEquals("miles", pref.getString("distanceOption", null));
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MainActivity activity = start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.dispatchKeyEvent(back);
		assertEquals(activity.getString(R.string.sign_check_end), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// 2100 ms is past the two-second window, so the next press counts as a first press again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// Cleared so that the next assertion proves a new toast was shown, not the one from the
		// first press.
		ShadowToast.reset();
		activity.dispatchKeyEvent(back);
		assertEquals(activity.getString(R.string.sign_check_end), ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// This press comes within the window, so the activity finishes.
		activity.dispatchKeyEvent(back);
		assertTrue(activity.isFinishing());
	}
}
