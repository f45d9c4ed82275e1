/*
 * Checks that reporting a failure event posts one JSON bucket that carries the stored referral
 * ids, the package and the device details. A local JDK HttpServer on a free port receives the post
 * and passes its body to a one-slot queue. The aldenor.research.url system property points the
 * reporter at that server. A finally block clears the property and stops the server so that later
 * tests are not affected.
 */
package com.aldenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.aldenor.failsafe.FailureLogEvent;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogEventReporterTest {

	@Test
	public void failureIsPostedWithTheReferralAndTheApp() throws Exception {
		assertTrue(LogEventReporter.DEFAULT_RESEARCH_URL.startsWith("https://"));
		// With French as the default locale, the expected deviceLanguage is the language's own
		// name in French.
		Locale.setDefault(Locale.FRENCH);
		BlockingQueue<String> bodies = new ArrayBlockingQueue<String>(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/EventService.asmx/RegisterEventBucket", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// A length of -1 sends a 200 with no body; the body is queued only after the exchange
			// is closed.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			bodies.add(body);
		});
		server.start();
		try {
			System.setProperty("aldenor.research.url", "http://127.0.0.1:" + server.getAddress().getPort()
					+ "/EventService.asmx/RegisterEventBucket");
			Application app = RuntimeEnvironment.getApplication();
			app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer",
					"utm_source%3Dcamp%26utm_term%3Dpub7%26utm_medium%3Dhome3"));
			// Idling the main looper runs the referrer receiver, so the publisher and home-base
			// ids are stored before the report.
			shadowOf(Looper.getMainLooper()).idle();

			FailureLogEvent failure = new FailureLogEvent();
			LogEventReporter.report(app, failure);
			// Returns null after ten seconds if nothing was posted, and the next assertion turns
			// that into a failure message.
			String body = bodies.poll(10, TimeUnit.SECONDS);
			assertNotNull("no event was posted", body);

			JSONObject info = new JSONObject(body).getJSONObject("info");
			assertEquals("pub7", info.getString("publisherId"));
			assertEquals("home3", info.getString("homeBaseId"));
			assertEquals("com.aldenor", info.getString("packageName"));
			assertEquals("français", info.getString("deviceLanguage"));
			// Only the shape yyyy-MM-dd HH:mm is checked, because the install time differs between
			// runs.
			assertTrue(info.getString("installDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
			JSONArray events = info.getJSONArray("events");
			assertEquals(1, events.length());
			assertEquals(115, events.getJSONObject(0).getInt("eventType"));
			assertEquals(failure.getJSONData().getString("data"), events.getJSONObject(0).getString("data"));
		} finally {
			System.clearProperty("aldenor.research.url");
			server.stop(0);
		}
	}
}
