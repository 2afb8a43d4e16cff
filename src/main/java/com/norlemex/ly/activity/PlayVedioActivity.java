/*
 * Plays the video whose path arrives in the intent extra "vediopath_", using a VideoView linked to
 * a MediaController, and starts playback straight from onCreate. The controller's previous and
 * next buttons only show a toast.
 */
package com.norlemex.ly.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.norlemex.ly.R;

@ContentView(R.layout.activity_play_vedio)
public class PlayVedioActivity extends Activity {
	@ViewInject(R.id.vv_play)
	private VideoView vv_video;
	
	private MediaController mController;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before ViewUtils.inject, which sets the content view from the @ContentView
		// layout; Android rejects feature requests made after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ViewUtils.inject(this);
		
		String vediopeth=getIntent().getStringExtra("vediopath_");
		
		mController = new MediaController(this);
		vv_video.setVideoPath(vediopeth);
		vv_video.setMediaController(mController);
		// The link goes both ways: the view hosts the controller, and the controller drives this
		// view's playback.
		mController.setMediaPlayer(vv_video);
		
		// setPrevNextListeners takes the "next" listener first and the "previous" listener second,
		// which is why the first toast reads "下一个".
		mController.setPrevNextListeners(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(PlayVedioActivity.this, "下一个", Toast.LENGTH_SHORT).show();
				
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(PlayVedioActivity.this, "上一个", Toast.LENGTH_SHORT).show();
				
				
			}
		});
		
		vv_video.start();

	}
	
	
	 /**
	  * Only delegates to the default handling; nothing here rebuilds or resizes the video.
	  */
	 @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	          super.onConfigurationChanged(newConfig);
	    }

}
