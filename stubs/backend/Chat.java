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
import com.google.gson.JsonNull;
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

		// shared with issue 6
		backend.on("/mobile/userFriend/addRequest", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String me = Store.text(Accounts.user(r.store, r.need("user_id")), "id");
				String other = Store.text(Accounts.user(r.store, r.need("other_user_id")), "id");
				if (me.equals(other)) {
					throw new Backend.Refused("不能添加自己为好友");
				}
				if (friendRow(r.store, me, other) != null) {
					throw new Backend.Refused("你们已经是好友了");
				}
				for (JsonObject row : r.store.where("friend_request", "user_id", me)) {
					if (other.equals(Store.text(row, "friend_user_id")) && "0".equals(Store.text(row, "status"))) {
						throw new Backend.Refused("已经发送过申请，请等待对方验证");
					}
				}
				JsonObject request = new JsonObject();
				request.addProperty("user_id", me);
				request.addProperty("friend_user_id", other);
				request.addProperty("request_info", r.get("request_info") == null ? "" : r.get("request_info"));
				request.addProperty("status", "0");
				request.addProperty("type", "1");
				request.addProperty("create_time", Store.now());
				r.store.insert("friend_request", request);
				return new Backend.Reply("发送成功", null);
			}
		});
		// shared with issue 6
		backend.on("/mobile/messageVerify/updateStatus", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject request = r.store.find("friend_request", "id", r.need("id"));
				if (request == null) {
					throw new Backend.Refused("申请不存在");
				}
				int status = r.number("status", 0);
				if (status != 2 && status != 3) {
					throw new Backend.Refused("参数status有误");
				}
				if (!"0".equals(Store.text(request, "status"))) {
					throw new Backend.Refused("该申请已处理");
				}
				request.addProperty("status", String.valueOf(status - 1));
				if (status == 2 && "1".equals(type(request))) {
					befriend(r.store, Store.text(request, "user_id"), Store.text(request, "friend_user_id"));
					befriend(r.store, Store.text(request, "friend_user_id"), Store.text(request, "user_id"));
				}
				return new Backend.Reply("操作成功", null);
			}
		});
		// shared with issue 6
		backend.on("/mobile/userFriend/getInfo", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String me = r.get("user_id") == null ? "" : r.get("user_id");
				JsonObject other = Accounts.user(r.store, r.need("friend_user_id"));
				String id = Store.text(other, "id");
				JsonObject user = Accounts.userJson(other);
				if (!user.has("score")) {
					user.addProperty("score", 0);
				}
				JsonObject friend = friendRow(r.store, me, id);
				String status = friend != null ? "1" : "0";
				for (JsonObject row : r.store.where("friend_request", "user_id", me)) {
					if (friend == null && id.equals(Store.text(row, "friend_user_id"))
							&& "0".equals(Store.text(row, "status"))) {
						status = "2";
					}
				}
				JsonArray photos = new JsonArray();
				for (JsonObject img : r.store.where("img", "user_id", id)) {
					if (photos.size() < 3 && !(img.has("essence") && img.get("essence").getAsBoolean())) {
						photos.add(img.get("img_name"));
					}
				}
				while (photos.size() < 3) {
					photos.add(JsonNull.INSTANCE);
				}
				JsonArray videos = new JsonArray();
				for (JsonObject video : r.store.where("video", "user_id", id)) {
					videos.add(video);
				}
				JsonObject data = new JsonObject();
				data.add("user", user);
				data.add("userDetail", Accounts.detailJson(other));
				data.addProperty("remark", remark(friend));
				data.addProperty("status", status);
				data.addProperty("isFocus", has(r.store, "focus", me, "other_user_id", id) ? "1" : "0");
				data.addProperty("isdefault", has(r.store, "shield", me, "other_user_id", id) ? "1" : "0");
				data.addProperty("fansNum", String.valueOf(r.store.where("focus", "other_user_id", id).size()));
				data.addProperty("tradeNum", String.valueOf(r.store.where("order", "seller", id).size()));
				data.add("photos", photos);
				data.add("video", videos);
				return data;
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

	/** My row of a friendship with the other user, or null. */
	private static JsonObject friendRow(Store store, String me, String other) {
		for (JsonObject row : store.where("friend", "user_id", me)) {
			if (other.equals(Store.text(row, "friend_user_id"))) {
				return row;
			}
		}
		return null;
	}

	private static void befriend(Store store, String me, String other) {
		if (friendRow(store, me, other) == null) {
			JsonObject row = new JsonObject();
			row.addProperty("user_id", me);
			row.addProperty("friend_user_id", other);
			row.addProperty("remark", "");
			store.insert("friend", row);
		}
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
