/*
 * Part of the backend stand-in (see Backend): its data, kept in memory as tables of JSON rows.
 * A table's first use loads its starting rows from backend/seed/<table>.json when that file exists
 * (what the app has no screen to create: areas, gifts, skill types, prices, the app version).
 */
package backend;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Store {
	private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();
	private final Set<String> uploadTokens = new HashSet<String>();
	/** Uploaded files by key. */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	/** The rows of a table (loaded from its seed file on first use). */
	public synchronized List<JsonObject> table(String name) {
		List<JsonObject> rows = tables.get(name);
		if (rows == null) {
			rows = new ArrayList<JsonObject>();
			tables.put(name, rows);
			InputStream in = Store.class.getResourceAsStream("seed/" + name + ".json");
			if (in != null) {
				JsonArray seed = JsonParser.parseReader(new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray();
				for (JsonElement row : seed) {
					insert(name, row.getAsJsonObject());
				}
			}
		}
		return rows;
	}

	/** Adds a row; a row without "id" gets the table's next number. */
	public synchronized JsonObject insert(String name, JsonObject row) {
		List<JsonObject> rows = table(name);
		int last = lastIds.containsKey(name) ? lastIds.get(name) : 0;
		if (row.has("id")) {
			last = Math.max(last, row.get("id").getAsInt());
		} else {
			row.addProperty("id", ++last);
		}
		lastIds.put(name, last);
		rows.add(row);
		return row;
	}

	/** The first row whose field equals the value, or null. */
	public synchronized JsonObject find(String name, String field, String value) {
		for (JsonObject row : table(name)) {
			if (matches(row, field, value)) {
				return row;
			}
		}
		return null;
	}

	/** Every row whose field equals the value. */
	public synchronized List<JsonObject> where(String name, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject row : table(name)) {
			if (matches(row, field, value)) {
				found.add(row);
			}
		}
		return found;
	}

	public synchronized boolean delete(String name, JsonObject row) {
		return table(name).remove(row);
	}

	/** The rows, the newest (last added) first. */
	public static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(rows);
		java.util.Collections.reverse(sorted);
		return sorted;
	}

	/** The rows as a JSON array. */
	public static JsonArray array(List<JsonObject> rows) {
		JsonArray array = new JsonArray();
		for (JsonObject row : rows) {
			array.add(row);
		}
		return array;
	}

	/** A page of rows: page numbers start at 1. */
	public static <T> List<T> page(List<T> rows, int pageNum, int pageSize) {
		int from = Math.max(0, (pageNum - 1) * pageSize);
		return new ArrayList<T>(rows.subList(Math.min(from, rows.size()), Math.min(from + pageSize, rows.size())));
	}

	/** The time now as the app shows times: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	public static String text(JsonObject row, String field) {
		JsonElement value = row.get(field);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static boolean matches(JsonObject row, String field, String value) {
		String text = text(row, field);
		return text == null ? value == null : text.equals(value);
	}

	public synchronized String newUploadToken() {
		String token = UUID.randomUUID().toString();
		uploadTokens.add(token);
		return token;
	}

	public synchronized boolean isUploadToken(String token) {
		return token != null && uploadTokens.contains(token);
	}
}
