/*
 * Drives the lock-screen broadcast receivers through Robolectric and checks which broadcasts store
 * referral data and which ask for DataService. Before each test the private static BaseApp.current
 * is reset by reflection, because a DataService created earlier would leave it set and stop later
 * start requests. The send helper delivers a broadcast, idles the main looper so the receiver
 * runs, and returns the next service start the app recorded, or null when none was asked for.
 */
package com.aldenor.lockScreen.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.aldenor.lockScreen.service.DataService;
import com.aldenor.shell.BaseApp;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	private Application app;

	@Before
	public void noBaseAppRuns() throws Exception {
		Field current = BaseApp.class.getDeclaredField("current");
		current.setAccessible(true);
		current.set(null, null);
		app = RuntimeEnvironment.getApplication();
	}

	private Intent send(Intent intent) {
		app.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void referralIsStoredAndAsksForTheDataService() {
		// The referrer extra is URL-encoded; once decoded, utm_source, utm_term and utm_medium are
		// stored under the campaign, publisher and home-base keys, and other utm parameters keep
		// their own names.
		Intent started = send(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
				"utm_source%3Dcamp%26utm_term%3Dpub7%26utm_medium%3Dhome3%26utm_campaign%3Dc1%26utm_content%3Dchan"));

		assertEquals(new ComponentName(app, DataService.class), started.getComponent());
		SharedPreferences prefs = app.getSharedPreferences(ReferralReciever.REFFERAL_PREFS, Context.MODE_PRIVATE);
		assertEquals("camp", prefs.getString(ReferralReciever.CAMPAIGN_NAME, null));
		assertEquals("pub7", prefs.getString(ReferralReciever.PUBLISHER_ID, null));
		assertEquals("home3", prefs.getString(ReferralReciever.HOMEBASEID, null));
		assertEquals("c1", prefs.getString("utm_campaign", null));
		assertEquals("chan", prefs.getString("utm_content", null));
	}

	@Test
	public void referralWithoutReferrerStoresNothing() {
		send(new Intent("com.android.vending.INSTALL_REFERRER"));

		assertTrue(app.getSharedPreferences(ReferralReciever.REFFERAL_PREFS, Context.MODE_PRIVATE).getAll().isEmpty());
	}

	@Test
	public void infoBroadcastAsksForTheDataServiceAndOtherActionsDoNot() {
		// OTHER is sent straight to BreakingMessageReceiver, so a non-INFO action reaches it and
		// must start no service.
		assertNull(send(new Intent("android.intent.category.OTHER").setClass(app, BreakingMessageReceiver.class)));

		Intent started = send(new Intent("android.intent.category.INFO"));
		assertEquals(new ComponentName(app, DataService.class), started.getComponent());
	}

	@Test
	public void onceTheDataServiceIsCreatedNoSecondIsAskedFor() {
		send(new Intent("android.intent.category.INFO"));
		// Creating DataService runs a BaseApp and sets current, after which a second INFO
		// broadcast asks for no further start.
		Robolectric.buildService(DataService.class).create();

		assertNull(send(new Intent("android.intent.category.INFO")));
	}
}
