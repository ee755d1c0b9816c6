/*
 * Recently-watched screen that shows only its title on the plain layout.
 */
package com.selrito.androidtv.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.selrito.androidtv.common.CommonActivity;
import com.zylp.fhome.R;

/**
 * 最近观看页面（内容不在这些文件中，只显示标题）
 */
public class RecentHistoryActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain_layout);
		((TextView) findViewById(R.id.plain_title_view)).setText("最近观看");
	}
}
