/*
 * Shows the terms-of-use and privacy text. The activity sets its title and back button, then loads
 * an HTML asset and renders it into a text view.
 */
package com.zalmevex.chedeer;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class RegisterAgreementActivity extends NewBaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_agreement);
		
		SetTitle("使用条款和隐私政策");
		
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoBack(v);
			}
		});
		
		TextView tv_message = (TextView) findViewById(R.id.tv_message);
		
		settext(tv_message);
	}
	
	/**
	 * Sizes the buffer from available(), decodes the bytes as UTF-8 and renders them with
	 * Html.fromHtml. An IOException is rethrown unchecked, so a missing asset makes onCreate fail
	 * instead of showing an empty view.
	 */
	public void settext(TextView tv) {
		
		try {
			InputStream is = getAssets().open("registerAgreement.html");
			int size = is.available();
			byte[] buffer = new byte[size];

			is.read(buffer);
			is.close();
			String message = new String(buffer, "UTF8");
			tv.setText(Html.fromHtml(message));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
