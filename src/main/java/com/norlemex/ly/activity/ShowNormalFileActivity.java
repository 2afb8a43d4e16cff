/*
 * Downloads the file attachment of a chat message passed as the "msgbody" extra and shows
 * progress, then opens the file or reports the error. Each easemob download callback posts its UI
 * work through runOnUiThread. On success the local file is handed to FileUtils.openFile and the
 * screen closes. On error any regular file at the target path is deleted, a toast shows the
 * message, and the screen closes.
 */
package com.norlemex.ly.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.FileMessageBody;
import com.easemob.util.FileUtils;
import com.norlemex.ly.R;
import com.norlemex.ly.base.BaseActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 下载文件(txt, doc, pdf, mp3等文件)
 */
public class ShowNormalFileActivity extends BaseActivity {
	private ProgressBar progressBar;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_file);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		FileMessageBody messageBody = (FileMessageBody)getIntent().getParcelableExtra("msgbody");
		// The same local path is passed below as the download target, so this File points at the
		// downloaded content by the time onSuccess runs.
		file = new File(messageBody.getLocalUrl());
		
		Map<String, String> maps = new HashMap<String, String>();
		if (!TextUtils.isEmpty(messageBody.getSecret())) {
			//如果需要附件密钥，传密钥
			maps.put("share-secret", messageBody.getSecret());
		}
		EMChatManager.getInstance().downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), maps, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						FileUtils.openFile(file,ShowNormalFileActivity.this);
						finish();
					}
				});
			}
			
			@Override
			public void onProgress(final int progress, String status) {
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setProgress(progress);
					}
				});
			}
			
			@Override
			public void onError(int error, String msg) {
				runOnUiThread(new Runnable() {
					public void run() {
						// Removes only a regular file, so a half-written download is not left at
						// the local path.
						if(file != null && file.exists() && file.isFile())
							file.delete();
						String str4 = getResources().getString(R.string.Failed_to_download_file);
						Toast.makeText(ShowNormalFileActivity.this, str4 + msg, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		});
	}

}
