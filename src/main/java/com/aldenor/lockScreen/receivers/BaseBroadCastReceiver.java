/*
 * Before normal handling, checks whether `BaseApp` has a current instance. If none exists, it
 * starts `DataService` and does not pass the intent on. Otherwise it hands the broadcast to
 * `AldenorBroadcastReceiver`.
 */
package com.aldenor.lockScreen.receivers;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.aldenor.lockScreen.service.DataService;
import com.aldenor.shell.BaseApp;
import com.aldenor.shell.AldenorBroadcastReceiver;

public class BaseBroadCastReceiver extends AldenorBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		if (BaseApp.getCurrent() == null) {
			// app is not present, start the data service
			Log.i("aldenor", "base app is not present. running new.");

			Intent startService = new Intent(context, DataService.class);
			context.startService(startService);
		} else {
			super.onReceive(context, intent);
		}
	}

}
