// Stand-in for EaseMob chat SDK 2.x's EMGroupManager: each user's groups, kept in memory on the
// device. A group is stored when the user opens its details (getGroupFromServer +
// createOrUpdateLocalGroup) or its conversation, blocks it, or gets its first message. As the chat
// service keeps the groups of the app's backend, a group's name and members are the backend
// stand-in's (group/getInfo, group/getMembers with the chat id, at the server setting ly.server).
package com.easemob.chat;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

public class EMGroupManager {
	private static EMGroupManager instance = new EMGroupManager();

	/** Groups by user id, then by group id. */
	private Map<String, Map<String, EMGroup>> groups = new HashMap<String, Map<String, EMGroup>>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	private Map<String, EMGroup> userGroups(String user) {
		Map<String, EMGroup> map = groups.get(user);
		if (map == null) {
			map = new HashMap<String, EMGroup>();
			groups.put(user, map);
		}
		return map;
	}

	private static String currentUser() {
		return EMChatManager.getInstance().getCurrentUser();
	}

	/** The logged-in user's stored group, or null. */
	public synchronized EMGroup getGroup(String groupId) {
		return userGroups(currentUser()).get(groupId);
	}

	/** The stored group, else a new one named by the backend. */
	public synchronized EMGroup getGroupFromServer(String groupId) {
		EMGroup group = getGroup(groupId);
		return group != null ? group : named(groupId);
	}

	/** A new group with the name the backend gives it (its id when the backend has none). */
	private static EMGroup named(String groupId) {
		EMGroup group = new EMGroup(groupId);
		JSONObject data = ask("getInfo", groupId);
		if (data != null) {
			group.groupName = data.optJSONObject("group").optString("name", groupId);
		}
		return group;
	}

	/** The data of the backend's answer to group/<path> {group_id}, or null when it refuses or can't be had. */
	private static JSONObject ask(String path, String groupId) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(System.getProperty("ly.server", "http://127.0.0.1:8080")
					+ "/mobile/group/" + path).openConnection();
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			out.write(("group_id=" + URLEncoder.encode(groupId, "UTF-8")).getBytes("UTF-8"));
			out.close();
			Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			JSONObject reply = new JSONObject(in.next());
			in.close();
			return reply.optInt("code") == 200 ? reply.getJSONObject("data") : null;
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		userGroups(currentUser()).put(group.getGroupId(), group);
	}

	/** The groups are kept in memory already. */
	public void loadAllGroups() {
	}

	public synchronized void blockGroupMessage(String groupId) {
		localGroup(currentUser(), groupId).msgBlocked = true;
	}

	public synchronized void unblockGroupMessage(String groupId) {
		localGroup(currentUser(), groupId).msgBlocked = false;
	}

	/** The user's group, stored now (named by the backend) if it is new. */
	synchronized EMGroup localGroup(String user, String groupId) {
		EMGroup group = userGroups(user).get(groupId);
		if (group == null) {
			group = named(groupId);
			userGroups(user).put(groupId, group);
		}
		return group;
	}

	/** The group's members on the backend other than the sender who have not blocked its messages; each keeps the group. */
	synchronized List<String> receivers(String groupId, String sender) {
		List<String> users = new ArrayList<String>();
		JSONObject data = ask("getMembers", groupId);
		JSONArray members = data == null ? new JSONArray() : data.optJSONArray("list");
		for (int i = 0; i < members.length(); i++) {
			String user = members.optJSONObject(i).optString("id");
			if (!user.equals(sender) && !localGroup(user, groupId).msgBlocked) {
				users.add(user);
			}
		}
		return users;
	}
}
