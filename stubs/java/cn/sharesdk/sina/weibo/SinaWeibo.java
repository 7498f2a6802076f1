// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): the SinaWeibo platform's name and share params.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	public static class ShareParams extends Platform.ShareParams {
	}
}
