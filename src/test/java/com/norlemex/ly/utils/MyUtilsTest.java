/*
 * MyUtils.isPhone accepts the 11-digit samples starting 13 and 19 and rejects 10 or 12 digits, a
 * 12 prefix, a landline-style number, spaces and empty input.
 */
package com.norlemex.ly.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MyUtilsTest {

	@Test
	public void acceptsMainlandMobile() {
		assertTrue(MyUtils.isPhone("13812345678"));
		assertTrue(MyUtils.isPhone("19912345678"));
	}

	@Test
	public void refusesOthers() {
		assertFalse(MyUtils.isPhone("1381234567"));
		assertFalse(MyUtils.isPhone("138123456789"));
		assertFalse(MyUtils.isPhone("12812345678"));
		assertFalse(MyUtils.isPhone("0571888888"));
		assertFalse(MyUtils.isPhone("138 1234 5678"));
		assertFalse(MyUtils.isPhone(""));
	}
}
