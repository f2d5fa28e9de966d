// Stand-in for the Google Maps icon factory, which is not served as a jar.
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {
	public static BitmapDescriptor fromResource(int resourceId) {
		// The resource id is ignored and no image is loaded.
		return new BitmapDescriptor();
	}
}
