/*
 * Shows the checkout summary for a wash order passed in by intent, lets the user pick points or
 * cash, and sends the checkout request. Views are wired only once the service binds, in initView,
 * which at once asks for the user's point count. Replies arrive in onReceiveData and are
 * dispatched on request type. The two checkboxes act as an exclusive pair, and the order and
 * merchant IDs from the intent go into the checkout request.
 */
package com.zalmevex.chedeer;

import CustomEnum.PayType;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class ConfirmPayActivity extends BaseActivity {
	Intent intent;
	CheckBox cashCheck;
	CheckBox scoreCheck;
	TextView describe;
	TextView cash;
	int pri;
	TextView score;
	Button pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_pay);
		// The intent is kept because initView and the pay button read its extras later.
		intent = getIntent();
		SetTitle("确认结算");
	}

	private void initView() {
		pay = (Button) findViewById(R.id.confirm_pay_btn);
		pay.setOnClickListener(this);
		describe = (TextView) findViewById(R.id.orderdescripe);
		// Integer division by 100 truncates toward zero: 2550 gives 25, -150 gives -1, and a
		// missing extra gives 0, which picks the no-extra-payment text.
		pri = intent.getIntExtra("Cash", 0) / 100;
		if (pri < 0) {
			describe.setText(intent.getStringExtra("MerChant") + "\n" + "\n" + intent.getStringExtra("Time") + "\n" + "\n" + "使用"
					+ intent.getStringExtra("Ticket") + "一张" + "\n" + "\n" + "可返还积分" + pri);
		} else if (pri == 0) {
			describe.setText(intent.getStringExtra("MerChant") + "\n" + "\n" + intent.getStringExtra("Time") + "\n" + "\n" + "使用"
					+ intent.getStringExtra("Ticket") + "一张" + "\n" + "\n" + "不需额外支付");
		} else {
			describe.setText(intent.getStringExtra("MerChant") + "\n" + "\n" + intent.getStringExtra("Time") + "\n" + "\n" + "使用"
					+ intent.getStringExtra("Ticket") + "一张" + "\n" + "\n" + "需支付差价" + pri);
		}
		score = (TextView) findViewById(R.id.score_text);
		score.setText("使用积分支付");
		score.setOnClickListener(this);
		cash = (TextView) findViewById(R.id.cash_text);
		cash.setText("使用现金支付" + pri + "元");
		cash.setOnClickListener(this);
		scoreCheck = (CheckBox) findViewById(R.id.score_check);
		scoreCheck.setOnClickListener(this);
		cashCheck = (CheckBox) findViewById(R.id.cash_check);
		cashCheck.setOnClickListener(this);

		// The point count is requested only after score and scoreCheck exist, since the reply
		// writes to them.
		loadPointCount();
	}

	@Override
	void onReceiveData(SocketTransferData data) {

		super.onReceiveData(data);
		if (data.DisposeState == 3) {
			if (data.requestType.equals("Chedeer.GetUserPointCount")) {
				// The cast requires PointCount to be an Integer; any other type throws
				// ClassCastException.
				int count = (Integer) data.ResultData.get("PointCount");
				// With 20 points and pri 25 the points option is disabled and hidden, and cash is
				// preselected; equal and larger counts show the same text.
				if (count < pri) {
					score.setText("积分不足，请使用现金支付！");
					score.setEnabled(false);
					scoreCheck.setVisibility(View.GONE);
					cashCheck.setChecked(true);
				} else if (count == pri) {
					score.setText("剩余积分" + count + "积分，本单需支付" + pri + "积分");
				} else {
					score.setText("剩余积分" + count + "积分，本单需支付" + pri + "积分");
				}
			} else if (data.requestType.equals("Chedeer.WashCheckOut")) {
				if (data.DisposeState == 3) {
					if (data.GetCode() == 0) {
						m_Toast.ShowToast(data, "支付完成");
						// Result code 9 is handed to the calling activity before the screen
						// closes.
						setResult(9);
						this.finish();
					} else {
						m_Toast.ShowToast(data);
					}
				} else {
					m_Toast.ShowToast("支付遇到问题");
				}
			}

		}
	}

	public SocketTransferData loadPointCount() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetUserPointCount";
		Send(data, true);
		return data;
	}

	public SocketTransferData confirmPayForWash() {
		SocketTransferData data = new SocketTransferData();
		data.requestType = "Chedeer.GetUserPointCount";
		Send(data, true);
		return data;
	}

	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
		// initView runs here instead of onCreate, so its point request is sent only after the bind
		// callback.
		initView();
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		switch (arg0.getId()) {
		case R.id.score_check:
			// Unchecking the other box keeps at most one checked, though both can end up
			// unchecked.
			if (cashCheck.isChecked()) {
				cashCheck.setChecked(false);
			}
			break;
		case R.id.cash_check:
			if (scoreCheck.isChecked()) {
				scoreCheck.setChecked(false);
			}
			break;
		case R.id.confirm_pay_btn:
			PayType type = null;
			// Points are tested first; with neither box checked the click only shows a toast and
			// sends nothing.
			if (scoreCheck.isChecked()) {
				type = PayType.TP;
			} else if (cashCheck.isChecked()) {
				type = PayType.TC;
			}
			if (type == null) {
				m_Toast.ShowToast("请选择积分或现金结算");
				break;
			}
			SocketTransferData data = DataRequest.ModifyOrderState("Chedeer.WashCheckOut", intent.getStringExtra("orderID"),
					intent.getStringExtra("merId"), null, type);
			Send(data, true);
			break;
		default:
			break;
		}
	}

}
