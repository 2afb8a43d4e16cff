/*
 * Part of the backend stand-in (see Backend): groups, fans and follows, people nearby, system
 * messages and the needs that match a user's skills. A group (table "group": name, info, owner
 * user_id, easemob_id, max_users) has its members in table "group_member" (group_id, user_id; the
 * owner is one). Asking to join and inviting are requests of table "friend_request" (user_id asks
 * friend_user_id; type "2" join, "3" invitation, "4" answering a trip invitation, as the app sends
 * it; other_id the group; status "0" waiting). System messages are table "message_system" (user_id,
 * title, content, status "0" unread / "1" read); nothing in the app writes them.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Groups {
	/** The most members a group takes. */
	private static final int MAX_USERS = 200;
	private static final double EARTH_RADIUS = 6371000;
	/** What the nearby list shows of a user. */
	private static final String[] NEARBY_FIELDS = { "id", "name", "icon", "signature", "age", "sex", "vip", "type",
			"status", "score", "edu", "auth_identity", "auth_car", "auth_edu", "auth_video" };

	static void register(Backend backend) {
		backend.on("/mobile/group/list", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String me = id(Accounts.user(r.store, r.need("user_id")));
				JsonArray list = new JsonArray();
				for (JsonObject member : r.store.where("group_member", "user_id", me)) {
					JsonObject group = r.store.find("group", "id", Store.text(member, "group_id"));
					if (group != null) {
						list.add(groupJson(r.store, group));
					}
				}
				return Collections.singletonMap("list", list);
			}
		});
		backend.on("/mobile/group/findGounp", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String name = r.need("name");
				JsonArray found = new JsonArray();
				for (JsonObject group : r.store.table("group")) {
					String groupName = Store.text(group, "name");
					if (groupName != null && groupName.contains(name)) {
						found.add(groupJson(r.store, group));
					}
				}
				return Collections.singletonMap("group", found);
			}
		});
		backend.on("/mobile/group/enterRequest", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject group = group(r.store, r.need("group_id"));
				String me = id(Accounts.user(r.store, r.need("user_id")));
				String type = r.get("type") == null || r.get("type").length() == 0 ? "2" : r.get("type");
				if (isMember(r.store, id(group), me)) {
					throw new Backend.Refused("你已经在该群中");
				}
				for (JsonObject request : r.store.where("friend_request", "user_id", me)) {
					if (id(group).equals(Store.text(request, "other_id")) && type.equals(Store.text(request, "type"))
							&& "0".equals(Store.text(request, "status"))) {
						throw new Backend.Refused("已经申请过，请等待验证");
					}
				}
				r.store.insert("friend_request", request(me, Store.text(group, "user_id"), type, id(group),
						r.get("request_info") == null ? "" : r.get("request_info")));
				return new Backend.Reply("申请已发送", null);
			}
		});
		backend.on("/mobile/group/create", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String me = id(Accounts.user(r.store, r.need("user_id")));
				String name = r.get("name") == null ? "" : r.get("name").trim();
				if (name.length() == 0) {
					throw new Backend.Refused("群名称不能为空");
				}
				JsonObject group = create(r.store, name, r.get("desc") == null ? "" : r.get("desc"), me);
				JsonObject data = new JsonObject();
				data.addProperty("group_id", id(group));
				return new Backend.Reply("创建成功", data);
			}
		});
		backend.on("/mobile/group/inviteRequest", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject group = group(r.store, r.need("group_id"));
				String me = id(Accounts.user(r.store, r.need("user_id")));
				if (!isMember(r.store, id(group), me)) {
					throw new Backend.Refused("你不是该群成员");
				}
				int sent = 0;
				for (String other : r.need("other_user_id").split("[,，]")) {
					String invitee = id(Accounts.user(r.store, other.trim()));
					if (!isMember(r.store, id(group), invitee) && !invited(r.store, id(group), invitee)) {
						r.store.insert("friend_request", request(me, invitee, "3", id(group), ""));
						sent++;
					}
				}
				if (sent == 0) {
					throw new Backend.Refused("所选好友已在群中或已被邀请");
				}
				return new Backend.Reply("邀请已发送", null);
			}
		});
		backend.on("/mobile/group/getMembers", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject group = group(r.store, r.need("group_id"));
				JsonArray list = new JsonArray();
				for (String userId : members(r.store, group)) {
					JsonObject user = r.store.find("user", "id", userId);
					if (user != null) {
						JsonObject info = new JsonObject();
						info.add("id", user.get("id"));
						info.add("friend_user_id", user.get("id"));
						info.add("name", user.get("name"));
						info.add("icon", user.get("icon"));
						list.add(info);
					}
				}
				return Collections.singletonMap("list", list);
			}
		});
		backend.on("/mobile/group/getInfo", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject group = group(r.store, r.need("group_id"));
				JsonObject data = new JsonObject();
				data.add("group", groupJson(r.store, group));
				data.add("user", Accounts.userJson(Accounts.user(r.store, Store.text(group, "user_id"))));
				return data;
			}
		});
		backend.on("/mobile/group/update", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject group = group(r.store, r.need("id"));
				group.addProperty("info", r.get("desc") == null ? "" : r.get("desc"));
				group.addProperty("update_time", Store.now());
				return new Backend.Reply("修改成功", null);
			}
		});
		backend.on("/mobile/group/deleteMember", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject group = group(r.store, r.need("group_id"));
				String ids = r.get("user_id") == null ? "" : r.get("user_id").trim();
				if (ids.length() == 0) {
					throw new Backend.Refused("请选择要踢除的群成员");
				}
				List<JsonObject> out = new ArrayList<JsonObject>();
				for (String userId : ids.split("[,，]")) {
					if (userId.trim().equals(Store.text(group, "user_id"))) {
						throw new Backend.Refused("不能踢除群主");
					}
					JsonObject member = member(r.store, id(group), userId.trim());
					if (member == null) {
						throw new Backend.Refused("该用户不是群成员");
					}
					out.add(member);
				}
				for (JsonObject member : out) {
					r.store.delete("group_member", member);
				}
				return new Backend.Reply("删除成功", null);
			}
		});
		backend.on("/mobile/group/exit", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject group = group(r.store, r.need("group_id"));
				String me = r.need("user_id");
				if (me.equals(Store.text(group, "user_id"))) {
					throw new Backend.Refused("群主不能退出，请解散该群");
				}
				JsonObject member = member(r.store, id(group), me);
				if (member == null) {
					throw new Backend.Refused("你不是该群成员");
				}
				r.store.delete("group_member", member);
				return new Backend.Reply("已退出该群", null);
			}
		});
		backend.on("/mobile/group/delete", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				dissolve(r.store, group(r.store, r.need("id")));
				return new Backend.Reply("群已解散", null);
			}
		});

		backend.on("/mobile/userFriend/getFansList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String me = id(Accounts.user(r.store, r.need("user_id")));
				List<String> fans = new ArrayList<String>();
				for (JsonObject focus : r.store.where("focus", "other_user_id", me)) {
					fans.add(Store.text(focus, "user_id"));
				}
				return Collections.singletonMap("users", people(r.store, me, fans));
			}
		});
		backend.on("/mobile/userFriend/getMyFoucsList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String me = id(Accounts.user(r.store, r.need("user_id")));
				List<String> followed = new ArrayList<String>();
				for (JsonObject focus : r.store.where("focus", "user_id", me)) {
					followed.add(Store.text(focus, "other_user_id"));
				}
				return Collections.singletonMap("users", people(r.store, me, followed));
			}
		});

		backend.on("/mobile/user/nearby", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject me = Accounts.user(r.store, r.need("user_id"));
				final double latitude = degrees(r, "latitude", 90);
				final double longitude = degrees(r, "longitude", 180);
				Accounts.remember(me, r, "longitude", "latitude");
				List<JsonObject> others = new ArrayList<JsonObject>();
				for (JsonObject user : r.store.table("user")) {
					if (user != me && located(user)) {
						JsonObject item = new JsonObject();
						for (String field : NEARBY_FIELDS) {
							item.add(field, user.get(field));
						}
						item.addProperty("distance", Math.round(distance(latitude, longitude, user)));
						others.add(item);
					}
				}
				Collections.sort(others, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return Long.compare(a.get("distance").getAsLong(), b.get("distance").getAsLong());
					}
				});
				JsonArray list = new JsonArray();
				for (JsonObject user : others) {
					list.add(user);
				}
				return Collections.singletonMap("list", list);
			}
		});

		backend.on("/mobile/messageSystem/list", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String me = id(Accounts.user(r.store, r.need("user_id")));
				int status = r.number("status", -1);
				List<JsonObject> rows = r.store.where("message_system", "user_id", me);
				Collections.reverse(rows);
				JsonArray list = new JsonArray();
				for (JsonObject row : rows) {
					if (status == -1 || status == Accounts.number(row, "status")) {
						list.add(row);
					}
				}
				return Collections.singletonMap("list", list);
			}
		});
		backend.on("/mobile/messageSystem/updateAll", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String me = id(Accounts.user(r.store, r.need("user_id")));
				for (JsonObject row : r.store.where("message_system", "user_id", me)) {
					row.addProperty("status", "1");
				}
				return null;
			}
		});
		backend.on("/mobile/messageSystem/deletes", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				int deleted = 0;
				for (String id : r.need("ids").split("[,，]")) {
					JsonObject row = r.store.find("message_system", "id", id.trim());
					if (row != null && r.store.delete("message_system", row)) {
						deleted++;
					}
				}
				if (deleted == 0) {
					throw new Backend.Refused("消息不存在");
				}
				return new Backend.Reply("删除成功", null);
			}
		});

		backend.on("/mobile/need/matches", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String me = id(Accounts.user(r.store, r.need("user_id")));
				String today = Store.now().substring(0, 10);
				JsonArray list = new JsonArray();
				for (JsonObject need : r.store.table("need")) {
					JsonObject skill = null;
					for (JsonObject mine : r.store.where("skill", "user_id", me)) {
						if (Store.text(mine, "small_id") != null && Store.text(mine, "small_id").equals(Store.text(need, "small_id"))) {
							skill = mine;
						}
					}
					String deadTime = Store.text(need, "deadTime");
					if (skill != null && !me.equals(Store.text(need, "user_id")) && Accounts.number(need, "status") == 0
							&& (deadTime == null || deadTime.compareTo(today) >= 0)) {
						JsonObject publisher = r.store.find("user", "id", Store.text(need, "user_id"));
						JsonObject item = new JsonObject();
						item.add("name", skill.get("name"));
						item.add("icon", publisher == null ? null : publisher.get("icon"));
						item.add("need", need);
						list.add(item);
					}
				}
				return Collections.singletonMap("data", list);
			}
		});

	}

	private static String id(JsonObject row) {
		return Store.text(row, "id");
	}

	/** The group by its id, or by its chat id (easemob_id: the chat service asks so). */
	private static JsonObject group(Store store, String id) throws Backend.Refused {
		JsonObject group = store.find("group", "id", id);
		if (group == null) {
			group = store.find("group", "easemob_id", id);
		}
		if (group == null) {
			throw new Backend.Refused("该群不存在");
		}
		return group;
	}

	/** A group as the app's beans read it. */
	private static JsonObject groupJson(Store store, JsonObject group) {
		JsonObject json = group.deepCopy();
		json.add("desc", group.get("info"));
		json.add("create_user_id", group.get("user_id"));
		json.addProperty("member_count", store.where("group_member", "group_id", id(group)).size());
		return json;
	}

	private static JsonObject member(Store store, String groupId, String userId) {
		for (JsonObject member : store.where("group_member", "group_id", groupId)) {
			if (userId.equals(Store.text(member, "user_id"))) {
				return member;
			}
		}
		return null;
	}

	private static boolean isMember(Store store, String groupId, String userId) {
		return member(store, groupId, userId) != null;
	}

	/** A new group with its owner as its first member. */
	static JsonObject create(Store store, String name, String info, String owner) {
		JsonObject group = new JsonObject();
		group.addProperty("name", name);
		group.addProperty("info", info);
		group.addProperty("user_id", owner);
		group.addProperty("max_users", MAX_USERS);
		group.addProperty("create_time", Store.now());
		store.insert("group", group);
		// the chat service's id for the group: a number of its own, apart from user ids
		group.addProperty("easemob_id", System.currentTimeMillis() + id(group));
		join(store, id(group), owner);
		return group;
	}

	/** Removes the group, its members and the requests still waiting to join it. */
	static void dissolve(Store store, JsonObject group) {
		for (JsonObject member : store.where("group_member", "group_id", id(group))) {
			store.delete("group_member", member);
		}
		for (JsonObject request : store.where("friend_request", "other_id", id(group))) {
			if ("0".equals(Store.text(request, "status"))) {
				store.delete("friend_request", request);
			}
		}
		store.delete("group", group);
	}

	/** Makes the user a member (also for accepting a join request or an invitation). */
	static void join(Store store, String groupId, String userId) {
		JsonObject member = new JsonObject();
		member.addProperty("group_id", groupId);
		member.addProperty("user_id", userId);
		store.insert("group_member", member);
	}

	/** The members' user ids, the owner first. */
	private static List<String> members(Store store, JsonObject group) {
		String owner = Store.text(group, "user_id");
		List<String> ids = new ArrayList<String>();
		ids.add(owner);
		for (JsonObject member : store.where("group_member", "group_id", id(group))) {
			if (!owner.equals(Store.text(member, "user_id"))) {
				ids.add(Store.text(member, "user_id"));
			}
		}
		return ids;
	}

	private static boolean invited(Store store, String groupId, String userId) {
		for (JsonObject request : store.where("friend_request", "friend_user_id", userId)) {
			if ("3".equals(Store.text(request, "type")) && groupId.equals(Store.text(request, "other_id"))
					&& "0".equals(Store.text(request, "status"))) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject request(String asker, String asked, String type, String groupId, String info) {
		JsonObject request = new JsonObject();
		request.addProperty("user_id", asker);
		request.addProperty("friend_user_id", asked);
		request.addProperty("type", type);
		request.addProperty("other_id", groupId);
		request.addProperty("request_info", info);
		request.addProperty("status", "0");
		request.addProperty("create_time", Store.now());
		return request;
	}

	/** The users as the fans and follows lists show them, newest first; isgz "2" when the viewer does not follow them. */
	private static JsonArray people(Store store, String viewer, List<String> ids) {
		Set<String> followed = new HashSet<String>();
		for (JsonObject focus : store.where("focus", "user_id", viewer)) {
			followed.add(Store.text(focus, "other_user_id"));
		}
		JsonArray users = new JsonArray();
		for (int i = ids.size() - 1; i >= 0; i--) {
			JsonObject user = store.find("user", "id", ids.get(i));
			if (user != null) {
				JsonObject item = new JsonObject();
				item.add("id", user.get("id"));
				item.add("name", user.get("name"));
				item.add("icon", user.get("icon"));
				item.add("signature", user.get("signature"));
				item.addProperty("isgz", followed.contains(ids.get(i)) ? "1" : "2");
				users.add(item);
			}
		}
		return users;
	}

	/** A coordinate of the request in degrees, refused when missing or out of range. */
	private static double degrees(Backend.Request r, String field, double limit) throws Backend.Refused {
		try {
			double value = Double.parseDouble(r.need(field));
			if (Math.abs(value) <= limit) {
				return value;
			}
		} catch (NumberFormatException e) {
			// refused below
		}
		throw new Backend.Refused("位置信息有误");
	}

	static boolean located(JsonObject user) {
		try {
			Double.parseDouble(Store.text(user, "latitude"));
			Double.parseDouble(Store.text(user, "longitude"));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Great-circle distance in metres from the point to the user's location (haversine). */
	static double distance(double latitude, double longitude, JsonObject user) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(Double.parseDouble(Store.text(user, "latitude")));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(Store.text(user, "longitude")) - longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
