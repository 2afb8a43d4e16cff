/*
 * Part of the backend stand-in (see Backend): pictures and videos. Album and essence photos are rows
 * of table "img" {user_id, img_name, intro, essence, bounty, createtime}; a viewer who paid for an
 * essence photo gets a row in "img_unlock" {img_id, user_id}. Users' videos are rows of "video"
 * {user_id, video, describe, type, praise_num, create_time}, made when a video post is published
 * (type is the post's videoType, one of seed/video_type.json, or "0" when none was picked).
 * Also the circle cover, the certified-video feed and the page that a shared video links to.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class Media {
	/** The host the app shows users' pictures and videos from */
	static final String MEDIA = "http://media.example/";
	private static final int PAGE_SIZE = 10;

	static void register(Backend backend) {
		backend.on("/mobile/user/addUserImg", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("user_id"));
				boolean essence = "1".equals(r.get("isEssence"));
				int bounty = r.number("bounty", 0);
				if (bounty < 0) {
					throw new Backend.Refused("金额有误");
				}
				JsonObject img = new JsonObject();
				img.add("user_id", user.get("id"));
				img.addProperty("img_name", r.need("img_name"));
				img.addProperty("intro", r.get("intro") == null ? "" : r.get("intro"));
				img.addProperty("essence", essence);
				img.addProperty("bounty", essence ? bounty : 0);
				img.addProperty("createtime", Store.now());
				return new Backend.Reply("上传成功", r.store.insert("img", img));
			}
		});
		backend.on("/mobile/user/gotoEssenceImg", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject viewer = Accounts.user(r.store, r.need("user_id"));
				JsonObject img = r.store.find("img", "id", r.need("img_id"));
				if (img == null || !img.get("essence").getAsBoolean()) {
					throw new Backend.Refused("照片不存在");
				}
				JsonObject owner = Accounts.user(r.store, Store.text(img, "user_id"));
				if (owner == viewer) {
					throw new Backend.Refused("这是你自己的照片");
				}
				if (unlocked(r.store, img, viewer)) {
					return new Backend.Reply("已经打赏过这张照片", null);
				}
				// 打赏：看的人出金币，照片的主人收下
				int bounty = Accounts.number(img, "bounty");
				Accounts.moveCoins(r.store, viewer, -bounty, 4);
				Accounts.moveCoins(r.store, owner, bounty, 3);
				JsonObject unlock = new JsonObject();
				unlock.add("img_id", img.get("id"));
				unlock.add("user_id", viewer.get("id"));
				r.store.insert("img_unlock", unlock);
				return new Backend.Reply("打赏成功", null);
			}
		});
		backend.on("/mobile/user/delUserImg", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject img = r.store.find("img", "id", r.need("id"));
				if (img == null || !r.need("img_name").equals(Store.text(img, "img_name"))) {
					throw new Backend.Refused("照片不存在");
				}
				if (!r.need("user_id").equals(Store.text(img, "user_id"))) {
					throw new Backend.Refused("只能删除自己的照片");
				}
				r.store.delete("img", img);
				for (JsonObject unlock : r.store.where("img_unlock", "img_id", Store.text(img, "id"))) {
					r.store.delete("img_unlock", unlock);
				}
				return new Backend.Reply("删除成功", new JsonObject());
			}
		});
		backend.on("/mobile/user/updateNotice", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject user = Accounts.user(r.store, r.need("user_id"));
				user.addProperty("circle_cover", r.need("circle_cover"));
				return new Backend.Reply("修改成功", null);
			}
		});
		backend.on("/mobile/user/auth_video_list", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				// 通过了视频认证的用户的这一类视频
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (JsonObject video : Store.newestFirst(r.store.where("video", "type", r.need("videoType")))) {
					JsonObject owner = r.store.find("user", "id", Store.text(video, "user_id"));
					if (owner != null && Accounts.number(owner, "auth_video") == 2) {
						items.add(videoItem(video, owner));
					}
				}
				JsonObject page = new JsonObject();
				page.add("data", Store.array(Store.page(items, r.number("pageNum", 1), PAGE_SIZE)));
				page.add("list", new JsonArray());
				JsonObject data = new JsonObject();
				data.add("data", page);
				return data;
			}
		});
		backend.on("/mobile/video/userList", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject owner = Accounts.user(r.store, r.need("user_id"));
				List<JsonObject> items = new ArrayList<JsonObject>();
				for (JsonObject video : Store.newestFirst(r.store.where("video", "user_id", Store.text(owner, "id")))) {
					items.add(videoItem(video, owner));
				}
				JsonObject data = new JsonObject();
				data.add("data", Store.array(Store.page(items, r.number("pageNum", 1), PAGE_SIZE)));
				return data;
			}
		});
		backend.on("/mobile/video/delete", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				// 视频的 id 在名字为空的参数里（应用就这样发）
				String id = r.get("");
				JsonObject video = id == null ? null : r.store.find("video", "id", id.trim());
				if (video == null) {
					throw new Backend.Refused("视频不存在");
				}
				if (!r.need("user_id").equals(Store.text(video, "user_id"))) {
					throw new Backend.Refused("只能删除自己的视频");
				}
				r.store.delete("video", video);
				return new Backend.Reply("删除成功", null);
			}
		});
		backend.on("/assets/video_code", new Backend.Endpoint() {
			public Object call(Backend.Request r) throws Backend.Refused {
				JsonObject video = r.store.find("video", "id", r.need("videoID"));
				if (video == null) {
					throw new Backend.Refused("视频不存在");
				}
				JsonObject owner = r.store.find("user", "id", Store.text(video, "user_id"));
				String name = html(owner == null ? "" : Store.text(owner, "name"));
				String describe = html(Store.text(video, "describe"));
				return new Backend.Page("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name
						+ "的视频</title></head><body><h3>" + name + "</h3><p>" + describe + "</p><video src=\""
						+ html(MEDIA + Store.text(video, "video")) + "\" controls></video></body></html>");
			}
		});
	}

	/** A published video post becomes one of its author's videos. */
	static void recordVideo(Store store, JsonObject notice, String type) {
		JsonObject video = new JsonObject();
		video.add("user_id", notice.get("user_id"));
		video.add("video", notice.get("videoUrl"));
		video.add("describe", notice.get("content"));
		video.addProperty("type", type);
		video.addProperty("praise_num", 0);
		video.add("create_time", notice.get("create_time"));
		store.insert("video", video);
	}

	private static boolean unlocked(Store store, JsonObject img, JsonObject viewer) {
		for (JsonObject unlock : store.where("img_unlock", "img_id", Store.text(img, "id"))) {
			if (Store.text(unlock, "user_id").equals(Store.text(viewer, "id"))) {
				return true;
			}
		}
		return false;
	}

	/** A video as the lists show it: the owner's name, icon, age and sex with it, full addresses. */
	private static JsonObject videoItem(JsonObject video, JsonObject owner) {
		JsonObject item = new JsonObject();
		item.addProperty("id", Store.text(video, "id"));
		item.addProperty("user_id", Store.text(owner, "id"));
		item.addProperty("name", Store.text(owner, "name"));
		String icon = Store.text(owner, "icon");
		item.addProperty("icon", icon == null || icon.length() == 0 ? "" : MEDIA + icon);
		item.addProperty("age", String.valueOf(Accounts.number(owner, "age")));
		item.addProperty("sex", String.valueOf(owner.has("sex") && owner.get("sex").getAsBoolean()));
		item.addProperty("video", MEDIA + Store.text(video, "video"));
		String describe = Store.text(video, "describe");
		if (describe != null && describe.length() > 0) {
			item.addProperty("describe", describe);
		}
		item.addProperty("create_time", Store.text(video, "create_time"));
		item.addProperty("praise_num", String.valueOf(Accounts.number(video, "praise_num")));
		return item;
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
