/*
 * Goods order details screen. After the service binds it loads the order by ID, and SetData
 * redraws everything from m_Order, including which of the pay, cancel and refund controls show.
 * The PayWareOrder reply chooses between a finished points payment and an Alipay payment, and a
 * successful Alipay payment sends a finish request. Every reply that reaches the end of the
 * handler re-enables all three buttons and closes the progress dialog.
 */
package com.zalmevex.chedeer;

import AppPay.Alipay;

import CustomDialog.MyAlertDialog;

import CustomEnum.BuyOrderStateEnum;
import CustomEnum.PayMethodEnum;

import DataClass.BuyOrderStateItem;
import DataClass.WaresItem;
import DataClass.WaresOrderItem;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * 商品订单详情：按 "id" 读取商品订单，显示商品、价格、积分、支付方式和状态流程。
 * 未支付时可选支付方式付款（积分支付由服务器直接完成；钱款支付先向服务器登记，再经支付宝付款，
 * 付款成功后告知服务器支付完成）或取消订单；可退款时可申请退款
 */
public class WaresBuyOrderInfoActivity extends NewBaseActivity {

	private String OrderID = "";
	private TextView tv_order_state, tv_order_CreateTime, tv_price, tv_pay_price, tv_point_exchange, tv_pay_method;
	private LinearLayout ll_wares, ll_pay, ll_state_list;
	private RadioGroup rg_pay_method;
	private Button bt_pay, bt_cancel, bt_refund;

	/**
	 * Null until the first GetWareOrder reply; each successful load or pay reply replaces it.
	 */
	private WaresOrderItem m_Order = null;
	private Alipay m_Alipay = new Alipay(this);// 支付管理对象

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_order_info);
		OrderID = getIntent().getStringExtra("id");
		SetTitle("订单详情");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		initView();
	}

	private void initView() {
		tv_order_state = (TextView) findViewById(R.id.tv_order_state);
		tv_order_CreateTime = (TextView) findViewById(R.id.tv_order_CreateTime);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
		tv_point_exchange = (TextView) findViewById(R.id.tv_point_exchange);
		tv_pay_method = (TextView) findViewById(R.id.tv_pay_method);
		ll_wares = (LinearLayout) findViewById(R.id.ll_wares);
		ll_pay = (LinearLayout) findViewById(R.id.ll_pay);
		ll_state_list = (LinearLayout) findViewById(R.id.ll_state_list);
		rg_pay_method = (RadioGroup) findViewById(R.id.rg_pay_method);
		// 每种支付方式一个选项，选项的 tag 为支付方式
		for (PayMethodEnum method : PayMethodEnum.values()) {
			// None is not offered as a choice.
			if (method == PayMethodEnum.None)
				continue;
			RadioButton rb = new RadioButton(this);
			rb.setText(method.getName());
			// The enum in the tag is read back by the pay click to build the request.
			rb.setTag(method);
			rb.setTextColor(Color.BLACK);
			rg_pay_method.addView(rb);
		}
		bt_pay = (Button) findViewById(R.id.bt_pay);
		bt_pay.setOnClickListener(this);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
		bt_refund = (Button) findViewById(R.id.bt_refund);
		bt_refund.setOnClickListener(this);
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		LoadData();
	}

	void LoadData() {
		SocketTransferData data = DataRequest.GetWareOrder(OrderID);
		m_Dialog.ShowDialog("通讯", "正在加载,请稍后...");
		Send(data, true);
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Only replies with DisposeState 3 are acted on; other replies just reach the cleanup at
		// the end.
		if (data.DisposeState == 3) {
			if (data.GetCode() == 0) {
				if (data.requestType.equals("GetWareOrder")) {
					m_Order = new WaresOrderItem(data.ResultData);
					SetData();
				} else if (data.requestType.equals("PayWareOrder")) {
					// The server's copy of the order, with its pay method and pay order ID,
					// decides the branch below.
					m_Order = new WaresOrderItem(data.ResultData);
					if (m_Order.get_PayMethod() == PayMethodEnum.PointPay) {
						m_Toast.ShowToast(data, "支付成功", Toast.LENGTH_SHORT);
						SetData();
					} else if (m_Alipay.Pay(m_Order.get_PayOrderID(), m_Order.get_PayPrice())) {
						// 已付款：告知服务器支付完成，等它的回复时对话框和按钮保持不变
						if (Send(DataRequest.PayWareOrderFinish(m_Order.get_ID()), true) == 0)
							return;
					} else {
						// When Pay returns false the order is redrawn as still unpaid, so the user
						// can try again.
						m_Toast.ShowToast("未完成支付，订单仍待支付", Toast.LENGTH_SHORT);
						SetData();
					}
				} else if (data.requestType.equals("PayBuyWareFinish")) {
					m_Toast.ShowToast(data, "支付成功", Toast.LENGTH_SHORT);
					LoadData();
				} else if (data.requestType.equals("CancelWareOrder")) {
					m_Toast.ShowToast(data, "订单已取消", Toast.LENGTH_SHORT);
					// Cancel and refund replies reload rather than patch m_Order, so button
					// visibility follows the server's new state.
					LoadData();
				} else if (data.requestType.equals("WareOrderApplicationForRefund")) {
					m_Toast.ShowToast(data, "已申请退款", Toast.LENGTH_SHORT);
					LoadData();
				}
			} else {
				m_Toast.ShowToast(data, Toast.LENGTH_SHORT);
			}
		}
		// Reached for every reply except a sent finish request, which returns early and keeps the
		// dialog and buttons as they are.
		bt_pay.setEnabled(true);
		bt_cancel.setEnabled(true);
		bt_refund.setEnabled(true);
		m_Dialog.CloseAllDialog();
	}

	/**
	 * 未支付：刚创建或等待付款
	 */
	private boolean IsUnpaid() {
		// getNewBuyOrderState gives the order's current state; only Create and Paying count as
		// unpaid, and any other state hides the pay and cancel controls in SetData.
		BuyOrderStateEnum state = m_Order.getNewBuyOrderState();
		return state == BuyOrderStateEnum.Create || state == BuyOrderStateEnum.Paying;
	}

	void SetData() {
		tv_order_state.setText(m_Order.getNewBuyOrderState().getName());
		// The creation time comes from the Create entry of the state list; if there is none, or it
		// has no time, the field keeps its previous text.
		BuyOrderStateItem create = m_Order.getBuyOrderStateItem(BuyOrderStateEnum.Create);
		if (create != null && create.get_Time() != null)
			tv_order_CreateTime.setText(create.TimeToString());

		ll_wares.removeAllViews();
		for (int n = 0; n < m_Order.get_Wares().size(); n++) {
			WaresItem ware = m_Order.get_Wares().get(n);
			TextView view = new TextView(this);
			view.setTextColor(Color.BLACK);
			// Prices are divided by 100.0 for display: 1999 shows as 19.99元 and 2000 as 20.0元.
			view.setText(ware.get_Name() + "  x" + ware.get_Count() + "  " + ware.get_Price() / 100.0 + "元");
			ll_wares.addView(view);
		}
		tv_price.setText(m_Order.get_Price() / 100.0 + "元");
		tv_pay_price.setText(m_Order.get_PayPrice() / 100.0 + "元");
		tv_point_exchange.setText(m_Order.get_PointExchange() + "积分");
		tv_pay_method.setText(m_Order.get_PayMethod().getName());

		// Pay options, pay button and cancel button share one visibility rule; refund has its own
		// test on the order.
		boolean unpaid = IsUnpaid();
		ll_pay.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		bt_pay.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		bt_cancel.setVisibility(unpaid ? View.VISIBLE : View.GONE);
		bt_refund.setVisibility(m_Order.IsRefund() ? View.VISIBLE : View.GONE);

		// 流程列表
		ll_state_list.removeAllViews();
		// One state gets new_icon_dot_green; otherwise the first row gets new_icon_dot_huise_top,
		// the last new_icon_dot_green_bottom, and the rest new_icon_dot_huise_centert.
		int size = m_Order.get_State().size();
		for (int n = 0; n < size; n++) {
			int res = R.drawable.new_icon_dot_huise_centert;
			if (size == 1) {
				res = R.drawable.new_icon_dot_green;
			} else if (n == 0) {
				res = R.drawable.new_icon_dot_huise_top;
			} else if (n == size - 1) {
				res = R.drawable.new_icon_dot_green_bottom;
			}
			ll_state_list.addView(CreateStateView(m_Order.get_State().get(n), res));
		}
	}

	/**
	 * 创建每状态显示控件
	 */
	View CreateStateView(BuyOrderStateItem item, int Res) {
		TextView view = new TextView(this);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setTextColor(Color.BLACK);
		Drawable drawable = this.getResources().getDrawable(Res);
		// Bounds must be set before setCompoundDrawables, here to the drawable's own minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		view.setCompoundDrawables(drawable, null, null, null);
		String time = item.get_Time() == null ? "" : item.TimeToString();
		view.setText(time + "  " + item.get_State().getName());
		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_pay:// 支付
			// getCheckedRadioButtonId returns -1 when nothing is chosen, and findViewById gives
			// null for that.
			View checked = findViewById(rg_pay_method.getCheckedRadioButtonId());
			if (checked == null) {
				m_Toast.ShowToast("请选择支付方式", Toast.LENGTH_SHORT);
				break;
			}
			bt_pay.setEnabled(false);
			m_Dialog.ShowDialog("通讯", "正在支付,请稍后...");
			// The PayWareOrder reply, not this click, decides whether an Alipay payment is
			// attempted.
			if (Send(DataRequest.PayWareOrder(m_Order.get_ID(), (PayMethodEnum) checked.getTag()), true) != 0) {
				bt_pay.setEnabled(true);
			}
			break;
		case R.id.bt_cancel:// 取消订单
			MyAlertDialog.Builder alertDialog = new MyAlertDialog.Builder(this);
			alertDialog.setTitle("提示").setMessage("确认取消该订单吗？\n订单取消后将不能恢复！！！")
					.setNegativeButton("取消订单", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Runs only after the user confirms with the negative button; the
							// positive button just closes the dialog, which touches outside cannot
							// dismiss.
							bt_cancel.setEnabled(false);
							m_Dialog.ShowDialog("通讯", "正在取消订单...");
							if (Send(DataRequest.CancelWareOrder(m_Order.get_ID()), true) != 0) {
								bt_cancel.setEnabled(true);
							}
						}
					}).setPositiveButton("返回", null);
			Dialog ad = alertDialog.create();
			ad.setCanceledOnTouchOutside(false);
			ad.show();
			break;
		case R.id.bt_refund:// 申请退款
			// Refund is sent straight away, with no confirmation dialog.
			bt_refund.setEnabled(false);
			m_Dialog.ShowDialog("通讯", "正在申请退款...");
			if (Send(DataRequest.ApplicationForRefund(m_Order.get_ID()), true) != 0) {
				bt_refund.setEnabled(true);
			}
			break;
		default:
			break;
		}
	}
}
