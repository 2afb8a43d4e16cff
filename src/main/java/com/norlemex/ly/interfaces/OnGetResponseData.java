/*
 * Callback that receives a result as one JSON string.
 */
package com.norlemex.ly.interfaces;

public interface OnGetResponseData {
	public void OnGetData(String jsonresult);
}
