package com.selrito.androidtv.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selrito.androidtv.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Loads images: QR codes drawn from a text, and pictures downloaded from a URL.
 */
public class ImageUtility {

	/** True while a payment dialog waits for its QR codes. */
	public static boolean inPayDialog = false;

	public interface OnLoadImageListener {
		void OnLoadImage(Bitmap bitmap, String url);
	}

	/**
	 * Type 1 draws the text as a QR code of w x h pixels; any other type downloads the text as a URL.
	 */
	public static void onLoadImage(String text, int type, int w, int h, OnLoadImageListener listener)
			throws MalformedURLException {
		if (type != 1) {
			onLoadImage(new URL(text), listener);
			return;
		}
		Bitmap bitmap = null;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, w, h);
			int[] pixels = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			Log.e("ImageUtility", "qr code: " + e);
		}
		listener.OnLoadImage(bitmap, text);
	}

	/**
	 * Downloads the image off the main thread and hands it to the listener on the main thread (null on failure).
	 */
	public static void onLoadImage(final URL url, final OnLoadImageListener listener) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream is = url.openStream();
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				} catch (IOException e) {
					Log.e("ImageUtility", "download " + url + ": " + e);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.OnLoadImage(result, url.toString());
					}
				});
			}
		}.start();
	}

	/**
	 * The icon of a product package.
	 */
	public static int getTopicIocnDrawablesByProductId(int productId) {
		switch (productId) {
		case 1:
			return R.drawable.ic_product_1;
		case 2:
			return R.drawable.ic_product_2;
		case 3:
			return R.drawable.ic_product_3;
		default:
			return R.drawable.ic_product_default;
		}
	}
}
