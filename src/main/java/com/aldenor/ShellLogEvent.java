/*
 * Represents one timed event with a numeric type id, serializable as a one-line string or as JSON.
 * The constructor stamps the start time as now and leaves the end unset. Subclasses pass their
 * type id and may override `getInternalJSONData` to add fields. `getJSONData` is final and embeds
 * that object as a string under "data".
 */
package com.aldenor;

import android.text.format.DateFormat;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShellLogEvent implements ISaveToJSON {
	protected int eventId;
	protected Date dateStart;
	protected Date dateEnd;
	
	/**
	 * These markers separate fields in `toString`; `LogEventReporter` strips "@" and "*" from
	 * operator values.
	 */
	public static final String DATE_DELIMITER = "$";
	public static final String EVENT = "@"; // SPEC CHARs ;)
	public static final String PARAM = "*";
	public static final String SPACE = "+";

	public ShellLogEvent(int eventId) {
		super();
		this.eventId = eventId;
		this.dateStart = new Date();
		this.dateEnd = null;
	}
	
	/**
	 * Returning one line format for the event: "@type*dateStart$dateEnd", with spaces replaced by "+"
	 * @return String
	 */
	@Override
	public String toString() {		
		// A missing end date leaves the string ending in "$".
		CharSequence end = dateEnd == null ? "" : DateFormat.format(LogEventReporter.TIME_FORMAT, dateEnd);
		// For event 115 this gives "@115*" + start + "$" + end, with every space in the formatted
		// dates turned into "+".
		return (EVENT + eventId + PARAM + 
				DateFormat.format(LogEventReporter.TIME_FORMAT, dateStart) +
				DATE_DELIMITER +
				end).replace(" ", SPACE);
	}

	/**
	 * Returns the event's dates as a JSON object.
	 * @return JSONObject
	 * @throws JSONException
	 */
	protected JSONObject getInternalJSONData() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("dateStart", DateFormat.format(LogEventReporter.TIME_FORMAT, dateStart));
		// "dateEnd" is left out entirely while the event has no end.
		if (dateEnd != null) {
			data.put("dateEnd", DateFormat.format(LogEventReporter.TIME_FORMAT, dateEnd));
		}
		return data;
	}

	@Override
	public final JSONObject getJSONData() throws JSONException {
		JSONObject jObject = new JSONObject();
		jObject.put("eventType", eventId);

		// The dates go in as a JSON string, not a nested object, so a reader must parse "data" a
		// second time.
		jObject.put("data", getInternalJSONData().toString());
		
		return jObject;
	}
}
