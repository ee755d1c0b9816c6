/*
 * Builds a focusable, clickable vertical tile of three centred text lines for one wallet entry,
 * and bindData fills them from a WalletItemData. The text lines copy the tile's pressed and
 * focused state, so their color list follows the tile as the focus moves.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.WalletItemData;

/**
 * 钱包列表中的一项：名称、金额和说明。
 */
public class AutoButtonWalletView extends LinearLayout {

	private final TextView nameView;
	private final TextView amountView;
	private final TextView descView;

	public AutoButtonWalletView(Context context) {
		super(context);
		// A generated id keeps tiles created in code distinct from each other.
		setId(View.generateViewId());
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setFocusable(true);
		setClickable(true);
		setBackgroundResource(R.drawable.btn_bg);
		// 12 dp converted to pixels for the screen's density, e.g. 24 px at density 2.0.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
				getResources().getDisplayMetrics());
		setPadding(padding, padding, padding, padding);
		// Added top to bottom in this order, name, amount, description, with sizes in sp.
		nameView = addText(context, 20);
		amountView = addText(context, 24);
		descView = addText(context, 14);
	}

	private TextView addText(Context context, int size) {
		TextView view = new TextView(context);
		view.setTextSize(size);
		view.setGravity(Gravity.CENTER);
		// getColorStateList(int, Theme) requires API level 23 or higher.
		view.setTextColor(getResources().getColorStateList(R.color.btn_text, null));
		// Lets the color list react to the tile's focus and press, since the text views take no
		// focus of their own.
		view.setDuplicateParentStateEnabled(true);
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return view;
	}

	/**
	 * Shows the item; index is its place in the list.
	 */
	public AutoButtonWalletView bindData(WalletItemData data, int index) {
		// Returns this so that the call can be chained while adding the tile.
		nameView.setText(data.getName());
		// Whole amounts show without ".0": 50.0 as "50", 50.5 stays "50.5".
		String amount = data.getAmount() + "";
		// Amounts of 10^7 and more print in exponent form, e.g. 10000000.0 as "1.0E7", which this
		// check leaves unchanged.
		if (amount.endsWith(".0")) {
			amount = amount.substring(0, amount.length() - 2);
		}
		amountView.setText("￥" + amount);
		descView.setText(data.getDescription());
		return this;
	}
}
