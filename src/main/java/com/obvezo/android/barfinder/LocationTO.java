/*
 * Holds one found place: Places id, name, address, phone, coordinates, country code, distance and
 * category, all set by the constructor and read through getters.
 */
package com.obvezo.android.barfinder;

public class LocationTO {
	private int _id = 0;
	private String google_cid = "";
	private String name = "";
	private String address = "";
	private String phone = "";	
	private Double latitude = 0.0;
	private Double longitude = 0.0;
	private String country_code = "";
	private float distance = 0;
	private int category = 0;
	
	public LocationTO(int _id, String google_cid, String name, String address, String phone, Double latitude, Double longitude, String country_code, float distance, int category){
		this._id = _id;
		this.google_cid = google_cid;
		this.name = name;
		this.address = address;
		this.phone = phone;
		this.latitude = latitude;
		this.longitude = longitude;
		this.country_code = country_code;
		this.distance = distance;
		this.category = category;
	}
	public int get_id() {
		return _id;
	}
	public String getGoogle_cid() {
		return google_cid;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public String getPhone() {
		return phone;
	}
	public Double getLatitude() {
		return latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public String getCountry_code() {
		return country_code;
	}
	public float getDistance() {
		return distance;
	}
	//한자리, 두자리 일 경우 00, 0을 붙여준다.
	public String getStringDistance() {
		if (distance < 10.0) {
			return "00" + distance;
		} else if (distance < 100.0) {
			return "0" + distance;
		} else {
			return distance + "";
		}
	}
	public int getCategory() {
		return category;
	}
	
}
