/*
 * Checks that getSpellingForPingYin4J gives pinyin initials, such as "zs" for 张三, and that
 * indexLetter upper-cases their first letter; other text keeps its first character, and empty or
 * null input gives "#".
 */
package com.norlemex.ly.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CharacterParserTest {
	private final CharacterParser parser = CharacterParser.getInstance();

	/** 调用处的取法：首字符大写 */
	private String indexLetter(String name) {
		// substring(0, 1) needs a non-empty spelling, which holds even for "" and null.
		return parser.getSpellingForPingYin4J(name).substring(0, 1).toUpperCase();
	}

	@Test
	public void chineseNamesGiveInitial() {
		assertEquals("Z", indexLetter("张三"));
		assertEquals("W", indexLetter("王芳"));
		assertEquals("L", indexLetter("李"));
		assertEquals("A", indexLetter("阿明"));
		assertEquals("Y", indexLetter("杨"));
		assertEquals("zs", parser.getSpellingForPingYin4J("张三"));
	}

	@Test
	public void otherNamesKeepTheirFirstCharacter() {
		assertEquals("T", indexLetter("tom"));
		assertEquals("8", indexLetter("8号"));
		assertEquals("#", indexLetter(""));
		assertEquals("#", indexLetter(null));
	}
}
