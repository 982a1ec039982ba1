/*
 * Drives the app's mall screens under Robolectric against the server that Host runs, then checks
 * that server's documents directly. Each test logs in a fresh user through LoggedIn, which also
 * sets that user's point balance, so point arithmetic can be read straight off the returned
 * document. Buy opens a ware's detail screen, raises the count and follows into the order screen.
 * Pay picks a method by the radio button's tag and presses pay, and ShowsState and Toasted wait on
 * the UI for the result. Alipay's paid flag is static and shared by all tests, so the @After hook
 * sets it back to unpaid.
 */
package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import AppPay.Alipay;
import CustomEnum.BuyOrderStateEnum;
import CustomEnum.PayMethodEnum;
import DataClass.MemberCardItem;
import DataClass.MemberCardRecordItem;
import DataClass.WaresItem;
import DataClass.WaresOrderItem;
import services.UserLoginInfo;

/**
 * The ware mall, ware orders and their payment (points, money through the billing stand-in), buy
 * records, member cards and their records, and the older mall; each job through the app's own
 * screens and the replacement backend, then the order rules of the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MallTest {

	/**
	 * Ids of seeded server documents. Per the tests, VOUCHER_20 costs 15 per unit in both money
	 * and points, and COUNT_CARD_KIND costs 220 points and yields a 10-count card at TIANANMEN.
	 */
	static final String VOUCHER_20 = "55d000000000000000000001", BOOKING = "55d000000000000000000003",
			TIANANMEN = "55a000000000000000000001", COUNT_CARD_KIND = "55f000000000000000000001";

	/**
	 * Runs after every test. AMoneyPaymentStaysUnpaidUntilTheCashierSaysPaid sets the flag to
	 * true, and a flag left set would let money payments in later tests succeed on the first try.
	 */
	@After
	public void ResetCashier() {
		Alipay.SetPaid(false);
	}

	/** A logged-in user with that many points; returns the server document. */
	private static BasicBSONObject LoggedIn(int points) {
		Host.SetLocation(39.91, 116.40);
		Host.BindLoggedIn(Host.NewPhone());
		// The user id comes from the app's stored login, so this finds the document of the phone
		// just bound. The object is the live server document: later reads of PointCount see the
		// server's own changes, as the 100 to 70 check relies on.
		BasicBSONObject user = Host.Server().State().Find("Users", UserLoginInfo.UserID(RuntimeEnvironment.getApplication()));
		user.put("PointCount", points);
		return user;
	}

	private static List<BasicBSONObject> Mine(BasicBSONObject user, String collection) {
		// Keeps only the documents whose UserID equals the user's _id compared as a string.
		List<BasicBSONObject> mine = new ArrayList<BasicBSONObject>();
		for (BasicBSONObject doc : Host.Server().State().Collection(collection))
			if (user.get("_id").toString().equals(doc.get("UserID")))
				mine.add(doc);
		return mine;
	}

	private static String Text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast, plain or in the app's own toast layout. */
	private static String ToastText() {
		// The app may show a toast in its own layout, with the text in R.id.text. The shadow's
		// latest-text lookup covers only plain toasts, so that view is read first.
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.text) != null)
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean Toasted(String text) {
		// The condition is handed to Host.Idle rather than checked once, since the toast follows a
		// server round trip.
		return Host.Idle(() -> text.equals(ToastText()));
	}

	/** Buys count of the ware on its detail screen; returns the new order's screen, loaded. */
	private static WaresBuyOrderInfoActivity Buy(WareInfoActivity info, int count) {
		// The tests treat an enabled OK button as the ware having loaded, so the count buttons are
		// not touched before that.
		assertTrue(Host.Idle(() -> info.bt_OK.isEnabled()));
		// The count starts at zero on a fresh detail screen. With count 1 a VOUCHER_20 order costs
		// 15 points, which exactly empties a 15-point balance in the refund test.
		for (int n = 0; n < count; n++)
			info.bt_buy_count_jia.performClick();
		info.bt_OK.performClick();
		WaresBuyOrderInfoActivity order = Host.Follow(WaresBuyOrderInfoActivity.class);
		// The order screen fills its state text asynchronously, so an empty tv_order_state means
		// it has not loaded yet.
		assertTrue(Host.Idle(() -> Text(order.getWindow().getDecorView(), R.id.tv_order_state).length() > 0));
		return order;
	}

	private static WaresBuyOrderInfoActivity Buy(String wareId, int count) {
		// Opens the detail screen directly, with the id as the WareID extra, instead of going
		// through the mall list.
		return Buy(Host.Launch(WareInfoActivity.class, new Intent().putExtra("WareID", wareId)), count);
	}

	private static void Pay(WaresBuyOrderInfoActivity order, PayMethodEnum method) {
		((RadioButton) order.findViewById(R.id.rg_pay_method).findViewWithTag(method)).setChecked(true);
		order.findViewById(R.id.bt_pay).performClick();
	}

	private static boolean ShowsState(WaresBuyOrderInfoActivity order, String state) {
		return Host.Idle(() -> state.equals(Text(order.getWindow().getDecorView(), R.id.tv_order_state)));
	}

	private static BasicBSONObject Order(WaresBuyOrderInfoActivity order) {
		// The order screen's id extra holds the order's ObjectId in hex. The WareOrders document
		// returned is live, so later state changes show through it.
		return Host.Server().State().Find("WareOrders", new ObjectId(order.getIntent().getStringExtra("id")));
	}

	/** Clicks the button with that text in the latest dialog. */
	private static void Click(String text) {
		// Uses the most recent dialog, so the click that opened it must come just before. It fails
		// with the missing button's text when none matches.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		Button button = Host.Find(dialog.getWindow().getDecorView(), text, Button.class);
		assertNotNull("no button " + text, button);
		button.performClick();
	}

	/** The rows of a list with the pull-down header (row 0). */
	private static List<Object> Rows(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		// Starts at 1 to skip the header at adapter position 0. With a header and three wares
		// getCount is 4, and this returns three items.
		for (int n = 1; n < list.getAdapter().getCount(); n++)
			rows.add(list.getAdapter().getItem(n));
		return rows;
	}

	@Test
	public void TheMallSellsAVoucherForPointsThatShowsInMyVouchers() {
		BasicBSONObject user = LoggedIn(100);
		MainMapActivity map = Host.Launch(MainMapActivity.class, null);
		Host.IdleFor(300);
		map.findViewById(R.id.top_bt_right).performClick();
		WaresMallActivity mall = Host.Follow(WaresMallActivity.class);
		ListView list = (ListView) mall.findViewById(R.id.lv_wares);
		// Four adapter rows are the header plus three wares.
		assertTrue(Host.Idle(() -> list.getAdapter().getCount() == 4));
		mall.findViewById(R.id.rb_garage_ware).performClick();
		// The garage tab keeps two wares, and each is checked for type 8.
		assertEquals(2, Rows(list).size());
		for (Object ware : Rows(list))
			assertEquals(8, ((WaresItem) ware).get_Type());
		mall.findViewById(R.id.rb_official_ware).performClick();
		assertEquals("20元洗车代金券", ((WaresItem) Rows(list).get(0)).get_Name());

		// Position 1 is the first ware, since position 0 is the header.
		list.performItemClick(null, 1, 1);
		WareInfoActivity info = Host.Follow(WareInfoActivity.class);
		assertTrue(Host.Idle(() -> info.bt_OK.isEnabled()));
		assertEquals("现价：15.0元", info.tv_price.getText().toString());
		// Three increments and one decrement take the count from 0 to 2, and at 15.0 each that
		// gives 30.0.
		info.bt_buy_count_jia.performClick();
		info.bt_buy_count_jia.performClick();
		info.bt_buy_count_jia.performClick();
		info.bt_buy_count_jian.performClick();
		assertEquals("30.0元", info.tv_buy_price.getText().toString());
		// A count of 0 is passed because the count is already set above, so Buy only waits and
		// confirms.
		WaresBuyOrderInfoActivity order = Buy(info, 0);
		// The detail screen finishes itself when it hands over to the order screen.
		assertTrue(info.isFinishing());
		View screen = order.getWindow().getDecorView();
		assertEquals("创建订单", Text(screen, R.id.tv_order_state));
		assertEquals("30.0元", Text(screen, R.id.tv_price));
		// One point per yuan here: 30.0 yuan converts to 30 points.
		assertEquals("30积分", Text(screen, R.id.tv_point_exchange));
		assertEquals(View.VISIBLE, order.findViewById(R.id.bt_cancel).getVisibility());

		Pay(order, PayMethodEnum.PointPay);
		assertTrue(Toasted("支付成功"));
		assertTrue(ShowsState(order, "已发货"));
		// 100 points less the 30 paid.
		assertEquals(70, user.get("PointCount"));
		assertEquals(View.GONE, order.findViewById(R.id.bt_pay).getVisibility());
		assertEquals(View.VISIBLE, order.findViewById(R.id.bt_refund).getVisibility());

		PersonalTicketsActivity mine = Host.Launch(PersonalTicketsActivity.class, null);
		ListView tickets = (ListView) mine.findViewById(R.id.lv_tickets);
		assertTrue(Host.Idle(() -> tickets.getAdapter() != null && tickets.getAdapter().getCount() == 3));
		// Each bought voucher is its own UserWares document with source Buy and value 2000.
		for (BasicBSONObject voucher : Mine(user, "UserWares")) {
			assertEquals("Buy", voucher.get("SourceType"));
			assertEquals(2000, voucher.get("Value"));
		}
	}

	@Test
	public void AGarageMallListsOnlyThatGaragesWares() {
		LoggedIn(0);
		// The GarageID extra restricts the list to that garage's wares.
		WaresASingleMallActivity mall = Host.Launch(WaresASingleMallActivity.class, new Intent().putExtra("GarageID", TIANANMEN));
		ListView list = (ListView) mall.findViewById(R.id.lv_wares);
		// Header plus two TIANANMEN wares.
		assertTrue(Host.Idle(() -> list.getAdapter().getCount() == 2));
		assertEquals("精洗代金券(天安门店)", ((WaresItem) Rows(list).get(0)).get_Name());
		list.performItemClick(null, 1, 1);
		assertTrue(Host.Follow(WareInfoActivity.class).WareID.equals("55d000000000000000000004"));
	}

	@Test
	public void AMoneyPaymentStaysUnpaidUntilTheCashierSaysPaid() {
		BasicBSONObject user = LoggedIn(0);
		WaresBuyOrderInfoActivity order = Buy(VOUCHER_20, 1);
		// With the cashier flag unset, payment is reported unfinished. The order keeps awaiting
		// payment and no voucher is issued, yet the chosen method is already stored on the order.
		Pay(order, PayMethodEnum.Alipay);
		assertTrue(Toasted("未完成支付，订单仍待支付"));
		assertTrue(ShowsState(order, "等待付款"));
		assertEquals(View.VISIBLE, order.findViewById(R.id.bt_pay).getVisibility());
		assertEquals("Alipay", Order(order).get("PayMethod"));
		assertTrue(Mine(user, "UserWares").isEmpty());

		// Setting the flag and paying again from the same screen completes the order: the state
		// becomes shipped and exactly one voucher is issued.
		Alipay.SetPaid(true);
		Pay(order, PayMethodEnum.Alipay);
		assertTrue(ShowsState(order, "已发货"));
		// The toast has already appeared by the time the shipped state shows, so it is read
		// directly.
		assertEquals("支付成功", ToastText());
		assertEquals(1, Mine(user, "UserWares").size());
		assertEquals("支付宝支付", Text(order.getWindow().getDecorView(), R.id.tv_pay_method));
	}

	@Test
	public void AnUnpaidOrderIsCancelledAndAPaidOneRefunded() {
		// 15 points cover exactly one VOUCHER_20.
		BasicBSONObject user = LoggedIn(15);
		WaresBuyOrderInfoActivity unpaid = Buy(BOOKING, 1);
		unpaid.findViewById(R.id.bt_cancel).performClick();
		Click("取消订单");
		assertTrue(ShowsState(unpaid, "已取消"));
		assertEquals(View.GONE, unpaid.findViewById(R.id.bt_pay).getVisibility());

		WaresBuyOrderInfoActivity paid = Buy(VOUCHER_20, 1);
		Pay(paid, PayMethodEnum.PointPay);
		assertTrue(ShowsState(paid, "已发货"));
		assertEquals(0, user.get("PointCount"));
		// The refund restores the 15 points and removes the issued voucher.
		paid.findViewById(R.id.bt_refund).performClick();
		assertTrue(ShowsState(paid, "退款成功"));
		assertEquals(View.GONE, paid.findViewById(R.id.bt_refund).getVisibility());
		assertEquals(15, user.get("PointCount"));
		assertTrue(Mine(user, "UserWares").isEmpty());
	}

	@Test
	public void BuyRecordsSplitTheOrdersAndOpenOne() {
		LoggedIn(15);
		Buy(BOOKING, 1).findViewById(R.id.bt_cancel).performClick();
		Click("取消订单");
		Host.IdleFor(300);
		// 支付确认中的订单也算已完成
		BasicBSONObject confirming = Order(Buy(BOOKING, 1));
		((BasicBSONList) confirming.get("State")).add(new BasicBSONObject("State", BuyOrderStateEnum.PayFinish.getValue())
				.append("Time", new java.util.Date()).append("Content", "支付完成"));
		// This third order is paid with points. The fourth, for count 2, is left waiting.
		WaresBuyOrderInfoActivity paid = Buy(VOUCHER_20, 1);
		Pay(paid, PayMethodEnum.PointPay);
		assertTrue(ShowsState(paid, "已发货"));
		String waiting = Buy(BOOKING, 2).getIntent().getStringExtra("id");

		WaresMallActivity mall = Host.Launch(WaresMallActivity.class, null);
		mall.findViewById(R.id.top_bt_right).performClick();
		WaresBuyRecordsActivity records = Host.Follow(WaresBuyRecordsActivity.class);
		ListView list = (ListView) records.findViewById(R.id.lv_buy_records);
		// The waiting tab opens first: the header plus its one order.
		assertTrue(Host.Idle(() -> list.getAdapter().getCount() == 2));
		// The tab counts come from the server: one waiting BOOKING order, the paid voucher plus
		// the order marked PayFinish, and one cancelled order.
		assertEquals("进行中 (1)", Text(records.getWindow().getDecorView(), R.id.rb_wait_pay));
		assertEquals("已完成 (2)", Text(records.getWindow().getDecorView(), R.id.rb_pay));
		assertEquals("已取消 (1)", Text(records.getWindow().getDecorView(), R.id.rb_cancel));
		assertEquals(waiting, ((WaresOrderItem) Rows(list).get(0)).get_ID());
		records.findViewById(R.id.rb_pay).performClick();
		// The completed tab lists the paid order, made later, before the earlier confirming one.
		assertEquals(paid.getIntent().getStringExtra("id"), ((WaresOrderItem) Rows(list).get(0)).get_ID());
		assertEquals(confirming.get("_id").toString(), ((WaresOrderItem) Rows(list).get(1)).get_ID());

		list.performItemClick(null, 1, 1);
		WaresBuyOrderInfoActivity opened = Host.Follow(WaresBuyOrderInfoActivity.class);
		assertTrue(ShowsState(opened, "已发货"));
	}

	@Test
	public void ABoughtCardKindIsAMemberCardWithItsRecords() {
		BasicBSONObject user = LoggedIn(300);
		WaresBuyOrderInfoActivity order = Buy(COUNT_CARD_KIND, 1);
		// A count-card kind costs 220 points, which fits in the 300 given.
		assertEquals("220积分", Text(order.getWindow().getDecorView(), R.id.tv_point_exchange));
		Pay(order, PayMethodEnum.PointPay);
		assertTrue(ShowsState(order, "已发货"));
		// Paying for the card creates one MemberCards document for the user.
		assertEquals(1, Mine(user, "MemberCards").size());

		// 个人中心：会员卡数，点开会员卡
		MainMapActivity map = Host.Launch(MainMapActivity.class, null);
		Host.IdleFor(300);
		map.findViewById(R.id.top_bt_left).performClick();
		UserPersonalInfoActivity centre = Host.Follow(UserPersonalInfoActivity.class);
		// m_PersonalItem is filled only after the profile has loaded.
		assertTrue(Host.Idle(() -> centre.m_PersonalItem != null));
		assertEquals(1, centre.m_PersonalItem.get_UserMemberCardCount());
		centre.findViewById(R.id.ll_huiyuanka).performClick();
		PersonalMemberCardActivity cards = Host.Follow(PersonalMemberCardActivity.class);
		ListView list = (ListView) cards.findViewById(R.id.lv_member_cards);
		// Header plus the one card.
		assertTrue(Host.Idle(() -> list.getAdapter().getCount() == 2));
		MemberCardItem card = (MemberCardItem) Rows(list).get(0);
		assertEquals(10, card.get_Count());
		assertEquals("车德尔洗车(天安门店)", card.get_Garage().get_Name());
		assertEquals("Buy", card.get_SourceType());

		list.performItemClick(null, 1, 1);
		MemberCardRecordActivity records = Host.Follow(MemberCardRecordActivity.class);
		ListView rows = (ListView) records.findViewById(R.id.lv_member_card_records);
		assertTrue(Host.Idle(() -> rows.getAdapter().getCount() == 2));
		// The first record is the recharge from the purchase: record type value 1 carrying the
		// card's 10 counts.
		MemberCardRecordItem recharge = (MemberCardRecordItem) Rows(rows).get(0);
		assertEquals(1, recharge.get_RecordType().getValue());
		assertEquals(10, recharge.get_Count());

		// 旧的会员卡页按商户列出
		MyMemberCardActivity byGarage = Host.Launch(MyMemberCardActivity.class, null);
		// The older screen groups cards by garage: here one garage, TIANANMEN, holding one card.
		assertTrue(Host.Idle(() -> byGarage.mArrayList.size() == 1));
		assertEquals(TIANANMEN, byGarage.mArrayList.get(0).get_ID());
		assertEquals(1, byGarage.mArrayList.get(0).get_MemberCardItems().size());
	}

	/** Picks a row of the sort menu that the click opened. */
	private static void PickFromMenu(View opener, int row) {
		opener.performClick();
		// The sort menu is a popup, and the application's latest popup window is the one this
		// click opened.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) menu.getContentView().findViewById(R.id.listView);
		list.performItemClick(null, row, row);
	}

	@Test
	public void TheOlderMallSortsOrdersFromItsCartAndItsRecordsCancel() {
		BasicBSONObject user = LoggedIn(0);
		PurchaseTicket shop = Host.Launch(PurchaseTicket.class, null);
		assertTrue(Host.Idle(() -> shop.arrayList.size() == 5));
		// Row 1 of the type menu sorts by price, lowest first, so the first price is 100.
		PickFromMenu(shop.ll_sort_type, 1);
		assertEquals("价格", shop.tv_sort_type.getText().toString());
		assertEquals(100, shop.arrayList.get(0).get_Price());
		// Row 2 of the pattern menu reverses the order: 10000 comes first and 100 last of the
		// five.
		PickFromMenu(shop.ll_sort_pattern, 2);
		assertEquals(10000, shop.arrayList.get(0).get_Price());
		assertEquals(100, shop.arrayList.get(4).get_Price());

		// Builds the row view at position 4, the 100-priced ware after the descending sort, to
		// reach its count buttons.
		View booking = shop.adapter.getView(4, null, shop.m_listView);
		booking.findViewById(R.id.ticket_count_jia).performClick();
		booking.findViewById(R.id.ticket_count_jia).performClick();
		// Two units at a price of 100 show as 2.00 yuan, so prices on this screen are in
		// hundredths of a yuan.
		assertEquals("确认购买  (总价:2.00元)", shop.m_PurchaseBtn.getText().toString());
		shop.m_PurchaseBtn.performClick();
		WaresBuyOrderInfoActivity order = Host.Follow(WaresBuyOrderInfoActivity.class);
		assertTrue(shop.isFinishing());
		assertTrue(ShowsState(order, "创建订单"));
		assertEquals("2.0元", Text(order.getWindow().getDecorView(), R.id.tv_price));

		TicketAlrady records = Host.Launch(TicketAlrady.class, null);
		assertTrue(Host.Idle(() -> records.mArrayList != null && records.mArrayList.size() == 1));
		// The adapter runs one ahead of mArrayList: view 1 holds mArrayList item 0.
		View row = records.mListView.getAdapter().getView(1, null, records.mListView);
		row.findViewById(R.id.states_button_cancel).performClick();
		// Cancelling from the row's button sets the new state to Cancel, and no voucher was ever
		// issued.
		assertTrue(Host.Idle(() -> records.mArrayList.get(0).getNewBuyOrderState() == BuyOrderStateEnum.Cancel));
		assertTrue(Mine(user, "UserWares").isEmpty());
	}

	@Test
	public void PointsPayNeedsEnoughPoints() {
		// One point short of the 15 a VOUCHER_20 costs. The toast names the needed amount, the
		// state stays created and the balance is untouched.
		BasicBSONObject user = LoggedIn(14);
		WaresBuyOrderInfoActivity order = Buy(VOUCHER_20, 1);
		Pay(order, PayMethodEnum.PointPay);
		assertTrue(Toasted("积分不足，需要15积分"));
		assertEquals("创建订单", Text(order.getWindow().getDecorView(), R.id.tv_order_state));
		assertEquals(14, user.get("PointCount"));
		assertTrue(Mine(user, "UserWares").isEmpty());
	}

	@Test
	public void APaidOrderCannotBeCancelledFromAnOlderScreen() {
		LoggedIn(15);
		WaresBuyOrderInfoActivity older = Buy(VOUCHER_20, 1);
		// A second screen on the same order, launched with the first screen's intent so both read
		// the same id.
		WaresBuyOrderInfoActivity paying = Host.Launch(WaresBuyOrderInfoActivity.class, older.getIntent());
		assertTrue(ShowsState(paying, "创建订单"));
		Pay(paying, PayMethodEnum.PointPay);
		assertTrue(ShowsState(paying, "已发货"));
		// The older screen still shows its cancel button from its stale state, and the server
		// refuses the cancel with a toast.
		older.findViewById(R.id.bt_cancel).performClick();
		Click("取消订单");
		assertTrue(Toasted("订单已支付或已取消，不能取消"));
		// No entry in the order's state history carries 0x103 after the refused cancel.
		for (Object entry : (BasicBSONList) Order(older).get("State"))
			assertFalse(Integer.valueOf(0x103).equals(((BasicBSONObject) entry).get("State")));
	}

	@Test
	public void NoRefundOnceAVoucherIsUsed() {
		BasicBSONObject user = LoggedIn(30);
		WaresBuyOrderInfoActivity order = Buy(VOUCHER_20, 2);
		Pay(order, PayMethodEnum.PointPay);
		assertTrue(ShowsState(order, "已发货"));
		// 30 points pay for two vouchers. Setting the second voucher's State to 3 makes the refund
		// refuse, leaving both vouchers and the zero balance in place.
		Mine(user, "UserWares").get(1).put("State", 3);
		order.findViewById(R.id.bt_refund).performClick();
		assertTrue(Toasted("商品已使用，不能退款"));
		assertEquals(2, Mine(user, "UserWares").size());
		assertEquals(0, user.get("PointCount"));
	}
}
