// Stand-in for the youth Banner library 1.x (com.youth.banner, not served by any registry): tap listener of Banner.
package com.youth.banner.listener;

public interface OnBannerClickListener {
	/** position is 1-based: the first image is 1. */
	void OnBannerClick(int position);
}
