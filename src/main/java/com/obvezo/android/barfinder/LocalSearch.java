/*
 * Queries the Google Places nearby-search service for bars around one point and turns each hit
 * into a LocationTO, filling in phone and full address from one details request per hit. The
 * constructor fixes the point, keyword, country code and locale. getLocalSearchResults then runs
 * one search, blocking on the calling thread, and afterwards sets msg from the error flags that
 * the request method leaves behind. size and getMsg only mean something after that call, since
 * localList stays null until then.
 */
package com.obvezo.android.barfinder;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalSearch {
	static final String TAG = "LocalSearch";
	
	int start = 0;
	double lat = 0.0;
	double lng = 0.0;
	String query="";
	String countryCode = "";
	String msg = "";
	String locale = "";	
	/**
	 * Null until getLocalSearchResults runs, so size() throws before the first run; each run
	 * replaces it with a new list.
	 */
	ArrayList<LocationTO> localList;
	String placeKey = "YOUR_PLACES_API_KEY";
	// The system property places.url points the searches at another Places service, such as a
	// local stand-in.
	String placeUrl = System.getProperty("places.url", "https://maps.googleapis.com/maps/api/place");
	
	/**
	 * Set only by the catches in getGoogleLocalSearchResult and read by getLocalSearchResults to
	 * pick msg.
	 */
	boolean isSoketTimeout = false;
	boolean isConnetTimeout = false;
	boolean isError = false;
	
	public LocalSearch(double lat, double lng, String query, String countryCode, String locale){
		this.lat = lat;
		this.lng = lng;
		this.query = query;
		this.countryCode = countryCode;
		this.locale = locale;
	}
	
	/*
	 * getMsg
	 * 로컬 검색 정보를 가져오는 도중 상태 값을 반환하는 메서드
	 */
	public String getMsg() {
		return msg;
	}
	
	/*
	 * size
	 * 검색된 결과 주소 건수를 반환하는 메서드
	 */
	public int size(){
		return localList.size();
	}
	
	/*
	 * getLocalSearchResults
	 * 구글 로컬 검색을 실행하고 결과를 반환하는 메서드
	 */
	public ArrayList<LocationTO> getLocalSearchResults(){
		localList = new ArrayList<LocationTO>();
		this.getGoogleLocalSearchResult(0, query, 1);
		
		// Flags are checked in this order, so a general error wins over a connect timeout, which
		// wins over a socket timeout. A reply whose status is not OK sets no flag and still
		// reports SUCCESS with an empty list.
		if(isError) {
			msg = "ERROR";
		} else if(isConnetTimeout) {
			msg = "CONNEECT_TIMEOUT";
		} else if(isSoketTimeout){
			msg = "SOCKET_TIMEOUT";
		}else {
			msg = "SUCCESS";
		}
		
		return localList; 
	}
	
	/*
	 * getGoogleLocalSearchResult
	 * 구글 Places API를 이용하여 검색을 실행하고 결과를 localList에 담는 메서드
	 */
	private void getGoogleLocalSearchResult(int start, String query, int category){
		StringBuilder html = new StringBuilder();
		
		StringBuilder addrBuilder = new StringBuilder();
		{
			addrBuilder.append(placeUrl + "/nearbysearch/json?");
			addrBuilder.append(String.format("key=%1$s", placeKey));
			// Locale.US keeps the decimal point a '.' even where the device locale uses a comma;
			// %f gives six decimals, e.g. 37.5 becomes 37.500000.
			addrBuilder.append(String.format(Locale.US, "&location=%1$f,%2$f&sensor=true", lat, lng));
			addrBuilder.append("&rankby=distance");
			try {
				// An empty query adds no keyword, so the search is only by the bar type around the
				// point.
				if(!this.query.equals("")){
					addrBuilder.append(String.format("&keyword=%1$s", URLEncoder.encode(this.query, "UTF-8")));
				}
				addrBuilder.append(String.format("&types=%1$s", URLEncoder.encode("bar", "UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Only the language part of the locale is sent, e.g. "ko_KR" gives "ko"; a locale
			// without "_" is sent whole.
			addrBuilder.append(String.format("&language=%1$s", locale.split("_")[0]));			
		}
		String addr = addrBuilder.toString();
		
		HttpGet httpget = new HttpGet(addr);
		DefaultHttpClient client = new DefaultHttpClient();
		
		try {
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000); //10초 동안 접속 실패 시 에러 처리한다.
			HttpConnectionParams.setSoTimeout(client.getParams(), 15000); //15초간 정보 받기를 기다린다.
			
			HttpResponse response = client.execute(httpget);
			
			// The whole body is read line by line into html before parsing, with a newline after
			// each line.
			BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			String line = null;
			while ((line = br.readLine()) != null) {
				html.append(line + '\n');
			}
			
			JSONObject ja = new JSONObject(html.toString());
			String statusString = ja.getString("status");
			// Any other status leaves the list empty without setting an error flag.
			if (statusString.equalsIgnoreCase("OK")) {				
				JSONArray resultList = ja.getJSONArray("results");
				
				String phone = ""; //상세 정보에서 가져온다.
				String google_cid = ""; //PK기능으로 id로 사용한다.
				String address = "";
				String name = "";
				String reference = "";

				for (int i = 0; i < resultList.length(); i++) {
					JSONObject place = resultList.getJSONObject(i);
					// phone is reset for each place because it only comes from the details reply;
					// address starts as the short vicinity text and is replaced when details
					// succeed.
					phone = "";

					//geometry부분에 lat, lng가 있다.
					JSONObject location = place.getJSONObject("geometry").getJSONObject("location");
					double resultLat = location.getDouble("lat");
					double resultLng = location.getDouble("lng");
					float distance = MapUtil.getDistance(lat, lng, resultLat, resultLng);
					// Keeps two decimals of the kilometre distance, e.g. 1.23456 gives
					// round(123.456) = 123, then 1.23.
					distance = Math.round(distance*100)/100.0f;

					name = place.getString("name");
					address = place.getString("vicinity");
					google_cid = place.getString("id");
					reference = place.getString("reference");
					
					//Get details!!!!!
					StringBuilder addrDetailBuilder = new StringBuilder();
				    {
						addrDetailBuilder.append(placeUrl + "/details/json?");
						addrDetailBuilder.append(String.format("key=%1$s", placeKey));
						addrDetailBuilder.append(String.format("&reference=%1$s&sensor=true", reference));
						addrDetailBuilder.append(String.format("&language=%1$s", locale.split("_")[0]));
				    }
				    String addrDetail = addrDetailBuilder.toString();
					HttpGet httpgetDetail = new HttpGet(addrDetail);
				    // One extra blocking request per result on the same client, so N results cost
				    // N+1 requests; any exception here ends the loop but keeps the places already
				    // added.
				    HttpResponse responseDetail = client.execute(httpgetDetail);
				    StringBuilder htmlDetail = new StringBuilder();
			        BufferedReader brDetail = 
			                new BufferedReader(new InputStreamReader(responseDetail.getEntity().getContent()));
			        String l = null;
			        while((l = brDetail.readLine())!=null){
			            htmlDetail.append(l + '\n');
			        }
			        
			        JSONObject jaDetail = new JSONObject(htmlDetail.toString());
			        String statusStringDetail = jaDetail.getString("status");
					// If the details status is not OK, the place keeps an empty phone and its
					// vicinity address.
					if (statusStringDetail.equalsIgnoreCase("OK")) {
						JSONObject result = jaDetail.getJSONObject("result");
						try {
							phone = result.getString("formatted_phone_number");
						} catch (JSONException je){
							phone = "";
						}
						
						try {
							address = result.getString("formatted_address");
						} catch (JSONException je){
							// A details reply without formatted_address blanks the address rather
							// than keeping vicinity.
							address = "";
						}					
					}
					
					// The id passed is always 0, and category is the caller's value (1 from
					// getLocalSearchResults).
					this.localList.add( new LocationTO(0, google_cid, name, address, phone, resultLat, resultLng, countryCode, distance, category) );
				}//~ for
			}//~ if
		} catch (ConnectTimeoutException ce) {
			isConnetTimeout = true;
			Log.v(TAG, "ERROR:Connect Timeout!!!");
		} catch (SocketTimeoutException se){
			isSoketTimeout = true;
			Log.v(TAG, "ERROR:Socket Timeout!!!");
		} catch(Exception e) {
			isError = true;
			Log.e(TAG, "Exception:" + e);
		} finally {
			// Runs on success and on every failure, releasing the client's connections after the
			// search and all detail requests.
			client.getConnectionManager().shutdown();
		}
	}
}//!LocalSearch
