/*
 * Static helpers that look up fixed title-bar ids inside a root view, set a text or an icon and a
 * click listener, and make the view visible. The root must contain the title bar: if the id is
 * missing, findViewById returns null and the call throws.
 */
package com.quanelin.finance.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import finance.yeecolor.com.mobile.R;

/**
 * Fills the title bar (layout title_bar) included in the given root view. Each call shows the
 * view it fills; the others keep the visibility the layout gives them.
 */
public class Titles {

	public static void initTitle(View view, String title) {
		TextView text = (TextView) view.findViewById(R.id.title_text);
		text.setText(title);
		text.setVisibility(View.VISIBLE);
	}

	public static void initBack(View view, int resId, View.OnClickListener listener) {
		initImage((ImageView) view.findViewById(R.id.title_back), resId, listener);
	}

	public static void initRight(View view, int resId, View.OnClickListener listener) {
		initImage((ImageView) view.findViewById(R.id.title_right), resId, listener);
	}

	public static void initTitleRight(View view, String title, View.OnClickListener listener) {
		TextView text = (TextView) view.findViewById(R.id.title_right_text);
		text.setText(title);
		text.setOnClickListener(listener);
		text.setVisibility(View.VISIBLE);
	}

	/**
	 * Shared by the back and right icons, so both get the same image, listener and visibility
	 * handling.
	 */
	private static void initImage(ImageView image, int resId, View.OnClickListener listener) {
		image.setImageResource(resId);
		image.setOnClickListener(listener);
		image.setVisibility(View.VISIBLE);
	}
}
