package AppPay;

import android.app.Activity;

/**
 * Stand-in for the app's Alipay wrapper (AppPay.Alipay), the billing service. PurchaseTicket
 * creates it; WaresBuyOrderInfoActivity asks it to pay a ware order's pay order. No payment can
 * be made here, so it answers unpaid unless a test sets the paid answer with SetPaid.
 */
public class Alipay {

	// The cashier's answer: unpaid by default; only a test's own call sets it to paid.
	private static boolean s_Paid = false;

	private Activity m_Activity;

	public Alipay(Activity activity) {
		m_Activity = activity;
	}

	public static void SetPaid(boolean paid) {
		s_Paid = paid;
	}

	/**
	 * Pays Price (fen) for the pay order PayOrderID; true when the payment was made.
	 */
	public boolean Pay(String PayOrderID, int Price) {
		return s_Paid;
	}
}
