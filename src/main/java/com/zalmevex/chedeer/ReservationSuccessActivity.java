/*
 * Shows the booking confirmation for a merchant and time passed in the intent, plus an optional
 * advert panel. The text is set in onCreate, but the advert is filled only after the service
 * binds, since its image loads through the bound service. Every click finishes the activity after
 * its action.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import DataClass.AdvertItem;
import DataClass.LocationItem;
import DataClass.MerchantItem;

import Utils.ImageLoaderTools;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import services.MainService;

public class ReservationSuccessActivity extends NewBaseActivity implements
		View.OnClickListener {

	/**
	 * Read from the "ExpectTime" intent extra and shown unchanged in the confirmation text.
	 */
	String m_ExpectTime = "";
	MerchantItem m_MerchantItem = new MerchantItem();
	TextView title;
	TextView tv_Content;
	Button bt_Orders;
	Button bt_BaiduNav;
	// 广告

	private LinearLayout ll_advert;
	private TextView tv_advert;
	private ImageView iv_advert;
	private ImageView iv_close;
	AdvertItem m_AdvertItem = new AdvertItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_success);
		initView();
		// 加载时间
		m_ExpectTime = this.getIntent().getStringExtra("ExpectTime");
		// 加载广告
		m_AdvertItem = AdvertItem.ReadIntent(this.getIntent());
		// 加载MerchantItem
		m_MerchantItem = MerchantItem.ReadIntent(getIntent());

		SetData();
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		initAdvertData();
	}

	private void initView() {
		// 广告

		ll_advert = (LinearLayout) findViewById(R.id.ll_advert);
		tv_advert = (TextView) findViewById(R.id.tv_advert);
		iv_advert = (ImageView) findViewById(R.id.iv_advert);
		iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_close.setOnClickListener(this);
		tv_Content = (TextView) findViewById(R.id.tv_Content);
		title = (TextView) findViewById(R.id.title);
		bt_Orders = (Button) findViewById(R.id.bt_Orders);
		bt_Orders.setOnClickListener(this);
		bt_BaiduNav = (Button) findViewById(R.id.bt_BaiduNav);
		bt_BaiduNav.setOnClickListener(this);

	}

	void SetData() {
		tv_Content.setText("您在[" + m_MerchantItem.get_Name() + "]预约成功\n"
				+ "预约时间：" + m_ExpectTime + "\n请在预约时间前到店服务！");
		title.setText("预约成功");
	}

	public void initAdvertData() {
		// With no advert the panel is hidden. Otherwise the label and the image are each hidden
		// when blank, and either one being present shows the panel.
		if (m_AdvertItem != null) {
			if (m_AdvertItem.get_Lable().trim().equals("")) {
				tv_advert.setVisibility(View.GONE);
			} else {
				tv_advert.setText(m_AdvertItem.get_Lable());
				tv_advert.setVisibility(View.VISIBLE);
				ll_advert.setVisibility(View.VISIBLE);
			}
			if (m_AdvertItem.get_ImageUrl().equals("")) {
				iv_advert.setVisibility(View.GONE);
			} else {
				m_ServiceManage.bindService.imageLoader.displayImage(
						m_AdvertItem.get_ImageUrl(), iv_advert, ImageLoaderTools
								.GetOptions());
				ll_advert.setVisibility(View.VISIBLE);
				iv_advert.setVisibility(View.VISIBLE);
			}
			// The panel opens the advert's web page only when a URL is given. Without one, it gets
			// no click action here.
			if (m_AdvertItem.get_WebUrl() != null
					&& !m_AdvertItem.get_WebUrl().equals("")) {
				ll_advert.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						GoTo.Web(ReservationSuccessActivity.this,
								m_AdvertItem.get_WebUrl(), "");
					}
				});
			}
		} else {
			ll_advert.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			finish();
			break;
		case R.id.bt_Orders:
			GoTo.Order(this);
			break;
		case R.id.bt_BaiduNav:
			LocationItem loca = GetMyLocationInfo().get_LocationItem();
			// Navigation starts only when both the device location and the merchant location are
			// known.
			if (loca != null && m_MerchantItem.get_Location() != null) {
				GoTo.BaiduNav(ReservationSuccessActivity.this, loca,
						m_MerchantItem.get_Location());
			}
			break;
		default:
			break;
		}
		// Runs after every branch, so each click, including the orders and navigation buttons,
		// also closes this screen.
		finish();
	}
}
