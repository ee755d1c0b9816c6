// Stand-in for xUtils' BitmapUtils, which cannot be had here: downloads an image off the main thread and shows it.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads each image anew on its own thread with no memory or disk cache, unlike xUtils'
 * BitmapUtils, which caches bitmaps; a failed load leaves the view unchanged.
 */
public class BitmapUtils {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
    }

    public void display(final ImageView view, final String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    InputStream in = conn.getInputStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    android.util.Log.w("BitmapUtils", "load failed: " + url + " " + e);
                }
                final Bitmap result = bitmap;
                if (result != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(result);
                        }
                    });
                }
            }
        }.start();
    }
}
