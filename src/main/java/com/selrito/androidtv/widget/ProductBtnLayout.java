/*
 * Shows one product price option as a focusable tile. The tile inflates its child layout once,
 * then bindData fills its texts from a ProductPriceData. zoomOut and zoomIn switch between a
 * highlighted and a plain look. bindData must run before either of them, because it sets
 * isDiscount, which zoomIn reads to choose text colours. zoomOut leaves the tile scaled up, and
 * zoomIn undoes that with clearAnimation.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.util.CommonUtility;

public class ProductBtnLayout extends CommonCustomView {

	private TextView labelView, priceView, focusBgView;
	private ImageView selectedImage, bgFocusImage;
	/**
	 * Set true only when the old price is above the new price; zoomIn reads it so the label stays
	 * black on a discounted tile.
	 */
	private boolean isDiscount;

	public Context mContext;

	private Animation scaleBigAnimation;

	public ProductBtnLayout(Context context) {
		super(context);
		initView(context);
	}

	public ProductBtnLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public ProductBtnLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView(Context context) {
		// The layout is inflated without a parent and then added at the end of this method with
		// fill-parent params, so it fills the whole tile.
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_common_product_btn_layout, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		focusBgView = (TextView) view.findViewById(R.id.item_bg_color);
		labelView = (TextView) view.findViewById(R.id.item_label);
		priceView = (TextView) view.findViewById(R.id.item_price);
		bgFocusImage = (ImageView) view.findViewById(R.id.item_bg_focus);
		selectedImage = (ImageView) view.findViewById(R.id.item_selected_view);

		// Children are not clipped, so the scale animation in zoomOut can draw the tile past its
		// bounds.
		this.setFocusable(true);
		this.setClipChildren(false);
		this.setClipToPadding(false);
		CommonUtility.setGenericMotionListener(this);
		this.setHoverListener(view);
		this.addView(view, params);
	}

	public void bindData(ProductPriceData data) {
		bindData(false, data);
	}
	
	public void bindData(boolean isSign, ProductPriceData data) {
		// The period is in days and is shown as whole months, with a minimum of 1. For example, 90
		// days gives 3 months, 45 days gives 1 month, and 10 days also gives 1.
		int days = CommonUtility.toInteger(data.getItemPeriod());
		int months = 1;
		if (days >= 30) {
			months = days / 30;
		}
		double oldPriceDouble;
		String oldPrice;
		double newPriceDouble;
		String newPrice;
		// When the product spans more than one month, it returns early and leaves the views as
		// they were.
		if(isSign){
			// signed prices are only shown for single-month products
			if(months > 1){
				return;
			}
			oldPriceDouble = data.getOldPriceSign();
			oldPrice = oldPriceDouble + "";
			// A whole number such as 30.0 becomes "30", while 29.9 stays as it is.
			if (oldPrice.endsWith(".0")) {
				oldPrice = oldPrice.substring(0, oldPrice.indexOf(".0"));
			}
			newPriceDouble = data.getNewPriceSign();
			newPrice = newPriceDouble + "";
			if (newPrice.endsWith(".0")) {
				newPrice = newPrice.substring(0, newPrice.indexOf(".0"));
			}
		}else{
			oldPriceDouble = data.getOldPrice();
			oldPrice = oldPriceDouble + "";
			if (oldPrice.endsWith(".0")) {
				oldPrice = oldPrice.substring(0, oldPrice.indexOf(".0"));
			}
			newPriceDouble = data.getNewPrice();
			newPrice = newPriceDouble + "";
			if (newPrice.endsWith(".0")) {
				newPrice = newPrice.substring(0, newPrice.indexOf(".0"));
			}
		}
		// The old price is always shown here; for a discount it is struck through below.
		priceView.setText("￥" + oldPrice + " / " + months + "个月");
		// The label shows the new price only when it is lower than the old price; otherwise the
		// label shows the product's own label text.
		if (oldPriceDouble > newPriceDouble) {
			if(isSign){
				labelView.setText("签约价：￥" + newPrice + " / " + months + "个月");
			}else{
				labelView.setText("活动价：￥" + newPrice + " / " + months + "个月");
			}
			labelView.setTextColor(getResources().getColor(R.color.black));
			labelView.setTextSize(20);
			priceView.getPaint().setFlags(priceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			isDiscount = true;
		} else {
			isDiscount = false;
			// The strike-through flag is cleared because a tile that was bound with a discount
			// before may be bound again without one.
			priceView.getPaint().setFlags(priceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
			labelView.setText(data.getLabel());
		}
	}

	@Override
	public void zoomIn() {
		bgFocusImage.setVisibility(View.INVISIBLE);
		selectedImage.setVisibility(View.INVISIBLE);
		focusBgView.setVisibility(View.INVISIBLE);
		// A discounted label stays black in the plain state; every other text turns white.
		if (isDiscount) {
			labelView.setTextColor(Color.BLACK);
			priceView.setTextColor(Color.WHITE);
		} else {
			labelView.setTextColor(Color.WHITE);
			priceView.setTextColor(Color.WHITE);
		}
		// This removes the enlarged scale that zoomOut kept with fill-after.
		this.clearAnimation();
	}

	@Override
	public void zoomOut() {
		// The animation is built once and reused on every later call.
		if (scaleBigAnimation == null) {
			scaleBigAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBigAnimation.setDuration(100);
			// With fill-after, the tile stays at 1.1 times its size after the 100 ms animation,
			// until zoomIn clears it.
			scaleBigAnimation.setFillAfter(true);
			scaleBigAnimation.setRepeatCount(0);
		}
		bgFocusImage.setVisibility(View.VISIBLE);
		selectedImage.setVisibility(View.VISIBLE);
		focusBgView.setVisibility(View.VISIBLE);
		labelView.setTextColor(getResources().getColor(R.color.black));
		priceView.setTextColor(getResources().getColor(R.color.black));
		this.startAnimation(scaleBigAnimation);
	}

}
