/*
 * Shows the buy-order details screen by inflating its layout, with no further behaviour.
 */
package com.zalmevex.chedeer;

import android.app.Activity;
import android.os.Bundle;

public class BuyOrderInfoActivity extends Activity{
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_buy_order_info);
	    }
}
