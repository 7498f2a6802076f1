// Stand-in for ShareSDK (cn.sharesdk, not served by any registry): one sign-in/share platform.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.UUID;

/** No client app is installed: signing in gives a stable per-device user id, a share is recorded (ShareSDK.getLastShare()); both report onComplete on the main thread. */
public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final Context context;
	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(Context context, String name) {
		this.context = context;
		this.name = name;
		db = new PlatformDb(context, name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	/**
	 * Always false here, whereas ShareSDK reports whether the platform's own app is installed.
	 */
	public boolean isClientValid() {
		return false;
	}

	/**
	 * removeCookie is ignored here.
	 */
	public void removeAccount(boolean removeCookie) {
		db.removeAccount();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Signs in (if needed) and reports the user's info with ACTION_USER_INFOR. */
	public void showUser(String account) {
		// Unlike ShareSDK, no authorization or network call is made: the id is derived from the
		// platform name and the device id, and the result holds only "id".
		if (db.getUserId() == null) {
			String seed = name + ":" + deviceId();
			db.putUserId(UUID.nameUUIDFromBytes(seed.getBytes(Charset.forName("UTF-8"))).toString().replace("-", ""));
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", db.getUserId());
		complete(ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		HashMap<String, Object> res = new HashMap<String, Object>(params.map);
		res.put("platform", name);
		ShareSDK.setLastShare(res);
		complete(ACTION_SHARE, res);
	}

	private void complete(final int action, final HashMap<String, Object> res) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, res);
			}
		});
	}

	private String deviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.length() == 0) {
			android.content.SharedPreferences p = context.getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
			id = p.getString("device", null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				p.edit().putString("device", id).commit();
			}
		}
		return id;
	}

	public static class ShareParams {
		final HashMap<String, Object> map = new HashMap<String, Object>();

		public void setTitle(String title) {
			map.put("title", title);
		}

		public void setText(String text) {
			map.put("text", text);
		}

		public void setTitleUrl(String titleUrl) {
			map.put("titleUrl", titleUrl);
		}

		public void setUrl(String url) {
			map.put("url", url);
		}

		public void setImagePath(String imagePath) {
			map.put("imagePath", imagePath);
		}

		public void setShareType(int shareType) {
			map.put("shareType", shareType);
		}
	}
}
