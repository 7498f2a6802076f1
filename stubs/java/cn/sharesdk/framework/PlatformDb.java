// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): the stored account of one platform.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
	private final SharedPreferences preferences;

	PlatformDb(Context context, String platform) {
		preferences = context.getSharedPreferences("sharesdk_" + platform, Context.MODE_PRIVATE);
	}

	/** null until the platform has signed in. */
	public String getUserId() {
		return preferences.getString("userid", null);
	}

	void putUserId(String userId) {
		preferences.edit().putString("userid", userId).commit();
	}

	void removeAccount() {
		preferences.edit().clear().commit();
	}
}
