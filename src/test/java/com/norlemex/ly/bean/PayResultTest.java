/*
 * Checks how PayResult splits a payment answer made of key={value} pairs joined by semicolons:
 * resultStatus and result come back without their braces, an empty result gives an empty string,
 * and an empty answer gives a null status.
 */
package com.norlemex.ly.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

	@Test
	public void readsStatusAndResult() {
		PayResult r = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
		assertEquals("9000", r.getResultStatus());
		assertEquals("partner=\"2088\"&success=\"true\"", r.getResult());
	}

	@Test
	public void unpaidAnswerIsNotSuccess() {
		PayResult r = new PayResult("resultStatus={6001};memo={用户中途取消};result={}");
		assertEquals("6001", r.getResultStatus());
		assertEquals("", r.getResult());
	}

	@Test
	public void emptyAnswerHasNoStatus() {
		assertNull(new PayResult("").getResultStatus());
	}
}
