/*
 * getItemOffsets reserves height pixels below or to the right of every item. onDraw paints a
 * rectangle of that thickness for each attached child, spanning the parent's padded width or
 * height. No position is checked, so the last item gets a divider too. Any orientation other than
 * the two LinearLayoutManager constants is rejected in the constructor.
 */
package com.quanelin.finance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider of the given thickness and colour after every item. orientation names the lines:
 * LinearLayoutManager.HORIZONTAL draws horizontal lines under the items (for a vertical list),
 * VERTICAL draws vertical lines right of them (for a horizontal list).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
	private final int orientation;
	private final int height;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RecycleViewDivider(Context context, int orientation, int height, int color) {
		if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
			throw new IllegalArgumentException("orientation");
		}
		this.orientation = orientation;
		this.height = height;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == LinearLayoutManager.HORIZONTAL) {
			outRect.set(0, 0, 0, height);
		} else {
			outRect.set(0, 0, height, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		// Only attached children are walked, so dividers are drawn for the items currently laid
		// out, and their positions are read on every frame.
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (orientation == LinearLayoutManager.HORIZONTAL) {
				int top = child.getBottom() + lp.bottomMargin;
				c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + height, paint);
			} else {
				int left = child.getRight() + lp.rightMargin;
				c.drawRect(left, parent.getPaddingTop(), left + height, parent.getHeight() - parent.getPaddingBottom(), paint);
			}
		}
	}
}
