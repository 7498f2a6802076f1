/*
 * onMeasure and onLayout apply the same wrapping rule to visible children: a child starts a new
 * row when the row already holds something and the child's width plus margins would pass the right
 * limit. onMeasure sums row heights and takes the widest row as the size; onLayout places the
 * children by the same rule. If the two rules differ, children are laid out outside the measured
 * box.
 */
package com.quanelin.finance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * RadioGroup that places its children left to right in rows and starts a new row when the next
 * child does not fit. RadioGroup itself still keeps its direct RadioButtons exclusive.
 */
public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context) {
		super(context);
	}

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		// With an unspecified width nothing wraps, and all children sit in one row.
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, rowHeight = 0, usedWidth = 0, height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			// RadioGroup.LayoutParams is a MarginLayoutParams, which measureChildWithMargins also
			// relies on.
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 test keeps a child wider than the whole row on a row of its own instead of
			// leaving an empty row above it. With maxWidth 300 and three children 120 wide, the
			// third gives 360 > 300 and starts row two.
			if (x > 0 && x + cw > maxWidth) {
				height += rowHeight;
				x = 0;
				rowHeight = 0;
			}
			x += cw;
			usedWidth = Math.max(usedWidth, x);
			rowHeight = Math.max(rowHeight, ch);
		}
		// The last row's height is added here because the loop adds a row's height only when it
		// wraps.
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		usedWidth += getPaddingLeft() + getPaddingRight();
		setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The right limit is taken from the final bounds, measured from this view's own left edge.
		int maxX = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// This is the same wrap test as in onMeasure, shifted by the left padding.
			if (x > getPaddingLeft() && x + cw > maxX) {
				y += rowHeight;
				x = getPaddingLeft();
				rowHeight = 0;
			}
			int left = x + lp.leftMargin, top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += cw;
			rowHeight = Math.max(rowHeight, ch);
		}
	}
}
