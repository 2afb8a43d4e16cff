/*
 * Shows the current month's expense entries, using the same flow as the income fragment but its
 * own layout, list view and adapter, with type "2". initView injects the ListView through xUtils,
 * works out year and month from today's date, binds an adapter over an empty list and asks for the
 * details straight away. On a 200 response the adapter receives the new list; any other code shows
 * the server's message.
 */
package com.norlemex.ly.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.WalletZhichuAdapter;
import com.norlemex.ly.base.BaseFragment;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.WalletDetailBean;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class WalletZhichuFragment extends BaseFragment implements
		View.OnClickListener {


	@ViewInject(R.id.walletzhifu_listview)
	private ListView walletzhifu_listview;
	private String time;
	private String year;
	private String month;
	private WalletZhichuAdapter walletzhifu_Adapter;
	private List<WalletDetailBean.Data.WalletDetailinfo> data;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_walletzhichu, null);
		ViewUtils.inject(this, view);


		Date date = new Date();
		// The formatted "yyyy-MM" text is split on the dash; Integer.valueOf strips a leading
		// zero, so "07" is sent as "7".
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM");
		time = sDateFormat.format(date);
		String[] sourceStrArray = time.split("-");
		year = sourceStrArray[0];
		month = Integer.valueOf(sourceStrArray[1]) + "";

		// Bound empty first so the list view has an adapter before any data arrives.
		data = new ArrayList<>();
		walletzhifu_Adapter = new WalletZhichuAdapter(getActivity(), data);
		walletzhifu_listview.setAdapter(walletzhifu_Adapter);


		getWalletDetails(year, month);

		return view;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

	}
	@Override
	public void onClick(View v) {
	}

	/**
	 * 获取收入支出明细
	 */
	public void getWalletDetails(String year, String month) {
		// With no network the method only shows a toast and sends nothing.
		if (NetWorkUtil.isNetWork(getActivity())) {
			HttpClientUtil httpClientUtil = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					// result + "" gives a non-null string to log even when result is null.
					Log.e("WalletZhichuFragment",result+"");
					WalletDetailBean walletDetailBean = GsonUtils.jsonToBean(result,
							WalletDetailBean.class);
					if (walletDetailBean != null) {
						if (walletDetailBean.code == 200) {
							// The field is replaced by the new list, so earlier entries are not
							// kept.
							data = walletDetailBean.data.details;
							walletzhifu_Adapter.upDateRes(data);
						} else {
							Mytoast.makeText(getActivity(), walletDetailBean.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/user/getWalletDetails";
				HashMap<String, String> params = new HashMap<>();
				SPManager.getInstance(getActivity());
				// An empty user id is sent when no "user_id" value is stored.
				params.put("userId", SPManager.getString("user_id", ""));
				params.put("year", year);
				params.put("month", month);
				// Type "2" requests expenses from the same endpoint the income fragment calls with
				// "1".
				params.put("type", "2");//支出
				httpClientUtil.postRequest(url, params);
			} catch (Exception e) {
				e.printStackTrace();
				// Shown only when building or sending the request throws here; response problems
				// are handled in the callback.
				Mytoast.makeText(getActivity(), "获取支出明细失败，请稍后重试", Toast.LENGTH_SHORT).show();
			}
		} else {
			Mytoast.makeText(getActivity(), "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}
	}

}
