/*
 * Shows the user's certification status and chooses the follow-up screen for each row. Every time
 * the screen resumes, initData posts the stored user_id and, on a 200 response, copies four auth
 * states plus weixin_id and alipay_id into fields. The click handlers only read these fields, so a
 * tap made before any response arrives sees the defaults (0 and null). Certification rows go
 * through DecideDialog, which opens the matching form for state 0 and a status dialog for states 1
 * and 2. The apply button opens DialogApplyGuide only when identity and video are both 2 and both
 * ids are non-empty.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.jasonbean.PersonDetailInfo;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.manager.ScreenManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.HashMap;

/**
  * 名字：认证信息
  */
@ContentView(R.layout.activity_my_certificates)
public class MyCertificatedActivity extends Activity implements View.OnClickListener {

	
	@ViewInject(R.id.ll_my_certified_back)
	private LinearLayout    ll_my_certified_back;
	
	@ViewInject(R.id.rl_my_certificates_vedio)
	private RelativeLayout rl_my_certificates_vedio ;
	@ViewInject(R.id.rl_my_certificates_id)
	private RelativeLayout rl_my_certificates_id ;
	@ViewInject(R.id.rl_my_certificates_eduction)
	private RelativeLayout rl_my_certificates_eduction ;
	@ViewInject(R.id.rl_my_certificates_car)
	private RelativeLayout rl_my_certificates_car ;
	@ViewInject(R.id.rl_my_set_binding)
	private RelativeLayout   rl_my_set_binding;
	
	@ViewInject(R.id.btn_apply)
	private Button    btn_apply;
	private String ID;
	private SPManager sp;
	/**
	 * Each starts at 0, which DecideDialog treats as uncertified, and is overwritten only by a
	 * successful response.
	 */
	private int  auth_identity, auth_video,auth_edu,auth_car;
	private String weixin_id;
	private String alipay_id;
	private int mypersoninfo_auth_video;
	private int mypersoninfo_zhen;
	private int mypersoninfo_auth_edu;
	private int mypersoninfo_car;
	/**
	 * Intent extra key carrying the hint text that the apply button passes to
	 * DialogCertificatedActivity.
	 */
	static String HINTCONTEXT="hintcontext";
	static String  AUTH_STATE="auth_state"; //1 待审核 0未认证 2已认证
	static String  AUTH_TYPE="auth_type";   //1 视频  2身份  3 教育  4车辆
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ViewUtils.inject(this);
		sp=SPManager.getInstance(getBaseContext());
		ID=SPManager.getString("user_id", "");

		initOnClick();
	}

	@Override
	protected void onResume() {
		// Reloading on every resume means states changed by a certification form are picked up
		// when the user returns here.
		super.onResume();
		 initData();
	}
	
    private void initData(){
		HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
			@Override
			public void OnGetData(String result) {
				
		    // A null bean produces the toast. A non-null bean whose code is not 200 leaves all
		    // fields holding their earlier values.
		    PersonDetailInfo persondetail=GsonUtils.jsonToBean(result, PersonDetailInfo.class);
				
				if (persondetail == null) {
					Mytoast.makeText(MyCertificatedActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				} else {
					if (persondetail.code == 200) {
						auth_identity = persondetail.data.user.auth_identity;
						auth_video = persondetail.data.user.auth_video;
						auth_edu = persondetail.data.user.auth_edu;
						auth_car=persondetail.data.user.auth_car;
						weixin_id=persondetail.data.userDetail.weixin_id;
						alipay_id=persondetail.data.userDetail.alipay_id;
						
					}
				}
				
			}

		});

		// Any exception from building or sending the request is only printed, so the fields keep
		// their previous values.
		try {
			String url = "http://203.0.113.10:8080/mobile/user/getDetailInfo";
			HashMap<String, String> map = new HashMap<String, String>();
			// ID is "" when user_id was never saved, and it is sent unchanged.
			map.put("id", ID);
			util.postRequest(url, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initOnClick(){
		ll_my_certified_back.setOnClickListener(this);
		rl_my_certificates_vedio.setOnClickListener(this);
		rl_my_certificates_id.setOnClickListener(this);
		rl_my_certificates_eduction.setOnClickListener(this);
		rl_my_certificates_car.setOnClickListener(this);
		rl_my_set_binding.setOnClickListener(this);
		
		btn_apply.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ll_my_certified_back:
			onBackPressed();
			break;
		case R.id.rl_my_certificates_vedio:

			DecideDialog(auth_video,1);
			break;
		case R.id.rl_my_certificates_id:

			DecideDialog(auth_identity,2);
			break;
		case R.id.rl_my_set_binding://绑定
			Intent intent = new Intent(this, MySetBindingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

			break;
			
		case R.id.rl_my_certificates_eduction:

			DecideDialog(auth_edu,3);
			break;
		case R.id.rl_my_certificates_car:

			DecideDialog(auth_car,4);
			break;
		case R.id.btn_apply:
			
			// Example: identity 2, video 2 and weixin_id null goes to the second branch with the
			// dothis_after_vedio_id2 hint, while identity 1 falls through to the third branch with
			// the dothis_after_vedio_id hint.
			if (auth_identity==2&&auth_video==2&&!TextUtils.isEmpty(weixin_id)&&!TextUtils.isEmpty(alipay_id)) {

				 Intent intent1 = new Intent(this, DialogApplyGuide.class);
				 intent1.putExtra("myid", ID);
				 intent1.putExtra("weixin_id", weixin_id);
				 intent1.putExtra("alipay_id", alipay_id);
				 startActivity(intent1);
				 overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				
				
			}else if(auth_identity==2&&auth_video==2){
				 Intent intent1 = new Intent(this, DialogCertificatedActivity.class);
				 intent1.putExtra(HINTCONTEXT, getResources().getString(R.string.dothis_after_vedio_id2));
				 startActivity(intent1);
				 overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				 
			}else{
				 Intent intent1 = new Intent(this, DialogCertificatedActivity.class);
				 intent1.putExtra(HINTCONTEXT, getResources().getString(R.string.dothis_after_vedio_id));
				 startActivity(intent1);
				 overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
			
			break;

		default:
			break;
		}
		
	}
	
	
	/**
	 * 决策跳转哪一个界面
	 * @param state 1 待审核 0未认证 2已认证
	 * @param type 1 视频  2身份  3 教育  4车辆
	 */
	private void DecideDialog(int state,int type){
		
		// A state outside 0, 1 and 2, or a type outside 1 to 4, opens nothing.
		if (state==0) {
			
			if (type==1) {
				// Pushing this activity before opening a form lets MyCertificateFinishActivity
				// call popAllActivityExceptOne with this class once the submission is done.
				ScreenManager.getScreenManager().pushActivity(this);
				Intent intent = new Intent(this, MyCertificatesVedioActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}else if(type==2){
				ScreenManager.getScreenManager().pushActivity(this);
				Intent intent = new Intent(this, MyCertificatesIDActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}else if (type==3) {
				ScreenManager.getScreenManager().pushActivity(this);
				Intent intent = new Intent(this, MyCertificatesEducitonActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}else if (type==4) {
				ScreenManager.getScreenManager().pushActivity(this);
				Intent intent = new Intent(this, MyCertificatesCarActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			}
			
			
		}else if(state==1||state==2){
			
				// All four types send the same two extras, so the dialog tells them apart only by
				// the AUTH_TYPE and AUTH_STATE values.
				if (type==1) {
					Intent intent = new Intent(this, DialogCertificatedActivity.class);
					intent.putExtra(AUTH_STATE, state);
					intent.putExtra(AUTH_TYPE, type);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				}else if (type==2) {
					
					Intent intent = new Intent(this, DialogCertificatedActivity.class);
					intent.putExtra(AUTH_STATE, state);
					intent.putExtra(AUTH_TYPE, type);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				
					
				}else if (type==3) {
					Intent intent = new Intent(this, DialogCertificatedActivity.class);
					intent.putExtra(AUTH_STATE, state);
					intent.putExtra(AUTH_TYPE, type);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				
					
				}else if (type==4) {
					Intent intent = new Intent(this, DialogCertificatedActivity.class);
					intent.putExtra(AUTH_STATE, state);
					intent.putExtra(AUTH_TYPE, type);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
				
				}
		}
		
	}

	@Override
	public void onBackPressed() {
		// The base call ends the activity. The transition override then plays the slide-right exit
		// to match the slide-left entry used when opening screens from here.
		super.onBackPressed();
		 finish();
		 overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}
}
