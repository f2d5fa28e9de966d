/*
 * Great-circle distance helpers on a sphere of radius RADIUS, returning kilometres, plus
 * conversions from a distance to latitude or longitude spans and between kilometres and miles.
 */
package com.obvezo.android.barfinder;

import android.util.Log;

public class MapUtil {
	static final String TAG = "MapUtil";
	
	static final double PI = 3.14159;
	static final double RADIUS = 6378137;
	static final double RAD = PI / 180.0;
	
	/**
	 * Haversine formula: ah is the central angle in radians, and RADIUS * ah / 1000 gives
	 * kilometres with RADIUS in metres; identical points give 0.
	 */
	static public float getDistance(double latitude1, double longitude1, double latitude2, double longitude2){
		float distance=0.0f;
	    double rA = latitude1 * RAD;
	    double rB = latitude2 * RAD;
	    double rY = (latitude1 - latitude2) * RAD;
	    double rX = (longitude1 - longitude2) * RAD;
	    double ah = 0.0;
		try {
			ah = 2 * Math.asin(Math.sqrt(
					Math.pow(Math.sin(rY / 2), 2) 
					+ (Math.cos(rA) * Math.cos(rB) * Math.pow(Math.sin(rX / 2), 2))
					));
			distance = (float) ((RADIUS * ah)/1000.0f);
		} catch(Exception e){
			Log.e(TAG, "Error occurred while process action: "+e);
		}
	    
	    return distance;
	}
	
	static public boolean isValidPoint(double latitude1, double longitude1, double latitude2, double longitude2, float validDistance){
		float distance=0.0f;
		
		try {
			distance = getDistance(latitude1, longitude1, latitude2, longitude2);
			// Inclusive: a point exactly validDistance away counts as valid.
			if(distance <= validDistance){
				return true;
			}
		} catch(Exception e){
			Log.e(TAG, "Error occurred while process action: "+e);
		}
		
		return false;
	}
	
	static public double getLatDiff(float distance){
		double diff = 0.0;
		
		// Kilometres to degrees of latitude, e.g. 1 km gives 1000 / 6378137 ≈ 1.568e-4 rad ≈
		// 0.00898°.
		diff = (distance * 1000) / RAD / RADIUS;
		
		return diff;
	}
	static public double getLongDiff(double latitude, float distance){
		double diff = 0.0;
		try{
			// Degrees of longitude shrink with cos(latitude), so the span widens away from the
			// equator, e.g. doubled at 60°; near the poles cos nears 0 and the result grows
			// without bound.
			diff = getLatDiff(distance)/Math.cos(latitude*RAD);
		} catch(Exception e){
			Log.e(TAG, "Error occurred while process action: "+e);
		}
		
		return diff;
	}
	
	static public double getMileToKm(double distance){
		/*
			Miles = kilometers X 0.62137
			Kilometers = miles X 1.6093
		 */
		return distance * 1.6093;
	}
	
	static public float getKmToMile(float distance){
		/*
			Miles = kilometers X 0.62137
			Kilometers = miles X 1.6093
			miles = Round(x*62.13)/100
		 */
		float mileDistnace = 0.0f;
		try{
			double scaleValue = distance * 62.13;		
			// Rounds to two decimals, e.g. 10 km gives 621.3, rounded to 621, then 6.21 miles.
			mileDistnace = Math.round(scaleValue) /100.0f; 
		} catch(Exception e){
			Log.e(TAG, "Error occurred while process action: "+e);
		}
		
		return mileDistnace;
	}
}
