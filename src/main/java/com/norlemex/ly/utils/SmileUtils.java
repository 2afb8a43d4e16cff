/*
 * Replaces bracketed emoticon codes in message text with the characters mapped to them in
 * EMOTICONS, checking the codes in the map's insertion order, and returns the edited text as a
 * Spannable.
 */
package com.norlemex.ly.utils;

import java.util.LinkedHashMap;
import java.util.Map;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * 表情：消息里的表情代码（如 [微笑]）换成表情字符
 */
public class SmileUtils {
	public static final Map<String, String> EMOTICONS = new LinkedHashMap<String, String>();

	static {
		EMOTICONS.put("[微笑]", "\uD83D\uDE0A");
		EMOTICONS.put("[大笑]", "\uD83D\uDE00");
		EMOTICONS.put("[眨眼]", "\uD83D\uDE09");
		EMOTICONS.put("[难过]", "\uD83D\uDE1E");
		EMOTICONS.put("[大哭]", "\uD83D\uDE2D");
		EMOTICONS.put("[生气]", "\uD83D\uDE20");
		EMOTICONS.put("[害羞]", "\uD83D\uDE33");
		EMOTICONS.put("[爱心]", "\u2764");
		EMOTICONS.put("[赞]", "\uD83D\uDC4D");
		EMOTICONS.put("[玫瑰]", "\uD83C\uDF39");
	}

	public static Spannable getSmiledText(Context context, CharSequence text) {
		SpannableStringBuilder sb = new SpannableStringBuilder(text);
		for (Map.Entry<String, String> entry : EMOTICONS.entrySet()) {
			String code = entry.getKey();
			int start = sb.toString().indexOf(code);
			while (start >= 0) {
				sb.replace(start, start + code.length(), entry.getValue());
				// The next search starts just after the inserted replacement, so text inserted for
				// this code is never matched again; for "[赞]x[赞]" the first code is replaced, the
				// search resumes after it and finds the second.
				start = sb.toString().indexOf(code, start + entry.getValue().length());
			}
		}
		return sb;
	}
}
