// Stand-in for EaseMob chat SDK 2.x's EMGroup: a group the logged-in user keeps in the local store.
// The group's members and details live on the app's own backend; here it is its id, the name the
// backend gives it and the user's choice to block its messages.
package com.easemob.chat;

public class EMGroup {
	private String groupId;
	String groupName;
	boolean msgBlocked;

	EMGroup(String groupId) {
		this.groupId = groupId;
		this.groupName = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	/** The name the backend gives the group (its id when the backend has none). */
	public String getGroupName() {
		return groupName;
	}

	/** True when the user has blocked this group's messages. */
	public boolean isMsgBlocked() {
		return msgBlocked;
	}
}
