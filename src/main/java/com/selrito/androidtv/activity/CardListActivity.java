/*
 * My-cards screen that shows only its title on the plain layout, started through actionStart.
 */
package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selrito.androidtv.common.CommonActivity;
import com.zylp.fhome.R;

/**
 * 卡券列表页面（内容不在这些文件中，只显示标题）
 */
public class CardListActivity extends CommonActivity {

	/**
	 * Starts the screen from any context. With a non-activity context, Android requires
	 * FLAG_ACTIVITY_NEW_TASK, which is not set here.
	 */
	public static void actionStart(Context context) {
		Intent intent = new Intent(context, CardListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain_layout);
		((TextView) findViewById(R.id.plain_title_view)).setText("我的卡券");
	}
}
