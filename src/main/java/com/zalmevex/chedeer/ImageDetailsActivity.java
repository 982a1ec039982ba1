/*
 * Shows one image full screen: the path from the starting intent is handed to the shared
 * ImageLoader with the shared display options, which load it into the ImageView; the title bar's
 * left button goes back.
 */
package com.zalmevex.chedeer;

import Utils.ImageLoaderTools;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * 查看大图："image_path" 为图片地址（网址、file:// 或 drawable://），整张显示
 */
public class ImageDetailsActivity extends NewBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_details);
		SetTitle("查看图片");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		ImageView iv_image = (ImageView) findViewById(R.id.iv_image);
		ImageLoaderTools.GetImageLoader(this).displayImage(getIntent().getStringExtra("image_path"), iv_image,
				ImageLoaderTools.GetOptions());
	}
}
