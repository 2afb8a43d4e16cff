/*
 * Turns a list of chat conversations into rows showing an avatar, a display name, an unread count,
 * a preview of the last message, its time and a failed-send marker. Group conversations take their
 * name from the group manager. One-to-one conversations look up the friend in a local database;
 * when the friend is not found, getInfo asks the server, stores the result and refreshes the list
 * so the next getView finds the record. The adapter keeps a snapshot of the initial conversations,
 * and the nested filter rebuilds the shared list in place, restoring that snapshot when the prefix
 * is empty.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EMLog;
import com.lidroid.xutils.BitmapUtils;
import com.norlemex.ly.DemoHXSDKHelper;
import com.norlemex.ly.R;
import com.norlemex.ly.db.UserInfoDao;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.FriendList;
import com.norlemex.ly.jasonbean.PersonBaseInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DateUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.utils.SmileUtils;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ChatMessageLvAdapter extends ArrayAdapter<EMConversation> {
	private String TAG = "ChatMessageLvAdapter";
	private List<EMConversation> conversationList;
	private List<EMConversation> copyConversationList;
	private Context ct;
	private UserInfoDao userInfoDao;
	private BitmapUtils bitmapUtils;
	public ChatMessageLvAdapter(List<EMConversation> conversationList, int textViewResourceId, Context ct) {
        super(ct, textViewResourceId, conversationList);
        this.conversationList = conversationList;
        // The snapshot is taken once here, and an empty filter prefix restores exactly this set.
        copyConversationList = new ArrayList<EMConversation>();
        copyConversationList.addAll(conversationList);
        this.ct = ct;
        userInfoDao = new UserInfoDao(ct);
        bitmapUtils = new BitmapUtils(ct);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused, so the holder only
		// groups this call's view lookups.
		View view = View.inflate(ct, R.layout.item_chat_message_lv, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.touxiang = (ImageView) view.findViewById(R.id.iv_item_chat_message_touxiang);
		viewHolder.vip = (ImageView) view.findViewById(R.id.iv_item_chat_message_vip);
		viewHolder.state = (ImageView) view.findViewById(R.id.msg_state);//发送失败
		viewHolder.unReadNum = (TextView) view.findViewById(R.id.tv_item_chat_message_unreadnum);
		viewHolder.name = (TextView) view.findViewById(R.id.tv_item_chat_message_name);
		viewHolder.time = (TextView) view.findViewById(R.id.tv_item_chat_message_time);
		viewHolder.msg  = (TextView) view.findViewById(R.id.tv_item_chat_message_msg);
		EMConversation conversation = getItem(position);
		String username = conversation.getUserName();
		System.out.println(conversation.getType());
		if (conversation.getType() == EMConversation.EMConversationType.GroupChat){
		    viewHolder.touxiang.setBackgroundResource(R.drawable.groups_icon);
		    // for group chats the conversation user name is the group id
		    EMGroup group = EMGroupManager.getInstance().getGroup(username);
		    viewHolder.name.setText(group != null ? group.getGroupName() : username);
		} else {
			// When no friend record exists, getInfo is called and the row's name and avatar stay
			// at their layout defaults until the response is stored and refresh redraws the list.
			FriendList.FriendInfo f = userInfoDao.select(username);
			if(f==null){
				getInfo(username);
			}else{
				if(!TextUtils.isEmpty(f.getIcon())){
					Log.e("getIcon", f.getIcon());
					// The stored icon value is a path that is appended to a fixed image host.
					bitmapUtils.display(viewHolder.touxiang, "http://cdn.example/"+f.getIcon());
				}
				// A non-empty remark takes precedence; a null or empty remark falls back to the
				// friend's name.
				if(!"".equals(f.getRemark())&&f.getRemark()!=null){
					viewHolder.name.setText(f.getRemark());
				}else{
					viewHolder.name.setText(f.getName());
				}
			}
		}
		// A count of zero hides the badge with INVISIBLE, which keeps its space in the layout.
		if(conversation.getUnreadMsgCount()>0){
		    viewHolder.unReadNum.setText(String.valueOf(conversation.getUnreadMsgCount()));
		    viewHolder.unReadNum.setVisibility(View.VISIBLE);
		}else{
		    viewHolder.unReadNum.setVisibility(View.INVISIBLE);
		}
		// For a conversation with no messages, the preview, time and failure marker keep their
		// inflated state.
		if (conversation.getMsgCount() != 0) {
			// show the last message as the preview
			EMMessage lastMessage = conversation.getLastMessage();
			viewHolder.msg.setText(SmileUtils.getSmiledText(getContext(), getMessageDigest(lastMessage, (this.getContext()))),
					TextView.BufferType.SPANNABLE);
			viewHolder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
			// The failure marker is shown only for messages this user sent whose status is FAIL.
			if (lastMessage.direct == EMMessage.Direct.SEND && lastMessage.status == EMMessage.Status.FAIL) {
				viewHolder.state.setVisibility(View.VISIBLE);
			} else {
				viewHolder.state.setVisibility(View.GONE);
			}
		}
		return view;
	}
	private void refresh(){
		notifyDataSetChanged();
	}
	private class ViewHolder{
		 ImageView touxiang;
		 ImageView vip;
		 TextView unReadNum;
		 TextView name;
		 TextView time;
		 TextView msg;
		 ImageView state;
	}
	
	/**
	 * Builds the preview text of a message for the conversation list.
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// Each message type maps to a string resource. Image previews append the file name. Text
		// previews use the message body, with a prefix for voice-call messages, or are replaced by
		// the robot-menu digest. A received location formats the sender into the resource and
		// returns early, and an unknown type is logged and yields an empty string.
		switch (message.getType()) {
		case LOCATION:
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				digest = String.format(digest, message.getFrom());
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE:
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO:
			digest = getStrng(context, R.string.video);
			break;
		case TXT:
			if(((DemoHXSDKHelper)HXSDKHelper.getInstance()).isRobotMenuMessage(message)){
				digest = ((DemoHXSDKHelper)HXSDKHelper.getInstance()).getRobotMenuMessageDigest(message);
			}else{
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
				// The is_voice_call attribute is read as false when it is absent.
				if(message.getBooleanAttribute("is_voice_call", false)){
					digest = getStrng(context, R.string.voice_call) + digest;
				}
			}
			break;
		case FILE:
			digest = getStrng(context, R.string.file);
			break;
		default:
			EMLog.e(TAG, "unknow type");
			return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}
	
	private void getInfo(final String username){
		SPManager.getInstance(ct);
		// When no user id is stored, the string "1" is sent in its place.
		String user_id = SPManager.getString("user_id", "1");
		if(NetWorkUtil.isNetWork(ct)){
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				if(!TextUtils.isEmpty(result)){
					 System.out.println(result);
				}
				//解析BaseJSon
				PersonBaseInfo bean = GsonUtils.jsonToBean(result, PersonBaseInfo.class);
				// On code 200 the response fields are copied into a FriendInfo and saved through
				// the DAO, and refresh then lets the next getView read the record from the
				// database instead of requesting it again.
				if(bean!=null){
					if(bean.code==200){
						FriendList.FriendInfo f = new FriendList.FriendInfo();
						f.setIcon(bean.data.user.icon);
						f.setId(bean.data.user.id);
						f.setName(bean.data.user.name);
						f.setRemark(bean.data.remark);
						userInfoDao.add(f);
						refresh();
					}else{
						// The cast requires ct to be an Activity; any other kind of context throws
						// ClassCastException here.
						Mytoast.makeText((Activity)ct, bean.msg, Toast.LENGTH_SHORT).show();
					}
				}else{
					Mytoast.makeText((Activity)ct, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		try {
			String url ="http://203.0.113.10:8080/mobile/userFriend/getInfo";
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("user_id",user_id);
			// The conversation's user name is sent as the friend's id.
			map.put("friend_user_id", username);
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		}else{
			Mytoast.makeText((Activity)ct, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}

	}
	
	private boolean notiyfyByFilter;
	private ConversationFilter conversationFilter;
	 /**
	  * Matches a conversation when its name starts with the prefix, either as a whole or in any
	  * space-separated word. Groups are matched on the group name and other conversations on the
	  * user name. For example, the prefix "an" matches "anna" and "big anton" but not "dan".
	  */
	 private class ConversationFilter extends Filter {
	        List<EMConversation> mOriginalValues = null;

	        public ConversationFilter(List<EMConversation> mList) {
	            mOriginalValues = mList;
	        }

	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	        	FilterResults results = new FilterResults();

	            // A null source list is replaced with an empty one, so filtering it yields no
	            // matches.
	            if (mOriginalValues == null) {
	            	mOriginalValues = new ArrayList<EMConversation>();
	            }
	            if (prefix == null || prefix.length() == 0) {
	                // An empty prefix returns the construction-time snapshot rather than the
	                // source list.
	                results.values = copyConversationList;
	                results.count = copyConversationList.size();
	            } else {
	                String prefixString = prefix.toString();
	                final int count = mOriginalValues.size();
	                final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();

	                for (int i = 0; i < count; i++) {
	                	EMConversation value = mOriginalValues.get(i);
	                    String username = value.getUserName();
	                    
	                    EMGroup group = EMGroupManager.getInstance().getGroup(username);
	                    if(group != null){
	                        username = group.getGroupName();
	                    }
	                    
	                    // First match against the whole ,non-splitted value
	                    if (username.startsWith(prefixString)) {
	                        newValues.add(value);
	                    } else {
	                        final String[] words = username.split(" ");
	                        final int wordCount = words.length;

	                        // Start at index 0, in case valueText starts with space(s)
	                        for (int k = 0; k < wordCount; k++) {
	                            if (words[k].startsWith(prefixString)) {
	                                newValues.add(value);
	                                break;
	                            }
	                        }
	                    }
	                }
	                results.values = newValues;
	                results.count = newValues.size();
	            }

	            return results;
	        }

	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shared list is cleared and refilled in place. Because the empty-prefix
                // result is the separate snapshot, clearing this list never empties the results
                // being added back.
                conversationList.clear();
                conversationList.addAll((List)results.values);
               
	            // A non-empty result notifies a data change; zero matches invalidate the data set
	            // instead.
	            if (results.count > 0) {
	                notiyfyByFilter = true;
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }
	            
	        }
	    }
}
