package com.aldenor.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AldenorBroadcastReceiver extends BroadcastReceiver {

	/**
	 * Only logs the action; it starts no service and keeps no state.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// the base app runs already: nothing to start
		Log.i("aldenor", "base app is present. received " + intent.getAction());
	}

}
