/* Stand-in for the JSON4J JSONObject (not served): a JSON object as a map, parsed by Jackson. */
package com.ibm.json.java;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.databind.ObjectMapper;

public class JSONObject extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	@SuppressWarnings("unchecked")
	public static JSONObject parse(String json) throws IOException {
		JSONObject result = new JSONObject();
		result.putAll(new ObjectMapper().readValue(json, Map.class));
		return result;
	}
}
