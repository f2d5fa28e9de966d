// Stand-in for Google Play services' LocationClient, which exists in no served version: it connects
// at once and relays the fixes of the platform LocationManager's GPS provider to the listener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {
	private final LocationManager locationManager;
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private android.location.LocationListener relay;

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.callbacks = callbacks;
	}

	public void connect() {
		callbacks.onConnected(null);
	}

	public void disconnect() {
		if (relay != null) {
			locationManager.removeUpdates(relay);
			relay = null;
		}
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		relay = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		// Only the interval is used, with no minimum distance; the request's priority is ignored,
		// though the real client honours it.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0,
				relay, Looper.getMainLooper());
	}
}
