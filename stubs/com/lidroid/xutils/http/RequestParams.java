// Stand-in for xUtils 2's RequestParams: the parameters of an HttpUtils.send request. The app adds
// none, so there are only the (empty) query parameters it reads for its log.
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class RequestParams {
	private final List<NameValuePair> queryStringParams = new ArrayList<NameValuePair>();

	public List<NameValuePair> getQueryStringParams() {
		return queryStringParams;
	}
}
