/*
 * Picks resultStatus and result out of a raw pay result string. An empty or null input leaves both
 * fields null, as does a missing key.
 */
package com.norlemex.ly.bean;

import android.text.TextUtils;

/**
 * 支付宝返回的结果：resultStatus={...};result={...};memo={...}
 */
public class PayResult {
	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		if (TextUtils.isEmpty(rawResult)) {
			return;
		}
		resultStatus = value(rawResult, "resultStatus");
		result = value(rawResult, "result");
	}

	/** key={...} 花括号里的内容，值到下一个 "};" 或最后一个 "}" 为止 */
	private static String value(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// The value stops at the first "};" after it, so a value that itself contains "};" is cut
		// short. For "resultStatus={7};result={ok}", result has no "};" after it, so the last "}"
		// gives "ok". An unclosed value yields null.
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf("}");
		}
		return end < start ? null : raw.substring(start, end);
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
