/*
 * Help screen that inflates six fixed page layouts in order and shows them as swipeable pages in a
 * ViewPager, with the usual back button in the title bar.
 */
package com.zalmevex.chedeer;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

import myAdapter.HelpImageAdapter;

/**
 * 使用帮助图片：六页，最后一页的按钮转到使用帮助网页
 */
public class HelpImageActivity extends NewBaseActivity {

	/**
	 * Order here is the page order: the first entry is the first page shown.
	 */
	private static final int[] PAGES = { R.layout.item_help_image1, R.layout.item_help_image2,
			R.layout.item_help_image3, R.layout.item_help_image4, R.layout.item_help_image5,
			R.layout.item_help_image6 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_image);
		SetTitle("使用帮助");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		// 适配器自己生成前六页，列表的条数决定页数
		ArrayList<View> views = new ArrayList<View>();
		for (int n = 0; n < PAGES.length; n++) {
			views.add(View.inflate(this, PAGES[n], null));
		}
		ViewPager vp_help = (ViewPager) findViewById(R.id.vp_help);
		vp_help.setAdapter(new HelpImageAdapter(this, views));
	}
}
