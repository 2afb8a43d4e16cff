// Stand-in for EaseMob chat SDK 2.x's EMChatManager: a chat store kept in memory on the device, one
// set of conversations per user. There is no chat server: sending stores the message in the
// sender's conversation and a received copy in each receiver's, read when that user logs in here.
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	private static EMChatManager instance = new EMChatManager();

	private volatile String currentUser;
	/** Password by user id, kept at the id's first login. */
	private Map<String, String> passwords = new HashMap<String, String>();
	/** Conversations by user id, then by the other user's id or the group id. */
	private Map<String, Hashtable<String, EMConversation>> conversations = new HashMap<String, Hashtable<String, EMConversation>>();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** The logged-in user's id, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	/**
	 * Logs in on the caller's thread. The first login of an id keeps its password (the account the
	 * app's backend makes with the user); a later login must give the same one.
	 */
	public void login(String userName, String password, EMCallBack callback) {
		boolean ok;
		synchronized (this) {
			String known = passwords.get(userName);
			ok = !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)
					&& (known == null || known.equals(password));
			if (ok) {
				passwords.put(userName, password);
				currentUser = userName;
			}
		}
		if (ok) {
			callback.onSuccess();
		} else {
			callback.onError(-1, "用户名或密码错误");
		}
	}

	public void logout() {
		currentUser = null;
	}

	/** The conversations are kept in memory already. */
	public void loadAllConversations() {
	}

	/** The nick is only shown in push messages, which there are none of; true when logged in. */
	public boolean updateCurrentUserNick(String nick) {
		return currentUser != null;
	}

	private Hashtable<String, EMConversation> userConversations(String user) {
		Hashtable<String, EMConversation> map = conversations.get(user);
		if (map == null) {
			map = new Hashtable<String, EMConversation>();
			conversations.put(user, map);
		}
		return map;
	}

	private EMConversation conversation(String user, String id, EMConversation.EMConversationType type) {
		Hashtable<String, EMConversation> map = userConversations(user);
		EMConversation conversation = map.get(id);
		if (conversation == null) {
			conversation = new EMConversation(id, type);
			map.put(id, conversation);
		}
		return conversation;
	}

	/** The logged-in user's conversation with a user or in a group, made if new; a group one keeps the group. */
	public synchronized EMConversation getConversationByType(String id, EMConversation.EMConversationType type) {
		if (type == EMConversation.EMConversationType.GroupChat) {
			EMGroupManager.getInstance().localGroup(currentUser, id);
		}
		return conversation(currentUser, id, type);
	}

	/** The logged-in user's conversations by the other user's id or the group id. */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(userConversations(currentUser));
	}

	/** Drops the messages of the logged-in user's conversation with this id. */
	public synchronized void clearConversation(String id) {
		EMConversation conversation = userConversations(currentUser).get(id);
		if (conversation != null) {
			conversation.clear();
		}
	}

	/**
	 * Sends on the caller's thread: the message goes into the sender's conversation as SUCCESS and
	 * a received copy into the receiver's (a group message: into each of the group's members on the
	 * app's backend who has not blocked it), then onSuccess. Not logged in: FAIL and onError. A null callback is not told.
	 */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		String from = currentUser;
		if (from == null) {
			message.status = EMMessage.Status.FAIL;
			if (callback != null) {
				callback.onError(-1, "未登录");
			}
			return;
		}
		boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
		EMConversation.EMConversationType type = group ? EMConversation.EMConversationType.GroupChat
				: EMConversation.EMConversationType.Chat;
		String to = message.getTo();
		synchronized (this) {
			message.status = EMMessage.Status.SUCCESS;
			conversation(from, to, type).addMessage(message);
			List<String> receivers = group ? EMGroupManager.getInstance().receivers(to, from)
					: Collections.singletonList(to);
			for (String receiver : receivers) {
				conversation(receiver, group ? to : from, type).addMessage(message.receivedCopy());
			}
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/**
	 * Copies a file to localPath on a worker thread, telling the callback there: a file on this
	 * device (the local store's attachments) or a URL, fetched with the given headers.
	 */
	public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
			final EMCallBack callback) {
		new Thread() {
			public void run() {
				try {
					copy(remoteUrl, new File(localPath), headers, callback);
				} catch (IOException e) {
					callback.onError(-1, e.toString());
					return;
				}
				callback.onSuccess();
			}
		}.start();
	}

	private static void copy(String remoteUrl, File target, Map<String, String> headers, EMCallBack callback)
			throws IOException {
		File source = new File(remoteUrl);
		if (source.getAbsoluteFile().equals(target.getAbsoluteFile())) {
			if (!source.isFile()) {
				throw new FileNotFoundException(remoteUrl);
			}
			return;
		}
		InputStream in;
		long length;
		if (source.isFile()) {
			in = new FileInputStream(source);
			length = source.length();
		} else {
			URLConnection connection = new URL(remoteUrl).openConnection();
			for (Map.Entry<String, String> header : headers.entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			in = connection.getInputStream();
			length = connection.getContentLength();
		}
		target.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (length > 0) {
					callback.onProgress((int) (done * 100 / length), "");
				}
			}
		} finally {
			in.close();
			out.close();
		}
	}
}
