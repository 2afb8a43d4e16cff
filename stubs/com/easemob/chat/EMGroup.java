// Stand-in for EaseMob chat SDK 2.x's EMGroup: a group the logged-in user keeps in the local store.
// The group's members and details live on the app's own backend; here it is its id and the user's
// choice to block its messages.
package com.easemob.chat;

public class EMGroup {
	private String groupId;
	boolean msgBlocked;

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	/** No server tells the name, so the group is named by its id. */
	public String getGroupName() {
		return groupId;
	}

	/** True when the user has blocked this group's messages. */
	public boolean isMsgBlocked() {
		return msgBlocked;
	}
}
