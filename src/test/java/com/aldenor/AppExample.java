package com.aldenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aldenor.failsafe.FailureLogEvent;
import com.aldenor.lockScreen.service.DataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric plays Android, loads the app from its manifest and does the host's part; this does a caller's.
 * Not a test. Run it as the README says, with aldenor.research.url pointing at the events server from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
				"utm_source%3Dexample%26utm_term%3Dpublisher42%26utm_medium%3Dhomebase7"));
		// Broadcasts are delivered on the main looper, so idle() runs them before the started
		// service is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Null here means the receiver started no service, and the next line would then throw.
		Intent service = shadowOf(app).getNextStartedService();
		System.out.println("referral stored; the receiver asked for " + service.getComponent().getClassName());

		Robolectric.buildService(DataService.class, service).create();
		System.out.println("data service created");

		// A base app now runs, so the service should not be asked for again and this prints null.
		app.sendBroadcast(new Intent("android.intent.category.INFO"));
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("INFO broadcast sent; service asked for again: " + shadowOf(app).getNextStartedService());

		LogEventReporter.report(app, new ShellLogEvent(1));
		LogEventReporter.report(app, new FailureLogEvent());
		System.out.println("reported a ShellLogEvent and a FailureLogEvent");
		// Gives the posts time to reach the events server before the run ends.
		Thread.sleep(3000);
	}
}
