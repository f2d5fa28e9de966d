// Stand-in for the Google Maps GoogleMap, which is not served as a jar and draws nothing here: it
// keeps its markers, its camera and its two listeners, and passes clicks on to them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).build();
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMapLongClickListener mapLongClickListener;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mapLongClickListener = listener;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	public void animateCamera(CameraUpdate update) {
		// The camera jumps to the new position at once here, while Google Maps animates it there
		// over time.
		camera = update.position;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/**
	 * What a tap on the marker's info window does: a marker with neither a title nor a snippet shows
	 * no info window, so the tap reaches the listener only for one that has either.
	 */
	public void clickInfoWindow(Marker marker) {
		if (infoWindowClickListener != null && (marker.getTitle() != null || marker.getSnippet() != null)) {
			infoWindowClickListener.onInfoWindowClick(marker);
		}
	}

	/** What a long press does: it presses the point at the camera's target. */
	void longClick() {
		if (mapLongClickListener != null) {
			// Here the point is always the camera's target, while Google Maps passes the point
			// actually pressed.
			mapLongClickListener.onMapLongClick(camera.target);
		}
	}
}
