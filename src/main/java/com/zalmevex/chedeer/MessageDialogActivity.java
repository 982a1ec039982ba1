/*
 * Shows a system notice as a dialog. The notice is rebuilt from the launch intent, and the
 * activity finishes at once if it cannot be read. SetData fills the HTML content and the title. It
 * shows the OK button only for Indirect notices, with a custom label when one is given, and starts
 * loading the optional image in the background. The image view is made visible only once loading
 * completes. Any click finishes the activity; OK first runs the notice's command.
 */
package com.zalmevex.chedeer;

import CustomEnum.NoticeTypeEnum;

import DataClass.SystemNoticeItem;

import Utils.ImageLoaderTools;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class MessageDialogActivity extends NewBaseActivity implements View.OnClickListener 
{
	TextView  tv_Content,title;
	ImageView iv_image;
	Button bt_OK,bt_Close;
	
	SystemNoticeItem m_SystemNoticeItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_dialog);
		m_SystemNoticeItem = SystemNoticeItem.ReadIntent(this.getIntent());
		// With no notice, finish is called before InitView, so none of the views are looked up or
		// filled.
		if(m_SystemNoticeItem == null)
			finish();
		else
		{
			InitView();
			SetData();
		}
	}
	
	void InitView()
	{
		tv_Content = 	(TextView)findViewById(R.id.tv_Content);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		title = 	(TextView)findViewById(R.id.title);
		bt_Close =  (Button)findViewById(R.id.bt_Close);
		bt_Close.setOnClickListener(this);
		bt_OK =	 (Button)findViewById(R.id.bt_OK);
		bt_OK.setOnClickListener(this);
	}
	
	void SetData()
	{
		tv_Content.setText(Html.fromHtml(m_SystemNoticeItem.get_NoticeContent()));
		title.setText(m_SystemNoticeItem.get_NoticeTitle());
		// A non-blank button name replaces the OK button's label. A blank or all-space name keeps
		// the layout's label.
		if(!m_SystemNoticeItem.get_DialogButtonName().trim().equals(""))
			bt_OK.setText(m_SystemNoticeItem.get_DialogButtonName());
    	// Only Indirect notices show the OK button; every other type hides it, so its command
    	// cannot be run.
    	if(m_SystemNoticeItem.get_NoticeType() == NoticeTypeEnum.Indirect)
    	{
    		if(!m_SystemNoticeItem.get_DialogButtonName().equals(""))
    			bt_OK.setText(m_SystemNoticeItem.get_DialogButtonName());
    		bt_OK.setVisibility(View.VISIBLE);
    	}
    	else
    		bt_OK.setVisibility(View.GONE);
			
    	// A blank image address hides the image view. Otherwise the view's visibility changes only
    	// on successful loading, so a failed or cancelled load leaves it as the layout set it.
    	if(!m_SystemNoticeItem.get_NoticeImage().trim().equals(""))
    	{
    		ImageLoaderTools.GetImageLoader(this).displayImage(m_SystemNoticeItem.get_NoticeImage(),iv_image, 
        			ImageLoaderTools.GetOptions(), new ImageLoadingListener() 
        	{
            	@Override
        		public void onLoadingStarted(String arg0, View arg1) 
        		{
        		}

        		@Override
        		public void onLoadingFailed(String arg0, View arg1,
        				FailReason arg2) 
        		{
        		}

        		@Override
        		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) 
        		{
        			// Runs when the image has loaded, so an image that fails to load is never
        			// revealed.
        			iv_image.setVisibility(View.VISIBLE);
        		}

        		@Override
        		public void onLoadingCancelled(String arg0, View arg1) 
        		{
        		}
        	});
    	}
    	else
    	{
    		iv_image.setVisibility(View.GONE);
    	}
	}
	

	@Override
	public void onClick(View arg0) 
	{
		// OK runs the notice's command before finishing. Every click, Close included, falls
		// through to finish.
		switch (arg0.getId())
		{
		case R.id.bt_OK:
			m_SystemNoticeItem.ExecutiveCommand(MessageDialogActivity.this);
			break;
		}
		finish();
	}
}
