package com.norlemex.ly.base;

import android.app.Activity;

/**
 * 界面的基类。子类在 super.onCreate 之后自己 requestWindowFeature、setContentView 和 ViewUtils.inject，
 * 所以这里不碰窗口和布局。
 */
public class BaseActivity extends Activity {
}
