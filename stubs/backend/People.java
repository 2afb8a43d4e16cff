/*
 * Part of the backend stand-in (see Backend): people and how they are related. The home tab (banners,
 * newest people and photos, the horn ticker of the newest needs and skills), search, a profile seen by
 * a viewer (tables friend, friend_request, focus, shield), following, blocking, friend requests and
 * their answer, remarks, a user's album, essence photos and skills, the video types and the gate on
 * watching a certification video, reports on a user (table report {user_id, other_id, content,
 * create_time}), and the area list (seed/area.json).
 * friend_request.status is kept as the shared tables have it ("0" waiting, "1" accepted, "2" refused);
 * the app answers a request through messageVerify/updateStatus with status "2", which accepts it.
 */
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public class People {
	private static final int PAGE_SIZE = 10;
	private static final String[] CARD = { "id", "name", "age", "icon", "sex", "vip", "signature" };
	private static final String[] PLACES = { "country", "province", "city" };

	static void register(Backend backend) {
		backend.on("/assets/homeImg", new Backend.Endpoint() {
			public Object call(Backend.Request r) {
				JsonObject data = new JsonObject();
				data.add("imgs", Store.array(r.store.table("home_img")));
				return data;
			}
		});
		backend.on("/mobile/user/guide2", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				int page = r.number("pageNum", 1);
				List<JsonObject> people = new ArrayList<JsonObject>();
				for (JsonObject user : Store.newestFirst(r.store.table("user"))) {
					if (!id(user).equals(r.get("user_id"))) {
						people.add(user);
					}
				}
				JsonArray list = new JsonArray();
				for (JsonObject user : Store.page(people, page, PAGE_SIZE)) {
					JsonObject card = card(user);
					List<JsonObject> album = photos(r.store, id(user), false);
					card.addProperty("img", album.isEmpty() ? "" : firstKey(album.get(0)));
					list.add(card);
				}
				JsonArray imgs = new JsonArray();
				for (JsonObject img : Store.page(photos(r.store, null, false), page, PAGE_SIZE)) {
					JsonObject hot = img.deepCopy();
					hot.addProperty("img_name", firstKey(img));
					imgs.add(hot);
				}
				JsonObject data = new JsonObject();
				data.addProperty("message", "共有" + people.size() + "位用户");
				data.add("imgs", imgs);
				data.add("list", list);
				return data;
			}
		});
		backend.on("/mobile/need/horns", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				final Map<JsonObject, Boolean> skills = new IdentityHashMap<JsonObject, Boolean>();
				List<JsonObject> posts = new ArrayList<JsonObject>(r.store.table("need"));
				for (JsonObject skill : r.store.table("skill")) {
					skills.put(skill, true);
					posts.add(skill);
				}
				Collections.sort(posts, new Comparator<JsonObject>() {
					public int compare(JsonObject a, JsonObject b) {
						return time(b).compareTo(time(a));
					}
				});
				JsonObject horns = new JsonObject();
				for (int i = 0; i < posts.size() && i < 5; i++) {
					JsonObject post = posts.get(i);
					boolean skill = skills.containsKey(post);
					JsonObject horn = new JsonObject();
					horn.addProperty("id", Accounts.number(post, "id"));
					horn.addProperty("need_id", skill ? 0 : Accounts.number(post, "id"));
					horn.addProperty("small_id", Accounts.number(post, "small_id"));
					horn.addProperty("user_id", Accounts.number(post, "user_id"));
					if (skill) {
						horn.addProperty("skill_id", id(post));
					}
					JsonObject entry = new JsonObject();
					JsonObject user = r.store.find("user", "id", Store.text(post, "user_id"));
					entry.addProperty("userName", user == null ? "" : Store.text(user, "name"));
					entry.addProperty("smallName", Store.text(skill ? post : r.store.find("skill_type", "number", Store.text(post, "small_id")), "name"));
					entry.add("horn", horn);
					horns.add("horns_" + i, entry);
				}
				JsonObject data = new JsonObject();
				data.add("data", horns);
				return data;
			}
		});
		backend.on("/mobile/video/videoType", new Backend.Endpoint() {
			public Object call(Backend.Request r) {
				JsonObject data = new JsonObject();
				data.add("data", Store.array(r.store.table("video_type")));
				return data;
			}
		});
		backend.on("/mobile/need/search", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonArray found = new JsonArray();
				for (JsonObject user : Store.newestFirst(r.store.table("user"))) {
					if (matches(r, user)) {
						found.add(card(user));
					}
				}
				if (found.size() == 0) {
					throw new Backend.Refused("没有该用户");
				}
				JsonObject data = new JsonObject();
				data.add("data", found);
				return data;
			}
		});
		backend.on("/mobile/userFriend/getInfo", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject other = Accounts.user(r.store, r.need("friend_user_id"));
				String viewer = "1".equals(r.get("isToristEnter")) || r.get("user_id") == null ? "" : r.get("user_id");
				String otherId = id(other);
				JsonObject friend = pair(r.store, "friend", "user_id", viewer, "friend_user_id", otherId);
				JsonObject data = new JsonObject();
				data.addProperty("remark", friend == null || Store.text(friend, "remark") == null ? "" : Store.text(friend, "remark"));
				String status = "0";
				if (friend != null) {
					status = "1";
				} else if (waiting(r.store, otherId, viewer) != null) {
					status = "2";
				}
				data.addProperty("status", status);
				data.addProperty("isdefault", pair(r.store, "shield", "user_id", viewer, "other_user_id", otherId) == null ? "0" : "1");
				data.addProperty("isFocus", pair(r.store, "focus", "user_id", viewer, "other_user_id", otherId) == null ? "0" : "1");
				data.addProperty("fansNum", String.valueOf(r.store.where("focus", "other_user_id", otherId).size()));
				data.addProperty("tradeNum", String.valueOf(r.store.where("order", "seller", otherId).size()));
				JsonArray photos = new JsonArray();
				for (JsonObject img : photos(r.store, otherId, false)) {
					for (String key : Store.text(img, "img_name").split(";")) {
						if (key.length() > 0 && photos.size() < 3) {
							photos.add(key);
						}
					}
				}
				while (photos.size() < 3) {
					photos.add(JsonNull.INSTANCE);
				}
				data.add("photos", photos);
				data.add("video", Store.array(Store.page(Store.newestFirst(r.store.where("video", "user_id", otherId)), 1, 3)));
				JsonObject user = Accounts.userJson(other);
				user.remove("mobile");
				if (!user.has("score")) {
					user.addProperty("score", 0);
				}
				data.add("user", user);
				JsonObject detail = Accounts.detailJson(other);
				detail.remove("mobile");
				for (String place : PLACES) {
					if (!detail.has(place + "Name") && placeName(r.store, Store.text(detail, place)) != null) {
						detail.addProperty(place + "Name", placeName(r.store, Store.text(detail, place)));
					}
				}
				data.add("userDetail", detail);
				return data;
			}
		});
		backend.on("/mobile/user/imgList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonArray list = new JsonArray();
				for (JsonObject img : photos(r.store, r.need("user_id"), false)) {
					JsonObject photo = img.deepCopy();
					photo.addProperty("isEssence", 0);
					list.add(photo);
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return data;
			}
		});
		backend.on("/mobile/user/getEssenceImgList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String viewer = r.get("user_id") == null ? "" : r.get("user_id");
				JsonArray list = new JsonArray();
				for (JsonObject img : photos(r.store, r.need("other_id"), true)) {
					JsonObject photo = img.deepCopy();
					boolean open = viewer.equals(Store.text(img, "user_id"))
							|| pair(r.store, "img_unlock", "img_id", id(img), "user_id", viewer) != null;
					photo.addProperty("isBo", open ? 1 : 2);
					// no review step here: a kept photo counts as reviewed (the app reads "0" as in review)
					photo.addProperty("isReview", 1);
					list.add(photo);
				}
				JsonObject data = new JsonObject();
				data.add("list", list);
				return data;
			}
		});
		backend.on("/mobile/need/mySkillList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonArray skills = new JsonArray();
				for (JsonObject skill : Store.newestFirst(r.store.where("skill", "user_id", r.need("user_id")))) {
					JsonObject item = skill.deepCopy();
					item.add("createTime", skill.get("create_time"));
					skills.add(item);
				}
				JsonObject data = new JsonObject();
				data.add("mySkills", skills);
				return data;
			}
		});
		backend.on("/mobile/userFriend/focusOther", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String[] ids = twoUsers(r, "other_user_id", "不能关注自己");
				JsonObject focus = pair(r.store, "focus", "user_id", ids[0], "other_user_id", ids[1]);
				if (focus != null) {
					r.store.delete("focus", focus);
					return new Backend.Reply("已取消关注", null);
				}
				r.store.insert("focus", row("user_id", ids[0], "other_user_id", ids[1]));
				return new Backend.Reply("关注成功", null);
			}
		});
		backend.on("/mobile/notice/shield", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String[] ids = twoUsers(r, "other_user_id", "不能屏蔽自己");
				if (pair(r.store, "shield", "user_id", ids[0], "other_user_id", ids[1]) == null) {
					r.store.insert("shield", row("user_id", ids[0], "other_user_id", ids[1]));
				}
				return new Backend.Reply("屏蔽成功", null);
			}
		});
		backend.on("/mobile/user/report", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String[] ids = twoUsers(r, "other_id", "不能举报自己");
				JsonObject report = row("user_id", ids[0], "other_id", ids[1]);
				report.addProperty("content", r.need("content"));
				report.addProperty("create_time", Store.now());
				r.store.insert("report", report);
				return new Backend.Reply("举报成功", null);
			}
		});
		backend.on("/mobile/notice/cancelShield", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject shield = pair(r.store, "shield", "user_id", r.need("user_id"), "other_user_id", r.need("other_user_id"));
				if (shield == null) {
					throw new Backend.Refused("你没有屏蔽TA");
				}
				r.store.delete("shield", shield);
				return new Backend.Reply("已取消屏蔽", null);
			}
		});
		backend.on("/mobile/userFriend/addRequest", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String[] ids = twoUsers(r, "other_user_id", "不能添加自己为好友");
				if (pair(r.store, "friend", "user_id", ids[0], "friend_user_id", ids[1]) != null) {
					throw new Backend.Refused("你们已经是好友了");
				}
				if (waiting(r.store, ids[0], ids[1]) != null) {
					throw new Backend.Refused("你已经发送过申请，请等待对方验证");
				}
				JsonObject request = row("user_id", ids[0], "friend_user_id", ids[1]);
				request.addProperty("request_info", r.get("request_info") == null ? "" : r.get("request_info"));
				request.addProperty("status", "0");
				request.addProperty("type", "1");
				request.addProperty("create_time", Store.now());
				r.store.insert("friend_request", request);
				return new Backend.Reply("发送成功", null);
			}
		});
		backend.on("/mobile/messageVerify/updateStatus", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject request = r.get("id") != null && r.get("id").length() > 0
						? r.store.find("friend_request", "id", r.get("id"))
						: waiting(r.store, r.need("friend_id"), r.need("user_id"));
				if (request == null || !"0".equals(Store.text(request, "status"))) {
					throw new Backend.Refused("没有待验证的好友申请");
				}
				// the app answers 2 to accept, 3 to refuse; the table keeps 1 and 2
				int status = r.number("status", 0);
				if (status != 2 && status != 3) {
					throw new Backend.Refused("参数status有误");
				}
				request.addProperty("status", String.valueOf(status - 1));
				String asker = Store.text(request, "user_id");
				String asked = Store.text(request, "friend_user_id");
				String type = request.has("type") ? Store.text(request, "type") : "1";
				if (status == 3) {
					return new Backend.Reply("已拒绝", null);
				} else if (type.equals("2") || type.equals("4")) {
					// asking to join a group, or answering a trip invitation (its group): the asker joins
					Groups.join(r.store, Store.text(request, "other_id"), asker);
				} else if (type.equals("3")) {
					// invited into a group: the invitee joins
					Groups.join(r.store, Store.text(request, "other_id"), asked);
				} else {
					if (pair(r.store, "friend", "user_id", asker, "friend_user_id", asked) == null) {
						r.store.insert("friend", friendRow(asker, asked));
					}
					if (pair(r.store, "friend", "user_id", asked, "friend_user_id", asker) == null) {
						r.store.insert("friend", friendRow(asked, asker));
					}
				}
				return new Backend.Reply("已同意", null);
			}
		});
		backend.on("/mobile/userFriend/delete", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String me = r.need("user_id");
				String other = r.need("friend_user_id");
				JsonObject mine = pair(r.store, "friend", "user_id", me, "friend_user_id", other);
				if (mine == null) {
					throw new Backend.Refused("你们还不是好友");
				}
				r.store.delete("friend", mine);
				JsonObject theirs = pair(r.store, "friend", "user_id", other, "friend_user_id", me);
				if (theirs != null) {
					r.store.delete("friend", theirs);
				}
				return new Backend.Reply("已删除好友", null);
			}
		});
		backend.on("/mobile/userFriend/update", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject mine = pair(r.store, "friend", "user_id", r.need("user_id"), "friend_user_id", r.need("friend_user_id"));
				if (mine == null) {
					throw new Backend.Refused("你们还不是好友");
				}
				mine.addProperty("remark", r.get("remark") == null ? "" : r.get("remark").trim());
				return new Backend.Reply("修改成功", null);
			}
		});
		backend.on("/mobile/video/openVideo", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject viewer = Accounts.user(r.store, r.need("user_id"));
				if (!id(viewer).equals(r.need("fid"))) {
					if (Accounts.number(viewer, "auth_video") != 2) {
						throw new Backend.Refused(198, "你还没有通过视频认证，认证后才能观看别人的视频");
					}
					if (!flag(viewer, "vip")) {
						throw new Backend.Refused(199, "开通会员后才能观看视频");
					}
				}
				return null;
			}
		});
		backend.on("/mobile/area/list", new Backend.Endpoint() {
			public Object call(Backend.Request r) {
				String parent = r.get("id");
				if (parent == null || parent.trim().length() == 0) {
					parent = "0";
				}
				JsonObject data = new JsonObject();
				data.add("list", Store.array(r.store.where("area", "parent_id", parent.trim())));
				return data;
			}
		});
	}

	/** Whether a user passes the search form's filters; "searchs" words must each be in the name or a skill. */
	private static boolean matches(Backend.Request r, JsonObject user) throws Backend.Refused {
		String sex = r.get("sex");
		if (("0".equals(sex) || "1".equals(sex)) && flag(user, "sex") != "1".equals(sex)) {
			return false;
		}
		String auth = r.get("is_auth");
		boolean certified = Accounts.number(user, "auth_video") == 2;
		if (("1".equals(auth) && !certified) || ("0".equals(auth) && certified)) {
			return false;
		}
		String ages = r.get("ages");
		if (ages != null && ages.matches("\\d+,\\d+")) {
			String age = Store.text(user, "age");
			if (age == null || age.length() == 0 || Accounts.number(user, "age") < Integer.parseInt(ages.split(",")[0])
					|| Accounts.number(user, "age") > Integer.parseInt(ages.split(",")[1])) {
				return false;
			}
		}
		for (String place : PLACES) {
			String wanted = r.get(place);
			String value = Store.text(user, place);
			if (wanted != null && wanted.length() > 0 && !wanted.equals("0") && !wanted.equals(value)
					&& !wanted.equals(placeName(r.store, value))) {
				return false;
			}
		}
		String searchs = r.get("searchs");
		for (String word : searchs == null ? new String[0] : searchs.split("[,，\\s]+")) {
			boolean found = word.length() == 0 || String.valueOf(Store.text(user, "name")).contains(word);
			for (JsonObject skill : r.store.where("skill", "user_id", id(user))) {
				found = found || String.valueOf(Store.text(skill, "name")).contains(word);
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/** The fields of a user that a list row shows. */
	private static JsonObject card(JsonObject user) {
		JsonObject card = new JsonObject();
		for (String field : CARD) {
			if (user.has(field)) {
				card.add(field, user.get(field));
			}
		}
		card.addProperty("auth_video", Accounts.number(user, "auth_video"));
		return card;
	}

	/** A user's (or, with a null id, everyone's) album or essence photos, newest first. */
	private static List<JsonObject> photos(Store store, String userId, boolean essence) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject img : store.table("img")) {
			if (flag(img, "essence") == essence && (userId == null || userId.equals(Store.text(img, "user_id")))) {
				found.add(img);
			}
		}
		return Store.newestFirst(found);
	}

	/** The first file of a photo row, whose img_name may hold several joined by ";". */
	private static String firstKey(JsonObject img) {
		String name = Store.text(img, "img_name");
		return name == null ? "" : name.split(";")[0];
	}

	/** The name of an area given by id; a value that is no area id is a name already. */
	private static String placeName(Store store, String value) {
		if (value == null || value.length() == 0 || value.equals("0")) {
			return null;
		}
		JsonObject area = store.find("area", "id", value);
		return area == null ? value : Store.text(area, "name");
	}

	/** The waiting friend request from asker to asked, or null. */
	private static JsonObject waiting(Store store, String asker, String asked) {
		for (JsonObject request : store.where("friend_request", "user_id", asker)) {
			if (asked.equals(Store.text(request, "friend_user_id")) && "0".equals(Store.text(request, "status"))) {
				return request;
			}
		}
		return null;
	}

	/** The row of the table whose two fields hold the two values, or null. */
	private static JsonObject pair(Store store, String table, String field1, String value1, String field2, String value2) {
		for (JsonObject row : store.where(table, field1, value1)) {
			if (value2.equals(Store.text(row, field2))) {
				return row;
			}
		}
		return null;
	}

	/** The asking user and the other one, both existing and not the same, or a refusal. */
	private static String[] twoUsers(Backend.Request r, String otherField, String sameUser) throws Backend.Refused {
		String me = id(Accounts.user(r.store, r.need("user_id")));
		String other = id(Accounts.user(r.store, r.need(otherField)));
		if (me.equals(other)) {
			throw new Backend.Refused(sameUser);
		}
		return new String[] { me, other };
	}

	private static JsonObject friendRow(String userId, String friendId) {
		JsonObject friend = row("user_id", userId, "friend_user_id", friendId);
		friend.addProperty("remark", "");
		return friend;
	}

	private static JsonObject row(String field1, String value1, String field2, String value2) {
		JsonObject row = new JsonObject();
		row.addProperty(field1, value1);
		row.addProperty(field2, value2);
		return row;
	}

	private static String time(JsonObject post) {
		String time = Store.text(post, "create_time");
		return time == null ? "" : time;
	}

	private static boolean flag(JsonObject row, String field) {
		String value = Store.text(row, field);
		return "true".equals(value) || "1".equals(value);
	}

	private static String id(JsonObject row) {
		return Store.text(row, "id");
	}
}
