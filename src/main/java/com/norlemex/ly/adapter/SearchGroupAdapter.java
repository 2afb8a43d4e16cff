/*
 * Lists groups from a search result by name, each with a button that sends a request to join that
 * group. The button handler checks the network, then posts group_id and the stored user_id to the
 * join-request endpoint through HttpClientUtil. The response callback parses the JSON into an
 * EnterRequest and shows a toast: a confirmation on code 200, the server's msg for other codes,
 * and a server-error message when parsing yields null. The context is cast to Activity for the
 * custom toast.
 */
package com.norlemex.ly.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.EnterRequest;
import com.norlemex.ly.jasonbean.SearchGroup;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;
import java.util.List;

/**
 * @Description: 搜索群的适配器
 */
public class SearchGroupAdapter extends BaseAdapter {

	private Context ct;
	private LayoutInflater layoutInflater;
	private List<SearchGroup.Group> list;

	public SearchGroupAdapter(Context ct, List<SearchGroup.Group> list) {
		this.ct = ct;
		this.list = list;
		layoutInflater = LayoutInflater.from(ct);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_searchqun, null);
			
			holder.name = (TextView) convertView.findViewById(R.id.item_searchqun_name);
			holder.btn = (Button) convertView.findViewById(R.id.btn_searchqun);
	
			// The holder is stored in the tag so that recycled rows reuse their name view and
			// button.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(list.get(position).name);
		
		// The listener is set again on every bind, so a recycled row's button joins the group at
		// its current position.
		holder.btn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// With no network, no request is built and a message says the network is
				// unavailable.
				if (NetWorkUtil.isNetWork(ct)) {

					HttpClientUtil hcu = new HttpClientUtil(
							new OnGetResponseData() {
								@Override
								public void OnGetData(String result) {
								EnterRequest request = GsonUtils
										.jsonToBean(result, EnterRequest.class);
								// A null result means the response could not be parsed into an
								// EnterRequest and is reported as a server error.
								if (request != null) {
									// 入群申请发送成功
									if (200 == request.code) {
										Toast.makeText(ct, "申请已发送", Toast.LENGTH_SHORT)
												.show();
									} else {
										Mytoast.makeText((Activity) ct,
												request.msg,
												Toast.LENGTH_SHORT).show();
									}
								} else {

									Mytoast.makeText((Activity) ct,
											"服务器异常", Toast.LENGTH_SHORT)
											.show();

								}

							}
						});

						try {
							String url = "http://203.0.113.10:8080/mobile/group/enterRequest";
							HashMap<String, String> map = new HashMap<String, String>();
							// The group id is read from the list when the tap happens, using the
							// captured position.
							map.put("group_id", list.get(position).id);
							// getInstance is called before the static getString, and its return
							// value is not used. When no user_id is stored, an empty string is
							// sent.
							SPManager.getInstance(ct);
							map.put("user_id", SPManager.getString("user_id", ""));
									hcu.postRequest(url, map);
								 
						} catch (Exception e) {
							// Any exception while building or sending the request is only printed,
							// and the user sees no message.
							e.printStackTrace();
						}
				} else {
					Mytoast.makeText((Activity)ct, 
							"当前网络不可用",Toast.LENGTH_SHORT ).show();
				}			
				
			}
			
		});

		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		Button btn;
	}
}
