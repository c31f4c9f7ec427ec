/*
 * Collects string form parameters for a request in a HashMap, where a later value for the same key
 * replaces the earlier one.
 */
package com.brinetor.mobile.wom.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求参数；值为 null 的参数不发送
 */
public class RequestParameters {

	private final Map<String, String> params = new HashMap<String, String>();

	public void add(String key, String value) {
		// Null strings are dropped, so an unset field is left out of the request rather than sent
		// empty.
		if (value != null) {
			params.put(key, value);
		}
	}

	public void add(String key, int value) {
		// Int values are always added; an unset int field is sent as "0".
		params.put(key, String.valueOf(value));
	}

	public Map<String, String> getParams() {
		// Returns the live map, not a copy.
		return params;
	}
}
