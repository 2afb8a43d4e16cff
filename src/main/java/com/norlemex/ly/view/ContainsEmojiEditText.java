/*
 * Adds an input filter that drops the code points isEmoji lists from typed or pasted text, while
 * keeping any filters set in the layout such as a length limit.
 */
package com.norlemex.ly.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情的EditText：输入或粘贴的表情字符被去掉
 */
public class ContainsEmojiEditText extends EditText {

	public ContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 保留布局里设的过滤器（如最大长度），再加上表情过滤
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = null;
				// Walks by code point so surrogate pairs are judged whole; the builder is created
				// only at the first dropped code point, holding the text before it, e.g. "a", a
				// code point in 0x1F000–0x1FAFF, "b" becomes "ab", and if every code point is
				// dropped the result is empty, so nothing is inserted.
				for (int i = start; i < end; ) {
					int cp = Character.codePointAt(source, i);
					int n = Character.charCount(cp);
					if (isEmoji(cp)) {
						if (sb == null) {
							sb = new StringBuilder(source.subSequence(start, i));
						}
					} else if (sb != null) {
						sb.appendCodePoint(cp);
					}
					i += n;
				}
				return sb; // null表示原样接受
			}
		};
		setFilters(filters);
	}

	private static boolean isEmoji(int cp) {
		return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2300 && cp <= 0x23FF)
				|| (cp >= 0x2B00 && cp <= 0x2BFF) || cp == 0xFE0F || cp == 0x200D || cp == 0x20E3;
	}
}
