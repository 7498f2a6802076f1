/*
 * Broadcast receiver that registers the app with the WeChat SDK: on every broadcast it receives,
 * it creates an API handle for the receiving context and calls registerApp with the fixed id,
 * ignoring the intent's contents.
 */
package com.quanelin.finance.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 将该app注册到微信
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("WX_APP_ID_PLACEHOLDER");
	}
}
