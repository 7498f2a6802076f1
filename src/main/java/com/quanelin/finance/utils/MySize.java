/*
 * Recursively sums file lengths under a path. A missing path counts as 0, and a directory whose
 * listFiles returns null adds nothing.
 */
package com.quanelin.finance.utils;

import java.io.File;

/**
 * 计算文件或文件夹大小（字节）
 */
public class MySize {
	public static long getSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}
}
