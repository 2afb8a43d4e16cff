/*
 * Part of the backend stand-in (see Backend): accounts. Users are rows of table "user" holding the
 * user's and the user detail's fields; a reply's "user" and "userDetail" are views of that row.
 * Field types follow the app's beans: sex, vip, type, status and provide_stay are booleans (sex true
 * is 女), id, age, hongdou, tixian and the auth_* states (0 none, 1 waiting, 2 passed) are numbers.
 */
package backend;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

public class Accounts {

	private static final List<String> FLAGS = Arrays.asList("sex", "vip", "type", "status", "provide_stay");
	private static final List<String> NUMBERS = Arrays.asList("age", "hongdou", "tixian", "auth_identity",
			"auth_car", "auth_edu", "auth_video", "score", "service_price", "country", "province", "city");
	/** Region ids whose name (from table "area") goes beside them as countryName, provinceName, cityName. */
	private static final List<String> REGIONS = Arrays.asList("country", "province", "city");

	/** What a profile update may not change: paid goods, certification, the account itself. */
	private static final List<String> FIXED = Arrays.asList("mobile", "password", "vip", "vip_time", "hongdou",
			"tixian", "type", "auth_identity", "auth_car", "auth_edu", "auth_video", "auth_video_path", "charm",
			"wealth", "score");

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
		backend.on("/mobile/user/getDetailInfo", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				return loginData(request.store, user(request.store, request.need("id")));
			}
		});
		backend.on("/mobile/user/update", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				JsonObject user = user(request.store, request.need("id"));
				for (String field : request.params.keySet()) {
					if (FIXED.contains(field)) {
						throw new Backend.Refused("不能修改" + field);
					}
				}
				for (Map.Entry<String, String> field : request.params.entrySet()) {
					if (!field.getKey().equals("id")) {
						set(user, field.getKey(), field.getValue());
					}
					if (REGIONS.contains(field.getKey())) {
						JsonObject area = request.store.find("area", "id", field.getValue());
						user.addProperty(field.getKey() + "Name", area == null ? "" : Store.text(area, "name"));
					}
				}
				return new Backend.Reply("修改成功", userJson(user));
			}
		});
		backend.on("/mobile/need/hongdou", new Backend.Endpoint() {
			public Object call(Backend.Request request) throws Backend.Refused {
				JsonObject user = user(request.store, request.need("user_id"));
				JsonObject balance = new JsonObject();
				balance.addProperty("hongdou", number(user, "hongdou"));
				balance.addProperty("tixian", number(user, "tixian"));
				JsonObject data = new JsonObject();
				data.add("data", balance);
				return data;
			}
		});
	}

	/** Sets a user field from a form value, as the field's type wants it; a number field given no number ("", "null") is cleared. */
	public static void set(JsonObject user, String field, String value) {
		if (FLAGS.contains(field)) {
			user.addProperty(field, value.equals("1") || value.equalsIgnoreCase("true"));
		} else if (NUMBERS.contains(field) && value.matches("-?[0-9]+(\\.[0-9]+)?")) {
			user.addProperty(field, new BigDecimal(value));
		} else if (NUMBERS.contains(field)) {
			user.remove(field);
		} else {
			user.addProperty(field, value);
		}
	}

	/**
	 * Moves coins (hongdou) in or out of a user's balance and records the movement in table
	 * "wallet_detail" (type 1 income, 2 spending; smallType what it was for, as the wallet screens
	 * show it). A balance never goes below zero.
	 */
	public static void moveCoins(Store store, JsonObject user, int amount, int smallType) throws Backend.Refused {
		int balance = number(user, "hongdou");
		if (balance + amount < 0) {
			throw new Backend.Refused("红豆余额不足");
		}
		user.addProperty("hongdou", balance + amount);
		JsonObject move = new JsonObject();
		move.add("userId", user.get("id"));
		move.addProperty("type", amount >= 0 ? 1 : 2);
		move.addProperty("price", Math.abs(amount));
		move.addProperty("smallType", smallType);
		move.addProperty("createTime", Store.now());
		store.insert("wallet_detail", move);
	}

	/** Ends each membership whose last day (vip_time, yyyy-MM-dd) has passed. */
	public static void endExpiredVip(Store store) {
		String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
		for (JsonObject user : store.table("user")) {
			String end = Store.text(user, "vip_time");
			if (end != null && end.length() >= 10 && end.substring(0, 10).compareTo(today) < 0) {
				user.addProperty("vip", false);
			}
		}
	}

	/** A numeric field of a row, 0 when it is missing. */
	public static int number(JsonObject row, String field) {
		String value = Store.text(row, field);
		return value == null || value.length() == 0 ? 0 : (int) Double.parseDouble(value);
	}

	/** The user with the id, or a refusal. */
	public static JsonObject user(Store store, String id) throws Backend.Refused {
		JsonObject user = store.find("user", "id", id);
		if (user == null) {
			throw new Backend.Refused("用户不存在");
		}
		return user;
	}

	/** The user's fields as the app reads them: the row without its password; provide_stay and service_price as a new user has them when unset. */
	public static JsonObject userJson(JsonObject user) {
		JsonObject json = user.deepCopy();
		json.remove("password");
		if (!json.has("provide_stay")) {
			json.addProperty("provide_stay", false);
		}
		if (!json.has("service_price")) {
			json.addProperty("service_price", 0);
		}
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
