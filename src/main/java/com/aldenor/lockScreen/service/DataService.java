/*
 * Android service that, when created, runs a new BaseApp, making it the current one; binding
 * returns null.
 */
package com.aldenor.lockScreen.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.aldenor.shell.BaseApp;

public class DataService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		new BaseApp().run();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
