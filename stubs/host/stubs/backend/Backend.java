/*
 * Stand-in for the vendor's server (www.vendor.example: /radar/<endpoint>, /radar/email,
 * /radar/news, /radar.pdf, /radar/music/<provider>/<file>, /radar/files/<file>) and for Google's
 * reverse geocoder (maps.googleapis.com/maps/api/geocode/json). One in-process HTTP server on
 * port 80 of the address that stubs/hosts gives www.vendor.example (127.0.0.1); both names point here. Users, alarms, votes, drag results, mails and
 * voice records live in memory; places, files, music and news come from the data folder (system
 * property "stubs.data", else <cwd>/stubs/data). LOGIN never grants pro.
 */
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Backend implements HttpHandler {

	private static final String KEY_SERVER = "stubs.backend.server";
	private static final String URL_BASE = "http://www.vendor.example/radar/";
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final double ALARM_RANGE = 15000; // m around the driver
	private static final double PLACE_RANGE = 30000; // m to the nearest place
	private static final long ACTIVE_MILLIS = 10 * 60 * 1000L;
	private static final List<String> ALARM_TYPES = Arrays.asList("CIVIL", "DANGER", "POLICECAR", "POLICECHECK",
			"POLICERADAR", "RADAR", "REDLIGHT", "SECTIONCONTROL", "TEST");

	private static Backend oInstance;

	private final HttpServer oServer;
	private final File oData;
	private final List<String[]> coPlaces = new ArrayList<>(); // lat, lon, country code, country, city, street
	private final Map<String, List<Map<String, String>>> coRequests = new HashMap<>();
	private final List<Map<String, String>> coMails = new ArrayList<>();
	private final Map<String, List<String>> coVoiceRecords = new LinkedHashMap<>();
	private final Map<String, User> coUsers = new LinkedHashMap<>(); // by device id
	private final List<Map<String, Object>> coAlarms = new ArrayList<>();
	private final Map<Object, Integer> coScores = new HashMap<>(); // by alarm id
	private final List<Map<String, Object>> coDrags = new ArrayList<>();

	private static final class User {
		int iUserId;
		String sName = "";
		String sCountry = "";
		String sCity = "";
		int iMaxSpeed;
		int iDriveCounter;
		Date tSeen;
	}

	/**
	 * One server per JVM: a server left by another class loader (another Robolectric sandbox) is
	 * stopped and replaced.
	 */
	public static synchronized Backend start() {
		Object oRunning = System.getProperties().get(KEY_SERVER);
		if (oInstance != null && oRunning == oInstance.oServer) {
			return oInstance;
		}
		if (oRunning instanceof HttpServer) {
			((HttpServer) oRunning).stop(0);
		}
		try {
			oInstance = new Backend();
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return oInstance;
	}

	private Backend() throws IOException {
		String sData = System.getProperty("stubs.data");
		oData = sData != null ? new File(sData) : new File(System.getProperty("user.dir"), "stubs/data");
		for (String sLine : Files.readAllLines(new File(oData, "places.csv").toPath(), StandardCharsets.UTF_8)) {
			if (!sLine.isBlank() && !sLine.startsWith("#")) {
				coPlaces.add(sLine.split(";", -1));
			}
		}
		oServer = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("www.vendor.example"), 80), 0);
		oServer.createContext("/", this);
		oServer.start();
		System.getProperties().put(KEY_SERVER, oServer);
	}

	public void stop() {
		synchronized (Backend.class) {
			oServer.stop(0);
			System.getProperties().remove(KEY_SERVER, oServer);
			if (oInstance == this) {
				oInstance = null;
			}
		}
	}

	/** The outbox: params (to, from, subject, text) of each mail accepted by /radar/email. */
	public synchronized List<Map<String, String>> mails() {
		List<Map<String, String>> coResult = new ArrayList<>();
		coMails.forEach(m -> coResult.add(new LinkedHashMap<>(m)));
		return coResult;
	}

	/** Voice records sent by VOICE_CREATE: command code -> recognized texts, in order. */
	public synchronized Map<String, List<String>> voiceRecords() {
		Map<String, List<String>> coResult = new LinkedHashMap<>();
		coVoiceRecords.forEach((k, v) -> coResult.put(k, new ArrayList<>(v)));
		return coResult;
	}

	/**
	 * Params of each call received so far, oldest first: endpoint = the name after /radar/ (e.g.
	 * "login", "alarm_vote", "drag_post", "shop_buy", "news") or "geocode".
	 */
	public synchronized List<Map<String, String>> requests(String endpoint) {
		List<Map<String, String>> coResult = new ArrayList<>();
		coRequests.getOrDefault(endpoint, new ArrayList<>()).forEach(m -> coResult.add(new LinkedHashMap<>(m)));
		return coResult;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			int iStatus = 200;
			byte[] abBody;
			try {
				String sPath = exchange.getRequestURI().getPath();
				Map<String, String> coParams = params(exchange);
				synchronized (this) {
					abBody = respond(exchange, sPath, coParams);
				}
				if (abBody == null) {
					iStatus = 404;
					abBody = json(fail("not found: " + sPath));
				}
			}
			catch (Exception e) {
				iStatus = 500;
				abBody = json(fail(e.toString()));
			}
			if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
				exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			}
			exchange.sendResponseHeaders(iStatus, abBody.length);
			exchange.getResponseBody().write(abBody);
		}
		finally {
			exchange.close();
		}
	}

	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> coResult = new LinkedHashMap<>();
		String sQuery = exchange.getRequestURI().getRawQuery();
		String sBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String sPair : ((sQuery == null ? "" : sQuery) + "&" + sBody).split("&")) {
			if (!sPair.isEmpty()) {
				int i = sPair.indexOf('=');
				String sName = URLDecoder.decode(i < 0 ? sPair : sPair.substring(0, i), StandardCharsets.UTF_8);
				coResult.putIfAbsent(sName, i < 0 ? "" : URLDecoder.decode(sPair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return coResult;
	}

	/** Returns the body (content type set for non-JSON), or null for 404. */
	private byte[] respond(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		if (path.equals("/maps/api/geocode/json")) {
			record("geocode", params);
			return json(geocode(params));
		}
		if (path.equals("/radar.pdf")) {
			return file(exchange, inside(oData, "radar.pdf"), "application/pdf");
		}
		if (path.startsWith("/radar/music/")) {
			return file(exchange, inside(new File(oData, "music"), path.substring(13)), "audio/mpeg");
		}
		if (path.startsWith("/radar/files/")) {
			return file(exchange, inside(new File(oData, "files"), path.substring(13)), "application/pdf");
		}
		if (!path.startsWith("/radar/") || path.indexOf('/', 7) >= 0) {
			return null;
		}
		String sEndpoint = path.substring(7);
		record(sEndpoint, params);
		if (sEndpoint.equals("news")) {
			String sLang = str(params, "lang").toLowerCase(Locale.ROOT);
			File oFile = sLang.matches("[a-z]{2}") ? inside(oData, "news_" + sLang + ".xml") : null;
			return file(exchange, oFile != null ? oFile : inside(oData, "news.xml"), "application/rss+xml; charset=UTF-8");
		}
		Map<String, Object> coReply;
		switch (sEndpoint) {
			case "login": coReply = login(params); break;
			case "alarm_create": coReply = alarmCreate(params); break;
			case "alarm_read": coReply = alarmRead(params); break;
			case "alarm_vote": coReply = alarmVote(params); break;
			case "drag_post": coReply = dragPost(params); break;
			case "top10_drag": coReply = top10Drag(params); break;
			case "top10_hispeed": coReply = top10Hispeed(params); break;
			case "top10_live": coReply = top10Live(params); break;
			case "file_read": coReply = fileRead(); break;
			case "music_read": coReply = musicRead(params); break;
			case "voice_create": coReply = voiceCreate(params); break;
			case "email": coReply = email(params); break;
			case "shop_buy": coReply = ok(); break; // stored in the requests; never turns pro on
			default: return null;
		}
		return json(coReply);
	}

	// Endpoints ///////////////////////////////////////////////////////////////////////////////////

	private Map<String, Object> login(Map<String, String> p) {
		String sDevice = str(p, "deviceid");
		if (sDevice.isEmpty()) {
			return fail("deviceid missing");
		}
		User oUser = coUsers.get(sDevice);
		if (oUser == null) {
			oUser = new User();
			oUser.iUserId = coUsers.size() + 1;
			coUsers.put(sDevice, oUser);
		}
		oUser.sName = str(p, "username");
		oUser.iMaxSpeed = num(p, "maxspeed");
		oUser.sCountry = str(p, "country").toUpperCase(Locale.ROOT);
		oUser.sCity = str(p, "city");
		oUser.iDriveCounter = Math.max(oUser.iDriveCounter, num(p, "drivecounter"));
		oUser.tSeen = new Date();
		Map<String, Object> coReply = ok();
		coReply.put("userid", oUser.iUserId);
		coReply.put("active", 1);
		coReply.put("message", "");
		coReply.put("pro", 0);
		coReply.put("drivecounter", oUser.iDriveCounter);
		return coReply;
	}

	private Map<String, Object> alarmCreate(Map<String, String> p) {
		double dLat = dbl(p, "lat");
		double dLon = dbl(p, "lon");
		if (dLat == 0 || dLon == 0) {
			return fail("position missing");
		}
		if (!ALARM_TYPES.contains(str(p, "type"))) {
			return fail("unknown type: " + str(p, "type"));
		}
		Date tNow = new Date();
		Date tFrom = date(p, "validfrom", tNow);
		Map<String, Object> coAlarm = new LinkedHashMap<>();
		coAlarm.put("alarmid", coAlarms.size() + 1);
		coAlarm.put("active", 1);
		coAlarm.put("userid", num(p, "userid"));
		coAlarm.put("created", tNow);
		coAlarm.put("validfrom", tFrom);
		coAlarm.put("validto", date(p, "validto", tFrom));
		coAlarm.put("lat", dLat);
		coAlarm.put("lon", dLon);
		coAlarm.put("direction", dbl(p, "direction"));
		coAlarm.put("speed", num(p, "speed"));
		coAlarm.put("speedmax", 0);
		coAlarm.put("type", str(p, "type"));
		coAlarm.put("country", str(p, "country").toUpperCase(Locale.ROOT));
		coAlarm.put("city", str(p, "city"));
		coAlarm.put("street", str(p, "street"));
		coAlarm.put("description", str(p, "description"));
		coAlarms.add(coAlarm);
		coScores.put(coAlarm.get("alarmid"), 0);
		Map<String, Object> coReply = ok();
		coReply.put("alarmid", coAlarm.get("alarmid"));
		return coReply;
	}

	/** Current alarms within range, plus the caller's local alarms (so it drops inactive ones). */
	private Map<String, Object> alarmRead(Map<String, String> p) {
		Date tNow = new Date();
		User oCaller = user(num(p, "userid"));
		if (oCaller != null) {
			oCaller.tSeen = tNow;
		}
		List<String> csLocal = Arrays.asList(str(p, "localalarmids").split(","));
		List<Map<String, Object>> coRows = new ArrayList<>();
		for (Map<String, Object> coAlarm : coAlarms) {
			boolean bNear = distance(dbl(p, "lat"), dbl(p, "lon"), (Double) coAlarm.get("lat"), (Double) coAlarm.get("lon")) <= ALARM_RANGE;
			if ((bNear && isCurrent(coAlarm, tNow)) || csLocal.contains(String.valueOf(coAlarm.get("alarmid")))) {
				coRows.add(coAlarm);
			}
		}
		int iActive = 0;
		for (User oUser : coUsers.values()) {
			if (oUser.tSeen != null && tNow.getTime() - oUser.tSeen.getTime() <= ACTIVE_MILLIS) {
				iActive++;
			}
		}
		Map<String, Object> coReply = ok();
		coReply.put("alarms", coRows);
		coReply.put("active_users", iActive);
		coReply.put("total_users", coUsers.size());
		return coReply;
	}

	private Map<String, Object> alarmVote(Map<String, String> p) {
		Map<String, Object> coAlarm = null;
		for (Map<String, Object> c : coAlarms) {
			if (c.get("alarmid").equals(num(p, "alarmid"))) {
				coAlarm = c;
			}
		}
		if (coAlarm == null) {
			return fail("unknown alarm");
		}
		int iScore = coScores.merge(coAlarm.get("alarmid"), num(p, "points"), Integer::sum);
		if (iScore < 0) {
			coAlarm.put("active", 0);
		}
		return ok();
	}

	private Map<String, Object> dragPost(Map<String, String> p) {
		if (str(p, "dragq").isEmpty() || dbl(p, "sec") <= 0) {
			return fail("invalid result");
		}
		Map<String, Object> coDrag = new LinkedHashMap<>();
		coDrag.put("dragid", coDrags.size() + 1);
		coDrag.put("dragq", str(p, "dragq"));
		coDrag.put("vehicle", str(p, "vehicleq"));
		coDrag.put("beginspeed", num(p, "beginspeed"));
		coDrag.put("endspeed", num(p, "endspeed"));
		coDrag.put("frontwheels", str(p, "frontwheels"));
		coDrag.put("rearwheels", str(p, "rearwheels"));
		coDrag.put("wheelsbrand", str(p, "wheelsbrand"));
		coDrag.put("sec", dbl(p, "sec"));
		coDrag.put("meters", dbl(p, "meters"));
		coDrag.put("vehiclemake", str(p, "make"));
		coDrag.put("vehiclemodel", str(p, "model"));
		coDrag.put("vehiclebuildyear", str(p, "buildyear"));
		coDrag.put("vehiclepower", dbl(p, "power"));
		coDrag.put("vehiclefuelq", str(p, "fuel"));
		coDrag.put("vehicletransmissionq", str(p, "transmission"));
		coDrag.put("vehiclepowertrainq", str(p, "powertrain"));
		coDrag.put("userid", num(p, "userid"));
		coDrag.put("userphone", str(p, "phone"));
		coDrag.put("userdate", date(p, "userdate", new Date()));
		coDrags.add(coDrag);
		return ok();
	}

	/** The 10 fastest results of a drag type. */
	private Map<String, Object> top10Drag(Map<String, String> p) {
		List<Map<String, Object>> coRows = new ArrayList<>();
		for (Map<String, Object> coDrag : coDrags) {
			if (coDrag.get("dragq").equals(str(p, "dragq"))) {
				coRows.add(new LinkedHashMap<>(coDrag));
			}
		}
		coRows.sort(Comparator.comparing(c -> (Double) c.get("sec")));
		coRows = new ArrayList<>(coRows.subList(0, Math.min(10, coRows.size())));
		for (int i = 0; i < coRows.size(); i++) {
			Map<String, Object> coRow = coRows.get(i);
			String sName = userName((Integer) coRow.get("userid"));
			String sVehicle = (coRow.get("vehiclemake") + " " + coRow.get("vehiclemodel")).trim();
			coRow.put("pos", i + 1);
			coRow.put("username", sName);
			coRow.put("text", String.format(Locale.ROOT, "%d. %.2f s  %s  %s", i + 1, (Double) coRow.get("sec"),
					sVehicle.isEmpty() ? coRow.get("vehicle") : sVehicle, sName));
		}
		Map<String, Object> coReply = ok();
		coReply.put("data", coRows);
		return coReply;
	}

	/** Text of the 10 highest max speeds from the logins of a country ("" = all). */
	private Map<String, Object> top10Hispeed(Map<String, String> p) {
		String sCountry = str(p, "country").toUpperCase(Locale.ROOT);
		List<User> coUsersTop = new ArrayList<>();
		for (User oUser : coUsers.values()) {
			if (oUser.iMaxSpeed > 0 && (sCountry.isEmpty() || sCountry.equals(oUser.sCountry))) {
				coUsersTop.add(oUser);
			}
		}
		coUsersTop.sort(Comparator.comparing((User u) -> u.iMaxSpeed).reversed());
		StringBuilder sbText = new StringBuilder();
		for (int i = 0; i < Math.min(10, coUsersTop.size()); i++) {
			User oUser = coUsersTop.get(i);
			String sPlace = (oUser.sCity + " " + (sCountry.isEmpty() ? oUser.sCountry : "")).trim();
			sbText.append(i > 0 ? "\n" : "").append(i + 1).append(". ").append(oUser.iMaxSpeed).append(" km/h  ")
					.append(userName(oUser.iUserId)).append(sPlace.isEmpty() ? "" : "  (" + sPlace + ")");
		}
		Map<String, Object> coReply = ok();
		coReply.put("hispeed", sbText.toString());
		return coReply;
	}

	/** The 10 newest current alarms of a country ("" = all). */
	private Map<String, Object> top10Live(Map<String, String> p) {
		String sCountry = str(p, "country").toUpperCase(Locale.ROOT);
		Date tNow = new Date();
		List<Map<String, Object>> coRows = new ArrayList<>();
		for (Map<String, Object> coAlarm : coAlarms) {
			if (isCurrent(coAlarm, tNow) && (sCountry.isEmpty() || sCountry.equals(coAlarm.get("country")))) {
				coRows.add(0, coAlarm);
			}
		}
		Map<String, Object> coReply = ok();
		coReply.put("data", coRows.subList(0, Math.min(10, coRows.size())));
		return coReply;
	}

	/** Catalog rows (fileid;fileq;language;country;make;model;name;file) whose file exists. */
	private Map<String, Object> fileRead() throws IOException {
		List<Map<String, Object>> coRows = new ArrayList<>();
		for (String sLine : Files.readAllLines(new File(oData, "files/files.csv").toPath(), StandardCharsets.UTF_8)) {
			String[] as = sLine.split(";", -1);
			if (sLine.startsWith("#") || as.length < 8 || inside(new File(oData, "files"), as[7]) == null) {
				continue;
			}
			Map<String, Object> coRow = new LinkedHashMap<>();
			coRow.put("fileid", Integer.parseInt(as[0].trim()));
			coRow.put("fileq", as[1]);
			coRow.put("type", as[7].substring(as[7].lastIndexOf('.') + 1).toUpperCase(Locale.ROOT));
			coRow.put("language", as[2]);
			coRow.put("country", as[3]);
			coRow.put("make", as[4]);
			coRow.put("model", as[5]);
			coRow.put("name", as[6]);
			coRow.put("url", URL_BASE + "files/" + as[7]);
			coRow.put("text", as[4] + " " + as[5] + " - " + as[6] + " (" + as[2] + ")");
			coRows.add(coRow);
		}
		Map<String, Object> coReply = ok();
		coReply.put("files", coRows);
		return coReply;
	}

	private Map<String, Object> musicRead(Map<String, String> p) {
		String sProvider = str(p, "provider");
		File oFolder = new File(oData, "music/" + sProvider);
		if (!sProvider.matches("[a-z0-9]+") || !oFolder.isDirectory()) {
			return fail("unknown provider: " + sProvider);
		}
		String[] asNames = oFolder.list((d, n) -> n.toLowerCase(Locale.ROOT).endsWith(".mp3"));
		Arrays.sort(asNames);
		List<Map<String, Object>> coSongs = new ArrayList<>();
		for (String sName : asNames) {
			Map<String, Object> coSong = new LinkedHashMap<>();
			coSong.put("filename", sName);
			coSongs.add(coSong);
		}
		Map<String, Object> coReply = ok();
		coReply.put("songs", coSongs);
		return coReply;
	}

	private Map<String, Object> email(Map<String, String> p) {
		if (str(p, "to").isEmpty()) {
			return fail("recipient missing");
		}
		coMails.add(p);
		return ok();
	}

	/** Records "CODE=text||CODE=text", "=" and "||" in texts escaped as [[equals]] and [[pipe]]. */
	private Map<String, Object> voiceCreate(Map<String, String> p) {
		if (str(p, "records").isEmpty()) {
			return fail("no records");
		}
		for (String sRecord : str(p, "records").split("\\|\\|")) {
			int i = sRecord.indexOf('=');
			if (i > 0) {
				coVoiceRecords.computeIfAbsent(sRecord.substring(0, i), k -> new ArrayList<>())
						.add(sRecord.substring(i + 1).replace("[[equals]]", "=").replace("[[pipe]]", "||"));
			}
		}
		return ok();
	}

	/** Google style reverse geocoding: the nearest place of places.csv within range. */
	private Map<String, Object> geocode(Map<String, String> p) {
		// Unlike Google's reverse geocoder, which rejects a request without a valid key and can
		// return several results, this stub reads no parameter but latlng and returns at most one
		// result.
		Map<String, Object> coReply = new LinkedHashMap<>();
		List<Map<String, Object>> coResults = new ArrayList<>();
		String[] asLatLon = str(p, "latlng").split(",");
		String[] asBest = null;
		double dBest = PLACE_RANGE;
		for (String[] asPlace : asLatLon.length == 2 ? coPlaces : new ArrayList<String[]>()) {
			double d = distance(parse(asLatLon[0]), parse(asLatLon[1]), parse(asPlace[0]), parse(asPlace[1]));
			if (d <= dBest) {
				dBest = d;
				asBest = asPlace;
			}
		}
		coReply.put("status", asLatLon.length != 2 ? "INVALID_REQUEST" : asBest == null ? "ZERO_RESULTS" : "OK");
		coReply.put("results", coResults);
		if (asBest != null) {
			// "Stephansplatz 3": a trailing number is the street number
			String sRoute = asBest[5].replaceFirst("\\s+\\d+\\w*$", "");
			String sNumber = asBest[5].substring(sRoute.length()).trim();
			List<Map<String, Object>> coComponents = new ArrayList<>();
			if (!sNumber.isEmpty()) {
				coComponents.add(component(sNumber, sNumber, "street_number"));
			}
			coComponents.add(component(sRoute, sRoute, "route"));
			coComponents.add(component(asBest[4], asBest[4], "locality", "political"));
			coComponents.add(component(asBest[3], asBest[2], "country", "political"));
			Map<String, Object> coResult = new LinkedHashMap<>();
			coResult.put("formatted_address", asBest[5] + ", " + asBest[4] + ", " + asBest[3]);
			coResult.put("address_components", coComponents);
			// Results of Google's geocoder also carry geometry and place_id, which this result
			// lacks.
			coResult.put("types", Arrays.asList("street_address"));
			coResults.add(coResult);
		}
		return coReply;
	}

	// Helpers /////////////////////////////////////////////////////////////////////////////////////

	private static Map<String, Object> component(String longName, String shortName, String... types) {
		Map<String, Object> coResult = new LinkedHashMap<>();
		coResult.put("long_name", longName);
		coResult.put("short_name", shortName);
		coResult.put("types", Arrays.asList(types));
		return coResult;
	}

	private static boolean isCurrent(Map<String, Object> alarm, Date now) {
		return alarm.get("active").equals(1) && ((Date) alarm.get("validto")).after(now);
	}

	private User user(int userId) {
		for (User oUser : coUsers.values()) {
			if (oUser.iUserId == userId) {
				return oUser;
			}
		}
		return null;
	}

	private String userName(int userId) {
		User oUser = user(userId);
		return oUser != null && !oUser.sName.isEmpty() ? oUser.sName : "#" + userId;
	}

	private void record(String endpoint, Map<String, String> params) {
		coRequests.computeIfAbsent(endpoint, k -> new ArrayList<>()).add(params);
	}

	/** The file below the folder, or null when missing or outside. */
	private static File inside(File folder, String name) throws IOException {
		File oBase = folder.getCanonicalFile();
		File oFile = new File(oBase, name).getCanonicalFile();
		return oFile.getPath().startsWith(oBase.getPath() + File.separator) && oFile.isFile() ? oFile : null;
	}

	private static byte[] file(HttpExchange exchange, File file, String type) throws IOException {
		if (file == null) {
			return null;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		return Files.readAllBytes(file.toPath());
	}

	private static Map<String, Object> ok() {
		Map<String, Object> coResult = new LinkedHashMap<>();
		coResult.put("code", 1);
		return coResult;
	}

	private static Map<String, Object> fail(String message) {
		Map<String, Object> coResult = new LinkedHashMap<>();
		coResult.put("code", 0);
		coResult.put("message", message);
		return coResult;
	}

	private static String str(Map<String, String> params, String name) {
		return params.getOrDefault(name, "");
	}

	private static double parse(String value) {
		try {
			double d = Double.parseDouble(value.trim());
			return Double.isFinite(d) ? d : 0;
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double dbl(Map<String, String> params, String name) {
		return parse(str(params, name));
	}

	private static int num(Map<String, String> params, String name) {
		return (int) Math.round(dbl(params, name));
	}

	private static Date date(Map<String, String> params, String name, Date fallback) {
		try {
			SimpleDateFormat oFormat = new SimpleDateFormat(DATE_PATTERN, Locale.ROOT);
			oFormat.setLenient(false);
			return oFormat.parse(str(params, name));
		}
		catch (java.text.ParseException e) {
			return fallback;
		}
	}

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// JSON writer: maps, lists, strings, numbers, dates (yyyy-MM-dd HH:mm:ss local); null -> "".

	private static byte[] json(Object value) {
		StringBuilder sb = new StringBuilder();
		json(sb, value);
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void json(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			String sSep = "{";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sSep);
				json(sb, String.valueOf(e.getKey()));
				sb.append(':');
				json(sb, e.getValue());
				sSep = ",";
			}
			sb.append(sSep.equals("{") ? "{}" : "}");
		}
		else if (value instanceof List) {
			String sSep = "[";
			for (Object o : (List<?>) value) {
				sb.append(sSep);
				json(sb, o);
				sSep = ",";
			}
			sb.append(sSep.equals("[") ? "[]" : "]");
		}
		else if (value instanceof Number) {
			sb.append(value);
		}
		else if (value instanceof Date) {
			json(sb, new SimpleDateFormat(DATE_PATTERN, Locale.ROOT).format((Date) value));
		}
		else {
			sb.append('"');
			for (char c : String.valueOf(value == null ? "" : value).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				}
				else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				}
				else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
