/*
 * Recognises robot menu messages by parsing the robot message-type attribute as JSON and taking
 * its "menu" object. Both public methods go through getRobotMenu. A missing attribute, invalid
 * JSON or a missing "menu" object all count as "not a menu".
 */
package com.norlemex.ly;

import org.json.JSONException;
import org.json.JSONObject;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMMessage;

/**
 * 环信帮助类。机器人发来的菜单消息是一条文字消息，其属性 Constant.MESSAGE_ATTR_ROBOT_MSGTYPE
 * 为 JSON：{"menu":{"title":"…","items":["…", …]}}。
 */
public class DemoHXSDKHelper extends HXSDKHelper {

	/** 是否为机器人菜单消息 */
	public boolean isRobotMenuMessage(EMMessage message) {
		return getRobotMenu(message) != null;
	}

	/** 菜单消息在会话列表里显示的摘要：菜单标题 */
	public String getRobotMenuMessageDigest(EMMessage message) {
		JSONObject menu = getRobotMenu(message);
		// optString returns "" when there is no title, so the digest is never null.
		return menu == null ? "" : menu.optString("title");
	}

	private JSONObject getRobotMenu(EMMessage message) {
		String msgtype = message.getStringAttribute(Constant.MESSAGE_ATTR_ROBOT_MSGTYPE, null);
		if (msgtype == null) {
			return null;
		}
		try {
			// optJSONObject returns null when "menu" is absent or is not an object, as in
			// {"menu":"x"}.
			return new JSONObject(msgtype).optJSONObject("menu");
		} catch (JSONException e) {
			return null;
		}
	}
}
