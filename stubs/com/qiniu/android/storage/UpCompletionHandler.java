// Stand-in for the Qiniu upload client's UpCompletionHandler: told on the main thread when an
// upload ends, with the stored key and the backend's JSON answer.
package com.qiniu.android.storage;

import org.json.JSONObject;

import com.qiniu.android.http.ResponseInfo;

public interface UpCompletionHandler {
	void complete(String key, ResponseInfo info, JSONObject response);
}
