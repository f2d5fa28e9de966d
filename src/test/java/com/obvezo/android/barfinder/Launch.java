/*
 * Runs as a test but asserts nothing: it starts the local Places server, points places.url at it,
 * builds MainActivity, feeds in one GPS fix and prints the texts on screen and the locationSave
 * preferences.
 */
package com.obvezo.android.barfinder;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import places.PlacesServer;

/**
 * Starts the app in its host, with the Places stand-in: mvn test -Dtest=Launch prints the start
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		System.setProperty("places.url", PlacesServer.start("stubs/places/places.tsv"));
		// setup() runs create, start and resume, so the fix below reaches a resumed activity.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivityTest.fix(activity, 37.5665, 126.978);
		System.out.println(Screen.text(activity.getWindow().getDecorView()));
		System.out.println("Saved location: "
				+ activity.getSharedPreferences("locationSave", Context.MODE_PRIVATE).getAll());
	}
}
