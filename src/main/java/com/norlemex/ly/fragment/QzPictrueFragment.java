/*
 * Shows one remote picture full screen with zoom gestures, loaded by Universal Image Loader into
 * an ImageView driven by a PhotoViewAttacher. initView stores the full image URL (fixed prefix
 * plus picPath) as the image view's tag, and the long-click handler reads that tag back, so save
 * and delete both work on the full URL rather than the bare picPath. Tapping the photo finishes
 * the hosting activity. A long press opens a QzPhotoPopupWindow whose buttons save the picture to
 * the gallery on a worker thread, report a delete through OnDeleteListener, or cancel.
 */
package com.norlemex.ly.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.easemob.util.PathUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.norlemex.ly.DemoApplication;
import com.norlemex.ly.R;
import com.norlemex.ly.manager.BitmapHelp;
import com.norlemex.ly.utils.ImageUtils;
import com.norlemex.ly.utils.NetWorkUtil;
import com.norlemex.ly.view.photoView.PhotoViewAttacher;
import com.norlemex.ly.view.popwindow.QzPhotoPopupWindow;

/**
 * The lint check is suppressed because the picture path and delete callback arrive through a
 * constructor rather than an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class QzPictrueFragment extends Fragment{
	public String TAG="PictrueFragment";
	private ImageView imageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;
	private QzPhotoPopupWindow qzPopupWindow;
	/**
	 * Replaced in onCreateView by the application's getQzSelf() value and passed to each popup
	 * window when it is built.
	 */
	private Boolean isSelf=true;
	private DemoApplication demoapplication;
	private BitmapHelp bitmapHelp;
	private Bitmap bitmap;
	private String localFilePath;
	/**
	 * Relative path appended to the fixed URL prefix both for loading and for the view tag.
	 */
	private String picPath;
	private OnDeleteListener fragmentOnDeleteListener;

	/**
	 * Receives the full URL taken from the view tag, not the picPath given to the constructor.
	 */
	public interface OnDeleteListener {
		public void onDeletedListener(String picpath);
	}


	public QzPictrueFragment(String picPath, OnDeleteListener onDeleteListener) {
		this.picPath=picPath;
		this.fragmentOnDeleteListener=onDeleteListener;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.qz_pic_item, null);
		demoapplication = (DemoApplication) getActivity().getApplication();
		// The long-click handler reads this field when it builds the popup, so the value used is
		// the latest one read here.
		isSelf=demoapplication.getQzSelf();
		initView(view);
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so imageView, progressBar and mAttacher already exist; the URI
		// is built the same way as the tag set in initView.
		ImageLoader.getInstance().displayImage("http://cdn.example/"+picPath, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				String message = null;
				// Maps each failure type to its own message for the toast; the spinner is hidden
				// whatever the reason.
				switch (failReason.getType()) {
				case IO_ERROR:
					message = "下载错误";
					break;
				case DECODING_ERROR:
					message = "图片无法显示";
					break;
				case NETWORK_DENIED:
					message = "网络有问题，无法下载";
					break;
				case OUT_OF_MEMORY:
					message = "图片太大无法显示";
					break;
				case UNKNOWN:
					message = "未知的错误";
					break;
				}
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
				progressBar.setVisibility(View.GONE);
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
				// The attacher is refreshed only after the bitmap is in the view, so zoom works on
				// the loaded picture.
				mAttacher.update();
			}
		});	//绑定图片地址
	}

	private void initView(View view) {
		imageView = ((ImageView) view.findViewById(R.id.scale_pic_item));
		progressBar=(ProgressBar) view.findViewById(R.id.loading);
		mAttacher = new PhotoViewAttacher(imageView);
		// This tag is the only way the long-click handler learns which picture to save or delete.
		imageView.setTag("http://cdn.example/"+picPath);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			@Override
			public void onPhotoTap(View view, float x, float y) {
				getActivity().finish();
			}
		});
		mAttacher.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				final String path = (String) v.getTag();
				// A new popup is built on every long press and stored in the field, which the
				// click handler below uses to dismiss it.
				qzPopupWindow = new QzPhotoPopupWindow(getActivity(), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.tv_saveqzpic_tobendi://保存到本地
							// An empty tag skips the save, but the popup is still dismissed.
							if(!TextUtils.isEmpty(path)){
								savePic(path);
							}
							qzPopupWindow.dismiss();
							Log.d(TAG, "Click11");
							break;
						case R.id.tv_pic_todel://删除
							Log.e("Click12", path);
							fragmentOnDeleteListener.onDeletedListener(path);
							qzPopupWindow.dismiss();
							break;
						case R.id.tv_pic_cancal://取消
							qzPopupWindow.dismiss();
							break;

						default:
							break;
						}

					}
				},isSelf);
				Log.d(TAG, "LongClick");
				// Anchored to the activity's view with id rl and shown at the bottom centre.
				qzPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.rl), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					// Returning true consumes the long press.
					return true;
			}
		});
	}


	/**
	 * 根据url得到本地文件位置的路径
	 */
	public String getLocalFilePath(String remoteUrl) {
		// Keeps only the text after the last slash, so "a/b/c.jpg" becomes the image directory
		// plus "/c.jpg"; a string with no slash is appended whole.
		String localPath;
		if (remoteUrl.contains("/")) {
			localPath =
					PathUtil.getInstance().getImagePath().getAbsolutePath() +
					"/"
							+ remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1);
		} else {
			localPath =
					PathUtil.getInstance().getImagePath().getAbsolutePath() + "/"
							+ remoteUrl;
		}
		return localPath;
	}

	private void savePic(final String imageUri) {
		// Captured before the thread starts, so the background code and its UI callbacks use this
		// reference instead of calling getActivity() later.
		final Activity activity = getActivity();
		// The network check runs on the calling thread; only the download and the gallery save run
		// on the new thread.
		if (NetWorkUtil.isNetWork(getActivity())){
			new Thread(){
				public void run() {
					Bitmap bitmap = ImageUtils.getbitmap(imageUri);
					// A null bitmap from the download is reported as the network being
					// unavailable.
					if (bitmap == null) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity, R.string.network_unavailable, Toast.LENGTH_SHORT).show();
							}
						});
					}else {
						ImageUtils.saveImageToGallery(activity, bitmap);
						activity.runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(activity, "保存成功！", Toast.LENGTH_SHORT).show();
							}
						});
					}
					super.run();
				}

			}.start();
		}
		else {
			Toast.makeText(getActivity(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
		}
	}

}
