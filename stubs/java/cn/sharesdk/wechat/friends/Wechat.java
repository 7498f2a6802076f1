// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): the Wechat platform's name and share params.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat {
	public static final String NAME = "Wechat";

	public static class ShareParams extends Platform.ShareParams {
	}
}
