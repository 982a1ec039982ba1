/*
 * Activity that only inflates the ticket_used layout on creation, adding nothing else.
 */
package com.zalmevex.chedeer;

import android.os.Bundle;

public class TicketAll extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ticket_used);
	}
}
