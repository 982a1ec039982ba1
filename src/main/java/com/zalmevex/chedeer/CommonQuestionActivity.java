/*
 * Lists common questions fetched from the server with a pull-to-refresh list. Binding the service
 * opens a loading dialog and sends the request, as does each refresh. A GetCommonQuestion response
 * rebuilds the list and adapter, and an empty result gives a toast. Every response ends by
 * finishing the refresh and closing all dialogs.
 */
package com.zalmevex.chedeer;

import CustomControls.DragListView;

import DataClass.CommonQuestionItem;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import myAdapter.CommonQuestionAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class CommonQuestionActivity extends NewBaseActivity {
	private CommonQuestionAdapter adapter;
	private DragListView common_listview;

	private ArrayList<CommonQuestionItem> arrayList = new ArrayList<CommonQuestionItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_question);
		SetTitle("常见问题");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		initView();
	}

	private void initView() {
		common_listview = (DragListView) findViewById(R.id.common_listview);
		common_listview.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				LoadData();
			}

			@Override
			public void onLoadMore() {
				// 上拉加载
			}
		});
		// Binds the empty list first so the list view has an adapter before the first response.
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
				// A new list replaces arrayList for any response with DisposeState 3, before the
				// request type is checked.
				arrayList = new ArrayList<CommonQuestionItem>();
				if (data.requestType.equals("GetCommonQuestion")) {

					arrayList.clear();
					List<BSONObject> list = data.getItemList();
					for (int i = 0; i < list.size(); i++) {
						BSONObject obj = list.get(i);
						CommonQuestionItem item = new CommonQuestionItem(obj);
						arrayList.add(item);
					}
					// The toast appears when the server returns zero questions; the empty list is
					// still bound.
					if (list.size() == 0)
						m_Toast.ShowToast("没有常见问题",0);
					BindList();
				}
			} else
				m_Toast.ShowToast(data);
		}
		// Runs on every path, including a null response, so neither the refresh header nor the
		// loading dialog stays open.
		common_listview.onRefreshComplete();
		m_Dialog.CloseAllDialog();
	}

	void LoadData() {
		SocketTransferData data = DataRequest.GetCommonProblem();
		Send(data, true);
	}

	private void BindList() {
		adapter = new CommonQuestionAdapter(this, arrayList);
		common_listview.setAdapter(adapter);
	}
}
