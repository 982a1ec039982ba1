/*
 * Activity that only shows the ticket_timeup layout.
 */
package com.zalmevex.chedeer;

import android.os.Bundle;

public class TicketOutOfTime extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_timeup);
	}
}
