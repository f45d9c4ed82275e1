/*
 * Handles referral broadcasts: runs the base handling, URL-decodes the "referrer" extra and parses
 * it as an ampersand-separated query. Selected utm values are saved into the "refferal_prefs"
 * shared preferences, several under two keys. Exceptions from the base handling are ignored, so
 * the referral is still stored.
 */
package com.aldenor.lockScreen.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class ReferralReciever extends BaseBroadCastReceiver {

	private static final String TAG = "aldenor";
	public static final String REFFERAL_PREFS = "refferal_prefs";
	public static final String CAMPAIGN_NAME = "campaignName";
	public static final String PUBLISHER_ID = "publisherId";
	public static final String HOMEBASEID = "homebaseid";
	private static final String UTM_CAMPAIGN = "utm_campaign";
	private static final String UTM_CONTENT = "utm_content";

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			// The base may start `DataService` instead of handling the intent; any exception from
			// it is discarded.
			super.onReceive(context, intent);
		} catch (Exception e) {
		}

		Log.d("aldenorShell", "In the ReferralReciever");

		Log.i(TAG, "ReferralReciever onReceive");

		String referrer = intent.getStringExtra("referrer");
		if (referrer == null) {
			return;
		}
		try {
			// If decoding fails, the raw referrer is kept and parsed as-is.
			referrer = URLDecoder.decode(referrer, "utf-8");
		} catch (UnsupportedEncodingException e) {
		} catch (IllegalArgumentException e) {
		}

		// An empty referrer skips all preference writes.
		if (!"".equals(referrer)) {
			// parse referrer string
			Map<String, String> maps = getQueryMap(referrer);
			// Keys absent from the referrer come back as null.
			String campaignName = maps.get("utm_source");
			String publisherId = maps.get("utm_term");
			String homebaseid = maps.get("utm_medium");
			String utm_campaign = maps.get(UTM_CAMPAIGN);
			String utm_content = maps.get(UTM_CONTENT);

			Log.i(TAG, String.format("ReferralReciever onReceive - campaignName - %s, publisherId - %s, homebaseId - %s",
					campaignName, publisherId, homebaseid));

			SharedPreferences settings = context.getSharedPreferences(REFFERAL_PREFS, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// `utm_source` is saved as `campaignName` and "toolbarid". `utm_term` goes to
			// `publisherId` and "siteid", `utm_medium` to `homebaseid`, and `utm_content` to
			// `utm_content` and "comchannel".
			editor.putString(CAMPAIGN_NAME, campaignName);
			editor.putString("toolbarid", campaignName);
			editor.putString(HOMEBASEID, homebaseid);
			editor.putString(PUBLISHER_ID, publisherId);
			editor.putString("siteid", publisherId);

			editor.putString(UTM_CAMPAIGN, utm_campaign);
			editor.putString(UTM_CONTENT, utm_content);
			editor.putString("comchannel", utm_content);

			// `commit` writes synchronously on the receiver's thread before the method returns.
			editor.commit();
			Log.i(TAG, "ReferralReciever onReceive - commit values from referral");
			Log.i(TAG, "ReferralReciever onReceive - completed successfully");

		}

	}

	/**
	 * Splits on "&" and then on "=", with no further decoding. "a=1&b&c=x=y" gives a→"1", b→"" and
	 * c→"x", since only the first value part is kept. For a repeated key, the last one wins.
	 */
	public Map<String, String> getQueryMap(String query) {
		String[] params = query.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for (String param : params) {
			String[] pair = param.split("=");
			String name = pair[0];
			String value = pair.length > 1 ? pair[1] : "";
			map.put(name, value);
		}
		return map;
	}
}
