/*
 * Builds server URLs and signed request parameters, and sends requests whose responses are
 * ignored. commonParams collects device, user, language, screen and location values plus a
 * timestamp. sign keeps the first value of each parameter, sorts them by key, joins each key and
 * value followed by API_KEY, and hashes the result with MD5, returning new parameters led by that
 * signature. send and sendPost, and their Ap forms, sign and issue GET or POST requests with
 * emptyCallback, while getDetailUrl turns signed parameters into a full URL instead.
 */
package com.jalroza.rawanyol.util.server;

import android.os.Build;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.util.AppUtil;
import com.jalroza.rawanyol.util.CryptoUtils;
import com.jalroza.rawanyol.util.QuickLatLon;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Api {
	private static final String TAG = "Api";
	private static final String API = "apispeed";
	// The server can be set with the system property "rawanyol.server" (e.g. a local stand-in).
	public static final String BASE_URL = System.getProperty("rawanyol.server", "https://www.server.example/api-2020-server/");
	/**
	 * Removes a trailing api-2020-server/ so static pages sit under the host root; a BASE_URL
	 * without that ending stays the same.
	 */
	public static final String HOST_BASE = BASE_URL.replaceFirst("api-2020-server/$", "");

	private static final String API_KEY = "API_KEY_PLACEHOLDER";
	private static final String API_LEVEL_KEY = "a";
	private static final String IS_PHONE_KEY = "p";
	private static final String VERSION_CODE_KEY = "v";
	private static final String DEVICE_ID_KEY = "d";
	private static final String USER_ID_KEY = "u";
	private static final String LANGUAGE_KEY = "l";
	public static final String Z_APP = "3";
	private static final String Z_APP_TYPE_KEY = "z";
	private static final String WIDTH_KEY = "wd";
	private static final String HEIGHT_KEY = "ht";
	private static final String DPI_KEY = "dpi";
	private static final String LAT_LON_KEY = "ll";
	private static final String TIMESTAMP_KEY = "t";
	private static final String SIGNATURE_KEY = "s";

	private static Api sThis = new Api();

	/**
	 * For example, page("rs-privacy") gives HOST_BASE followed by ?r=static&page=rs-privacy.
	 */
	private static String page(String name) {
		return HOST_BASE + "?r=static&page=" + name;
	}

	public static String urlPrivacy() {
		return page("rs-privacy");
	}

	public static String urlAgreement() {
		return page("rs-agreement");
	}

	public static HttpParams commonParams() {
		// The timestamp is the current epoch seconds minus a fixed offset, sent as a string and
		// covered by the signature.
		HttpParams p = new HttpParams(TIMESTAMP_KEY, String.valueOf(System.currentTimeMillis() / 1000 - 1633848083 ));
		final MyApplication app = MyApplication.getStatic();
		p.put(API_LEVEL_KEY, Build.VERSION.SDK_INT);
		// 1 for a phone, 0 for a tablet.
		p.put(IS_PHONE_KEY, !MyApplication.isTablet() ? 1 : 0);
		p.put(VERSION_CODE_KEY, AppUtil.getVersionCode(app));
		User user = app.user;
		// Without a user, both ids are sent as 0.
		p.put(DEVICE_ID_KEY, user == null ? 0 : user.deviceId);
		p.put(USER_ID_KEY, user == null ? 0 : user.remoteId);
		p.put(LANGUAGE_KEY, app.isUg() ? "ug" : "zh");
		p.put(Z_APP_TYPE_KEY, Z_APP);
		p.put(WIDTH_KEY, app.getResources().getDisplayMetrics().widthPixels);
		p.put(HEIGHT_KEY, app.getResources().getDisplayMetrics().heightPixels);
		p.put(DPI_KEY, app.getResources().getDisplayMetrics().density);
		p.put(LAT_LON_KEY, QuickLatLon.instance.toString());
		return p;
	}

	public static HttpParams sign(HttpParams params) {
		// Returns null when there are no URL parameters; callers pass the result on unchanged.
		if (params.urlParamsMap == null) return null;
		// Only the first value of each key is signed and kept; keys with null or empty value lists
		// are dropped.
		TreeMap<String, String> sortedParams = sort(params);
		String signature = null;
		try {
			// For example, a=30 and t=5 join as a30t5, then API_KEY is appended and the MD5 hash
			// is taken.
			signature = CryptoUtils.hashString(concatenate(sortedParams) + API_KEY, CryptoUtils.HashAlgorithm.MD5.getName());
		} catch (NoSuchAlgorithmException e) {
			// Without MD5 the signature stays null, so the method returns null.
			sortedParams = null;
		}
		if (signature != null) {
			// The result is a new HttpParams with s first and then the sorted pairs; extra values
			// beyond the first, and anything outside urlParamsMap, are not copied.
			params = new HttpParams(SIGNATURE_KEY, signature);
			params.put(sortedParams);
		} else {
			params = null;
		}
		return params;
	}

	private static String concatenate(TreeMap<String, String> sortedParams) {
		StringBuilder builder = new StringBuilder();
		for (Map.Entry<String, String> stringEntry : sortedParams.entrySet()) {
			builder.append(stringEntry.getKey());
			builder.append(stringEntry.getValue());
		}
		return builder.toString();
	}

	private static TreeMap<String, String> sort(HttpParams params) {
		TreeMap<String, String> sorted = new TreeMap<>();
		for (Map.Entry<String, List<String>> urlParams : params.urlParamsMap.entrySet()) {
			List<String> values = urlParams.getValue();
			if (values != null && !values.isEmpty()) {
				sorted.put(urlParams.getKey(), values.get(0));
			}
		}
		return sorted;
	}

	/**
	 * Routes go in the r query parameter, so getUrl("market") gives BASE_URL followed by
	 * ?r=market.
	 */
	public static String getUrl(String route) {
		return BASE_URL + "?r=" + route;
	}

	private static void send(String route, HttpParams params) {
		OkGo.<String>get(getUrl(route))
				.params(sign(params))
				.execute(emptyCallback);
	}

	/**
	 * Prefixes the route with apispeed/, so sendAp("x", p) requests ?r=apispeed/x.
	 */
	public static void sendAp(String route, HttpParams params) {
		send(apiPath(route), params);
	}

	private static void sendPost(String route, HttpParams params) {
		OkGo.<String>post(getUrl(route))
				.params(sign(params))
				.execute(emptyCallback);
	}

	public static void sendPostAp(String route, HttpParams params) {
		sendPost(apiPath(route), params);
	}

	public static String getDetailUrl(int poiId, String name, String lonLat) {
		HttpParams params = commonParams();
		params.put("id", poiId);
		params.put("name", name);
		params.put("address", lonLat);
		HttpParams signed = sign(params);
		// r is added after signing, so it appears in the URL but is not covered by the signature.
		signed.put("r", apiPath("poidetail"));
		return getEncodedUrl(BASE_URL, signed);
	}

	private static String apiPath(String route) {
		return API + "/" + route;
	}

	/**
	 * Shared callback that ignores the response body.
	 */
	public static StringCallback emptyCallback = new StringCallback() {
		@Override
		public void onSuccess(Response<String> response) {
		}
	};

	/**
	 * Appends each key with its first value, URL-encoded as UTF-8 and preceded by &. Keys are not
	 * encoded, a null value list gives an empty value, and an entry that throws, such as one with
	 * an empty list, is skipped.
	 */
	private static String getEncodedUrl(String url, HttpParams params) {
		String query = "";
		for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
			try {
				String value = entry.getValue() == null ? null : entry.getValue().get(0);
				query += "&" + entry.getKey() + "=" + (value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8.name()));
			} catch (Exception e) {
			}
		}
		if (!TextUtils.isEmpty(query)) {
			boolean hasExisting = url.contains("?");//?a=1&b=2 ?c=d
			// If the url already has a query, the pairs keep their leading &; otherwise the first
			// & becomes ?.
			url += (hasExisting ? query : ("?" + query.substring(1)));
		}
		return url;
	}

	public static String getMarketUrl() {
		return getUrl("market");
	}

	public static boolean hasShareUrl(String title) {
		// True only when the title is non-empty and contains the share prefix anywhere in it.
		return !TextUtils.isEmpty(title) && title.contains(getShareUrlPrefix());
	}

	public static String getAccessPoint(String apMarket) {
		return getUrl(apiPath(apMarket));
	}

	public static String getShareUrlPrefix() {
		return "https://share.example/";
	}
}
