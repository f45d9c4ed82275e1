/*
 * Reads referral values and the app's install time for reporting, each returned as a string that
 * falls back to empty when nothing is known. The two id getters read keys from the referral
 * preferences file.
 */
package com.aldenor.shell;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager.NameNotFoundException;
import android.text.format.DateFormat;

import com.aldenor.LogEventReporter;
import com.aldenor.lockScreen.receivers.ReferralReciever;

public class Config {

	public static String getPublisherId(Context context) {
		// Empty until a referral has been stored under this key.
		return getReferralPrefs(context).getString(ReferralReciever.PUBLISHER_ID, "");
	}

	public static String getHomeBaseId(Context context) {
		return getReferralPrefs(context).getString(ReferralReciever.HOMEBASEID, "");
	}

	/**
	 * @return the app's first install time in LogEventReporter.TIME_FORMAT, empty if unknown
	 */
	public static String getInstallDate(Context context) {
		try {
			long installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
			// DateFormat renders the epoch millis in the device's time zone with the reporter's
			// pattern.
			return DateFormat.format(LogEventReporter.TIME_FORMAT, installTime).toString();
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	private static SharedPreferences getReferralPrefs(Context context) {
		// Opens the same private preferences file named by ReferralReciever.REFFERAL_PREFS.
		return context.getSharedPreferences(ReferralReciever.REFFERAL_PREFS, Context.MODE_PRIVATE);
	}
}
