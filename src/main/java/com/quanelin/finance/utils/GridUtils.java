/*
 * Sets a GridView's layout height so that every row fits. It measures each adapter view, takes the
 * tallest item of each row, and adds the rows, the spacing between them and the vertical padding
 * into the layout params height.
 */
package com.quanelin.finance.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 让GridView的高度正好显示全部行
 */
public class GridUtils {
	public void setListViewHeightBasedOnChildren(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int columns = Math.max(1, gridView.getNumColumns());
		int count = adapter.getCount();
		// Before layout the width is 0. Items are then measured with an unspecified width instead
		// of a column width of 0.
		int width = gridView.getWidth() > 0 ? gridView.getWidth() / columns : 0;
		int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		int rows = 0;
		// Rows step by columns. For example, 7 items in 3 columns give rows starting at 0, 3 and
		// 6: three rows, the last holding one item.
		for (int i = 0; i < count; i += columns) {
			int rowHeight = 0;
			for (int j = i; j < i + columns && j < count; j++) {
				View item = adapter.getView(j, null, gridView);
				item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				rowHeight = Math.max(rowHeight, item.getMeasuredHeight());
			}
			totalHeight += rowHeight;
			rows++;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// Spacing sits only between rows. Three rows of height 100 with spacing 10 give 300 + 20,
		// plus top and bottom padding.
		params.height = totalHeight + gridView.getVerticalSpacing() * Math.max(0, rows - 1)
				+ gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
