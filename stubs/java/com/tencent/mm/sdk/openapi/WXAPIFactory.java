// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi, not served by any registry): makes IWXAPI handles; registering only records the app id.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	private static volatile String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}
		};
	}
}
