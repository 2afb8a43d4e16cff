/*
 * Part of the backend stand-in (see Backend): certification, the own profile's lists and collections.
 * user/certify takes the photos (or the video) of a certification and sets the matching auth_* to 1
 * (waiting); nothing here passes one. Collections are rows of table "collect" {id, user_id, type,
 * content, photo, url, create_time}.
 */
package backend;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Profile {

	/** certifyType as the app sends it: 1 identity, 2 education, 3 car, 4 video. */
	private static final String[] AUTH_FIELDS = { "auth_identity", "auth_edu", "auth_car", "auth_video" };

	static void register(Backend backend) {
		backend.on("/mobile/user/certify", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("userId"));
				int type = r.number("certifyType", 0);
				if (type < 1 || type > AUTH_FIELDS.length) {
					throw new Backend.Refused("认证类型有误");
				}
				String photos = r.need("photos");
				JsonObject row = new JsonObject();
				row.add("user_id", user.get("id"));
				row.addProperty("certifyType", type);
				row.addProperty("photos", photos);
				row.addProperty("create_time", Store.now());
				if (type == 2) {
					String edu = r.need("edu");
					row.addProperty("edu", edu);
					user.addProperty("edu", edu);
				}
				if (type == 4) {
					user.addProperty("auth_video_path", photos);
				}
				r.store.insert("certify", row);
				user.addProperty(AUTH_FIELDS[type - 1], 1);
				return new Backend.Reply("提交成功，等待审核", null);
			}
		});
		backend.on("/mobile/collect/list", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonArray list = new JsonArray();
				for (JsonObject row : r.store.where("collect", "user_id", r.need("user_id"))) {
					list.add(row);
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return data;
			}
		});
		backend.on("/mobile/collect/delete", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject row = r.store.find("collect", "id", r.need("id"));
				if (row == null || !r.need("user_id").equals(Store.text(row, "user_id"))) {
					throw new Backend.Refused("收藏不存在");
				}
				r.store.delete("collect", row);
				return new Backend.Reply("删除成功", null);
			}
		});
	}
}
