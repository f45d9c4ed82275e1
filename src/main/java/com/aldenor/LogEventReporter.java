/*
 * Builds one JSON payload holding device and app details plus a single event, and posts it to an
 * event-collection endpoint. `report` first fills the nested `ShellDeviceInfo` cache, then builds
 * an "info" object and stores it in the static `baseInfoJSON`. `prepareJSONBulk` reads that field,
 * so it only works after `report` has set it. The request is built on the caller's thread and sent
 * on a new thread. Errors are printed and otherwise dropped.
 */
package com.aldenor;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.aldenor.shell.Config;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Locale;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class LogEventReporter {
	/**
	 * Date pattern shared with `ShellLogEvent` for every timestamp in the payload.
	 */
	public static final String TIME_FORMAT = "yyyy-MM-dd kk:mm";
	/**
	 * Used only when the system property "aldenor.research.url" is not set.
	 */
	static final String DEFAULT_RESEARCH_URL = "https://bucket.events-service.example/EventService.asmx/RegisterEventBucket";
	/**
	 * Replaced on every `report` call and read back by `prepareJSONBulk` during that same call.
	 */
	private static JSONObject baseInfoJSON;

	/**
	 * Sends the event together with the device information to the reporting server on a background thread.
	 * 
	 * @param context
	 *            context
	 * @param event
	 *            event to report
	 */
	public static void report(Context context, ShellLogEvent event) {
		// Only the first call in a process reads display and system data; later calls reuse the
		// cached values.
		ShellDeviceInfo.init(context);

		String installDate = Config.getInstallDate(context);
		String publishId = Config.getPublisherId(context);
		String userId = ShellDeviceInfo.getUserID();
		String homebaseId = Config.getHomeBaseId(context);
		String packageName = context.getPackageName();
		String operatorCode = ShellDeviceInfo.getOperatorCode();
		// Strips the "@" and "*" separator markers that `ShellLogEvent.toString` uses, so "a@b*c"
		// becomes "abc".
		operatorCode = operatorCode.replace(ShellLogEvent.EVENT, "");
		operatorCode = operatorCode.replace(ShellLogEvent.PARAM, "");

		// Created fresh on each call, so fields from an earlier report never carry over.
		baseInfoJSON = new JSONObject();

		final JSONObject params = new JSONObject();
		try {
			params.put("publisherId", publishId);
			params.put("homeBaseId", homebaseId);
			params.put("userId", userId);
			params.put("osManufacturer", Build.MANUFACTURER);
			params.put("osModel", Build.MODEL);
			params.put("osRelease", Build.VERSION.RELEASE);
			params.put("osSDK", Build.VERSION.SDK_INT);
			// Is -1 when no `TelephonyManager` was available at init time.
			params.put("networkType", ShellDeviceInfo.getNetworkType());
			String operatorName = ShellDeviceInfo.getOperatorName();
			operatorName = operatorName.replace(ShellLogEvent.EVENT, "");
			operatorName = operatorName.replace(ShellLogEvent.PARAM, "");
			params.put("operatorName", operatorName);
			// These fields (`wifiID`, `versionName`, `isApk`, `publisherChannel`, `sdkVersion`,
			// `appVersionCode`) are sent as fixed values on every device.
			params.put("wifiID", 0);
			params.put("resolution", ShellDeviceInfo.getResolution());
			params.put("versionName", "");
			params.put("isApk", false);
			params.put("operatorCode", operatorCode);
			params.put("deviceLanguage", ShellDeviceInfo.getDeviceLanguage());
			params.put("publisherChannel", "");
			params.put("installDate", installDate);
			params.put("sdkVersion", "");
			params.put("packageName", packageName);
			params.put("appVersionCode", "0");

			// Must come before `prepareJSONBulk`, which reads "info" back out of `baseInfoJSON`.
			baseInfoJSON.put("info", params);
			String bulk = prepareJSONBulk(event);

			HttpParams httpParameters = new BasicHttpParams();
			// Only connecting is bounded, to 30 seconds; no read timeout is set here.
			int timeoutConnection = 30000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

			final HttpClient client = new DefaultHttpClient(httpParameters);

			final HttpPost httpPost = new HttpPost(System.getProperty("aldenor.research.url", DEFAULT_RESEARCH_URL));
			httpPost.setHeader("Content-Type", "application/json");

			// If `prepareJSONBulk` failed, `bulk` is "" and an empty body is still posted.
			StringEntity se = new StringEntity(bulk, "UTF-8");
			httpPost.setEntity(se);

			// `execute` blocks, so it runs off the calling thread; `report` returns before the
			// send finishes and the response is never read.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						client.execute(httpPost);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Each client is used for one request, so its connections are released
						// whether or not the send succeeded.
						client.getConnectionManager().shutdown();
					}
				}

			}).start();
		} catch (Exception e) {
			// A failure anywhere above, such as a `JSONException`, means nothing is sent.
			e.printStackTrace();
		}
	}

	/**
	 * Returns a string representing the events list to send to the server.
	 * 
	 * @param event
	 *            event to include
	 * @return String, empty on failure
	 */
	private static String prepareJSONBulk(ShellLogEvent event) {
		// Output shape is {"info":{...device fields..., "events":[{"eventType":...,
		// "data":"..."}]}}. `data` is the same object held in `baseInfoJSON`, so that object gains
		// "events" too.
		try {
			JSONArray eventsArray = new JSONArray();
			eventsArray.put(event.getJSONData());
			// Throws if `report` has not stored "info" yet; the catch below then yields "".
			JSONObject data = baseInfoJSON.getJSONObject("info");
			data.put("events", eventsArray);
			JSONObject jResults = new JSONObject();
			jResults.put("info", data);

			return jResults.toString();
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * This is an internal component for 'LogEventReporter' which gathers additional device information to attach to each
	 * 'ShellLogEvent'
	 * 
	 */
	static class ShellDeviceInfo {
		public static final boolean WITH_STATUS_BAR = true;

		public static final String SCREEN_LARGE = "large";
		public static final String SCREEN_XLARGE = "xlarge";
		public static final String SCREEN_NORMAL = "normal";
		public static final String SCREEN_SMALL = "small";

		public static String EMPTY = "";

		/**
		 * Marks a network type that was never read.
		 */
		private static int NO_VALUE_SETTED = -1;

		private static int mHeight;
		private static int mWidth;
		private static float mDensity;
		/**
		 * Strings start empty and stay empty when their lookup fails, so the getters below return
		 * "" rather than unset values.
		 */
		private static String mUserID = EMPTY;
		private static String mOperatorName = EMPTY;
		private static String mDeviceLanguage = EMPTY;
		private static String mOperatorCode = EMPTY;
		private static int mNetworkType = NO_VALUE_SETTED;

		private static boolean initialized = false;

		public static void init(Context context) {
			// no need to get the data twice
			if (!initialized) {
				initializeDeviceDisplayData(context);
				initializeDeviceSystemData(context);

				// Set only after both lookups have run, so a second `init` call does nothing.
				initialized = true;
			}
		}

		/**
		 * Stores the default display's size with the shorter side as width. A 1920x1080 landscape
		 * reading is stored as `mWidth` 1080 and `mHeight` 1920.
		 */
		private static void initializeDeviceDisplayData(Context context) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(displaymetrics);

			int h = displaymetrics.heightPixels;
			int w = displaymetrics.widthPixels;

			mWidth = w;
			mHeight = h;

			// store dimensions in portrait orientation
			if (h < w) {
				mWidth = h;
				mHeight = w;
			}

			mDensity = displaymetrics.density;
		}

		private static void initializeDeviceSystemData(Context context) {
			try {
				// use reflection to avoid compile problem with google lib
				Class<?> adIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
				// If the Play services class is absent or any reflective call throws, the empty
				// catch leaves `mUserID` empty.
				Object clientInfo = adIdClientClass.getMethod("getAdvertisingIdInfo", new Class[] { Context.class }).invoke(
						null, new Object[] { context });

				Method getId = clientInfo.getClass().getMethod("getId");
				boolean isLatEnabled = (Boolean) clientInfo.getClass().getMethod("isLimitAdTrackingEnabled")
						.invoke(clientInfo);
				// The advertising ID is kept only when limit-ad-tracking is off; otherwise
				// `mUserID` stays empty.
				if (isLatEnabled == false) {
					mUserID = (String) getId.invoke(clientInfo);
				}
			} catch (Exception e) {

			}

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Without the telephony service, the operator fields stay empty and the network type
			// stays -1.
			if (tm != null) {
				mOperatorName = tm.getNetworkOperatorName();
				mOperatorCode = tm.getNetworkOperator();
				mNetworkType = tm.getNetworkType();
			}

			// The language name is given in the default locale's own wording, such as "English".
			mDeviceLanguage = Locale.getDefault().getDisplayLanguage();
		}

		public static String getResolution() {
			// For example "1080x1920", width always the shorter side.
			return mWidth + "x" + mHeight;
		}

		public static String getOperatorName() {
			return mOperatorName;
		}

		public static String getOperatorCode() {
			return mOperatorCode;
		}

		public static int getNetworkType() {
			return mNetworkType;
		}

		public static String getDeviceLanguage() {
			return mDeviceLanguage;
		}

		public static String getUserID() {
			return mUserID;
		}

	} // ShellDeviceInfo
}
