/*
 * Entry screen for signing in by phone and password or by QQ/WeChat authorization, with links to
 * register, reset the password or browse as a visitor. Both sign-in paths post the location from
 * GetLocation and the Umeng push id to the server. On success they store the user with saveUser
 * and then log into Easemob chat through loginChat. Only when chat login and contact setup succeed
 * does startMain close the other tracked screens and open LYActivity. A third-party account the
 * server does not know goes to RegisterActivity with its profile. The screen adds itself to
 * ScreenManager in onCreate and removes itself in onDestroy.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.map.GetLocation;
import com.map.GetLocationListener;
import com.map.ModifyLocationListener;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.bean.User;
import com.norlemex.ly.db.UserDao;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.Login;
import com.norlemex.ly.jasonbean.UMLoginQQ;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.MyUtils;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面：手机号密码登录、第三方登录、注册、找回密码、随便看看
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.et_login_phone)
	private EditText et_login_phone;
	@ViewInject(R.id.et_login_pwd)
	private EditText et_login_pwd;
	@ViewInject(R.id.btn_login)
	private Button btn_login;
	@ViewInject(R.id.tv_login_register)
	private TextView tv_login_register;
	@ViewInject(R.id.tv_login_forget)
	private TextView tv_login_forget;
	@ViewInject(R.id.tv_login_visitor)
	private TextView tv_login_visitor;
	@ViewInject(R.id.ll_login_qq)
	private LinearLayout ll_login_qq;
	@ViewInject(R.id.ll_login_weixin)
	private LinearLayout ll_login_weixin;

	/**
	 * Its listener copies longitude and latitude once a fix arrives. Until then both fields are
	 * null.
	 */
	private GetLocation gl;
	private String longitude;
	private String latitude;
	// 第三方账号资料
	private String uid;
	private String nickName;
	private String headimgurl;
	private String sex;
	// 游客点过的用户，登录后打开他的主页
	private String friendId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		ScreenManager.getScreenManager().pushActivity(this);
		// Id of a user the visitor tapped; startMain opens that user's page after a successful
		// login.
		friendId = getIntent().getStringExtra("id");
		initView();
	}

	private void initView() {
		btn_login.setOnClickListener(this);
		tv_login_register.setOnClickListener(this);
		tv_login_forget.setOnClickListener(this);
		tv_login_visitor.setOnClickListener(this);
		ll_login_qq.setOnClickListener(this);
		ll_login_weixin.setOnClickListener(this);
		gl = new GetLocation(new GetLocationListener(this, new ModifyLocationListener() {
			@Override
			public void modifyUI() throws Exception {
				longitude = gl.getlongitude();
				latitude = gl.getLatityde();
				// Stops locating once a location exists, so the first fix is kept.
				if (gl.getLocation() != null) {
					gl.stopLocation();
				}
			}
		}), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册成功后回到这里，带上刚注册的手机号
		SPManager.getInstance(this);
		// "mobile" is also written after a successful phone login, so the last number used is
		// prefilled as well.
		String mobile = SPManager.getString("mobile", "");
		if (!TextUtils.isEmpty(mobile)) {
			et_login_phone.setText(mobile);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops location updates before the activity is torn down.
		gl.stopLocation();
		super.onDestroy();
		ScreenManager.getScreenManager().popActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login(et_login_phone.getText().toString().trim(),
					et_login_pwd.getText().toString().trim());
			break;
		case R.id.tv_login_register:
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.tv_login_forget:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			break;
		case R.id.tv_login_visitor:// 随便看看
			SPManager.getInstance(this);
			// Visitor mode sets the visitor flag and clears user_id, so later requests carry an
			// empty id.
			SPManager.setString("visitor", "visitor");
			SPManager.setString("user_id", "");
			SPManager.EditCommit();
			// Closes every other tracked screen except LoginActivity, then finish() closes this
			// one after LYActivity starts.
			ScreenManager.getScreenManager().popAllActivityExceptOne(LoginActivity.class);
			startActivity(new Intent(this, LYActivity.class));
			finish();
			break;
		case R.id.ll_login_qq:
			threeLogin(SHARE_MEDIA.QQ);
			break;
		case R.id.ll_login_weixin:
			threeLogin(SHARE_MEDIA.WEIXIN);
			break;
		default:
			break;
		}
	}

	/**
	 * 手机号密码登录
	 */
	private void login(final String phone, String pwd) {
		// Checks run in order: empty phone, phone format, empty password. The first failure shows
		// a toast and returns.
		if (TextUtils.isEmpty(phone)) {
			Mytoast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!MyUtils.isPhone(phone)) {
			Mytoast.makeText(LoginActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			Mytoast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					Login bean = GsonUtils.jsonToBean(result, Login.class);
					if (bean == null) {
						Mytoast.makeText(LoginActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else if (200 == bean.code) {
						SPManager.getInstance(LoginActivity.this);
						saveUser(bean.data.user.id, bean.data.user.name, bean.data.user.type,
								bean.data.user.icon, bean.data.user.vip, bean.data.check_switch,
								bean.data.send_switch, bean.data.userDetail.provide_stay,
								bean.data.playVideo_switch, bean.data.publishVideo_switch);
						// Only phone login stores "mobile"; the third-party path does not.
						SPManager.setString("mobile", phone);
						SPManager.EditCommit();
						// The screen stays open until chat login finishes.
						loginChat(bean.data.user.id);
					} else {
						Mytoast.makeText(LoginActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/login";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", phone);
				map.put("password", pwd);
				map.put("device_type", "0"); // 设备类型 0 为android 系统
				// May still be null if no location fix has arrived yet.
				map.put("longitude", longitude);
				map.put("latitude", latitude);
				// Umeng push registration id, so the server can address this device.
				map.put("device_token", UmengRegistrar.getRegistrationId(this));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(LoginActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 第三方授权，拿到账号后用它登录
	 */
	private void threeLogin(SHARE_MEDIA platform) {
		UMServiceFactory.getUMSocialService("com.umeng.login").doOauthVerify(this, platform,
				new SocializeListeners.UMAuthListener() {
					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						// Profile fields from the authorization bundle. uid identifies the account
						// on the server, and the rest is kept for a possible registration.
						uid = value.getString("uid");
						nickName = value.getString("screen_name");
						headimgurl = value.getString("profile_image_url");
						sex = value.getString("gender");
						// Continues with the server login using uid.
						LoginQQ();
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Mytoast.makeText(LoginActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void LoginQQ() {
		if (NetWorkUtil.isNetWork(this)) {
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {

				@Override
				public void OnGetData(String result) {
					UMLoginQQ bean = GsonUtils.jsonToBean(result, UMLoginQQ.class);
					if (bean == null) {
						Mytoast.makeText(LoginActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else if (200 == bean.code) {
						SPManager.getInstance(LoginActivity.this);
						saveUser(bean.data.user.id, bean.data.user.name, bean.data.user.type,
								bean.data.user.icon, bean.data.user.vip, bean.data.check_switch,
								bean.data.send_switch, bean.data.userDetail.provide_stay,
								bean.data.playVideo_switch, bean.data.publishVideo_switch);
						// Commits what saveUser wrote; no "mobile" is stored on this path.
						SPManager.EditCommit();
						loginChat(bean.data.user.id);
					} else if ("账号不存在".equals(bean.msg)) {
						// 第一次用这个账号：去注册，带上第三方资料
						Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
						// isThree tells RegisterActivity to sign up with the third-party profile
						// passed alongside.
						intent.putExtra("isThree", true);
						intent.putExtra("sex", sex);
						intent.putExtra("headimgurl", headimgurl);
						intent.putExtra("nickName", nickName);
						intent.putExtra("uid", uid);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
					} else {
						Mytoast.makeText(LoginActivity.this, bean.msg, Toast.LENGTH_SHORT).show();
					}
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/loginUmeng";
				HashMap<String, String> map = new HashMap<String, String>();
				// The authorization uid is sent as umeng_id.
				map.put("umeng_id", uid);
				map.put("device_type", "0");
				map.put("longitude", longitude);
				map.put("latitude", latitude);
				map.put("device_token", UmengRegistrar.getRegistrationId(this));
				util.postRequest(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Mytoast.makeText(LoginActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 记下登录的用户（调用者提交）
	 */
	private void saveUser(String id, String name, String type, String icon, String vip,
			String check_switch, String send_switch, String provide_stay,
			String playVideo_switch, String publishVideo_switch) {
		// Only writes the values and does not commit; both callers call EditCommit afterwards.
		// Name and icon are each stored under two keys, and the visitor flag is cleared so visitor
		// mode ends.
		SPManager.setString("user_id", id);
		SPManager.setString("username", id); // 环信用户名即用户id
		SPManager.setString("name", name);
		SPManager.setString("user_name", name);
		SPManager.setString("type", type);
		SPManager.setString("icon", icon);
		SPManager.setString("user_icon", icon);
		SPManager.setString("vip", vip);
		SPManager.setString("check_switch", check_switch);
		SPManager.setString("send_switch", send_switch);
		SPManager.setString("provide_stay", provide_stay);
		SPManager.setString("playVideo_switch", playVideo_switch);
		SPManager.setString("publishVideo_switch", publishVideo_switch);
		SPManager.setString("visitor", "");
	}

	/**
	 * 环信登录，成功后进主界面
	 */
	private void loginChat(final String id) {
		// The server user id doubles as the chat user name, with a fixed password that is also
		// stored through setPassword below.
		EMChatManager.getInstance().login(id, "111111", new EMCallBack() {
			@Override
			public void onSuccess() {
				// 成功登录之后加载群列表和所有会话列表
				DemoApplication.getInstance().setUserName(id);
				DemoApplication.getInstance().setPassword("111111");
				try {
					// If loading groups, conversations or contacts throws, the user is logged out
					// of chat, a failure is shown, and startMain is never reached.
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					initializeContacts();
				} catch (Exception e) {
					e.printStackTrace();
					// 取好友或者群聊失败，不让进入主页面
					runOnUiThread(new Runnable() {
						public void run() {
							DemoApplication.getInstance().logout(null);
							Toast.makeText(getApplicationContext(), R.string.login_failure_failed,
									Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				// A failed nickname update is only logged and does not stop the login.
				boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
						DemoApplication.currentUserNick.trim());
				if (!updatenick) {
					Log.e("LoginActivity", "update current user nick fail");
				}
				// startMain starts activities, so it is posted to the UI thread from this
				// callback.
				runOnUiThread(new Runnable() {
					public void run() {
						startMain();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// The failure text is the localized prefix followed by the chat service's message.
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * 初始化用户：申请与通知、群聊、机器人
	 */
	private void initializeContacts() {
		// Builds three fixed placeholder entries keyed by their username. They are set as the
		// in-memory contact list and also saved through UserDao.
		Map<String, User> userlist = new HashMap<String, User>();
		User newFriends = new User();
		newFriends.setUsername("item_new_friends");
		newFriends.setNick(getResources().getString(R.string.Application_and_notify));
		userlist.put("item_new_friends", newFriends);
		User groupUser = new User();
		groupUser.setUsername("item_groups");
		groupUser.setNick(getResources().getString(R.string.group_chat));
		groupUser.setHeader("");
		userlist.put("item_groups", groupUser);
		User robotUser = new User();
		robotUser.setUsername("item_robots");
		robotUser.setNick(getResources().getString(R.string.robot_chat));
		robotUser.setHeader("");
		userlist.put("item_robots", robotUser);
		DemoApplication.getInstance().setContactList(userlist);
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);
	}

	private void startMain() {
		// 游客时打开的界面都关掉
		ScreenManager.getScreenManager().popAllActivityExceptOne(LoginActivity.class);
		startActivity(new Intent(this, LYActivity.class));
		// The friend's page opens on top of the main screen, so going back from it lands on
		// LYActivity.
		if (!TextUtils.isEmpty(friendId)) {
			Intent intent = new Intent(this, HomePersonDetailActivity.class);
			intent.putExtra("id", friendId);
			startActivity(intent);
		}
		finish();
	}
}
