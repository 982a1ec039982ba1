/*
 * Repair order details screen. After the service binds it requests the order by ID, and the reply
 * rebuilds every field, the cancel button's visibility and the state timeline. A confirmed cancel
 * sends a cancel request and, on success, reloads the order so the view reflects the new state.
 * Every reply re-enables the cancel button and closes the progress dialog.
 */
package com.zalmevex.chedeer;

import CustomDialog.MyAlertDialog;

import DataClass.RepairOrderItem;
import DataClass.RepairOrderStateItem;

import Utils.DateTimeConversion;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * 维修订单详情：按 "id" 读取维修订单，显示商户、车辆、时间、描述和状态流程，未开始服务时可取消
 */
public class RepairOrderInfoActivity extends NewBaseActivity {

	/**
	 * Order ID from the starting intent's "id" extra, used only by LoadData.
	 */
	private String OrderInfoID = "";
	private TextView tv_garage_name, tv_order_state, tv_car_num, tv_order_CreateTime, tv_reservation_time,
			tv_takeaway_time, tv_service_item;
	private LinearLayout ll_takeaway_time, ll_state_list;
	private Button bt_quxiaodingdan;

	/**
	 * Replaced wholesale by each successful load; SetData and the cancel dialog read from it.
	 */
	private RepairOrderItem m_RepairOrder = new RepairOrderItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repair_order_info);
		OrderInfoID = getIntent().getStringExtra("id");
		SetTitle("维修订单详情");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		initView();
	}

	private void initView() {
		tv_garage_name = (TextView) findViewById(R.id.tv_garage_name);
		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_order_CreateTime = (TextView) findViewById(R.id.tv_order_CreateTime);
		tv_reservation_time = (TextView) findViewById(R.id.tv_reservation_time);
		tv_takeaway_time = (TextView) findViewById(R.id.tv_takeaway_time);
		tv_service_item = (TextView) findViewById(R.id.tv_service_item);
		ll_takeaway_time = (LinearLayout) findViewById(R.id.ll_takeaway_time);
		ll_state_list = (LinearLayout) findViewById(R.id.ll_state_list);
		bt_quxiaodingdan = (Button) findViewById(R.id.bt_quxiaodingdan);
		bt_quxiaodingdan.setOnClickListener(this);
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Replies whose DisposeState is not 3 are ignored apart from the cleanup at the end.
		if (data.DisposeState == 3) {
			if (data.GetCode() == 0) {
				if (data.requestType.equals("Chedeer.GetRepairOrder")) {
					m_RepairOrder = new RepairOrderItem(data.ResultData);
					SetData();
				} else if (data.requestType.equals("Chedeer.CancelRepairOrder")) {
					m_Toast.ShowToast(data, "订单已取消", Toast.LENGTH_SHORT);
					// Reloads instead of editing the order locally, so the shown state and cancel
					// button come from the server.
					LoadData();
				}
			} else {
				m_Toast.ShowToast(data, Toast.LENGTH_SHORT);
			}
		}
		bt_quxiaodingdan.setEnabled(true);
		m_Dialog.CloseAllDialog();
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		LoadData();
	}

	void LoadData() {
		SocketTransferData data = DataRequest.GetRepairOrder(OrderInfoID);
		m_Dialog.ShowDialog("通讯", "正在加载,请稍后...");
		// The result of Send is ignored here; the dialog is closed when a reply arrives.
		Send(data, true);
	}

	void CancelOrder() {
		bt_quxiaodingdan.setEnabled(false);
		// The request type string is passed explicitly, and the three trailing arguments are left
		// null.
		SocketTransferData data = DataRequest.CancelRepairOrder("Chedeer.CancelRepairOrder", m_RepairOrder.get_ID(),
				null, null, null);
		m_Dialog.ShowDialog("通讯", "正在取消订单...");
		if (Send(data, true) != 0) {
			bt_quxiaodingdan.setEnabled(true);
		}
	}

	void SetData() {
		tv_garage_name.setText(m_RepairOrder.get_Merchant().get_Name());
		// 状态列表为空时没有当前状态
		if (m_RepairOrder.get_RepairOrderStateItem().size() > 0)
			tv_order_state.setText(m_RepairOrder.StateToString());
		tv_car_num.setText(m_RepairOrder.get_Car().get_PlateNumber());
		tv_order_CreateTime.setText(DateTimeConversion.DateToString(m_RepairOrder.get_Time()));
		tv_reservation_time.setText(DateTimeConversion.DateToString(m_RepairOrder.get_ExpectTime()));
		// The takeaway row is hidden when the order has no takeaway time, so a reload removes a
		// row shown earlier.
		if (m_RepairOrder.get_TakeAwayTime() != null) {
			tv_takeaway_time.setText(DateTimeConversion.DateToString(m_RepairOrder.get_TakeAwayTime()));
			ll_takeaway_time.setVisibility(View.VISIBLE);
		} else {
			ll_takeaway_time.setVisibility(View.GONE);
		}
		// An empty description shows a placeholder instead of a blank field.
		if (m_RepairOrder.get_Description().equals(""))
			tv_service_item.setText("无描述");
		else
			tv_service_item.setText(m_RepairOrder.get_Description());

		// Whether cancelling is allowed is decided by the order itself via IsDisplayCancelButton.
		if (m_RepairOrder.IsDisplayCancelButton()) {
			bt_quxiaodingdan.setVisibility(View.VISIBLE);
		} else {
			bt_quxiaodingdan.setVisibility(View.GONE);
		}

		// 流程列表
		ll_state_list.removeAllViews();
		// Rows are rebuilt from scratch after removeAllViews above, so reloads do not duplicate
		// them.
		int size = m_RepairOrder.get_RepairOrderStateItem().size();
		for (int n = 0; n < size; n++) {
			int res = R.drawable.new_icon_dot_huise_centert;
			// Icon choice: a single state gets new_icon_dot_green; otherwise the first row gets
			// new_icon_dot_huise_top, the last new_icon_dot_green_bottom and the rest
			// new_icon_dot_huise_centert. Example, size 3: top, centert, green_bottom.
			if (size == 1) {
				res = R.drawable.new_icon_dot_green;
			} else if (n == 0) {
				res = R.drawable.new_icon_dot_huise_top;
			} else if (n == size - 1) {
				res = R.drawable.new_icon_dot_green_bottom;
			}
			ll_state_list.addView(CreateStateView(m_RepairOrder.get_RepairOrderStateItem().get(n), res));
		}
	}

	/**
	 * 创建每状态显示控件
	 */
	View CreateStateView(RepairOrderStateItem item, int Res) {
		TextView view = new TextView(this);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setTextColor(Color.BLACK);
		Drawable drawable = this.getResources().getDrawable(Res);
		// setCompoundDrawables needs explicit bounds, so the drawable is sized to its own minimum
		// width and height.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		view.setCompoundDrawables(drawable, null, null, null);
		// A state without a time shows only its name, after the two spaces.
		String time = item.get_Time() == null ? "" : item.TimeToString();
		view.setText(time + "  " + item.StateToString());
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_quxiaodingdan:// 取消订单
			MyAlertDialog.Builder alertDialog = new MyAlertDialog.Builder(this);
			alertDialog.setTitle("提示")
					.setMessage("确认取消【" + m_RepairOrder.get_Merchant().get_Name() + "】维修订单吗？\n订单取消后将不能恢复！！！")
					.setNegativeButton("取消订单", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							CancelOrder();
						}
					}).setPositiveButton("返回", null);
			Dialog ad = alertDialog.create();
			// Touching outside does not dismiss it; the negative button runs the cancel and the
			// positive one just closes the dialog.
			ad.setCanceledOnTouchOutside(false);
			ad.show();
			break;
		default:
			break;
		}
	}
}
