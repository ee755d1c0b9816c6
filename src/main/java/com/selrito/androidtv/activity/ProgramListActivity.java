/*
 * Program list screen that shows its title. actionStart passes the column id as text in the
 * "current_topic_id" extra.
 */
package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selrito.androidtv.common.CommonActivity;
import com.zylp.fhome.R;

/**
 * 节目列表页面（内容不在这些文件中，只显示标题）
 */
public class ProgramListActivity extends CommonActivity {

	public static void actionStart(Context context, int columnId) {
		Intent intent = new Intent(context, ProgramListActivity.class);
		// The int goes as a string, so column 3 becomes "3".
		intent.putExtra("current_topic_id", String.valueOf(columnId));
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain_layout);
		((TextView) findViewById(R.id.plain_title_view)).setText("节目列表");
	}
}
