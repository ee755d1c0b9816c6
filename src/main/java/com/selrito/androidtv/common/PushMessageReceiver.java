package com.selrito.androidtv.common;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.selrito.androidtv.AppContext;

import java.util.List;

/**
 * Receives the push service's custom message (the account was signed in elsewhere). With a screen in front it is
 * handed on to the screens' MessageReceiver; otherwise the next screen to resume shows it.
 */
public class PushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			return;
		}
		if (isForeground(context)) {
			Intent msgIntent = new Intent(Constant.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra("message", intent.getStringExtra(EXTRA_MESSAGE));
			msgIntent.putExtra("extras", intent.getStringExtra(EXTRA_EXTRA));
			context.sendBroadcast(msgIntent);
		} else {
			AppContext.hasNotifyToShow = true;
		}
	}

	private static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == Process.myPid()) {
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
				}
			}
		}
		return false;
	}
}
