/*
 * Shows incoming friend, group and invitation requests as rows and lets the user accept them. Each
 * getView binds one request: avatar and texts, a type label chosen from m.type, a long-press that
 * opens ContextMenu for a result, an avatar click that opens the user's detail page, and an agree
 * button. Accepting posts the request id with status "2"; on a 200 reply the request is marked "2"
 * and redrawn, and for type "1" sendMessage greets the user and then calls AlreadySend. The
 * Context passed in must be an Activity, since every click path casts it to one.
 */
package com.norlemex.ly.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.lidroid.xutils.BitmapUtils;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.ChatListBoxActivity;
import com.norlemex.ly.activity.ContextMenu;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.Captcha;
import com.norlemex.ly.jasonbean.HomeGuide;
import com.norlemex.ly.jasonbean.NewFriwndList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class NewFriendlvAdapter extends BaseAdapter {

    private List<NewFriwndList.myNewFriendList> list;
    private Context ct;
    private LayoutInflater layoutInflater;
    private BitmapUtils bitmapUtils;
    
	private int chatType;
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	public static final int CHATTYPE_CHATROOM = 3;
    
	private static class ViewHolder{
		ImageView avatar;
		TextView name;
		TextView single;
		TextView type;
		Button btn;
		TextView tv_newfriend_type;
	}
    /**
     * The list is held by reference and read directly by getCount and getItem, so it must be
     * non-null.
     */
    public NewFriendlvAdapter(List<NewFriwndList.myNewFriendList> list, Context ct) {
        this.list = list;
        this.ct = ct;
        layoutInflater = LayoutInflater.from(ct);
        bitmapUtils= new BitmapUtils(ct);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    
    
    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_newfriend_lv, null);
            // tv_newfriend_type and type are found by the same id, so they name one TextView: the
            // label text and the background colour set below both land on it.
            holder.tv_newfriend_type = (TextView) convertView.findViewById(R.id.tv_newfriend_type);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_newfriend);
            holder.name = (TextView) convertView.findViewById(R.id.tv_newfriend_name);
            holder.single = (TextView) convertView.findViewById(R.id.tv_newfriend_single);
            holder.type = (TextView) convertView.findViewById(R.id.tv_newfriend_type);
            holder.btn = (Button) convertView.findViewById(R.id.btn_newfriend_agree);
            convertView.setTag(holder);
           
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
		// The row's request is captured as final and the listeners are set again on every bind, so
		// the callbacks act on this record even after the view is recycled for another row.
		final NewFriwndList.myNewFriendList m = list.get(position);
		bitmapUtils.display(holder.avatar,  "http://img.example/"+m.user.icon);
		holder.name.setText(m.user.name);
		holder.single.setText(m.request_info);
//		1 等于添加好友申请   2群申请  3邀请入群  其他旅约
		if("1".equals(m.type)){
			holder.type.setText("添加好友申请");
		}else if ("2".equals(m.type)) {
			holder.type.setText("添加群申请");
		}else if ("3".equals(m.type)) {
			holder.type.setText("邀请加群申请");
		}else {
			holder.type.setText("旅约应邀申请");
		}
		 
		  // Passes this row's position and the fixed type value 987 to ContextMenu; the host
		  // Activity receives the outcome under request code 3.
		  convertView.setOnLongClickListener(new View.OnLongClickListener() {
              @Override
              public boolean onLongClick(View v) {
            	  ((Activity)ct).startActivityForResult((new Intent((Activity)ct,
            			  ContextMenu.class).putExtra("position", position)
                          .putExtra("type", 987)), 3);
              return true;
              }
          });

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ct, HomePersonDetailActivity.class);
                i.putExtra("id", m.user.id);
                ((Activity)ct).startActivity(i);
                ((Activity)ct).overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
            }
        });

        holder.btn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ResourceAsColor")
			@Override
            public void onClick(View v) {
            	// Without a network only a toast is shown and no request is sent.
            	if(NetWorkUtil.isNetWork(ct)){
					HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
						@Override
						public void OnGetData(String data) {
							if(!"".equals(data)){
								System.out.println(data+"'reere");
							}
							// A reply that does not parse as Captcha gives a server-error toast; a
							// non-200 code shows the server's msg.
							Captcha captcha = GsonUtils.jsonToBean(data, Captcha.class);
							if(captcha != null){
								if(200 == captcha.code){
									// Setting status to "2" locally makes the visibility check
									// below remove this row's agree button once
									// notifyDataSetChanged redraws.
									m.status = "2";
									notifyDataSetChanged();
									if("1".equals(m.type)){
									
									sendMessage(m.user_id);
									
									}
								}else{
									Mytoast.makeText((Activity)ct, captcha.msg, Toast.LENGTH_SHORT).show();
								}
							}else{
								Mytoast.makeText((Activity)ct, "服务器异常", Toast.LENGTH_SHORT).show();
							}
						}
					});
					try {
						// The reply arrives in OnGetData above; an exception thrown while posting
						// is only printed.
						String url = "http://203.0.113.10:8080/mobile/messageVerify/updateStatus";
						HashMap<String, String>map = new HashMap<String,String>();
						map.put("id", m.id);
						map.put("status", "2");
						httpClientUtil.postRequest(url, map);
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}else{
					Mytoast.makeText((Activity)ct, "当前网络不可用", Toast.LENGTH_SHORT).show();
            	}
            }
        });
        
       
        // A status of "2", which acceptance sets, or "3" removes the agree button; any other
        // value, including null, shows it again, which matters because a recycled row may arrive
        // with the button gone.
        if("3".equals(m.status) || "2".equals(m.status)){
        	holder.btn.setVisibility(View.GONE);
			holder.tv_newfriend_type.setBackgroundColor(R.color.color);
		}else{
			holder.btn.setVisibility(View.VISIBLE);
			holder.tv_newfriend_type.setBackgroundColor(R.color.textColor_gray);        	
		}
        return convertView;
    }
    /**
     * Sends an acceptance text to this user and marks the conversation read. It
     * then tells the server through AlreadySend, opens the chat screen and finishes the host
     * Activity.
     */
    private void sendMessage(final String toChatUsername) {
  	  // The conversation is looked up before sending so it can be marked read right after;
  	  // sendMessage gets a null callback, so its outcome is not observed here.
  	  EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
  	  TextMessageBody txtBody = new TextMessageBody("我已通过了你的好友验证请求");
  	  message.addBody(txtBody);
  	  message.setReceipt(toChatUsername);
  	  EMConversation conversation = EMChatManager.getInstance().getConversationByType(toChatUsername, EMConversation.EMConversationType.Chat);
  	  EMChatManager.getInstance().sendMessage(message, null);
  	  conversation.markAllMessagesAsRead();
  	  AlreadySend(toChatUsername);
  	  // The host Activity is finished after the chat screen starts, so going back from the chat
  	  // does not return to it.
  	  Intent intent = new Intent(ct, ChatListBoxActivity.class);
  	  intent.putExtra("userId", toChatUsername);
  	  ct.startActivity(intent);
  	  ((Activity) ct).finish();
  	  ((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }
    
    /**
     * Posts receiver_id and send_id to the getChat endpoint; a 200 reply does nothing further,
     * while any other code or an unparseable reply shows a toast.
     */
    private void AlreadySend(String touserid){
    	 if(NetWorkUtil.isNetWork(ct)){
				HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
					@Override
					public void OnGetData(String data) {
						HomeGuide guide  = GsonUtils.jsonToBean(data, HomeGuide.class);
						if(guide != null){
							if(200 == guide.code){
								
		  	 				}else{
		  						Mytoast.makeText((Activity)ct, guide.msg, Toast.LENGTH_SHORT).show();
		  					}
		  				}else{
		  					Mytoast.makeText((Activity)ct, "服务器异常", Toast.LENGTH_SHORT).show();
		  				}
					}
				});
				
				try {
				
		  			 String urlPath = "http://203.0.113.10:8080/mobile/user/getChat";
		  			 HashMap<String, String> params = new HashMap<String, String>();
		  			 params.put("receiver_id", touserid);
		  			 // getInstance is called and its result dropped before the static getString;
		  			 // send_id falls back to "1" when no user_id is stored.
		  			 SPManager.getInstance(ct);
					 params.put("send_id", SPManager.getString("user_id", "1"));
		  			 util.postRequest(urlPath, params);
		  			 		  			
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Mytoast.makeText((Activity)ct, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}	
    }
}
