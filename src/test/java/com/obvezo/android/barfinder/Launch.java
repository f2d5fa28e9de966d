package com.obvezo.android.barfinder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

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
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.5665);
		fix.setLongitude(126.978);
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(Screen.text(activity.getWindow().getDecorView()));
		System.out.println("Saved location: "
				+ activity.getSharedPreferences("locationSave", Context.MODE_PRIVATE).getAll());
	}
}
