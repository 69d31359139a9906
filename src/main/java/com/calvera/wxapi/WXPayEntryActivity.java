package com.calvera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calvera.app.BroadcastCode;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：WeChat starts this screen with the pay result; the result is passed on as the
 * BroadcastCode.INTENT_WX_ORDER broadcast (errCode 0 成功, -1 错误, -2 用户取消) to the pay screens,
 * and the screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	/** The same WeChat app id the pay screens register. */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// 支付回调只接收结果，微信不会发来请求
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intent = new Intent(BroadcastCode.INTENT_WX_ORDER);
		intent.putExtra(BroadcastCode.WX_ERRCODE, resp.errCode);
		sendBroadcast(intent);
		finish();
	}
}
