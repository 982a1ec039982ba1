/*
 * Screen for starting a repair discussion: the user picks a car through a separate selection
 * screen, enters mileage and a question, and submits. The request carries the current location,
 * and a successful reply opens the new discussion order and closes this screen. The submit button
 * stays disabled while a request is outstanding.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import DataClass.DiscussionOrderItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import services.DataRequest;
import services.SocketTransferData;

/**
 * 发起修车讨论：选车、填写里程和问题描述，带上当前位置创建讨论订单，成功后打开该订单
 */
public class CreatRepairDiscussionActivity extends NewBaseActivity {

	/**
	 * Request code passed to GoTo.SelectCar and matched again in onActivityResult.
	 */
	private static final int SELECT_CAR = 1;

	private TextView tv_car_number;
	private EditText et_car_mileage, et_car_question;
	private Button bt_submit;

	/**
	 * Empty until a car is chosen; onClick refuses to submit while it is still empty.
	 */
	private String m_CarID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_repair_discussion);
		SetTitle("我要修车");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
		tv_car_number.setOnClickListener(this);
		et_car_mileage = (EditText) findViewById(R.id.et_car_mileage);
		et_car_question = (EditText) findViewById(R.id.et_car_question);
		bt_submit = (Button) findViewById(R.id.bt_submit);
		bt_submit.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选车界面返回车的 ID 和车牌号
		if (requestCode == SELECT_CAR && resultCode == RESULT_OK && data != null) {
			m_CarID = data.getStringExtra("ID");
			tv_car_number.setText(data.getStringExtra("Value"));
		}
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Only a reply with DisposeState 3 for the create request is handled; code 0 means
		// success, and the result data is parsed into the new order.
		if (data.DisposeState == 3 && data.requestType.equals("Chedeer.CreateDiscussionOrder")) {
			if (data.GetCode() == 0) {
				DiscussionOrderItem item = new DiscussionOrderItem(data.ResultData);
				m_Toast.ShowToast(data, "修车讨论已发起", Toast.LENGTH_SHORT);
				GoTo.NewOrder(this, item.get_ID(), 0);
				finish();
			} else {
				m_Toast.ShowToast(data, Toast.LENGTH_SHORT);
			}
		}
		// Runs for every incoming reply, handled or not, re-enabling the button and closing the
		// progress dialog.
		bt_submit.setEnabled(true);
		m_Dialog.CloseAllDialog();
	}

	/**
	 * 创建修车讨论订单
	 */
	private void CreateOrder() {
		// Blank mileage is sent as 0.
		int Miles = 0;
		// 里程只能输入数字，且不超过 7 位
		if (!et_car_mileage.getText().toString().equals("")) {
			Miles = Integer.parseInt(et_car_mileage.getText().toString());
		}
		SocketTransferData data = DataRequest.CreateRepairDiscussionOrder(m_CarID,
				GetMyLocationInfo().get_LocationItem(), Miles, et_car_question.getText().toString());
		bt_submit.setEnabled(false);
		m_Dialog.ShowDialog("通讯", "正在提交,请稍后...");
		// A nonzero result from Send is treated as not sent, so the button is unlocked again right
		// away.
		if (Send(data, true) != 0) {
			bt_submit.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_car_number:
			GoTo.SelectCar(this, true, SELECT_CAR);
			break;
		case R.id.bt_submit:
			if (m_CarID.equals("")) {
				m_Toast.ShowToast("请选择待服务车辆", Toast.LENGTH_SHORT);
				break;
			}
			CreateOrder();
			break;
		default:
			break;
		}
	}
}
