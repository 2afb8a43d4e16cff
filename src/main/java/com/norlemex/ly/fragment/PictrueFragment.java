/*
 * Shows one picture full screen and lets the user save it. A tap closes the hosting Activity
 * unless the save popup is showing. A long press opens a popup whose action saves the picture to
 * the gallery. Paths containing "storage" are decoded from local files. Other paths are mapped to
 * the picture server and downloaded into the image directory, then decoded at screen size and
 * cached. Saving runs on a worker thread and reports back with toasts on the UI thread.
 */
package com.norlemex.ly.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.util.ImageUtils;
import com.easemob.util.PathUtil;
import com.norlemex.ly.R;
import com.norlemex.ly.manager.BitmapHelp;
import com.norlemex.ly.utils.ImageCache;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.utils.HttpClientUtil;
import com.norlemex.ly.view.popwindow.SavePicPopupWindow;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ValidFragment")
public class PictrueFragment extends Fragment{

	public String TAG= PictrueFragment.class.getSimpleName();
	private ImageView imageView;
	private BitmapHelp bitmapHelp;
	/**
	 * Set by downloadImage before the download starts; the success callback reads it to decode the
	 * saved file.
	 */
	private String localFilePath;
	private Bitmap bitmap;

    /**
     * The path is kept only in this field and is not put into the arguments Bundle.
     */
    @SuppressLint("ValidFragment")
	public PictrueFragment(String picPath) {
		super();
		this.picPath = picPath;
	}
	private String picPath;
	private SavePicPopupWindow savePicPopupWindow;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=LayoutInflater.from(getActivity()).inflate(R.layout.scale_pic_item, null);
		initView(view);
		return view;
	}
	private void initView(View view)
	{
		imageView=(ImageView) view.findViewById(R.id.scale_pic_item);
		// The path is stored as the view's tag so the long-press handler can read it back from the
		// view it receives.
		imageView.setTag(picPath);

		//点击事件
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while the save popup is open does not close the viewer; otherwise it
				// finishes the Activity.
				if (savePicPopupWindow== null ||
						!savePicPopupWindow.isShowing()) {
					getActivity().finish();
					Log.d(TAG, "Click");
				}

			}
		});
		//长按事件
		imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// A final copy is needed so the popup's inner click handler can use it.
				final String path = (String) v.getTag(); 
				savePicPopupWindow= new SavePicPopupWindow(getActivity(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(path)) {
							//保存网络图片
							savePic(path);
						}
						// The popup is dismissed whether or not a path was available to save.
						savePicPopupWindow.dismiss();
						Log.d(TAG, "Click11");
					}
				});
				Log.d(TAG, "LongClick");
				// Anchored to the Activity's view with id rl, centred at the bottom with no
				// offset.
				savePicPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);  
                                               
				// Returning true consumes the long press, so the tap handler does not also run.
				return true;
			}
		});
		// For example "/storage/emulated/0/a.jpg" is decoded directly, while "img/a.jpg" is
		// resolved against the picture server and downloaded.
		if (picPath.contains("storage")) {
			Bitmap bm = BitmapFactory.decodeFile(picPath);

			imageView.setImageBitmap(bm);
		} else {
			Map<String, String> maps = new HashMap<String, String>();
			// The download is sent with no extra headers.
			downloadImage(HttpClientUtil.toPictureServer(picPath), maps);
		}
	}

	private void downloadImage(String remoteFilePath2,
			Map<String, String> headers) {
		getResources().getString(R.string.Download_the_pictures);
		localFilePath = getLocalFilePath(remoteFilePath2);
		EMCallBack callback = new EMCallBack(){

			@Override
			public void onSuccess() {
				// The callback can run after the fragment is detached; with no Activity there is
				// nothing to draw into.
				final Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DisplayMetrics metrics = new DisplayMetrics();  
						activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);  
						int width = metrics.widthPixels;  
						int height = metrics.heightPixels; 
						// Decodes scaled to the screen's pixel size, so large images are not
						// loaded at full resolution.
						bitmap = ImageUtils.decodeScaleImage(localFilePath, width, height);
						if(bitmap!=null){
							imageView.setImageBitmap(bitmap);
							// Cached under the local file path.
							ImageCache.getInstance().put(localFilePath,bitmap);
						}
					}
				});
			}

			@Override
			public void onError(int error, String msg) {
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		};
		EMChatManager.getInstance().downloadFile(remoteFilePath2 , localFilePath, headers, callback);

	}

	/**
	 * Keeps only the text after the last '/', e.g. "pics/b.jpg" becomes the image directory plus
	 * "/b.jpg"; a path without '/' is appended whole.
	 */
	public String getLocalFilePath(String remoteUrl) {
		String localPath;
		if (remoteUrl.contains("/")) {
			localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
					+ remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		} else {
			localPath = PathUtil.getInstance().getImagePath().getAbsolutePath() + "/" + remoteUrl;
		}
		return localPath;
	}
	//保存图片到相册
	private void savePic(final String imageUri) {
		// Captured once so the worker thread and its UI posts use this Activity even if
		// getActivity later returns null.
		final Activity activity = getActivity();
		if(NetWorkUtil.isNetWork(getActivity()))
		{
			new Thread()
			{
				@Override
				public void run() {
					// Fetches the picture off the UI thread; null is reported as the network being
					// unavailable.
					Bitmap bitmap=com.norlemex.ly.utils.ImageUtils.getbitmap(imageUri);
					if (bitmap==null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
							}
						});
					}
					else
					{
						// Saving runs on the worker thread, and the toasts are posted to the UI
						// thread.
						com.norlemex.ly.utils.ImageUtils.saveImageToGallery(activity, bitmap);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity, "保存成功！", Toast.LENGTH_SHORT).show();
							}
						});
					}
					super.run();
				}
			}.start();
		}
		else
		{
			Toast.makeText(getActivity(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		}
	}
}
