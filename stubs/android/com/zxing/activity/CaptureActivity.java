package com.zxing.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Stand-in for zxing's scanner screen (com.zxing.activity.CaptureActivity), a camera device:
 * the text the camera would read is typed in. With extra "return"=true the text goes back to the
 * caller as RESULT_OK with String extra "result"; otherwise it is opened like a scanned link.
 */
public class CaptureActivity extends Activity {

	EditText et_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		et_result = new EditText(this);
		et_result.setHint("二维码内容");
		layout.addView(et_result);
		Button btn_ok = new Button(this);
		btn_ok.setText("确定");
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HandleResult(et_result.getText().toString());
			}
		});
		layout.addView(btn_ok);
		setContentView(layout);
	}

	void HandleResult(String result) {
		if (getIntent().getBooleanExtra("return", false)) {
			Intent data = new Intent();
			data.putExtra("result", result);
			setResult(RESULT_OK, data);
		} else {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
			}
		}
		finish();
	}
}
