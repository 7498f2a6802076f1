// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): entry point handing out platforms.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
	private static Context context;
	private static HashMap<String, Object> lastShare;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	public static void stopSDK(Context ctx) {
	}

	public static Platform getPlatform(String name) {
		if (context == null) {
			throw new IllegalStateException("ShareSDK.initSDK not called");
		}
		return new Platform(context, name);
	}

	public static Platform getPlatform(Context ctx, String name) {
		return new Platform(ctx.getApplicationContext(), name);
	}

	/** Statistics event: nothing is sent anywhere. */
	public static void logDemoEvent(int type, Platform platform) {
	}

	/** The params of the last share (plus "platform"), or null. */
	public static synchronized HashMap<String, Object> getLastShare() {
		return lastShare;
	}

	static synchronized void setLastShare(HashMap<String, Object> share) {
		lastShare = share;
	}
}
