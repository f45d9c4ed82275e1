/*
 * Contract for objects that can render themselves as a JSON object.
 */
package com.aldenor;

import org.json.JSONException;
import org.json.JSONObject;

interface ISaveToJSON {
	JSONObject getJSONData() throws JSONException;
}
