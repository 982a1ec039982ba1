/*
 * Shows a title and a message as a dialog-style screen. Both strings come from the "title" and
 * "message" intent extras and are displayed as HTML. The screen closes on a tap on the close text
 * or on the ll_form area.
 */
package com.zalmevex.chedeer;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MessageBoxActivity extends Activity 
{

	private String title;
	private String message;
	private TextView tv_title;
	private TextView tv_message;
	private TextView tv_btn_close;
	RelativeLayout rl_parent;
	LinearLayout ll_form;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_box);
		// Both extras are read once at creation; later changes to the intent are not picked up.
		title = getIntent().getExtras().getString("title");
		message = getIntent().getExtras().getString("message");
		initView();
	}

	private void initView() 
	{	
		tv_title = (TextView)findViewById(R.id.tv_title);
		// Html.fromHtml turns markup in the strings into styled text instead of showing the tags.
		tv_title.setText(Html.fromHtml(title));
		tv_message = (TextView)findViewById(R.id.tv_message);
		tv_message.setText(Html.fromHtml(message));
		tv_btn_close = (TextView)findViewById(R.id.tv_btn_close);

		rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);
		// 设置一个空的点击事件，用来消费点击事件。
		rl_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		ll_form = (LinearLayout) findViewById(R.id.ll_form);
		// A tap on ll_form closes the screen, the same as the close text.
		ll_form.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.message_box, menu);
		// Returning true makes the inflated message_box menu show.
		return true;
	}

}
