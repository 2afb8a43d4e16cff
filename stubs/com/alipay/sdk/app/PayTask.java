// Stand-in for Alipay's PayTask. This is billing: there is no Alipay here, so pay(orderInfo)
// answers that the payment was not made (resultStatus 6001, cancelled by the user). Only a test's
// own call to setNextResult gives the next payment another answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";
	private static String nextResult;

	public PayTask(Activity activity) {
	}

	/** 在工作线程调用；返回 resultStatus={..};memo={..};result={..} */
	public String pay(String orderInfo) {
		synchronized (PayTask.class) {
			String result = nextResult;
			nextResult = null;
			return result != null ? result : UNPAID;
		}
	}

	/** 测试用：下一次 pay 的回答；只用一次 */
	public static synchronized void setNextResult(String result) {
		nextResult = result;
	}
}
