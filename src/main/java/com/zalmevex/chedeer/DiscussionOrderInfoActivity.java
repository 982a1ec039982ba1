/*
 * Shows the details of one discussion order, named by the "id" Intent extra, and opens the group
 * chat for that order. LoadData sends a GetRepairOrder request when the service binds, in onStart
 * when the service is already bound, and after an action mode finishes. onReceiveDataEvent turns
 * the reply into a DiscussionOrderItem, fills the text views through SetData, and closes all
 * dialogs after any reply.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import DataClass.DiscussionOrderItem;

import Utils.DateTimeConversion;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * 维修订单信息
 */
public class DiscussionOrderInfoActivity extends NewBaseActivity {

	private Button bt_inchat;// 进入群聊

	/**
	 * Replaced in onCreate by the Intent's "id" extra, which is null when the extra is absent. The
	 * same ID is used for both the order request and the chat.
	 */
	private String OrderInfoID = "";

	private TextView tv_order_CreateTime, tv_acction, tv_car_num, tv_service_Number, tv_service_item;

	private DiscussionOrderItem m_WashOrder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discussion_order_info);
		OrderInfoID = getIntent().getStringExtra("id");
		SetTitle("讨论订单详情");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		initView();
	}

	private void initView() {
		bt_inchat = (Button) findViewById(R.id.bt_inchat);
		bt_inchat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoTo.QunLiao(DiscussionOrderInfoActivity.this, OrderInfoID);
			}
		});

		tv_order_CreateTime = (TextView) findViewById(R.id.tv_order_CreateTime);
		tv_acction = (TextView) findViewById(R.id.tv_acction);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_service_Number = (TextView) findViewById(R.id.tv_service_Number);
		tv_service_item = (TextView) findViewById(R.id.tv_service_item);
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Only a DisposeState 3 reply to GetRepairOrder updates the screen; the dialogs close for
		// every reply.
		if (data.DisposeState == 3)
			if (data.requestType.equals("Chedeer.GetRepairOrder")) {
				m_WashOrder = new DiscussionOrderItem(data.ResultData);
				SetData();
			}
		m_Dialog.CloseAllDialog();
	}

	private void SetData() {
		// The order time is turned into a string first, then reformatted for display using the
		// "yyyy-MM-dd HH:mm:ss" pattern.
		String washOrderDate = DateTimeConversion.DateToString(m_WashOrder.get_Time());

		tv_order_CreateTime.setText(DateTimeConversion.formatDisplayTime(washOrderDate, "yyyy-MM-dd HH:mm:ss"));
		tv_car_num.setText(m_WashOrder.get_Car().get_PlateNumber());

		// A mileage of 0 is shown as "未设置" rather than as the number.
		if (m_WashOrder.get_Car().get_Miles() == 0)
			tv_service_Number.setText("未设置");
		else
			tv_service_Number.setText(m_WashOrder.get_Car().get_Miles() + "");

		if (m_WashOrder.get_Description() == null || m_WashOrder.get_Description().equals(""))
			tv_service_item.setText("无描述");
		else
			tv_service_item.setText(m_WashOrder.get_Description());
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		m_Dialog.ShowDialog("通讯", "正在加载数据...");
		LoadData();
		super.onActionModeFinished(mode);
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		LoadData();
	}

	@Override
	protected void onStart() {
		if (m_ServiceManage != null)
			if (m_ServiceManage.bindService != null) {// 我在onStart的时候判断我的服务绑定是否成功,服务绑定成功的话,我的界面请求一次数据
				m_Dialog.ShowDialog("通讯", "正在加载数据...");
				LoadData();
			}
		super.onStart();
	}

	private void LoadData() {
		SocketTransferData data = DataRequest.GetRepairOrder(OrderInfoID);
		// This dialog replaces or repeats the one callers show before calling LoadData, and it
		// stays up until a reply closes all dialogs.
		m_Dialog.ShowDialog("通讯", "正在加载,请稍后...");
		Send(data, true);
	}

}
