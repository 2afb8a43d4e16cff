/*
 * Collects the details for publishing a skill and posts them to the server. Three text toggles
 * pick service modes, a grid of weekdays picks service times, and the edit texts hold the address,
 * prices and descriptions. On send, the toggles become serviceType and the chosen days become
 * time. checkParameter then validates them in a fixed order, the fields are copied into members,
 * and publishSkill posts them with the skill name and number from the launching intent. A 200
 * reply closes the screen, while any other reply or one that fails to parse leaves it open with a
 * toast.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;
import com.norlemex.ly.adapter.ReleaseSkillsDetailAdapter;
import com.norlemex.ly.bean.BaseJson;
import com.norlemex.ly.interfaces.OnGetResponseData;
import com.norlemex.ly.manager.SPManager;
import com.norlemex.ly.utils.GsonUtils;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.Mytoast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 技能发布详情页
 */
@ContentView(R.layout.activity_release_skills_detail)
public class ReleaseSkillsDetailActivity extends Activity implements View.OnClickListener {
	@ViewInject(R.id.tv_Tafindme)
	private TextView tv_Tafindme;
	@ViewInject(R.id.tv_ItofindTA)
	private TextView tv_ItofindTA;
	@ViewInject(R.id.tv_phoneorcomputer)
	private TextView tv_phoneorcomputer;
	@ViewInject(R.id.ll_releaseskills_detail_back)
	private LinearLayout ll_releaseskills_detail_back;
	@ViewInject(R.id.gv_servicetime)
	private GridView gv_servicetime;
	@ViewInject(R.id.tv_skillname)
	private TextView tv_skillname;
	@ViewInject(R.id.ll_releaseskills_send)
	private Button ll_releaseskills_send;
	@ViewInject(R.id.et_sreviceaddrss)
	private EditText et_sreviceaddrss;
	@ViewInject(R.id.et_xianshangprice)
	private EditText et_xianshangprice;
	@ViewInject(R.id.et_xianxianxiaprice)
	private EditText et_xianxianxiaprice;
	@ViewInject(R.id.et_serviceintro)
	private EditText et_serviceintro;
	@ViewInject(R.id.et_advantage)
	private EditText et_advantage;
	@ViewInject(R.id.et_education)
	private EditText et_education;
	/**
	 * Toggle states for the three service modes, flipped in onClick. ischoose maps to mode "0" and
	 * makes the address required, ischoose1 maps to "1", and ischoose2 maps to "2" and makes the
	 * online price required. Either ischoose or ischoose1 makes the offline price required.
	 */
	private Boolean ischoose = false;
	private Boolean ischoose1 = false;
	private Boolean ischoose2 = false;
	private boolean progressShow;
	private String edu;
    private String serviceType;
    /**
     * Copies of the edit-text contents, taken only after checkParameter passes and read later by
     * publishSkill.
     */
    private String address,Release_price_up,Release_price_down,detail,youshi_detail;
    private int num;
    private String name;
    ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// name is shown as the title and sent as "name". num defaults to 0 when the "number" extra
		// is absent and is sent twice, as "num" and as "small_id".
		name = getIntent().getStringExtra("name");
		num = getIntent().getIntExtra("number", 0);
		tv_skillname.setText(name);
		initClick();
		initGridView();
		
	}
	/**
	 * 时间选择的gridview
	 */
	private void initGridView() {
		// The grid lists the days in the order of week, so a tapped position indexes straight into
		// week.
		arrylistweek = new ArrayList<String>();
		for (int i = 0; i < week.length; i++) {
			arrylistweek.add(week[i]);
		}
		adapter = new ReleaseSkillsDetailAdapter(this, arrylistweek);
		gv_servicetime.setAdapter(adapter);
		gv_servicetime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long arg3) {
				// Btogether is whatever the adapter reports for the tapped cell after chiceState,
				// and it decides whether that day is added to or removed from Togethervalue.
				adapter.chiceState(position);
				Btogether = adapter.getchiceState(position);
				prepareTGData(position, Btogether);

			}
		});
	}
	/**
	 * 遍历集合  取出时间
	 * 对时间的管理
	 * @param position
	 * @param Btogether 是否点击状态
	 */
	private void prepareTGData(int position, Boolean Btogether) {
		// Togethervalue keeps days in tap order, not weekday order. Tapping position 6 and then
		// position 0 gives [周一, 周日], which is later joined as "周一,周日".
		if (Btogether) {
			Togethervalue.add(week[position]);
		} else if (!Btogether) {
			removeList(Togethervalue, week[position]);
		}
	}
	/**
	 * 移除集合的某一个时间字段
	 * @param list 时间集合
	 * @param removeStr 被选中的时间
	 */
	public  static  void removeList( List<String> list, String removeStr) {
		// Walks with an Iterator so entries can be removed mid-walk without a
		// ConcurrentModificationException. Every entry equal to removeStr is removed, not just the
		// first, and removeStr must not be null.
		Iterator<String> iter = list.iterator();
		String str;
		while (iter.hasNext()) { 
			str = (String) iter.next();
			if (removeStr.equals(str)) {
				iter.remove();
			}
		}
	}
	private void initClick() {
		tv_Tafindme.setOnClickListener(this);
		tv_ItofindTA.setOnClickListener(this);
		tv_phoneorcomputer.setOnClickListener(this);
		ll_releaseskills_detail_back.setOnClickListener(this);
		ll_releaseskills_send.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_releaseskills_detail_back:
			onBackPressed();
			break;
		case R.id.tv_Tafindme:
			// Each toggle turns the text gray (102,102,102) when switched off and the highlight
			// colour (19,198,176) when switched on.
			if (ischoose) {
				tv_Tafindme.setTextColor(Color.rgb(102, 102, 102));
				ischoose = false;
			} else {
				tv_Tafindme.setTextColor(Color.rgb(19, 198, 176));
				ischoose = true;

			}

			break;
		case R.id.tv_ItofindTA:
			if (ischoose1) {
				tv_ItofindTA.setTextColor(Color.rgb(102, 102, 102));
				ischoose1 = false;
			} else {
				tv_ItofindTA.setTextColor(Color.rgb(19, 198, 176));
				ischoose1 = true;

			}
			break;
		case R.id.tv_phoneorcomputer:
			if (ischoose2) {
				tv_phoneorcomputer.setTextColor(Color.rgb(102, 102, 102));
				ischoose2 = false;
			} else {
				tv_phoneorcomputer.setTextColor(Color.rgb(19, 198, 176));
				ischoose2 = true;

			}
			break;
		case R.id.ll_releaseskills_send:
			// serviceType and time are rebuilt before checkParameter because it reads both of
			// them.
			getserviceType();
			time = listToString(Togethervalue);
			if(checkParameter()){
				address = et_sreviceaddrss.getText().toString();
				Release_price_up = et_xianshangprice.getText().toString();
				Release_price_down = et_xianxianxiaprice.getText().toString();
				detail = et_serviceintro.getText().toString();
				youshi_detail = et_advantage.getText().toString();
				edu = et_education.getText().toString();
				System.out.println("-----" + serviceType + "+++" + time);
				publishSkill();
			}
			
			break;
		}
	}
	/**
	 * 将list集合转换为以逗号分隔的字符串
	 * @param stringList
	 * @return
	 */
	public static String listToString(List<String> stringList){
        if (stringList==null) {
            return null;
        }
        // flag puts a comma before every element except the first, so [a, b, c] gives "a,b,c". An
        // empty list gives "", which checkParameter treats as no time chosen.
        StringBuilder result=new StringBuilder();
        boolean flag=false;
        for (String string : stringList) {
            if (flag) {
                result.append(",");
            }else {
                flag=true;
            }
            result.append(string);
        }
        return result.toString();
    }
	/**
	 * 检查输入项是否正确
	 * @return
	 */
	private boolean checkParameter() {
		// Rules are tried in order and only the first failure is toasted. The introduction must be
		// at least 15 characters long, and the education field is never checked.
		if(TextUtils.isEmpty(serviceType)){
			showErrerMsg("请选择服务方式");
		}else if(ischoose&&TextUtils.isEmpty(et_sreviceaddrss.getText().toString())){
			showErrerMsg("地址不能为空");
		}else if((ischoose||ischoose1)&&TextUtils.isEmpty(et_xianxianxiaprice.getText().toString())){
			showErrerMsg("线下价格不能为空");
		}else if(ischoose2&&TextUtils.isEmpty(et_xianshangprice.getText().toString())){
			showErrerMsg("线上价格不能为空");
		}else if(TextUtils.isEmpty(time)){
			showErrerMsg("服务时间不能为空");
		}else if(TextUtils.isEmpty(et_serviceintro.getText().toString())){
			showErrerMsg("服务介绍不能为空");
		}else if(et_serviceintro.getText().toString().length()<15){
			showErrerMsg("服务介绍不能少于15字");
		}else if(TextUtils.isEmpty(et_advantage.getText().toString())){
			showErrerMsg("您的优势不能为空");
		}else{
			return true;
		}
		
		return false;
	}
	/**
	 * 提示信息
	 * @param msg
	 */
	public void showErrerMsg(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

    private void getserviceType() {
        // Builds one "n," piece per selected mode in a fixed order, so modes 0 and 2 give "0,2,".
        // With nothing selected it stays "", which checkParameter rejects.
        serviceType="";
        if(ischoose){
            serviceType="0"+",";
        }
        if(ischoose1){
            serviceType+="1"+",";
        }
        if(ischoose2){
            serviceType+="2"+",";
        }

    }

	@Override
	public void onBackPressed() {
		// After the default back handling, finish and the right-slide animation close the screen.
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
	}

	/**
	 * 发布服务
	 */
	private void publishSkill(){
		// The dialog cannot be dismissed by touching outside it, and cancelling it only clears
		// progressShow.
		progressShow = true;
	    pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new DialogInterface.OnCancelListener()
		  {
		   @Override
		   public void onCancel(DialogInterface dialog)
		   {
		    progressShow = false;
		   }
		  });
		pd.setMessage(getString(R.string.Is_release));
		pd.show();
		//判断网络是否可用
		if(NetWorkUtil.isNetWork(this)){
			HttpClientUtil util = new HttpClientUtil(new OnGetResponseData() {
				@Override
				public void OnGetData(String result) {
					System.out.println(result+"result");
	            	// A reply that does not parse into BaseJson is reported as a server error.
	            	// Code 200 closes the screen through onBackPressed, and any other code keeps
	            	// it open for another try.
	            	BaseJson basejson = GsonUtils.jsonToBean(result, BaseJson.class);
	            	if(basejson==null){
	            		Mytoast.makeText(ReleaseSkillsDetailActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
						pd.dismiss();
	            		return;
	            	}
	    			if(basejson.code== 200){		    				
						if(pd.isShowing())
							pd.dismiss();
	    				onBackPressed();
	    				showErrerMsg("发布成功");
	    			}else{
						if(pd.isShowing())
							pd.dismiss();
	    				showErrerMsg("发布失败");
	    			}
	            	 
				}
			});
			try {
				String url = "http://203.0.113.10:8080/mobile/need/publishSkill";
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("onlinePrice", Release_price_up);
                // getInstance is called with this activity before the static getString read of the
                // stored user_id, which falls back to "".
                SPManager.getInstance(this);
				map.put("user_id", SPManager.getString("user_id", ""));
				map.put("price", Release_price_down);
				map.put("num",num+"");
				// Drops the trailing comma, so "0,2," is sent as "0,2". checkParameter has already
				// rejected an empty serviceType, so there is always a character to remove.
				map.put("serviceType", serviceType.substring(0,serviceType.length()-1));
				map.put("address", address);
				map.put("detail", detail);
				map.put("edu", edu);
				map.put("advantage", youshi_detail);
				map.put("name", name);
				map.put("time", time);
				map.put("small_id", num + "");
				
				util.postRequest(url, map);
			} catch (Exception e) {
					e.printStackTrace();
			}
		}else{
			pd.dismiss();
			Mytoast.makeText(this, "当前网络不可用，查看网络", Toast.LENGTH_SHORT).show();
		}	
	}
	private ReleaseSkillsDetailAdapter adapter;
	private List<String> arrylistweek;
	private List<String> Togethervalue = new ArrayList<String>();
	private Boolean Btogether;
	private String[] week = { "周日", "周六", "周五", "周四", "周三", "周二", "周一" };
	private String time = "";

}
