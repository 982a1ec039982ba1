/*
 * Shows the user's past feedback in a pull-to-refresh list and lets them send new feedback.
 * Loading starts when the service binds or when the list is pulled to refresh, and sends a
 * GetUserFeedbacks request. Replies come back through onReceiveDataEvent, which rebuilds
 * mArrayList and binds it again. Sending new feedback issues a Feedback request and disables the
 * button until a reply arrives; a zero Code clears the input and reloads the list.
 */
package com.zalmevex.chedeer;

import CustomControls.DragListView;

import DataClass.FeedbackItem;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import myAdapter.FeedbackAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class UserFeedbackActivity extends NewBaseActivity {
	private DragListView lv_feedback;
	private EditText et_feedback_content;
	private Button bt_ok;
	private FeedbackAdapter m_FeedbackAdapter = null;
	private ArrayList<FeedbackItem> mArrayList = new ArrayList<FeedbackItem>();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_feedback);
		initView();
		SetTitle("意见反馈");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
	}

	private void initView() {
		bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(this);

		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);

		lv_feedback = (DragListView) findViewById(R.id.lv_feedback);
		lv_feedback
				.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
					@Override
					public void onRefresh() {
						LoadData();
					}

					@Override
					public void onLoadMore() {
					}
				});
		// Binds the still-empty list so the view has an adapter before any reply arrives.
		BindList();
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		m_Dialog.ShowDialog("通讯", "正在加载数据...");
		LoadData();
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		if (data != null) {
			if (data.DisposeState == 3) {
				// A new list is made for every reply in state 3, so a GetUserFeedbacks reply
				// replaces the shown items instead of adding to them.
				mArrayList = new ArrayList<FeedbackItem>();
				if (data.requestType.equals("GetUserFeedbacks")) {
					List<BSONObject> list = data.getItemList();
					for (int i = 0; i < list.size(); i++) {
						BSONObject obj = list.get(i);
						FeedbackItem item = new FeedbackItem(obj);
						mArrayList.add(item);
					}
					BindList();
					m_Dialog.CloseAllDialog();
				} else if (data.requestType.equals("Feedback")) {
					int Success = (Integer) data.ResultData.get("Code");
					if (Success == 0) {
						m_Dialog.ShowDialog("通讯", "反馈成功");
						et_feedback_content.setText("");
						LoadData();
					} else {
						m_Toast.ShowToast(data, "反馈失败");
					}
				}
			} else {
				m_Toast.ShowToast(data);
			}
		}

		// These run for every reply, including null or non-3 ones, so the button, the refresh
		// indicator and the progress dialog are always reset.
		bt_ok.setEnabled(true);
		lv_feedback.onRefreshComplete();
		m_Dialog.CloseDialog();
	}

	void LoadData() {
		SocketTransferData data = DataRequest.GetUserFeedbacks();
		Send(data, true);
	}

	void BindList() {
		m_FeedbackAdapter = new FeedbackAdapter(this, HandleListItem,
				mArrayList);
		lv_feedback.setAdapter(m_FeedbackAdapter);
		// Selecting the position equal to the item count scrolls the list to its end.
		lv_feedback.setSelection(m_FeedbackAdapter.getCount());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_ok:
			// The untrimmed text is measured, and anything shorter than 10 chars is rejected here
			// without sending.
			if (et_feedback_content.getText().toString().length() < 10) {
				m_Toast.ShowToast("反馈内容字数不能小于10个，请认真填写！");
			} else {
				SocketTransferData data = DataRequest.Feedback(et_feedback_content.getText()
						.toString());
				int r = Send(data,false);
				// A zero from Send keeps the button disabled until onReceiveDataEvent turns it
				// back on, which blocks a second submit while one is pending.
				if (r == 0) {
					bt_ok.setEnabled(false);
					m_Dialog.ShowDialog("通讯", "正在提交反馈数据，请稍后...");
				} else {
					m_Toast.ShowToast("反馈失败", "请检查网络连接!");
				}
			}
			break;
		}
		super.onClick(view);
	}
}
