/*
 * Part of the backend stand-in (see Backend): the friends' circle. Posts are rows of table "notice"
 * (circle posts are noticeType 0, help requests 1, as the app sends it), likes of "praise", comments
 * of "comment", topics of "topic" (seed/topic.json) and profile visits of "visit". A like or comment
 * on someone else's post is unread (read false) until its owner opens the interaction list.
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

public class Circle {

	static final int PAGE_SIZE = 10;
	/** How many posts a topic's hot list shows. */
	static final int HOT_SIZE = 3;

	static void register(final Backend backend) {
		backend.on("/mobile/notice/publish", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("publisher"));
				int hotId = r.number("hotId", 0);
				if (hotId != 0 && r.store.find("topic", "id", String.valueOf(hotId)) == null) {
					throw new Backend.Refused("话题不存在");
				}
				JsonObject notice = new JsonObject();
				notice.add("user_id", user.get("id"));
				notice.addProperty("noticeType", r.number("noticeType", 0));
				notice.addProperty("content", text(r.get("noticeDetail")));
				notice.addProperty("photos", text(r.get("photos")));
				notice.addProperty("nType", r.number("nType", 0));
				notice.addProperty("videoUrl", text(r.get("videoUrl")));
				notice.addProperty("hot_id", hotId);
				notice.addProperty("create_time", Store.now());
				notice.addProperty("update_time", Store.now());
				r.store.insert("notice", notice);
				if (r.number("nType", 0) == 2) {
					Media.recordVideo(r.store, notice, String.valueOf(r.number("videoType", 0)));
				}
				return new Backend.Reply("发表成功", new JsonObject());
			}
		});
		backend.on("/mobile/notice/iosNoticeList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				String userId = text(r.get("userId"));
				String type = r.get("type") == null ? "0" : r.get("type");
				String hotId = String.valueOf(r.number("hotId", 0));
				List<JsonObject> found = new ArrayList<JsonObject>();
				if (type.equals("6")) {
					found = hotPosts(r.store, hotId);
				} else {
					Set<String> followed = others(r.store, "focus", userId);
					Set<String> shielded = others(r.store, "shield", userId);
					for (JsonObject notice : Store.newestFirst(r.store.where("notice", "noticeType", String.valueOf(r.number("noticeType", 0))))) {
						String author = Store.text(notice, "user_id");
						boolean shown;
						if (type.equals("1")) {
							shown = author.equals(userId);
						} else if (shielded.contains(author)) {
							shown = false;
						} else if (type.equals("3")) {
							shown = followed.contains(author);
						} else if (type.equals("4") || type.equals("5")) {
							shown = Store.text(notice, "hot_id").equals(hotId);
						} else {
							shown = true;
						}
						if (shown) {
							found.add(notice);
						}
					}
				}
				int pageNum = r.number("pageNum", 1);
				JsonArray list = new JsonArray();
				for (JsonObject notice : Store.page(found, pageNum, PAGE_SIZE)) {
					JsonObject item = noticeJson(r.store, notice);
					if (Store.text(notice, "noticeType").equals("1")) {
						// a help request: how far its author is from the one asking
						item.addProperty("distance", Invitations.km(r.get("latitude"), r.get("longitude"), author(r.store, notice)));
					}
					list.add(item);
				}
				JsonObject data = new JsonObject();
				data.add("noticeList", list);
				data.addProperty("pageNum", pageNum);
				data.addProperty("pageSize", PAGE_SIZE);
				data.addProperty("infoNum", unread(r.store, userId).size());
				return data;
			}
		});
		backend.on("/mobile/notice/iosFindNumByUser", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("userId"));
				List<JsonObject> unread = unread(r.store, Store.text(user, "id"));
				JsonObject data = new JsonObject();
				data.addProperty("infoNum", unread.size());
				String icon = "";
				if (!unread.isEmpty()) {
					icon = field(author(r.store, unread.get(0)), "icon");
				}
				data.addProperty("icon", icon);
				return data;
			}
		});
		backend.on("/mobile/notice/findMessageByUser", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("user_id"));
				JsonArray list = new JsonArray();
				for (JsonObject act : interactions(r.store, Store.text(user, "id"))) {
					JsonObject actor = author(r.store, act);
					JsonObject notice = r.store.find("notice", "id", Store.text(act, "notice_id"));
					JsonObject item = new JsonObject();
					item.add("notice_id", act.get("notice_id"));
					item.addProperty("name", field(actor, "name"));
					item.addProperty("icon", field(actor, "icon"));
					boolean like = !act.has("type");
					item.addProperty("detail", like ? "" : Store.text(act, "content"));
					item.add("comment_user_id", act.get("user_id"));
					item.add("create_time", act.get("create_time"));
					item.addProperty("type", like ? 1 : 2);
					JsonObject brief = new JsonObject();
					brief.add("id", notice.get("id"));
					brief.add("notice_detail", notice.get("content"));
					brief.add("photos", notice.get("photos"));
					item.add("notice", brief);
					list.add(item);
					act.addProperty("read", true);
				}
				JsonObject data = new JsonObject();
				data.add("aList", list);
				return data;
			}
		});
		backend.on("/mobile/notice/getHotTitle", new Backend.Endpoint() {
			public Object call(Backend.Request r) {
				JsonArray topics = new JsonArray();
				for (JsonObject topic : r.store.where("topic", "isOnline", "1")) {
					topics.add(topic.deepCopy());
				}
				JsonObject data = new JsonObject();
				data.add("topics", topics);
				return data;
			}
		});
		backend.on("/mobile/notice/getHotTopicDetail", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject found = r.store.find("topic", "id", r.need("topic_id"));
				if (found == null) {
					throw new Backend.Refused("话题不存在");
				}
				Set<String> people = new HashSet<String>();
				for (JsonObject notice : r.store.where("notice", "hot_id", Store.text(found, "id"))) {
					people.add(Store.text(notice, "user_id"));
				}
				JsonObject topic = found.deepCopy();
				topic.addProperty("partNums", people.size());
				JsonObject data = new JsonObject();
				data.add("topic", topic);
				return data;
			}
		});
		backend.on("/mobile/notice/praise", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("praiser"));
				JsonObject notice = notice(r.store, r.need("noticeId"));
				for (JsonObject praise : r.store.where("praise", "notice_id", Store.text(notice, "id"))) {
					if (Store.text(praise, "user_id").equals(Store.text(user, "id"))) {
						throw new Backend.Refused("已经赞过了");
					}
				}
				JsonObject praise = new JsonObject();
				praise.add("notice_id", notice.get("id"));
				praise.add("user_id", user.get("id"));
				praise.addProperty("create_time", Store.now());
				praise.addProperty("read", notice.get("user_id").equals(user.get("id")));
				r.store.insert("praise", praise);
				JsonObject data = new JsonObject();
				data.add("id", praise.get("id"));
				return data;
			}
		});
		backend.on("/mobile/notice/cancelPraise", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject praise = r.store.find("praise", "id", r.need("praiseId"));
				if (praise == null) {
					throw new Backend.Refused("赞不存在");
				}
				r.store.delete("praise", praise);
				return new Backend.Reply("已取消", null);
			}
		});
		backend.on("/mobile/notice/comment", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("commenter"));
				JsonObject notice = notice(r.store, r.need("noticeId"));
				String content = r.need("commentDetail");
				int type = r.number("commentType", 0);
				JsonObject comment = new JsonObject();
				comment.add("notice_id", notice.get("id"));
				comment.add("user_id", user.get("id"));
				comment.addProperty("type", type);
				comment.addProperty("content", content);
				if (type == 1) {
					comment.add("reply_user_id", Accounts.user(r.store, r.need("reply")).get("id"));
				}
				comment.addProperty("create_time", Store.now());
				comment.addProperty("read", notice.get("user_id").equals(user.get("id")));
				r.store.insert("comment", comment);
				JsonObject data = new JsonObject();
				data.add("id", comment.get("id"));
				return new Backend.Reply("评论成功", data);
			}
		});
		backend.on("/mobile/notice/cancelComment", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject comment = r.store.find("comment", "id", r.need("commentId"));
				if (comment == null) {
					throw new Backend.Refused("评论不存在");
				}
				r.store.delete("comment", comment);
				return new Backend.Reply("删除成功", null);
			}
		});
		backend.on("/mobile/notice/deleteNotice", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject notice = notice(r.store, r.need("notice_id"));
				if (!Store.text(notice, "user_id").equals(r.need("user_id"))) {
					throw new Backend.Refused("只能删除自己的动态");
				}
				r.store.delete("notice", notice);
				for (String table : new String[] { "praise", "comment" }) {
					for (JsonObject row : r.store.where(table, "notice_id", Store.text(notice, "id"))) {
						r.store.delete(table, row);
					}
				}
				return new Backend.Reply("删除成功", null);
			}
		});
		backend.on("/mobile/user/visitorList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject host = Accounts.user(r.store, r.need("user_id"));
				JsonArray visitors = new JsonArray();
				for (JsonObject visit : Store.newestFirst(r.store.where("visit", "user_id", Store.text(host, "id")))) {
					JsonObject visitor = Accounts.userJson(Accounts.user(r.store, Store.text(visit, "visitor_id")));
					visitor.add("last_time", visit.get("last_time"));
					visitor.add("visitor_num", visit.get("visitor_num"));
					visitors.add(visitor);
				}
				// this reply carries its code and message inside data
				JsonObject data = new JsonObject();
				data.addProperty("code", 200);
				data.addProperty("msg", "成功");
				data.add("data", visitors);
				return data;
			}
		});
	}

	/** Records that the visitor opened the host's pages: one row a pair, newest visit last in the table. */
	static void visit(Store store, JsonObject visitor, JsonObject host) {
		if (visitor.get("id").equals(host.get("id"))) {
			return;
		}
		int times = 0;
		for (JsonObject visit : store.where("visit", "user_id", Store.text(host, "id"))) {
			if (Store.text(visit, "visitor_id").equals(Store.text(visitor, "id"))) {
				times = Accounts.number(visit, "visitor_num");
				store.delete("visit", visit);
			}
		}
		JsonObject visit = new JsonObject();
		visit.add("user_id", host.get("id"));
		visit.add("visitor_id", visitor.get("id"));
		visit.addProperty("visitor_num", times + 1);
		visit.addProperty("last_time", Store.now());
		store.insert("visit", visit);
	}

	/** A post as the app reads it: its author's name and icon, its likes and comments. */
	static JsonObject noticeJson(Store store, JsonObject notice) {
		String id = Store.text(notice, "id");
		JsonObject author = author(store, notice);
		JsonObject json = new JsonObject();
		json.add("id", notice.get("id"));
		json.add("user_id", notice.get("user_id"));
		json.addProperty("notice_user", field(author, "name"));
		json.addProperty("icon", field(author, "icon"));
		json.add("user", author == null ? null : Accounts.userJson(author));
		json.add("notice_detail", notice.get("content"));
		json.add("notice_type", notice.get("noticeType"));
		json.add("photos", notice.get("photos"));
		json.add("nType", notice.get("nType"));
		json.add("videoUrl", notice.get("videoUrl"));
		json.add("hot_id", notice.get("hot_id"));
		JsonObject topic = store.find("topic", "id", Store.text(notice, "hot_id"));
		json.addProperty("hotName", topic == null ? "" : Store.text(topic, "title"));
		json.addProperty("isHot", topic == null ? 0 : 1);
		json.add("create_time", notice.get("create_time"));
		json.add("update_time", notice.get("update_time"));
		JsonArray praises = new JsonArray();
		for (JsonObject praise : store.where("praise", "notice_id", id)) {
			JsonObject item = new JsonObject();
			item.add("praise_id", praise.get("id"));
			item.add("praise_user_id", praise.get("user_id"));
			item.addProperty("praise_user", field(author(store, praise), "name"));
			item.add("notice_id", praise.get("notice_id"));
			praises.add(item);
		}
		json.add("praiseList", praises);
		JsonArray comments = new JsonArray();
		for (JsonObject comment : store.where("comment", "notice_id", id)) {
			JsonObject item = new JsonObject();
			item.add("comment_id", comment.get("id"));
			item.add("type", comment.get("type"));
			item.add("comment_user_id", comment.get("user_id"));
			item.addProperty("comment_user", field(author(store, comment), "name"));
			String replyTo = Store.text(comment, "reply_user_id");
			item.addProperty("reply_user_id", text(replyTo));
			JsonObject replied = replyTo == null ? null : store.find("user", "id", replyTo);
			item.addProperty("reply_user", field(replied, "name"));
			item.add("detail", comment.get("content"));
			comments.add(item);
		}
		json.add("commentList", comments);
		return json;
	}

	/** A topic's posts that have the most likes and comments (none without any), most first. */
	static List<JsonObject> hotPosts(final Store store, String hotId) {
		List<JsonObject> posts = new ArrayList<JsonObject>();
		for (JsonObject notice : Store.newestFirst(store.where("notice", "hot_id", hotId))) {
			if (score(store, notice) > 0) {
				posts.add(notice);
			}
		}
		Collections.sort(posts, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return score(store, b) - score(store, a);
			}
		});
		return posts.subList(0, Math.min(HOT_SIZE, posts.size()));
	}

	static int score(Store store, JsonObject notice) {
		String id = Store.text(notice, "id");
		return store.where("praise", "notice_id", id).size() + store.where("comment", "notice_id", id).size();
	}

	/** Likes and comments by others on the user's posts, newest first. */
	static List<JsonObject> interactions(Store store, String userId) {
		List<JsonObject> acts = new ArrayList<JsonObject>();
		for (JsonObject notice : store.where("notice", "user_id", userId)) {
			for (String table : new String[] { "praise", "comment" }) {
				for (JsonObject act : store.where(table, "notice_id", Store.text(notice, "id"))) {
					if (!Store.text(act, "user_id").equals(userId)) {
						acts.add(act);
					}
				}
			}
		}
		Collections.sort(acts, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Store.text(b, "create_time").compareTo(Store.text(a, "create_time"));
			}
		});
		return acts;
	}

	static List<JsonObject> unread(Store store, String userId) {
		List<JsonObject> unread = new ArrayList<JsonObject>();
		for (JsonObject act : interactions(store, userId)) {
			if (!act.get("read").getAsBoolean()) {
				unread.add(act);
			}
		}
		return unread;
	}

	/** The users that the user follows (table focus) or has shielded (table shield). */
	static Set<String> others(Store store, String table, String userId) {
		Set<String> ids = new HashSet<String>();
		for (JsonObject row : store.where(table, "user_id", userId)) {
			ids.add(Store.text(row, "other_user_id"));
		}
		return ids;
	}

	static JsonObject notice(Store store, String id) throws Backend.Refused {
		JsonObject notice = store.find("notice", "id", id);
		if (notice == null) {
			throw new Backend.Refused("动态不存在");
		}
		return notice;
	}

	/** The user of a row's user_id, or null. */
	static JsonObject author(Store store, JsonObject row) {
		return store.find("user", "id", Store.text(row, "user_id"));
	}

	/** A field of a row that may be missing (a deleted user), "" then. */
	static String field(JsonObject row, String name) {
		return row == null ? "" : text(Store.text(row, name));
	}

	static String text(String value) {
		return value == null ? "" : value;
	}
}
