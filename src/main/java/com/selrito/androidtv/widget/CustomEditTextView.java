package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selrito.androidtv.R;

/**
 * 账号输入框：手机号、4位密码或3位验证码，带焦点框和输入正误提示图标。
 */
public class CustomEditTextView extends EditText {

	/** Input modes of {@link #setInputType(int)}. */
	private static final int TYPE_PHONE = 0;
	private static final int TYPE_PASSWORD = 1;
	private static final int TYPE_VALID_CODE = 2;

	private int inputMode = -1;
	private ImageView focusImage;
	private ImageView tipsImage;

	public CustomEditTextView(Context context) {
		super(context);
		init();
	}

	public CustomEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateTipsImage();
			}
		});
	}

	/**
	 * 0: phone number (digits, at most 11), 1: four-digit password, 2: three-digit validation code.
	 * Any other value is taken as InputType flags, as EditText does.
	 */
	@Override
	public void setInputType(int type) {
		int maxLength;
		switch (type) {
		case TYPE_PHONE:
			super.setInputType(InputType.TYPE_CLASS_NUMBER);
			maxLength = 11;
			break;
		case TYPE_PASSWORD:
			super.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			maxLength = 4;
			break;
		case TYPE_VALID_CODE:
			super.setInputType(InputType.TYPE_CLASS_NUMBER);
			maxLength = 3;
			break;
		default:
			inputMode = -1;
			super.setInputType(type);
			return;
		}
		inputMode = type;
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		updateTipsImage();
	}

	/**
	 * Whether the text is a full phone number, password or validation code, as the mode asks.
	 */
	public boolean isInputCorrect() {
		String text = getText().toString();
		switch (inputMode) {
		case TYPE_PHONE:
			return text.matches("[1]\\d{10}");
		case TYPE_PASSWORD:
			return text.matches("\\d{4}");
		case TYPE_VALID_CODE:
			return text.matches("\\d{3}");
		default:
			return text.length() > 0;
		}
	}

	/**
	 * The image shown while this input has the focus.
	 */
	public void setFocusImage(ImageView image) {
		focusImage = image;
		if (focusImage != null) {
			focusImage.setVisibility(isFocused() ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * The image telling whether the text typed so far is right; hidden while the input is empty.
	 */
	public void setTipsImage(ImageView image) {
		tipsImage = image;
		updateTipsImage();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focusImage != null) {
			focusImage.setVisibility(focused ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void updateTipsImage() {
		if (tipsImage == null) {
			return;
		}
		if (getText().length() == 0) {
			tipsImage.setVisibility(View.INVISIBLE);
		} else {
			tipsImage.setImageResource(isInputCorrect() ? R.drawable.tip_right : R.drawable.tip_wrong);
			tipsImage.setVisibility(View.VISIBLE);
		}
	}
}
