// Stand-in for the Google Places web service, which can't be had here: an HTTP server on 127.0.0.1
// that answers nearby searches and place details from the places listed in places.tsv.
package places;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlacesServer {
	static final int ID = 0, REFERENCE = 1, NAME = 2, VICINITY = 3, ADDRESS = 4, PHONE = 5, LAT = 6, LNG = 7,
			TYPES = 8;

	private final List<String[]> places = new ArrayList<String[]>();

	/**
	 * Starts the server on a free port with the places of dataFile, and gives the base URL to set as
	 * the system property places.url.
	 */
	public static String start(String dataFile) throws IOException {
		final PlacesServer server = new PlacesServer();
		for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				server.places.add(line.split("\t", -1));
			}
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				byte[] body;
				try {
					body = server.answer(exchange.getRequestURI()).toString().getBytes(StandardCharsets.UTF_8);
				} catch (JSONException e) {
					throw new IOException(e);
				}
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		http.start();
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/maps/api/place";
	}

	JSONObject answer(URI uri) throws JSONException, IOException {
		Map<String, String> query = new HashMap<String, String>();
		if (uri.getRawQuery() != null) {
			for (String pair : uri.getRawQuery().split("&")) {
				String[] nameValue = pair.split("=", 2);
				query.put(URLDecoder.decode(nameValue[0], "UTF-8"),
						nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
			}
		}
		JSONObject answer = new JSONObject();
		// Any non-empty key is accepted here, while the real service checks the key and denies
		// unknown ones.
		if (query.get("key") == null || query.get("key").isEmpty()) {
			return answer.put("status", "REQUEST_DENIED");
		}
		if (uri.getPath().endsWith("/nearbysearch/json")) {
			return nearby(query, answer);
		}
		for (String[] place : places) {
			if (place[REFERENCE].equals(query.get("reference"))) {
				// The answer holds only the address and phone, a small part of a real details
				// result.
				JSONObject result = new JSONObject().put("formatted_address", place[ADDRESS]);
				if (!place[PHONE].isEmpty()) {
					result.put("formatted_phone_number", place[PHONE]);
				}
				return answer.put("status", "OK").put("result", result);
			}
		}
		return answer.put("status", "NOT_FOUND");
	}

	/** The places of the asked type whose name holds the keyword, nearest first, at most 20. */
	private JSONObject nearby(Map<String, String> query, JSONObject answer) throws JSONException {
		String[] location = query.get("location").split(",");
		final double lat = Double.parseDouble(location[0]);
		final double lng = Double.parseDouble(location[1]);
		String keyword = query.containsKey("keyword") ? query.get("keyword").toLowerCase() : "";
		List<String[]> found = new ArrayList<String[]>();
		for (String[] place : places) {
			// The keyword is matched against the name only, while the real service matches all
			// indexed content of a place.
			if ((query.get("types") == null || Arrays.asList(place[TYPES].split(",")).contains(query.get("types")))
					&& place[NAME].toLowerCase().contains(keyword)) {
				found.add(place);
			}
		}
		// Results are always sorted nearest first, and radius and rankby are ignored; the real
		// service ranks by prominence unless rankby=distance is asked.
		Collections.sort(found, new Comparator<String[]>() {
			@Override
			public int compare(String[] place1, String[] place2) {
				return Double.compare(distance(lat, lng, place1), distance(lat, lng, place2));
			}
		});
		JSONArray results = new JSONArray();
		// The list stops at 20 with no next_page_token, where the real service offers further
		// pages.
		for (String[] place : found.subList(0, Math.min(20, found.size()))) {
			JSONObject at = new JSONObject().put("lat", Double.parseDouble(place[LAT]))
					.put("lng", Double.parseDouble(place[LNG]));
			results.put(new JSONObject().put("id", place[ID]).put("reference", place[REFERENCE])
					.put("name", place[NAME]).put("vicinity", place[VICINITY])
					.put("geometry", new JSONObject().put("location", at)));
		}
		return answer.put("status", found.isEmpty() ? "ZERO_RESULTS" : "OK").put("results", results);
	}

	/** The squared distance in degrees, with longitude narrowed by the latitude: enough to rank. */
	static double distance(double lat, double lng, String[] place) {
		double dLat = Double.parseDouble(place[LAT]) - lat;
		double dLng = (Double.parseDouble(place[LNG]) - lng) * Math.cos(Math.toRadians(lat));
		return dLat * dLat + dLng * dLng;
	}
}
