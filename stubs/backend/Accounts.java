/*
 * Part of the backend stand-in (see Backend): accounts. Users are rows of table "user" holding the
 * user's and the user detail's fields; a reply's "user" and "userDetail" are views of that row.
 */
package backend;

import java.util.Map;

import com.google.gson.JsonObject;

public class Accounts {

	static void register(final Backend backend) {
		backend.on("/mobile/login", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				JsonObject user = request.store.find("user", "mobile", request.need("mobile"));
				if (user == null) {
					throw new Backend.Refused("该手机号未注册");
				}
				if (!request.need("password").equals(Store.text(user, "password"))) {
					throw new Backend.Refused("密码错误");
				}
				remember(user, request, "device_token", "longitude", "latitude");
				return loginData(request.store, user);
			}
		});
	}

	/** The user with the id, or a refusal. */
	public static JsonObject user(Store store, String id) throws Backend.Refused {
		JsonObject user = store.find("user", "id", id);
		if (user == null) {
			throw new Backend.Refused("用户不存在");
		}
		return user;
	}

	/** The user's fields as the app reads them: the row without its password. */
	public static JsonObject userJson(JsonObject user) {
		JsonObject json = user.deepCopy();
		json.remove("password");
		return json;
	}

	/** The user detail's fields: the same row, with user_id. */
	public static JsonObject detailJson(JsonObject user) {
		JsonObject json = userJson(user);
		json.add("user_id", user.get("id"));
		return json;
	}

	/** What a log-in answers: the user, the detail and the app's switches. */
	public static JsonObject loginData(Store store, JsonObject user) {
		JsonObject data = new JsonObject();
		data.add("user", userJson(user));
		data.add("userDetail", detailJson(user));
		for (Map.Entry<String, com.google.gson.JsonElement> entry : store.table("settings").get(0).entrySet()) {
			if (entry.getKey().endsWith("_switch")) {
				data.add(entry.getKey(), entry.getValue());
			}
		}
		return data;
	}

	/** Copies the request's non-empty fields onto the row. */
	public static void remember(JsonObject row, Backend.Request request, String... fields) {
		for (String field : fields) {
			String value = request.get(field);
			if (value != null && value.length() > 0) {
				row.addProperty(field, value);
			}
		}
	}
}
