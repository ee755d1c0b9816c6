/*
 * Gathers static helpers used across screens: entries that set OrderUtility's static context and
 * callback and then open its product dialogs, colored message dialogs closed by any key,
 * hover-to-focus, extraction of tagged text from gateway answers, package checks, MD5, and lenient
 * number and time conversion. The public static fields hold order-selection state that screens
 * share; nothing here resets them. Each dialog entry first sets OrderUtility.mContext and
 * mOnMenuAction through useOrderUtility and then calls OrderUtility.
 */
package com.selrito.androidtv.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.ProductItemData;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Helpers shared by every screen: the order selections, small dialogs, conversions.
 */
public class CommonUtility {

	/** What a dialog hands back to the screen that opened it. */
	public interface OnDialogMenuAction {
		void onClick(int whichButton, Dialog dialog, String btntag);

		void pageRefresh();

		void setLoginOrRegisterResult(boolean success);

		void showProgess();

		void dismissProgess();

		void orderSuccess(boolean success);
	}

	/**
	 * -1 means nothing is selected; since these are static, a value set by one screen stays
	 * visible to the next until it is changed.
	 */
	public static int selectedOrder = -1;
	public static int selectedPeriod = -1;
	public static int alipayType = 0;
	public static boolean isRequestMonth = false;
	public static boolean isRequestYear = false;
	public static boolean isCouldPlayVideo = true;
	public static ArrayList<ProductItemData> currentProcuts = new ArrayList<ProductItemData>();
	public static Dialog orderCancelDialog;

	public static Dialog showCommonProductsDialog(Context context, OnDialogMenuAction onMenuAction,
			ArrayList<ProductItemData> productList, Handler handler, double balance, int score) {
		// Points OrderUtility at this context and callback, then opens its product dialog with the
		// list and the balance.
		useOrderUtility(context, onMenuAction);
		return OrderUtility.showCommonProductsDialog(context, onMenuAction, productList, balance);
	}

	public static Dialog showSinglePackageDialog(Context context, OnDialogMenuAction onMenuAction,
			ArrayList<ProductItemData> productList, Handler handler, double balance, int score) {
		useOrderUtility(context, onMenuAction);
		return OrderUtility.showSinglePackageDialog(context, onMenuAction, productList, balance);
	}

	public static void showOrderSuccessDialog(Context context, String productID) {
		// Casts the context to OnDialogMenuAction, so the context passed in must implement it or a
		// ClassCastException is thrown.
		useOrderUtility(context, (OnDialogMenuAction) context);
		OrderUtility.showOrderSuccessDialog(context, productID);
	}

	/** Sets OrderUtility's context and action as its public entries do. */
	private static void useOrderUtility(Context context, OnDialogMenuAction onMenuAction) {
		// These are static fields, so each call replaces the values set by the call before it.
		OrderUtility.mContext = context;
		OrderUtility.mOnMenuAction = onMenuAction;
	}

	public static Dialog showAnyKeyDismissFailedDialog(Context context, String message) {
		// Failures use a reddish text color; the success variant uses green.
		return showAnyKeyDismissDialog(context, message, Color.rgb(255, 120, 100));
	}

	public static Dialog showAnyKeyDismissSuccessDialog(Context context, String message) {
		return showAnyKeyDismissDialog(context, message, Color.rgb(120, 230, 120));
	}

	/** A message that any key dismisses. */
	private static Dialog showAnyKeyDismissDialog(Context context, String message, int color) {
		final Dialog dialog = new Dialog(context, R.style.MyDialog);
		TextView textView = new TextView(context);
		textView.setText(message);
		textView.setTextColor(color);
		textView.setTextSize(28);
		textView.setGravity(Gravity.CENTER);
		dialog.setContentView(textView);
		// Returns true for every key, so no key reaches the screen behind while the dialog is
		// shown; the dialog closes on the press, not on the release.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
				}
				return true;
			}
		});
		dialog.show();
		return dialog;
	}

	/** A pointer hovering the view focuses it. */
	public static void setGenericMotionListener(View view) {
		view.setOnHoverListener(new View.OnHoverListener() {
			@Override
			public boolean onHover(View v, MotionEvent event) {
				// Returns false so the hover event is not consumed and the view's own hover
				// handling still runs.
				if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
					v.requestFocus();
				}
				return false;
			}
		});
	}

	public static void setUserName(Context context, TextView textView) {
		// Anonymous sessions show a fixed label instead of the account's user name.
		textView.setText(AppContext.isAnon() ? "游客" : AppContext.getInstance().getAccountData().getUserName());
	}

	/** The text between <keyword> and </keyword> of a gateway answer, "" where it has none. */
	public static String getAliData(String data, String keyword) {
		String start = "<" + keyword + ">";
		String end = "</" + keyword + ">";
		// Returns "" when data is null or either tag is missing.
		if (data == null || data.indexOf(start) < 0 || data.indexOf(end) < 0) {
			return "";
		}
		// Uses the first occurrence of each tag. Example: data "<a>1</a><a>2</a>" with keyword "a"
		// gives start index 0 + 3 = 3 and end index 4, so the result is "1". An end tag that comes
		// before the start tag makes substring throw StringIndexOutOfBoundsException.
		return data.substring(data.indexOf(start) + start.length(), data.indexOf(end));
	}

	/** As getAliData, without the CDATA wrapping. */
	public static String getWechatData(String data, String keyword) {
		String res = getAliData(data, keyword);
		// 9 and 3 are the lengths of "<![CDATA[" and "]]>"; for example, "<![CDATA[OK]]>" becomes
		// "OK".
		if (res.startsWith("<![CDATA[") && res.endsWith("]]>")) {
			res = res.substring(9, res.length() - 3);
		}
		return res;
	}

	public static String getAppInfo(Context context) {
		return context.getPackageName();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** True where the app is installed on its own, not built into the system image. */
	public static boolean isIndependent(Context context) {
		// FLAG_SYSTEM is set for apps in the system image, so a zero bit means an ordinary
		// install.
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0;
	}

	public static boolean checkPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra data; only whether the package exists matters, and
			// NameNotFoundException signals that it does not.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String generateMd5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0..255 so that %02x writes exactly two hex
				// digits, e.g. byte -1 becomes "ff"; the 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// The Java platform must support MD5 and UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	public static boolean strNotNull(String str) {
		// Treats null, blank text and the exact text "null" as empty; " null" with spaces passes,
		// because only the exact text is compared.
		return str != null && str.trim().length() > 0 && !"null".equals(str);
	}

	/** A number or numeric text as int (rounded), 0 where it is none. */
	public static int toInteger(Object value) {
		if (value instanceof Number) {
			// Math.round rounds halves toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
			return (int) Math.round(((Number) value).doubleValue());
		}
		try {
			// null becomes the text "null", which fails to parse and gives 0; " 3.6 " gives 4.
			return (int) Math.round(Double.parseDouble(String.valueOf(value).trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double toDouble(Object value, double defaultValue) {
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		try {
			// Same as toInteger but without rounding; null or unparseable input gives
			// defaultValue.
			return Double.parseDouble(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The server's time, in milliseconds or as "yyyy-MM-dd HH:mm:ss"; now where it is neither. */
	public static long getSystemTime(String time) {
		if (strNotNull(time)) {
			try {
				// A numeric string is taken as epoch milliseconds; otherwise the formatted date is
				// tried and is read in the device's default time zone.
				return Long.parseLong(time.trim());
			} catch (NumberFormatException e) {
				try {
					return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
				} catch (ParseException pe) {
					// falls through to the local time
				}
			}
		}
		// Reached for null, blank or "null" input, and for text that matches neither form.
		return System.currentTimeMillis();
	}
}
