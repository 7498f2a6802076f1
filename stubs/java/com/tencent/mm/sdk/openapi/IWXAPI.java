// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi, not served by any registry): the WeChat API handle.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
}
