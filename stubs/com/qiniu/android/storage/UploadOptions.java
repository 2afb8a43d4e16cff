// Stand-in for the Qiniu upload client's UploadOptions: the last argument of UploadManager.put,
// which the app always passes as null; it carries nothing here.
package com.qiniu.android.storage;

public final class UploadOptions {
	private UploadOptions() {
	}
}
