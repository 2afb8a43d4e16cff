// Stand-in for the Qiniu upload client's ResponseInfo: the HTTP status of an upload; isOK() only
// for 200.
package com.qiniu.android.http;

public class ResponseInfo {
	/** HTTP 状态码；没连上时为 -1 */
	public final int statusCode;

	public ResponseInfo(int statusCode) {
		this.statusCode = statusCode;
	}

	public boolean isOK() {
		return statusCode == 200;
	}
}
