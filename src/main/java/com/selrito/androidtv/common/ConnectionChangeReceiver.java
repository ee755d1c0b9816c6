package com.selrito.androidtv.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.selrito.androidtv.AppContext;

/**
 * Receives connectivity changes; screens extend it to react to them.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("ConnectionChangeReceiver", "connected: " + AppContext.getInstance().isNetworkConnected());
	}
}
