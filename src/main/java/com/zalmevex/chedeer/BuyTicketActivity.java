/*
 * Shows the coupon-buying screen: it inflates the layout, then sets the page title.
 */
package com.zalmevex.chedeer;

import android.os.Bundle;

public class BuyTicketActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_coupon_ticket);
		initView();
	}
	
	public void initView(){
		SetTitle("购买优惠券");
	}
	
}
