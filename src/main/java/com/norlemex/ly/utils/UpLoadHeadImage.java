/*
 * Declares UpLoadHead, which accepts a Bitmap and returns without acting.
 */
package com.norlemex.ly.utils;

import android.graphics.Bitmap;

public class UpLoadHeadImage {
	public void UpLoadHead(Bitmap bitmap){
	}
}
