// Stand-in for the Google Maps marker icon, which is not served as a jar: the map draws nothing.
package com.google.android.gms.maps.model;

public class BitmapDescriptor {
}
