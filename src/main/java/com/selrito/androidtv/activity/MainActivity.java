/*
 * Entry screen: on first creation it starts the startup screen for a result, and when that result
 * comes back it sets the main background.
 */
package com.selrito.androidtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selrito.androidtv.common.CommonActivity;
import com.zylp.fhome.R;

/**
 * 应用入口：先显示启动页面，返回后设置主背景。
 */
public class MainActivity extends CommonActivity {

	private static final int STARTUP_REQUEST_CODE = 1;

	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_layout);
		titleView = (TextView) findViewById(R.id.main_title_view);
		// On recreation, for example after a configuration change, the bundle is non-null, so the
		// startup screen is not launched again.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, StartupActivity.class), STARTUP_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked, so the background is also set when the startup screen
		// was closed with back.
		if (requestCode == STARTUP_REQUEST_CODE) {
			setBackground();
		}
	}

	/**
	 * Switches the home page; its pages are not in these files, so only the id shows in the title.
	 */
	public void fragmentSwitch(int index, String id) {
		titleView.setText(id);
	}
}
