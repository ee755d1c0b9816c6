/*
 * Program detail screen that shows its title. actionStart passes the item and topic ids as the
 * "item_id" and "topic_id" string extras.
 */
package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selrito.androidtv.common.CommonActivity;
import com.zylp.fhome.R;

/**
 * 节目详情页面（内容不在这些文件中，只显示标题）
 */
public class ProgramDetailActivity extends CommonActivity {

	public static void actionStart(Context context, String itemID, String topicID) {
		Intent intent = new Intent(context, ProgramDetailActivity.class);
		intent.putExtra("item_id", itemID);
		intent.putExtra("topic_id", topicID);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain_layout);
		((TextView) findViewById(R.id.plain_title_view)).setText("节目详情");
	}
}
