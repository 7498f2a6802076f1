/*
 * Returns a handle on a cache directory, by default an "ACache" folder inside the app's cache dir,
 * and creates the folder if it is missing; a failed mkdirs is only logged.
 */
package com.quanelin.finance.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;

/**
 * 文件缓存，缓存文件放在一个目录中
 */
public class ACache {
	private File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		return get(new File(ctx.getCacheDir(), "ACache"));
	}

	public static ACache get(File cacheDir) {
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			Log.i("zy", "ACache目录创建失败 " + cacheDir);
		}
		return new ACache(cacheDir);
	}
}
