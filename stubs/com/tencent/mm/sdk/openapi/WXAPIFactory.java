// Stand-in for the WeChat SDK's WXAPIFactory. This is billing: there is no WeChat here, so a
// payment sent with sendReq is never paid and no answer comes back. Only a test's own call to
// setNextPayResult gives the next payment an answer, delivered to onResp of the context the API
// was made with, if that context is an IWXAPIEventHandler.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	private static Integer nextPayResult;

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			private String registeredAppId = appId;

			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			public boolean sendReq(BaseReq req) {
				if (registeredAppId == null) {
					return false;
				}
				final Integer errCode = takeNextPayResult();
				if (errCode != null && req instanceof PayReq && context instanceof IWXAPIEventHandler) {
					final BaseResp resp = new BaseResp() {
						public int getType() {
							return ConstantsAPI.COMMAND_PAY_BY_WX;
						}
					};
					resp.errCode = errCode;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							((IWXAPIEventHandler) context).onResp(resp);
						}
					});
				}
				return true;
			}
		};
	}

	/** 测试用：下一次支付的 errCode（0 为已付，-2 为取消）；只用一次 */
	public static synchronized void setNextPayResult(Integer errCode) {
		nextPayResult = errCode;
	}

	private static synchronized Integer takeNextPayResult() {
		Integer result = nextPayResult;
		nextPayResult = null;
		return result;
	}
}
