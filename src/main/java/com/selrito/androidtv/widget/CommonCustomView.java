package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 可获得焦点的自定义控件基类：获得焦点时放大（zoomOut），失去焦点时还原（zoomIn）。
 */
public class CommonCustomView extends RelativeLayout {

	public CommonCustomView(Context context) {
		super(context);
		setFocusListener();
	}

	public CommonCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusListener();
	}

	public CommonCustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusListener();
	}

	/**
	 * Builds the content; subclasses call it from their constructors.
	 */
	public void initView(Context context) {
	}

	/**
	 * Returns the view to its normal look.
	 */
	public void zoomIn() {
	}

	/**
	 * Shows the focused look.
	 */
	public void zoomOut() {
	}

	/**
	 * A pointer hovering over the given view moves the focus to this view.
	 */
	public void setHoverListener(View view) {
		view.setOnHoverListener(new View.OnHoverListener() {

			@Override
			public boolean onHover(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
					requestFocus();
				}
				return false;
			}
		});
	}

	private void setFocusListener() {
		setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Drawn above its neighbours while it is scaled up.
					v.bringToFront();
					if (v.getParent() instanceof View) {
						((View) v.getParent()).requestLayout();
						((View) v.getParent()).invalidate();
					}
					zoomOut();
				} else {
					zoomIn();
				}
			}
		});
	}
}
