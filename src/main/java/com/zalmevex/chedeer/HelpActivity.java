/*
 * Sets the layout and title, passes the help page address to GoTo.Web, then calls finish so this
 * screen closes at once.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import android.os.Bundle;

public class HelpActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		super.SetTitle("使用引导");
		GoTo.Web(this, "http://www.app.example/show.asp?typeid=2&sortid=7&id=8", "车嘚儿使用帮助");
		finish();
	}

}
