/*
 * Turns a string into pinyin initials one character at a time, through a shared instance created
 * when the class loads. ASCII characters pass through untouched, and other characters are encoded
 * in GBK and located among the BOUNDARIES.
 */
package com.norlemex.ly.utils;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音首字母，用于联系人按字母索引。
 * GB2312 一级汉字按拼音排序，查区位码落在哪个字母的起点之后就得到首字母；
 * 二级汉字和其他字符原样保留。
 */
public class CharacterParser {
	/** 各字母在 GB2312 中第一个汉字的编码，最后一个是一级汉字的末尾 */
	private static final int[] BOUNDARIES = { 0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE,
			0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA,
			0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA };
	/**
	 * 23 letters for 24 boundaries: letter i covers codes from BOUNDARIES[i] up to the next
	 * boundary.
	 */
	private static final char[] LETTERS = "abcdefghjklmnopqrstwxyz".toCharArray();

	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/** 每个汉字换成拼音首字母（小写），其余字符不变；空名字返回 "#" */
	public String getSpellingForPingYin4J(String chs) {
		if (chs == null || chs.length() == 0) {
			return "#";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			// Characters below 0x80 skip the lookup; a letter of 0 means no initial was found, so
			// the original character is appended.
			char letter = c < 0x80 ? 0 : firstLetter(c);
			sb.append(letter != 0 ? letter : c);
		}
		return sb.toString();
	}

	private char firstLetter(char c) {
		byte[] bytes;
		try {
			bytes = String.valueOf(c).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
		// Only two-byte codes whose second byte is at least 0xA1 go on to the lookup.
		if (bytes.length != 2 || (bytes[1] & 0xff) < 0xA1) {
			return 0;
		}
		int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
		// Searches from the last letter down, so the first boundary not above the code gives the
		// letter; codes at or past the final boundary match nothing and return 0.
		for (int i = LETTERS.length - 1; i >= 0; i--) {
			if (code >= BOUNDARIES[i] && code < BOUNDARIES[BOUNDARIES.length - 1]) {
				return LETTERS[i];
			}
		}
		return 0;
	}
}
