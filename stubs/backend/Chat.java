/*
 * Part of the backend stand-in (see Backend): friends and friend requests for the chat tab. Tables
 * "friend" (one row per direction: user_id, friend_user_id, remark) and "friend_request" (user_id
 * asks friend_user_id; status "0" waiting, "1" accepted, "2" refused; type "1" friend, "2" join a
 * group, "3" group invitation, other_id the group). The app shows a request's status as 1 waiting,
 * 2 accepted, 3 refused, and accepts one by posting status 2.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Chat {

	static void register(Backend backend) {
		backend.on("/mobile/userFriend/list", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject me = Accounts.user(r.store, r.need("user_id"));
				JsonArray list = new JsonArray();
				for (JsonObject row : r.store.where("friend", "user_id", Store.text(me, "id"))) {
					JsonObject friend = r.store.find("user", "id", Store.text(row, "friend_user_id"));
					if (friend != null) {
						JsonObject info = new JsonObject();
						info.add("id", friend.get("id"));
						info.add("friend_user_id", friend.get("id"));
						info.add("name", friend.get("name"));
						info.add("icon", friend.get("icon"));
						info.addProperty("remark", remark(row));
						list.add(info);
					}
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return data;
			}
		});
		backend.on("/mobile/user/findPeople", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String name = r.need("name");
				JsonArray users = new JsonArray();
				for (JsonObject user : r.store.table("user")) {
					String userName = Store.text(user, "name");
					if (userName != null && userName.contains(name)) {
						users.add(Accounts.userJson(user));
					}
				}
				JsonObject data = new JsonObject();
				data.add("user", users);
				return data;
			}
		});
		backend.on("/mobile/messageVerify/list", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject me = Accounts.user(r.store, r.need("user_id"));
				int status = r.number("status", -1);
				List<JsonObject> rows = new ArrayList<JsonObject>(
						r.store.where("friend_request", "friend_user_id", Store.text(me, "id")));
				Collections.reverse(rows);
				List<JsonObject> list = new ArrayList<JsonObject>();
				for (JsonObject row : rows) {
					JsonObject asker = r.store.find("user", "id", Store.text(row, "user_id"));
					int shown = Accounts.number(row, "status") + 1;
					if (asker != null && (status == -1 || status == shown)) {
						JsonObject item = new JsonObject();
						item.add("id", row.get("id"));
						item.add("user_id", row.get("user_id"));
						item.add("other_user_id", row.get("friend_user_id"));
						item.add("other_id", row.get("other_id"));
						item.addProperty("status", shown);
						item.addProperty("type", type(row));
						item.add("request_info", row.get("request_info"));
						item.add("create_time", row.get("create_time"));
						item.add("user", Accounts.userJson(asker));
						list.add(item);
					}
				}
				return Collections.singletonMap("list", Store.page(list, r.number("pageNum", 1), 20));
			}
		});
		backend.on("/mobile/messageVerify/deletes", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				int deleted = 0;
				for (String id : r.need("ids").split("[,，]")) {
					JsonObject row = r.store.find("friend_request", "id", id.trim());
					if (row != null && r.store.delete("friend_request", row)) {
						deleted++;
					}
				}
				if (deleted == 0) {
					throw new Backend.Refused("申请不存在");
				}
				return new Backend.Reply("删除成功", null);
			}
		});
		backend.on("/mobile/user/getChat", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject sender = Accounts.user(r.store, r.need("send_id"));
				JsonObject receiver = Accounts.user(r.store, r.need("receiver_id"));
				Backend.log("chat " + Store.text(sender, "id") + " -> " + Store.text(receiver, "id"));
				return null;
			}
		});

	}

	/** A request's type; a row without one is a friend request. */
	private static String type(JsonObject request) {
		return request.has("type") ? Store.text(request, "type") : "1";
	}

	private static String remark(JsonObject friendRow) {
		String remark = friendRow == null ? null : Store.text(friendRow, "remark");
		return remark == null ? "" : remark;
	}

	/** True when the table has a row with user_id = me and field = value. */
	private static boolean has(Store store, String table, String me, String field, String value) {
		for (JsonObject row : store.where(table, "user_id", me)) {
			if (value.equals(Store.text(row, field))) {
				return true;
			}
		}
		return false;
	}
}
