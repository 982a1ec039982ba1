/*
 * Shows one official ware chosen by the WareID extra and lets the user pick a quantity and order
 * it. After the service binds, LoadData requests the ware. The reply replaces m_WaresItem, fills
 * the name, description and prices, and enables the buy button. The plus and minus buttons keep
 * m_BuyCount at zero or more and update the total. The buy button sends a one-entry order list,
 * and a successful order reply opens that order's detail screen and closes this one.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import DataClass.WaresItem;
import DataClass.WaresOrderItem;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class WareInfoActivity extends NewBaseActivity {

	/**
	 * Never drops below zero, and the buy button refuses to send while it is 0.
	 */
	int m_BuyCount = 0;
	String WareID = "";

	Button bt_OK, bt_buy_count_jia, bt_buy_count_jian;
	TextView tv_price, tv_buy_price, et_buy_amount, tv_Name, tv_Content, tv_unit_price;

	/**
	 * Holds only the ID until the GetOfficialWare reply replaces it with the full item.
	 */
	WaresItem m_WaresItem = new WaresItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ware_info);
		WareID = getIntent().getStringExtra("WareID");
		m_WaresItem.set_ID(WareID);
		initView();
		SetTitle("商品详情");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
	}

	void initView() {
		tv_Name = (TextView) findViewById(R.id.tv_Name);
		tv_Content = (TextView) findViewById(R.id.tv_Content);
		tv_unit_price = (TextView) findViewById(R.id.tv_unit_price);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_buy_price = (TextView) findViewById(R.id.tv_buy_price);
		et_buy_amount = (TextView) findViewById(R.id.et_buy_amount);
		bt_OK = (Button) findViewById(R.id.bt_OK);
		bt_OK.setOnClickListener(this);
		bt_buy_count_jia = (Button) findViewById(R.id.bt_buy_count_jia);
		bt_buy_count_jia.setOnClickListener(this);
		bt_buy_count_jian = (Button) findViewById(R.id.bt_buy_count_jian);
		bt_buy_count_jian.setOnClickListener(this);
	}

	@Override
	void onServiceBindSucceedEvent(MainService MainService) {
		super.onServiceBindSucceedEvent(MainService);
		LoadData();
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		if (data.DisposeState == 3) {
			if (data.requestType.equals("GetOfficialWare")) {
				m_WaresItem = new WaresItem(data.ResultData);
				tv_Name.setText(m_WaresItem.get_Name());
				tv_Content.setText(Html.fromHtml(m_WaresItem.get_Description()));
				// Value and Price are divided by 100.0 for display, so 1999 shows as 19.99.
				tv_unit_price.setText("原价：" + (m_WaresItem.get_Value() / 100.0) + "元");
				// setFlags replaces all paint flags with strike-through rather than adding it to
				// the existing ones.
				tv_unit_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
				tv_price.setText("现价：" + (m_WaresItem.get_Price() / 100.0) + "元");
				bt_OK.setEnabled(true);
			} else if (data.requestType.equals("CreateWareOrder")) {
				if (data.GetCode() == 0) {
					WaresOrderItem item = new WaresOrderItem( data.ResultData);
					GoTo.WaresOrderInfo(this, item.get_ID());
					finish();
				} else {
					m_Toast.ShowToast(data);
				}
			}

		}
		// Runs for every reply, so any data event closes the waiting dialog.
		m_Dialog.CloseAllDialog();
	}

	void LoadData() {
		SocketTransferData data;
		data = DataRequest.getOfficialWare(WareID);
		m_Dialog.ShowDialog("通讯", "正在搜索,请稍后...");
		Send(data, true);
	}

	/**
	 * 创建会员订单
	 */
	private int CreateWareOrder(BasicBSONList WareOrders, int Safaness) {
		m_Dialog.ShowDialog("通讯", "正在创建订单...");
		SocketTransferData data = DataRequest.CreateWareOrder(WareOrders, Safaness);
		// Returns the state from Send, which the click handler does not use.
		int state = Send(data, true);
		return state;
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.bt_OK:// 确定购买
			if (m_BuyCount == 0) {
				m_Toast.ShowToast("请选择购买数量", 0);
				break;
			}
			BasicBSONList list = new BasicBSONList();
			BSONObject l = new BasicBSONObject();
			// The ID must be a valid ObjectId hex string, or the ObjectId constructor throws.
			l.put("WareID", new org.bson.types.ObjectId(m_WaresItem.get_ID()));
			l.put("Count", m_BuyCount);
			list.add(l);
			CreateWareOrder(list, 0);

			break;

		case R.id.bt_buy_count_jian:// 购买数量减
			// Decrement, then clamp: pressing at 0 stays at 0 and disables the minus button.
			m_BuyCount--;
			if (m_BuyCount <= 0) {
				m_BuyCount = 0;
				bt_buy_count_jian.setEnabled(false);
			}
			et_buy_amount.setText(m_BuyCount + "");
			// The total is price times count, divided by 100.0, so price 1999 with count 3 shows
			// 59.97元.
			tv_buy_price.setText((m_WaresItem.get_Price() * m_BuyCount) / 100.0 + "元");
			break;

		case R.id.bt_buy_count_jia:// 购买数量加
			m_BuyCount++;
			// After an increment from zero or more this is always true, so plus always re-enables
			// minus.
			if (m_BuyCount > 0) {
				bt_buy_count_jian.setEnabled(true);
			}
			et_buy_amount.setText(m_BuyCount + "");
			tv_buy_price.setText((m_WaresItem.get_Price() * m_BuyCount) / 100.0 + "元");
			break;
		default:
			break;
		}
	}
}
