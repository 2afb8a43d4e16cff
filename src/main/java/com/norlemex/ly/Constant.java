/*
 * Defines shared string constants: list item identifiers for new friends, chat room, groups,
 * new-friend avatar and robots, an account-removed flag, and message attribute names for voice
 * calls, video calls and robot message type.
 */
package com.norlemex.ly;

public class Constant {
	/**
	 * 新朋友ID
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/**
	 * 聊天室ID
	 */
	public static final String CHAT_ROOM = "item_chatroom";
	/**
	 * 群聊ID
	 */
	public static final String GROUP_USERNAME = "item_groups";
	/**
	 * 账号在别处登录
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**
	 * 新朋友头像
	 */
	public static final String NEW_FRIEND = "item_new_friend";
	/**
	 * 机器人
	 */
	public static final String CHAT_ROBOT = "item_robots";
	
	/**
	 * 语音通话
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**
	 * 视频通话
	 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";

	/**
	 * 机器人消息类型
	 */
	public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";

}
