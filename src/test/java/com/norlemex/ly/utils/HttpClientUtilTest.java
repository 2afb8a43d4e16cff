/*
 * Tests HttpClientUtil.postRequest against BackendRule's backend: the OnGetResponseData callback
 * runs once on the main looper, with the reply body, or with "" when no server answers. The
 * callback fills results and onMainThread, which each test reads after BackendRule.settle().
 */
package com.norlemex.ly.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;
import com.norlemex.ly.BackendRule;
import com.norlemex.ly.interfaces.OnGetResponseData;

@RunWith(RobolectricTestRunner.class)
public class HttpClientUtilTest {
	@Rule
	public BackendRule server = new BackendRule();

	private final List<String> results = new ArrayList<String>();
	private final List<Boolean> onMainThread = new ArrayList<Boolean>();

	/**
	 * Each client records every reply and whether it arrived on the main looper.
	 */
	private HttpClientUtil client() {
		return new HttpClientUtil(new OnGetResponseData() {
			public void OnGetData(String jsonresult) {
				results.add(jsonresult);
				onMainThread.add(Looper.myLooper() == Looper.getMainLooper());
			}
		});
	}

	@Test
	public void postsFormFieldsToTheConfiguredServerKeepingThePath() throws Exception {
		server.backend.on("/mobile/echo", new Backend.Endpoint() {
			public Object call(Backend.Request request) {
				return request.params;
			}
		});
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", "旅约 & 朋友");
		// The null-valued field is dropped, so data ends up with only name.
		params.put("city", null);
		// The URL's host is not the backend's, yet /mobile/echo answers, so only the path is kept
		// and the server comes from configuration.
		client().postRequest("http://203.0.113.10:8080/mobile/echo", params);
		BackendRule.settle();

		assertEquals(1, results.size());
		assertTrue(onMainThread.get(0));
		JSONObject reply = new JSONObject(results.get(0));
		// The backend wraps what echo returns in code 200 and data.
		assertEquals(200, reply.getInt("code"));
		JSONObject data = reply.getJSONObject("data");
		assertEquals("旅约 & 朋友", data.getString("name"));
		assertEquals(1, data.length());
	}

	@Test
	public void givesAnEmptyResultWhenTheServerIsDown() throws Exception {
		// With the backend stopped the request fails, and the callback still fires once, with "".
		server.backend.stop();
		client().postRequest("http://203.0.113.1:8080/mobile/captcha", null);
		BackendRule.settle();

		assertEquals(1, results.size());
		assertEquals("", results.get(0));
		assertTrue(onMainThread.get(0));
	}
}
