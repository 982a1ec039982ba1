/*
 * Shows the app's name and version on an about screen, with a title bar whose left button goes
 * back; the text comes from DeviceInfoManage.getVersionAndName for this activity.
 */
package com.zalmevex.chedeer;

import Utils.DeviceInfoManage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends NewBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		SetTitle("关于");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		TextView tv_version = (TextView) findViewById(R.id.tv_version);
		tv_version.setText(DeviceInfoManage.getVersionAndName(this));
	}
}
