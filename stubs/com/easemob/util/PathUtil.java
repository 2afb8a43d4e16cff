// Stand-in for EaseMob chat SDK 2.x's PathUtil: the directory where chat pictures are kept.
package com.easemob.util;

import android.content.Context;

import java.io.File;

public class PathUtil {
	private static PathUtil instance = new PathUtil();
	private File imagePath;

	public static PathUtil getInstance() {
		return instance;
	}

	/** Called once at start (HXSDKHelper.onInit): the directories lie in the app's files. */
	public void initDirs(Context context) {
		imagePath = new File(context.getFilesDir(), "image");
	}

	public File getImagePath() {
		imagePath.mkdirs();
		return imagePath;
	}
}
