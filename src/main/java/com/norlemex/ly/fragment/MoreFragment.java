/*
 * Shows the signed-in user's name and avatar on the "me" tab and opens a screen for whichever row
 * is tapped. initData makes this fragment the click listener of every child of ll_more_rows, and
 * onClick maps the tapped view's id to an activity. onResume reloads the profile each time the tab
 * is shown: a visitor gets a fixed name and the default icon, and anyone else triggers a POST
 * whose response fills in the name, the icon, charm and wealth. A visitor who taps any row is sent
 * to login instead, and the gift and fans rows also clear their unread flags.
 */
package com.norlemex.ly.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.activity.FindFriendsActivity;
import com.norlemex.ly.activity.FindNearByActivity;
import com.norlemex.ly.activity.FindStartLYActivity;
import com.norlemex.ly.activity.FindWandActivity;
import com.norlemex.ly.activity.GMActivity;
import com.norlemex.ly.activity.HongdouActivity;
import com.norlemex.ly.activity.JhPicAcitivity;
import com.norlemex.ly.activity.LoginActivity;
import com.norlemex.ly.activity.MateChatActivity;
import com.norlemex.ly.activity.MinsuActivity;
import com.norlemex.ly.activity.MyAccountActvity;
import com.norlemex.ly.activity.MyAllordersActivity;
import com.norlemex.ly.activity.MyCertificatedActivity;
import com.norlemex.ly.activity.MyChangeTXActivity;
import com.norlemex.ly.activity.MyCollectActivity;
import com.norlemex.ly.activity.MyFansActivity;
import com.norlemex.ly.activity.MyGuanZhuActivity;
import com.norlemex.ly.activity.MyLYActivity;
import com.norlemex.ly.activity.MyPersonInfoActivity;
import com.norlemex.ly.activity.MyQzPhotoAcitivity;
import com.norlemex.ly.activity.MySetActivity;
import com.norlemex.ly.activity.MyVideoActivity;
import com.norlemex.ly.activity.MygiftActivity;
import com.norlemex.ly.activity.MyminsuActivity;
import com.norlemex.ly.activity.SelfActiveActivity;
import com.norlemex.ly.base.BaseFragment;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.PersonDetailInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;

import java.util.HashMap;

/**
 * 我的：头像昵称，下面每个自己的界面一行
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(R.id.iv_more_icon)
	private ImageView iv_more_icon;
	@ViewInject(R.id.tv_more_name)
	private TextView tv_more_name;
	@ViewInject(R.id.ll_more_rows)
	private LinearLayout ll_more_rows;

	/**
	 * Created in initData and used by the profile callback to load the avatar from its URL.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * charm and wealth are set only by a successful profile response and stay null until one
	 * arrives.
	 */
	private String charm;
	private String wealth;

	@Override
	protected View initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.fragment_more, null);
		return rootView;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		bitmapUtils = new BitmapUtils(ct);
		// Only the direct children of the row container get the listener, so a row nested inside
		// another layout would not react to taps.
		for (int i = 0; i < ll_more_rows.getChildCount(); i++) {
			ll_more_rows.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 显示时，以及改过资料或头像后回来
		showUser();
	}

	private void showUser() {
		SPManager.getInstance(ct);
		// The literal is compared with equals, so a missing flag (default "") counts as a
		// signed-in user.
		if ("visitor".equals(SPManager.getString("visitor", ""))) {
			tv_more_name.setText("游客");
			iv_more_icon.setImageResource(R.drawable.regiter_defult_head_icon);
		} else {
			getDetailInfo();
		}
	}

	/**
	 * 昵称、头像和礼物页的魅力值、财富值取自服务器上的资料（改名后也是新的）
	 */
	private void getDetailInfo() {
		// Only a response that parses and has code 200 changes the views; otherwise the old name
		// and icon stay.
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				PersonDetailInfo detail = GsonUtils.jsonToBean(result, PersonDetailInfo.class);
				if (detail != null && detail.code == 200) {
					tv_more_name.setText(detail.data.user.name);
					// The icon value from the response is appended to a fixed image base before
					// loading.
					bitmapUtils.display(iv_more_icon, "http://images.example/" + detail.data.user.icon);
					// Appending "" turns the numbers into strings for the gift screen's intent
					// extras.
					charm = detail.data.user.charm + "";
					wealth = detail.data.user.wealth + "";
				}
			}
		});
		HashMap<String, String> map = new HashMap<String, String>();
		// With no stored user_id the request sends an empty id.
		map.put("id", SPManager.getString("user_id", ""));
		try {
			util.postRequest("http://203.0.113.10:8080/mobile/user/getDetailInfo", map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		SPManager.getInstance(ct);
		// A visitor who taps any row goes to login and the host activity finishes, so none of the
		// screens below can open for a visitor.
		if ("visitor".equals(SPManager.getString("visitor", ""))) {
			Intent intent = new Intent(ct, LoginActivity.class);
			startActivity(intent);
			getActivity().finish();
			return;
		}
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_more_personinfo:
			intent = new Intent(ct, MyPersonInfoActivity.class);
			break;
		case R.id.tv_more_changetx:
			intent = new Intent(ct, MyChangeTXActivity.class);
			// Passes the icon stored in SPManager so the avatar screen starts from the current
			// one.
			intent.putExtra("myheadicon", SPManager.getString("icon", ""));
			break;
		case R.id.tv_more_certificated:
			intent = new Intent(ct, MyCertificatedActivity.class);
			break;
		case R.id.tv_more_account:
			intent = new Intent(ct, MyAccountActvity.class);
			break;
		case R.id.tv_more_hongdou:
			intent = new Intent(ct, HongdouActivity.class);
			break;
		case R.id.tv_more_gift:
			// The tip is cleared before navigating, on every tap, even when it is already clear.
			clearTip("isshowgift");
			intent = new Intent(ct, MygiftActivity.class);
			// These values come from the last profile response and are null if none has arrived
			// yet.
			intent.putExtra("charm", charm);
			intent.putExtra("wealth", wealth);
			break;
		case R.id.tv_more_fans:
			clearTip("isshowfans");
			intent = new Intent(ct, MyFansActivity.class);
			break;
		case R.id.tv_more_guanzhu:
			intent = new Intent(ct, MyGuanZhuActivity.class);
			break;
		case R.id.tv_more_collect:
			intent = new Intent(ct, MyCollectActivity.class);
			break;
		case R.id.tv_more_ly:
			intent = new Intent(ct, MyLYActivity.class);
			break;
		case R.id.tv_more_myminsu:
			intent = new Intent(ct, MyminsuActivity.class);
			break;
		case R.id.tv_more_orders:
			intent = new Intent(ct, MyAllordersActivity.class);
			break;
		case R.id.tv_more_selfactive:
			intent = new Intent(ct, SelfActiveActivity.class);
			break;
		case R.id.tv_more_qzphoto:
			intent = new Intent(ct, MyQzPhotoAcitivity.class);
			// Both photo screens get isSelf set to true from here.
			intent.putExtra("isSelf", true);
			break;
		case R.id.tv_more_jhpic:
			intent = new Intent(ct, JhPicAcitivity.class);
			intent.putExtra("isSelf", true);
			break;
		case R.id.tv_more_video:
			intent = new Intent(ct, MyVideoActivity.class);
			break;
		case R.id.tv_more_gm:
			intent = new Intent(ct, GMActivity.class);
			break;
		case R.id.tv_more_matechat:
			intent = new Intent(ct, MateChatActivity.class);
			break;
		case R.id.tv_more_friends:
			intent = new Intent(ct, FindFriendsActivity.class);
			break;
		case R.id.tv_more_nearby:
			intent = new Intent(ct, FindNearByActivity.class);
			break;
		case R.id.tv_more_startly:
			intent = new Intent(ct, FindStartLYActivity.class);
			break;
		case R.id.tv_more_wand:
			intent = new Intent(ct, FindWandActivity.class);
			break;
		case R.id.tv_more_minsu:
			intent = new Intent(ct, MinsuActivity.class);
			break;
		case R.id.tv_more_set:
			intent = new Intent(ct, MySetActivity.class);
			break;
		default:
			// Ids without a case return here, so startActivity is never called with a null intent.
			return;
		}
		startActivity(intent);
		// The slide animation applies only to screens opened from the switch, not to the login
		// path.
		getActivity().overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}

	/**
	 * 看过礼物或粉丝后去掉对应提示，都看过了就去掉“我的”上的红点
	 */
	private void clearTip(String key) {
		// The flag is committed before both flags are read back, so the check below sees the new
		// value.
		SPManager.setBoolean(key, false);
		SPManager.EditCommit();
		// The red dot belongs to the host activity's layout and is looked up there. It is hidden
		// only when both the gift and fans flags are false, and a missing flag counts as false.
		if (!SPManager.getBoolean("isshowgift", false) && !SPManager.getBoolean("isshowfans", false)) {
			getActivity().findViewById(R.id.more_unread).setVisibility(View.GONE);
		}
	}
}
