// Stand-in for EaseMob chat SDK 2.x's EMGroupManager: each user's groups, kept in memory on the
// device. There is no chat server; a group is stored when the user opens its details
// (getGroupFromServer + createOrUpdateLocalGroup) or its conversation, or blocks it.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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

	/** There is no server: the stored group, else a new one that knows only its id. */
	public synchronized EMGroup getGroupFromServer(String groupId) {
		EMGroup group = getGroup(groupId);
		return group != null ? group : new EMGroup(groupId);
	}

	public synchronized void createOrUpdateLocalGroup(EMGroup group) {
		userGroups(currentUser()).put(group.getGroupId(), group);
	}

	/** The groups are kept in memory already. */
	public void loadAllGroups() {
	}

	public synchronized void blockGroupMessage(String groupId) {
		localGroup(groupId).msgBlocked = true;
	}

	public synchronized void unblockGroupMessage(String groupId) {
		localGroup(groupId).msgBlocked = false;
	}

	/** The logged-in user's group, stored now if it is new. */
	synchronized EMGroup localGroup(String groupId) {
		EMGroup group = getGroup(groupId);
		if (group == null) {
			group = new EMGroup(groupId);
			createOrUpdateLocalGroup(group);
		}
		return group;
	}

	/** The users other than the sender who keep the group and have not blocked its messages. */
	synchronized List<String> receivers(String groupId, String sender) {
		List<String> users = new ArrayList<String>();
		for (Map.Entry<String, Map<String, EMGroup>> entry : groups.entrySet()) {
			EMGroup group = entry.getValue().get(groupId);
			if (group != null && !group.msgBlocked && entry.getKey() != null && !entry.getKey().equals(sender)) {
				users.add(entry.getKey());
			}
		}
		return users;
	}
}
