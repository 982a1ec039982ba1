/*
 * Collects free-text feedback, sends it to the server, and closes with RESULT_OK once the reply
 * reports success. onClick enforces a minimum length, sends the request and shows a waiting
 * dialog, and onReceiveData handles the reply.
 */
package com.zalmevex.chedeer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import services.DataRequest;
import services.SocketTransferData;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	Button Feedback_bt_OK;
	EditText Feedback_et_Content;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		SetTitle("意见反馈");
		initView();
		
	}

	public void initView() {
		Feedback_bt_OK = (Button) this.findViewById(R.id.Feedback_bt_OK);
		Feedback_bt_OK.setOnClickListener(this);
		Feedback_et_Content = (EditText) this
				.findViewById(R.id.Feedback_et_Content);
	}

	@Override
	void onReceiveData(SocketTransferData data) {
		super.onReceiveData(data);
		// Only replies with DisposeState 3 are handled. A "Code" of 0 means the feedback was
		// accepted, and any other value keeps the screen open so the user can retry.
		if (data.DisposeState == 3) {
			int Success = (Integer) data.ResultData.get("Code");
			if (Success == 0) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				m_Toast.ShowToast(data, "反馈成功！");
				finish();
			} else {
				m_Toast.ShowToast(data, "反馈失败");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Feedback_bt_OK:
			// Counts the characters of the text, so 9 characters are rejected and 10 are accepted.
			if (Feedback_et_Content.getText().toString().length() < 10) {
				m_Toast.ShowToast("反馈内容字数不能小于10个，请认真填写！");
				break;
			}
			SocketTransferData data = DataRequest.Feedback(Feedback_et_Content
					.getText().toString());
			// A nonzero return means the request was not sent and prompts a network check. Zero
			// shows the progress dialog until the reply arrives.
			int r = Send(data, false);
			if (r != 0) {
				m_Toast.ShowToast("反馈失败", "请检查网络连接!");
			} else {
				ShowDialog("通讯", "正在提交反馈数据，请稍后...");
			}
			break;
		}
		// Runs after the switch for every click, including rejected submits.
		super.onClick(v);
	}
}
