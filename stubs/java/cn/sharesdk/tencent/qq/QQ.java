// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): the QQ platform's name and share params.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ {
	public static final String NAME = "QQ";

	public static class ShareParams extends Platform.ShareParams {
	}
}
