/*
 * Part of the backend stand-in (see Backend): trip invitations (旅约) and guest houses (民宿).
 * An invitation is a row of table "dating" (type 1 远方, 2 本地旅行, 3 娱乐搭档, 4 本地活动, 5 其他;
 * title, content, photos "k1;k2", create_user_id, the creator's location then); publishing one makes
 * its group (table "group", the creator its owner), which answering the invitation asks to join
 * (group/enterRequest with type "4"). A guest house is a row of table "hostel" (create_userID, city
 * (an area id), price, content, photos); only a user who provides stay (user.provide_stay) publishes one.
 * hostel/list also takes the profile screen's visit (own_id visits userId).
 */
package backend;

import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Invitations {
	static final int PAGE_SIZE = 10;

	static void register(Backend backend) {
		backend.on("/mobile/dating/add", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("create_user_id"));
				int type = r.number("type", 0);
				if (type < 1 || type > 5) {
					throw new Backend.Refused("旅约类型有误");
				}
				String title = r.need("title");
				String content = r.need("content");
				JsonObject group = Groups.create(r.store, title, content, Store.text(user, "id"));
				JsonObject dating = new JsonObject();
				dating.addProperty("type", type);
				dating.addProperty("title", title);
				dating.addProperty("content", content);
				dating.addProperty("photos", r.get("photos") == null ? "" : r.get("photos"));
				dating.add("create_user_id", user.get("id"));
				dating.add("group_id", group.get("id"));
				dating.add("latitude", user.get("latitude"));
				dating.add("longitude", user.get("longitude"));
				dating.addProperty("create_time", Store.now());
				dating.addProperty("update_time", Store.now());
				r.store.insert("dating", dating);
				return new Backend.Reply("发布成功", null);
			}
		});
		backend.on("/mobile/dating/list", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject viewer = r.store.find("user", "id", r.get("user_id"));
				List<JsonObject> found = Store.newestFirst(r.store.where("dating", "type", String.valueOf(r.number("type", 0))));
				return list(r.store, Store.page(found, r.number("pageNum", 1), PAGE_SIZE), viewer);
			}
		});
		backend.on("/mobile/dating/personList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("user_id"));
				List<JsonObject> mine = Store.newestFirst(r.store.where("dating", "create_user_id", Store.text(user, "id")));
				return list(r.store, Store.page(mine, r.number("pageNum", 1), PAGE_SIZE), user);
			}
		});
		backend.on("/mobile/dating/delete", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject dating = r.store.find("dating", "id", r.need("id"));
				if (dating == null) {
					throw new Backend.Refused("旅约不存在");
				}
				JsonObject group = r.store.find("group", "id", Store.text(dating, "group_id"));
				if (group != null) {
					Groups.dissolve(r.store, group);
				}
				r.store.delete("dating", dating);
				return new Backend.Reply("删除成功", null);
			}
		});

		backend.on("/mobile/hostel/list", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject data = new JsonObject();
				if (r.get("own_id") != null) {
					Circle.visit(r.store, Accounts.user(r.store, r.need("own_id")), Accounts.user(r.store, r.need("userId")));
					return data;
				}
				JsonArray list = new JsonArray();
				for (JsonObject hostel : Store.newestFirst(r.store.where("hostel", "city", r.get("city")))) {
					JsonObject item = hostel.deepCopy();
					item.add("user", Accounts.userJson(Accounts.user(r.store, Store.text(hostel, "create_userID"))));
					list.add(item);
				}
				data.add("list", list);
				return data;
			}
		});
		backend.on("/mobile/hostel/hostelList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("id"));
				JsonArray list = new JsonArray();
				for (JsonObject hostel : Store.newestFirst(r.store.where("hostel", "create_userID", Store.text(user, "id")))) {
					list.add(hostel.deepCopy());
				}
				return Collections.singletonMap("list", list);
			}
		});
		backend.on("/mobile/hostel/add", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("create_userID"));
				if (!Accounts.userJson(user).get("provide_stay").getAsBoolean()) {
					throw new Backend.Refused("先去申请民宿");
				}
				String content = r.need("content");
				String price = r.need("price");
				if (!price.matches("[0-9]+(\\.[0-9]+)?")) {
					throw new Backend.Refused("价格有误");
				}
				if (r.store.find("area", "id", r.need("city")) == null) {
					throw new Backend.Refused("请选择城市");
				}
				JsonObject hostel = new JsonObject();
				hostel.add("create_userID", user.get("id"));
				hostel.addProperty("city", r.need("city"));
				hostel.addProperty("price", price);
				hostel.addProperty("content", content);
				hostel.addProperty("photos", r.get("photos") == null ? "" : r.get("photos"));
				hostel.addProperty("create_time", Store.now());
				hostel.addProperty("update_time", Store.now());
				r.store.insert("hostel", hostel);
				return new Backend.Reply("发布成功", null);
			}
		});
		backend.on("/mobile/hostel/delete", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject hostel = r.store.find("hostel", "id", r.need("id"));
				if (hostel == null) {
					throw new Backend.Refused("民宿不存在");
				}
				r.store.delete("hostel", hostel);
				return new Backend.Reply("删除成功", null);
			}
		});
	}

	/** Invitations as the lists read them: each with its creator and the viewer's answer and distance. */
	private static JsonObject list(Store store, List<JsonObject> rows, JsonObject viewer) {
		JsonArray list = new JsonArray();
		for (JsonObject dating : rows) {
			JsonObject item = dating.deepCopy();
			item.add("user", Accounts.userJson(store.find("user", "id", Store.text(dating, "create_user_id"))));
			item.addProperty("status", answer(store, dating, viewer));
			item.addProperty("distance", viewer == null ? "" : km(Store.text(viewer, "latitude"), Store.text(viewer, "longitude"), dating));
			list.add(item);
		}
		JsonObject data = new JsonObject();
		data.add("list", list);
		return data;
	}

	/** The viewer's answer to an invitation: 0 none yet, 1 accepted, 2 asked (waiting or refused). */
	private static int answer(Store store, JsonObject dating, JsonObject viewer) {
		if (viewer == null) {
			return 0;
		}
		int answer = 0;
		for (JsonObject request : store.where("friend_request", "user_id", Store.text(viewer, "id"))) {
			if ("4".equals(Store.text(request, "type")) && Store.text(dating, "group_id").equals(Store.text(request, "other_id"))) {
				if ("1".equals(Store.text(request, "status"))) {
					return 1;
				}
				answer = 2;
			}
		}
		return answer;
	}

	/**
	 * The distance in km (one decimal) from a point to where the row (a user, an invitation) is, or ""
	 * when either is unknown; 0.0, 0.0 is what the app sends before its first location fix.
	 */
	static String km(String latitude, String longitude, JsonObject to) {
		try {
			double lat = Double.parseDouble(latitude);
			double lng = Double.parseDouble(longitude);
			if ((lat == 0 && lng == 0) || to == null || !Groups.located(to)) {
				return "";
			}
			return String.format(java.util.Locale.ROOT, "%.1f", Groups.distance(lat, lng, to) / 1000);
		} catch (RuntimeException e) {
			return "";
		}
	}

}
