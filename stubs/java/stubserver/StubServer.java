/*
 * Stand-in for the servers the app calls on port 80: its web service (Request/*.ashx), YouTube's
 * gdata playlist feed and Twitter's API (OAuth 1.0a sign-in, verify credentials, status update).
 * One JDK HttpServer on 127.0.0.1:80 answers by path, whatever the Host; answers are computed per
 * request from the data file read at start. Any other path is the file of that path under the
 * folder "files" beside the data file (e.g. /images/red.png).
 *
 * Data file, one JSON object whose lists hold the fields the app's callers read:
 *   pages          [{TabID, ParentID, Title, IconFile, Description, ChildPagesServiceURL,
 *                    ChildPagesIsDetail ("True"/"False"), ShareURL}]
 *   locations      [{LocationID (a page's TabID), LocationName, LocationNameAr, ... TypeNameAr}]
 *   hotels         [{HotelID, HotelName, HotelNameAr, StarRatingID, HotelLogoImage, ... Longitude}]
 *   cuisines       [{CusineTypeID, CusineName, CusineNameAr}]
 *   restaurants    [{ResturantID, ResturantName, ResturantNameAr, CusineTypeID, ... Longitude}]
 *                  (the cuisine's names are added from cuisines)
 *   albums         [{AlbumID, AlbumName, ..., AlbumItem: [{ItemTitle, ..., ItemPath, ItemThumbPath}]}]
 *   markers        [{lat, lng, name}]
 *   videos         [{id, title, thumbnails: [url, url]}]
 *   notifications  [{NotificationContent, SendingDate}]
 *
 * Start: java -cp target/classes:<android-all jar> stubserver.StubServer [data file]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer implements HttpHandler {

	private final HttpServer server;
	private final JSONObject data;
	private final File files;
	private final List<String> devices = new CopyOnWriteArrayList<String>();
	private final List<String> itineraries = new CopyOnWriteArrayList<String>();
	private final List<String> tweets = new CopyOnWriteArrayList<String>();
	private final Set<String> cleared = ConcurrentHashMap.newKeySet();
	private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
	private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
	private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	private int count;

	private StubServer(String dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
		files = new File(new File(dataFile).getAbsoluteFile().getParentFile(), "files");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this);
	}

	public static StubServer start(String dataFile) throws IOException, JSONException {
		StubServer s = new StubServer(dataFile);
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		String dataFile = args.length > 0 ? args[0] : "stubs/data.json";
		start(dataFile);
		System.out.println("Stub server on 127.0.0.1:80 with " + dataFile);
	}

	/** Device ids sent to RegisterDevice, in order. */
	public List<String> registeredDevices() {
		return devices;
	}

	/** Query of each SendItinerary request, e.g. "mail=a@b.qa&ids=1031,1032". */
	public List<String> sentItineraries() {
		return itineraries;
	}

	/** Texts posted to Twitter's statuses/update and accepted. */
	public List<String> tweets() {
		return tweets;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			answer(ex);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void answer(HttpExchange ex) throws IOException, JSONException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		Map<String, String> oauth = new HashMap<String, String>(q);
		String header = ex.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			// Parameters from the Authorization header are read without checking oauth_signature,
			// consumer key, timestamp or nonce, so any request that carries a known token passes.
			// Twitter instead rejects a request whose OAuth 1.0a signature does not verify.
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
			while (m.find())
				oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		String did = String.valueOf(q.get("DID"));
		switch (path) {
		case "/Request/Getpagecontentlist.ashx": {
			JSONArray found = select("pages", "ParentID", q.get("ID"));
			JSONObject pages = new JSONObject();
			if (found.length() > 0)
				pages.put("PageItem", found.length() == 1 ? found.get(0) : found);
			json(ex, 200, new JSONObject().put("Pages", pages));
			break;
		}
		case "/Request/GetLocationDetails.ashx":
			json(ex, 200, new JSONObject().put("Locations",
					new JSONObject().putOpt("LocationItem", first("locations", "LocationID", q.get("ID")))));
			break;
		case "/Request/GetHotelsList.ashx":
			json(ex, 200, new JSONObject().put("Hotels", new JSONObject().put("HotelItem", list("hotels"))));
			break;
		case "/Request/GetHoteldetails.ashx":
			json(ex, 200, new JSONObject().putOpt("HotelItem", first("hotels", "HotelID", q.get("id"))));
			break;
		case "/Request/GetRestaurantList.ashx": {
			JSONArray all = list("restaurants"), items = new JSONArray();
			for (int i = 0; i < all.length(); i++)
				items.put(withCuisine(all.getJSONObject(i), "CusineTypeName"));
			json(ex, 200, new JSONObject().put("Restaurants",
					new JSONObject().put("CusineTypeItem", list("cuisines")).put("RestaurantItem", items)));
			break;
		}
		case "/Request/GetRestaurantdetails.ashx": {
			JSONObject r = first("restaurants", "ResturantID", q.get("ID"));
			json(ex, 200, new JSONObject().putOpt("RestaurantItem", r == null ? null : withCuisine(r, "CusineName")));
			break;
		}
		case "/Request/GetMediaGallery.ashx": {
			JSONArray albums = new JSONArray(list("albums").toString());
			for (int i = 0; i < albums.length(); i++) {
				JSONArray items = albums.getJSONObject(i).getJSONArray("AlbumItem");
				for (int j = 0; j < items.length(); j++)
					items.getJSONObject(j).put("AlbumID", albums.getJSONObject(i).getString("AlbumID"));
			}
			json(ex, 200, new JSONObject().put("MediaGalleryAlbums", new JSONObject().put("Album", albums)));
			break;
		}
		case "/Request/GetQatarMapData.ashx":
			json(ex, 200, new JSONObject().put("MapMarkers", new JSONObject().put("MarkerItem", list("markers"))));
			break;
		case "/Request/RegisterDevice.ashx":
			devices.add(did);
			text(ex, 200, "registered");
			break;
		case "/Request/GetDeviceNotificationHistory.ashx":
			json(ex, 200, new JSONObject().put("DeviceNotifications", new JSONObject().put("Notification",
					cleared.contains(did) ? new JSONArray() : list("notifications"))));
			break;
		case "/Request/RemoveDeviceNotificationHistory.ashx":
			cleared.add(did);
			text(ex, 200, "clear");
			break;
		case "/Request/SendItinerary.ashx": {
			itineraries.add(ex.getRequestURI().getQuery());
			boolean ok = q.get("mail") != null && !q.get("mail").equals("") && q.get("ids") != null;
			for (String id : ok ? q.get("ids").split(",") : new String[0])
				ok = ok && first("pages", "TabID", id) != null;
			text(ex, 200, ok ? "sent" : "not sent");
			break;
		}
		case "/oauth/request_token": {
			String token = "request" + (++count);
			if (oauth.get("oauth_callback") != null)
				callbacks.put(token, oauth.get("oauth_callback"));
			text(ex, 200, "oauth_token=" + token + "&oauth_token_secret=secret" + count + "&oauth_callback_confirmed=true");
			break;
		}
		// The request token is approved at once with a 302 to the stored callback. There is no
		// sign-in or consent page as Twitter shows. Because the callback is removed here, each
		// request token can be authorized only once.
		case "/oauth/authorize": {
			String token = String.valueOf(q.get("oauth_token")), callback = callbacks.remove(token);
			if (callback == null) {
				text(ex, 401, "unknown request token");
				break;
			}
			verifiers.put(token, "verifier" + (++count));
			ex.getResponseHeaders().set("Location", callback + (callback.contains("?") ? "&" : "?")
					+ "oauth_token=" + token + "&oauth_verifier=" + verifiers.get(token));
			send(ex, 302, null, new byte[0]);
			break;
		}
		case "/oauth/access_token": {
			String verifier = verifiers.remove(String.valueOf(oauth.get("oauth_token")));
			if (verifier == null || !verifier.equals(oauth.get("oauth_verifier"))) {
				text(ex, 401, "invalid verifier");
				break;
			}
			String token = "42-access" + (++count);
			accessTokens.add(token);
			text(ex, 200, "oauth_token=" + token + "&oauth_token_secret=secret" + count
					+ "&user_id=42&screen_name=visitqatar_user");
			break;
		}
		// Every access token this stub issued yields the same fixed user from user(), whereas
		// Twitter returns the account the token belongs to.
		case "/1.1/account/verify_credentials.json":
			if (accessTokens.contains(String.valueOf(oauth.get("oauth_token"))))
				json(ex, 200, user());
			else
				json(ex, 401, error(89, "Invalid or expired token."));
			break;
		// Any HTTP method is accepted and the length of the status is never checked, while
		// Twitter's statuses/update takes only POST and rejects over-long text.
		case "/1.1/statuses/update.json": {
			String status = q.get("status");
			if (!accessTokens.contains(String.valueOf(oauth.get("oauth_token"))))
				json(ex, 401, error(89, "Invalid or expired token."));
			else if (status == null || tweets.contains(status))
				json(ex, 403, error(187, "Status is a duplicate."));
			else {
				tweets.add(status);
				json(ex, 200, new JSONObject().put("id", 1000 + tweets.size()).put("id_str", String.valueOf(1000 + tweets.size()))
						.put("text", status).put("created_at", now()).put("user", user()));
			}
			break;
		}
		default:
			// The playlist id after this prefix is ignored, so every playlist answers with all
			// videos of the data file. YouTube returns only the entries of the requested playlist.
			if (path.startsWith("/feeds/api/playlists/")) {
				json(ex, 200, new JSONObject().put("feed", new JSONObject().put("entry", feed())));
				break;
			}
			File f = new File(files, path);
			if (f.isFile())
				send(ex, 200, URLConnection.guessContentTypeFromName(f.getName()), Files.readAllBytes(f.toPath()));
			else
				text(ex, 404, "not found");
		}
	}

	private JSONArray feed() throws JSONException {
		JSONArray videos = list("videos"), entries = new JSONArray();
		for (int i = 0; i < videos.length(); i++) {
			JSONObject v = videos.getJSONObject(i);
			String id = v.getString("id");
			JSONArray thumbs = new JSONArray();
			for (int j = 0; j < v.getJSONArray("thumbnails").length(); j++)
				thumbs.put(new JSONObject().put("url", v.getJSONArray("thumbnails").getString(j)));
			entries.put(new JSONObject()
					.put("title", new JSONObject().put("$t", v.getString("title")))
					.put("link", new JSONArray()
							.put(new JSONObject().put("rel", "alternate").put("href", "http://www.youtube.com/watch?v=" + id))
							.put(new JSONObject().put("rel", "http://gdata.youtube.com/schemas/2007#mobile")
									.put("href", "http://m.youtube.com/details?v=" + id)))
					.put("media$group", new JSONObject().put("media$thumbnail", thumbs)));
		}
		return entries;
	}

	private JSONObject withCuisine(JSONObject restaurant, String key) throws JSONException {
		JSONObject c = first("cuisines", "CusineTypeID", restaurant.optString("CusineTypeID"));
		JSONObject r = new JSONObject(restaurant.toString());
		r.put(key, c == null ? "" : c.getString("CusineName"));
		r.put(key + "Ar", c == null ? "" : c.getString("CusineNameAr"));
		return r;
	}

	private JSONArray list(String key) {
		JSONArray a = data.optJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	private JSONArray select(String key, String field, String value) throws JSONException {
		JSONArray all = list(key), found = new JSONArray();
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).optString(field).equals(value))
				found.put(all.getJSONObject(i));
		return found;
	}

	private JSONObject first(String key, String field, String value) throws JSONException {
		JSONArray found = select(key, field, value);
		return found.length() == 0 ? null : found.getJSONObject(0);
	}

	private static JSONObject user() throws JSONException {
		return new JSONObject().put("id", 42).put("id_str", "42").put("name", "Visit Qatar User")
				.put("screen_name", "visitqatar_user").put("created_at", now());
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("errors", new JSONArray().put(new JSONObject().put("code", code).put("message", message)));
	}

	private static String now() {
		SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	private static Map<String, String> params(String s) {
		Map<String, String> map = new HashMap<String, String>();
		if (s != null && !s.equals(""))
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		return map;
	}

	private static void json(HttpExchange ex, int code, JSONObject o) throws IOException {
		send(ex, code, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void text(HttpExchange ex, int code, String s) throws IOException {
		send(ex, code, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		if (type != null)
			ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
		ex.close();
	}
}
