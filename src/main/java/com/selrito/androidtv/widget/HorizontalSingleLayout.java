package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * 单行横向滚动列表：条目等宽、等间距，焦点移到指定序号后开始滚动。
 */
public class HorizontalSingleLayout extends HorizontalScrollView {

	private LinearLayout itemRow;
	private int itemWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int dividerGap;
	private int scrollStartIndex;

	public HorizontalSingleLayout(Context context) {
		super(context);
		init(context);
	}

	public HorizontalSingleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HorizontalSingleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		setClipChildren(false);
		itemRow = new LinearLayout(context);
		itemRow.setOrientation(LinearLayout.HORIZONTAL);
		itemRow.setClipChildren(false);
		addView(itemRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setItemWidth(int width) {
		itemWidth = width;
	}

	/**
	 * The space left of the first item.
	 */
	public void setItemLeft(int left) {
		itemRow.setPadding(left, itemRow.getPaddingTop(), itemRow.getPaddingRight(), itemRow.getPaddingBottom());
	}

	public void setDividerGap(int gap) {
		dividerGap = gap;
	}

	/**
	 * The item index from which focusing an item scrolls the row.
	 */
	public void setScrollStartIndex(int index) {
		scrollStartIndex = index;
	}

	public void addItemView(View item) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (itemRow.getChildCount() > 0) {
			params.leftMargin = dividerGap;
		}
		itemRow.addView(item, params);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		View item = focused;
		ViewParent parent = item == null ? null : item.getParent();
		while (parent != null && parent != itemRow && parent instanceof View) {
			item = (View) parent;
			parent = item.getParent();
		}
		if (parent != itemRow) {
			return;
		}
		// From the scroll-start index on, the scroll view keeps the focused item in view; before
		// it, the row stays at its start wherever the item shows there in full.
		if (itemRow.indexOfChild(item) < scrollStartIndex && item.getRight() <= getWidth()) {
			smoothScrollTo(0, 0);
		}
	}
}
