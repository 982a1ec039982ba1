package AppPay;

import android.app.Activity;

/**
 * Stand-in for the app's Alipay wrapper (AppPay.Alipay), the billing service. The code only
 * creates it (PurchaseTicket) and asks it for nothing, so it only keeps the screen it pays for.
 */
public class Alipay {

	private Activity m_Activity;

	public Alipay(Activity activity) {
		m_Activity = activity;
	}
}
