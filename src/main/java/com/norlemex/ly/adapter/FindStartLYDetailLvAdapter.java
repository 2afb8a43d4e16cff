/*
 * Lists dating invitations with the poster's avatar, name, content, age, distance, time,
 * verification badges, a photo grid and an apply button. The button's look and action follow each
 * entry's status. Status 0 posts an enter request to the server and, on code 200, asks the hosting
 * activity to reload its list through UpdateDatingList. The context serves both as that callback
 * and as an Activity for toasts, navigation and finishing, so it must be an Activity implementing
 * UpdateDatingList. Taps on the avatar or a grid photo open the person detail page or the
 * big-picture viewer.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.HomePersonDetailActivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.activity.ShowBigPictrue;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.interfaces.UpdateDatingList;
import com.norlemex.ly.jasonbean.EnterRequest;
import com.norlemex.ly.jasonbean.LvyueList;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.DataUtils;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;
import java.util.List;

public class FindStartLYDetailLvAdapter extends BaseAdapter {
	private List<LvyueList.LvyueListDetail> listFriends;
	private Context ct;
	private String[] photopaths;
	private String ID;
	private UpdateDatingList updateList;
	private String visitor;
	
	/**
	 * The cast of ct fails at once if the context does not implement UpdateDatingList; the visitor
	 * flag is read only here, so a later change in the stored value is not seen by this adapter.
	 */
	public FindStartLYDetailLvAdapter(String id, List<LvyueList.LvyueListDetail> listFriends,Context ct) {
		this.listFriends = listFriends;
		this.ct = ct;
	    ID=id;
        updateList = (UpdateDatingList) ct;
        visitor = SPManager.getString("visitor", "");
	}
    
    public List<LvyueList.LvyueListDetail> getList() {
		return listFriends;
	}

	/**
	 * Only the reference is swapped and nothing is notified, so the caller has to call
	 * notifyDataSetChanged for the list to redraw.
	 */
	public void setList(List<LvyueList.LvyueListDetail> list) {
    	listFriends = null;
		this.listFriends = list;
	}

	@Override
	public int getCount() {
		// listFriends must not be null.
		return listFriends.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return listFriends.get(arg0);
	}
	
	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	
	@Override
	public View getView(final int postion, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// The button's default text, colours and background are saved on inflation, so a recycled
		// row that showed the status 1 or other label can be put back to the apply look for status
		// 0.
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.item_find_startly_detail_lv, null);
			viewHolder = new ViewHolder();
			viewHolder.iv_headicon = (ImageView) convertView.findViewById(R.id.iv_headicon);
			viewHolder.iv_list_sex = (ImageView) convertView.findViewById(R.id.iv_list_sex);
			viewHolder.iv_list_star = (ImageView) convertView.findViewById(R.id.iv_list_star);
			viewHolder.iv_list_che = (ImageView) convertView.findViewById(R.id.iv_list_che);
			viewHolder.iv_list_xue = (ImageView) convertView.findViewById(R.id.iv_list_xue);
			viewHolder.iv_list_dao = (ImageView) convertView.findViewById(R.id.iv_list_dao);
			viewHolder.iv_list_zhen = (ImageView) convertView.findViewById(R.id.iv_list_zhen);
			viewHolder.tv_list_name = (TextView) convertView.findViewById(R.id.tv_list_name);
			viewHolder.tv_list_lycontent = (TextView) convertView.findViewById(R.id.tv_list_lycontent);
			viewHolder.tv_list_age = (TextView) convertView.findViewById(R.id.tv_list_age);
			viewHolder.tv_list_distance = (TextView) convertView.findViewById(R.id.tv_list_distance);
			viewHolder.tv_list_timebefore = (TextView) convertView.findViewById(R.id.tv_list_timebefore);
			viewHolder.bt_atinvitation = (Button) convertView.findViewById(R.id.bt_atinvitation);
			viewHolder.bt_defaultText = viewHolder.bt_atinvitation.getText();
			viewHolder.bt_defaultTextColors = viewHolder.bt_atinvitation.getTextColors();
			viewHolder.bt_defaultBackground = viewHolder.bt_atinvitation.getBackground();
			viewHolder.gv = (GridView) convertView.findViewById(R.id.find_startly_detail_gridView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// When the entry has photos, this grid adapter is replaced further down; the click
		// listener set here stays and opens the tapped photo.
		if (viewHolder.gv!=null) {
		    viewHolder.gv.setAdapter(new FindFriendsListItemAdapter(ct, DataUtils.getQiNiuPicPath(listFriends.get(postion).photos)));
		    viewHolder.gv.setOnItemClickListener(new MyOnItemClickListener(postion));
		}

        // Status 0 means the user can still apply, 1 shows the approved label, and any other value
        // shows the applied label; the last two remove the click listener so a reused row cannot
        // send a request.
        if (listFriends.get(postion).status==0) {
            //是未发出的邀请
            viewHolder.bt_atinvitation.setText(viewHolder.bt_defaultText);
            viewHolder.bt_atinvitation.setTextColor(viewHolder.bt_defaultTextColors);
            viewHolder.bt_atinvitation.setBackground(viewHolder.bt_defaultBackground);
        	viewHolder.bt_atinvitation.setOnClickListener(new View.OnClickListener() {
	            //申请响应邀请
				@Override
				public void onClick(View v) {
					// A visitor is sent to login and the current activity is finished instead of
					// sending anything.
					if (visitor.equals("visitor")) {
						Intent intent = new Intent(ct, LoginActivity.class);
						ct.startActivity(intent);
						((Activity) ct).finish();
					}else if(NetWorkUtil.isNetWork(ct)){
						// The callback runs with the server reply; a null parse result means the
						// body could not be read as EnterRequest and shows the server-error toast.
						HttpClientUtil util=new HttpClientUtil(new OnGetResponseData() {
							
							@Override
							public void OnGetData(String result) {
								EnterRequest bean=GsonUtils.jsonToBean(result, EnterRequest.class);
								if (bean!=null) {
									if (200==bean.code) {
								       Mytoast.makeText((Activity)ct, "应邀成功", Toast.LENGTH_SHORT).show();
										// Only a 200 code triggers the reload, so the refreshed
										// data can show this entry with its new status.
										updateList.UpdateDatingList();
									}else {
										Mytoast.makeText((Activity)ct, bean.msg, Toast.LENGTH_SHORT).show();
									}
								}else {
									Mytoast.makeText((Activity)ct, "服务器异常", Toast.LENGTH_SHORT).show();
								}
							}
						});
						try {
							// The request carries the group id, the stored user id (an empty
							// string if none) and a fixed type of "4".
							String url="http://203.0.113.10:8080/"+"mobile/group/enterRequest";
							HashMap<String, String> map=new HashMap<String, String>();
		            		map.put("group_id", listFriends.get(postion).group_id+ "");
		            		SPManager.getInstance(ct);
		            		map.put("user_id", SPManager.getString("user_id", ""));
		            		map.put("type", "4");
		            		util.postRequest(url, map);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						Mytoast.makeText((Activity)ct, "网络不可用", Toast.LENGTH_SHORT).show();
					}
				}
			});
        }else if (listFriends.get(postion).status==1) {
			viewHolder.bt_atinvitation.setOnClickListener(null);
			viewHolder.bt_atinvitation.setText("通过");
			viewHolder.bt_atinvitation.setTextColor(ct.getResources().getColor(R.color.gray_stroke));
		    viewHolder.bt_atinvitation.setBackground(ct.getResources().getDrawable(R.drawable.bg_off_invitation));
		}else {
			viewHolder.bt_atinvitation.setOnClickListener(null);
			viewHolder.bt_atinvitation.setText("已申请");
			viewHolder.bt_atinvitation.setTextColor(ct.getResources().getColor(R.color.gray_stroke));
		    viewHolder.bt_atinvitation.setBackground(ct.getResources().getDrawable(R.drawable.bg_off_invitation));
		}
        
        // An empty icon cancels any pending load and clears the image, so a recycled row does not
        // show another user's avatar.
        if (!TextUtils.isEmpty(listFriends.get(postion).user.icon)) {
        	ImageLoader.getInstance().displayImage("http://images.example/"+listFriends.get(postion).user.icon,viewHolder.iv_headicon);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(viewHolder.iv_headicon);
			viewHolder.iv_headicon.setImageDrawable(null);
		}
        // The listener opens the creator's detail page using create_user_id, not user.id, with a
        // slide-in transition.
        viewHolder.iv_headicon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        Intent intent = new Intent(ct, HomePersonDetailActivity.class);
				intent.putExtra("id", listFriends.get(postion).create_user_id+"");
				((Activity) ct).startActivity(intent);
	            ((Activity) ct).overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
		});
        // Ids are compared as strings, so user.id 42 matches an ID of "42"; on the user's own
        // invitation the button is hidden, and INVISIBLE keeps its space in the row.
        if ((listFriends.get(postion).user.id+"").equals(ID)) {
        	viewHolder.bt_atinvitation.setVisibility(View.INVISIBLE);
        } else {
        	viewHolder.bt_atinvitation.setVisibility(View.VISIBLE);
        }
        // A true sex value selects the woman badge, false the man's (a reused row may hold either).
        if (listFriends.get(postion).user.sex) {
			viewHolder.iv_list_sex.setBackgroundResource(R.drawable.age_tag_woman);
		} else {
			viewHolder.iv_list_sex.setBackgroundResource(R.drawable.age_tag);
		}
		
		viewHolder.tv_list_name.setText(listFriends.get(postion).user.name);
		viewHolder.tv_list_lycontent.setText(listFriends.get(postion).content);
		// An empty distance shows the within-1KM text; otherwise the value gets a KM suffix, e.g.
		// "3.5" becomes "3.5KM".
		if (TextUtils.isEmpty(listFriends.get(postion).distance)) {
			viewHolder.tv_list_distance.setText("1KM以内");
		}else {
			viewHolder.tv_list_distance.setText(listFriends.get(postion).distance+"KM");
		}
		viewHolder.tv_list_age.setText(listFriends.get(postion).user.age+"");
		viewHolder.tv_list_timebefore.setText(listFriends.get(postion).create_time+"发出");
		
		// Badges appear only when an auth field is exactly 2; the dao badge instead follows the
		// boolean type field, and both branches are set so recycled rows are reset.
		if (listFriends.get(postion).user.auth_car!=2) {
			viewHolder.iv_list_che.setVisibility(View.GONE);
		}else{
			
			viewHolder.iv_list_che.setVisibility(View.VISIBLE);}
			
		if (listFriends.get(postion).user.auth_edu!=2) {
			
			
			viewHolder.iv_list_xue.setVisibility(View.GONE);
		}else{
			
			viewHolder.iv_list_xue.setVisibility(View.VISIBLE);
		}
		if (listFriends.get(postion).user.auth_identity!=2) {
			
			
			viewHolder.iv_list_zhen.setVisibility(View.GONE);
		}else{
			
			viewHolder.iv_list_zhen.setVisibility(View.VISIBLE);}
		if (!listFriends.get(postion).user.type) {
			viewHolder.iv_list_dao.setVisibility(View.GONE);
		}else{
			
			viewHolder.iv_list_dao.setVisibility(View.VISIBLE);}
					// Photos are a semicolon-separated string, e.g. "a.jpg;b.jpg" gives two
					// entries for FriendsGVAdapter; with no photos the earlier
					// FindFriendsListItemAdapter stays and the grid is made visible.
					if (!TextUtils.isEmpty(listFriends.get(postion).photos)) {
						photopaths = new String[9];
						photopaths = listFriends.get(postion).photos.split(";");
						viewHolder.gv.setAdapter(new FriendsGVAdapter(ct, photopaths));
					}else {
						
					viewHolder.gv.setVisibility(View.VISIBLE);
				}
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView iv_headicon;
		private ImageView iv_list_sex;//女的
		private ImageView iv_list_star;
		private ImageView iv_list_che;//车
		private ImageView iv_list_xue;
		private ImageView iv_list_dao;
		private ImageView iv_list_zhen;
		private TextView tv_list_name;//主标题
		private TextView tv_list_lycontent;//主内容
		private TextView tv_list_age;//年龄
		private TextView tv_list_distance;//距离
		private TextView tv_list_timebefore;//多久之前
		private Button bt_atinvitation;//申请应邀
		private CharSequence bt_defaultText;
		private ColorStateList bt_defaultTextColors;
		private Drawable bt_defaultBackground;
		private GridView gv;//图片显示
	}
	/**
	 * Each grid listener remembers its row, so a tap opens ShowBigPictrue at the tapped index with
	 * that row's full photo path list.
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		private int position;
		public MyOnItemClickListener(int position) {
			this.position = position;
		}
		
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int location, long arg3) {
            Intent intent = new Intent(ct, ShowBigPictrue.class);
            intent.putExtra("position", location);
            intent.putStringArrayListExtra("pics",DataUtils.getQiNiuPicPath1(listFriends.get(position).photos));
            ct.startActivity(intent);
        }
    }
}
