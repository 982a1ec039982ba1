/*
 * Shows a payment-complete screen for one merchant, with an optional advert and buttons to open
 * orders or start navigation to the merchant. The merchant, advert and time come from the
 * launching intent in onCreate. The advert is filled only after the service bind callback, since
 * its image goes through the bound service's image loader. Every click on a registered view
 * finishes the screen after its own action.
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

public class DirectPaySuccessActivity extends NewBaseActivity implements View.OnClickListener {
	Button bt_Orders;
	Button bt_BaiduNav;

	TextView title, tv_Content;

	String m_ExpectTime = "";
	MerchantItem m_MerchantItem = new MerchantItem();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reservation_success);

		// Views must be found before SetData, which writes to tv_Content and title.
		initView();

		m_ExpectTime = getIntent().getStringExtra("ExpectTime");
		// If ReadIntent returns null, initAdvertData hides the whole advert block.
		m_AdvertItem = AdvertItem.ReadIntent(getIntent());
		m_MerchantItem = MerchantItem.ReadIntent(getIntent());
		SetData();
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);

		initAdvertData();
	}

	private void initView() {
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
		tv_Content.setText("您在" + "[" + m_MerchantItem.get_Name() + "]" + "支付完成" + "\n支付时间：" + m_ExpectTime);
		title.setText("支付成功");
	}

	private AdvertItem m_AdvertItem = new AdvertItem();
	private ImageView iv_advert;
	private TextView tv_advert;
	private ImageView iv_close;
	private LinearLayout ll_advert;

	public void initAdvertData() {
		if (m_AdvertItem != null) {
			// Label and image each hide only their own view; ll_advert is made visible here only
			// when one of them is present.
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
				// Needs the bound service, which is why this method runs from the bind callback.
				m_ServiceManage.bindService.imageLoader.displayImage(m_AdvertItem.get_ImageUrl(), iv_advert, ImageLoaderTools.GetOptions());
				ll_advert.setVisibility(View.VISIBLE);
				iv_advert.setVisibility(View.VISIBLE);
			}

			// A click handler is attached only for a non-empty web URL, so an advert without one
			// does nothing when tapped.
			if (m_AdvertItem.get_WebUrl() == null || m_AdvertItem.get_WebUrl().equals("")) {

			} else {
				ll_advert.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						GoTo.Web(DirectPaySuccessActivity.this, m_AdvertItem.get_WebUrl(), "");

					}
				});
			}
		} else {
			ll_advert.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.iv_close:
			this.finish();
			break;
		case R.id.bt_Orders:
			GoTo.Order(DirectPaySuccessActivity.this);
			break;
		case R.id.bt_BaiduNav:

			LocationItem loca = GetMyLocationInfo().get_LocationItem();
			// Navigation needs both the user's location and the merchant's; if either is missing
			// the click does nothing but still closes the screen.
			if (loca == null || m_MerchantItem.get_Location() == null) {

			} else {
				GoTo.BaiduNav(DirectPaySuccessActivity.this, loca, m_MerchantItem.get_Location());
			}
			break;
		default:
			break;
		}
		// Runs after every case, so opening orders or navigation also closes this screen.
		this.finish();
	}

}
