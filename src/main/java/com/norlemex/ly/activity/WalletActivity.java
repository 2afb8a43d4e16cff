/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package com.norlemex.ly.activity;

import android.app.Activity;

public class WalletActivity extends Activity {

}
