/*
 * Drives the wash features of the app through Robolectric: the booking, direct-payment,
 * order-list, order-detail, rating, sharing and selection screens, each run against the
 * replacement backend reached through Host. The helpers write users' cars, count cards and
 * vouchers straight into the server's in-memory collections, then read the WashOrders collection
 * back to check what a screen produced. Some tests skip the screens and send backend requests over
 * a socket with Book, Order and FreeSlots, to check the order rules and refusal messages directly.
 * The tests assume that server changes to a stored card, voucher or user document show up on the
 * object the helper returned.
 */
package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.List;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.ObjectId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.zalmevex.chedeer.wxapi.WXEntryActivity;

import myAdapter.SelectTimesGridAdapter;
import services.DataRequest;
import services.SocketTransferData;

/**
 * Wash reservations, direct payment and wash orders: the jobs through the app's screens
 * and the replacement backend, then the order rules of the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class WashTest {

	/**
	 * Fixed ObjectId hex strings for the garage and its wash service price. Intents take them as
	 * plain strings, and socket requests wrap them in new ObjectId.
	 */
	static final String GARAGE = "55a000000000000000000001", WASH = "55b000000000000000000001";

	/** The server document of the user with that phone. */
	private static BasicBSONObject User(String phone) {
		// Linear scan of the server's Users collection, matching UserName against the phone the
		// test registered.
		for (BasicBSONObject user : Host.Server().State().Collection("Users"))
			if (phone.equals(user.get("UserName")))
				return user;
		// Failing here stops the test during setup, instead of passing null on to later steps.
		throw new AssertionError("no user " + phone);
	}

	/**
	 * Puts a car straight into the server's Cars collection, keyed to the user by the string form
	 * of the user's _id. The document is returned so tests can send its _id as CarID.
	 */
	static BasicBSONObject AddCar(BasicBSONObject user, String plate) {
		BasicBSONObject car = new BasicBSONObject("_id", new ObjectId()).append("UserID", user.get("_id").toString())
				.append("PlateID", plate).append("Mileage", 0).append("FullSize", false);
		Host.Server().State().Collection("Cars").add(car);
		return car;
	}

	/** A count card of the garage for its wash service with that many washes left. */
	private static BasicBSONObject AddCard(BasicBSONObject user, int count) {
		// EndDate is new Date(0) and PlateID is empty. The ServicePriceID is WASH, so the card
		// covers the service that Book requests. Tests read Count back from this returned object
		// to see what a booking or cancellation used up.
		BasicBSONObject card = new BasicBSONObject("_id", new ObjectId()).append("UserID", user.get("_id").toString())
				.append("GarageID", new ObjectId(GARAGE)).append("MemberID", user.get("_id").toString())
				.append("MemberCardType", 2).append("PlateID", "").append("Count", count).append("FrozenCount", 0)
				.append("MemberCardNum", "00000001").append("SourceType", "Buy").append("ServicePriceID", WASH)
				.append("ServiceName", "普通洗车").append("CreateTime", new Date()).append("EndDate", new Date(0));
		Host.Server().State().Collection("MemberCards").add(card);
		return card;
	}

	/**
	 * Collects the user's wash orders in collection order, comparing UserID against the string
	 * form of the user's _id, the same form that AddCar and AddCard store.
	 */
	private static List<BasicBSONObject> Orders(BasicBSONObject user) {
		List<BasicBSONObject> mine = new java.util.ArrayList<BasicBSONObject>();
		for (BasicBSONObject order : Host.Server().State().Collection("WashOrders"))
			if (user.get("_id").toString().equals(order.get("UserID")))
				mine.add(order);
		return mine;
	}

	/** The garage's page as the main map opens it, loaded. */
	private static GarageInfoActivity OpenGarage() {
		// The page counts as loaded only once the garage name text is non-empty. Until then the
		// server reply has not been shown.
		GarageInfoActivity garage = Host.Launch(GarageInfoActivity.class, new Intent().putExtra("MerchantID", GARAGE));
		assertTrue(Host.Idle(() -> garage.findViewById(R.id.text_name) != null
				&& ((TextView) garage.findViewById(R.id.text_name)).getText().length() > 0));
		return garage;
	}

	/** Main map's garage -> its wash booking screen, with the reservation info loaded. */
	private static ServiceReservationActivity OpenBooking() {
		// Taps the garage page's booking button, then takes over the activity it started. The
		// booking screen is ready once its time grid has at least one slot.
		OpenGarage().findViewById(R.id.bt_yuyue).performClick();
		ServiceReservationActivity booking = Host.Follow(ServiceReservationActivity.class);
		GridView times = (GridView) booking.findViewById(R.id.gridView_times);
		assertTrue(Host.Idle(() -> times.getAdapter() != null && times.getAdapter().getCount() > 0));
		return booking;
	}

	/**
	 * The card has one wash left. Booking with it must leave the count at zero, and the booked
	 * slot must no longer be selectable on a fresh booking screen.
	 */
	@Test
	public void BookAWashWithAMemberCard() {
		String phone = Host.NewPhone();
		Host.SetLocation(39.91, 116.40);
		Host.BindLoggedIn(phone);
		BasicBSONObject user = User(phone);
		AddCar(user, "京A10001");
		BasicBSONObject card = AddCard(user, 1);

		// BindLoggedIn and SetLocation run before any screen opens, so the screens start with a
		// user and a position already set.
		ServiceReservationActivity booking = OpenBooking();
		SelectTimesGridAdapter times = (SelectTimesGridAdapter) ((GridView) booking.findViewById(R.id.gridView_times)).getAdapter();
		// The slot the grid selects by default is the one the booking is expected to use.
		Date slot = times.GetSelectItem().get_Time();
		booking.findViewById(R.id.bt_yuyue).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The payment dialog names the card's service and shows the single wash left.
		assertEquals("次数卡 ：普通洗车 剩余1次", ((TextView) dialog.findViewById(R.id.tv_member_card)).getText().toString());
		// 换成代金券后取消，重开的对话框又是会员卡支付
		dialog.findViewById(R.id.rb_yuyue_ticket).performClick();
		dialog.findViewById(R.id.negativeButton).performClick();
		// Lets the cancelled dialog's pending work finish before the booking button is pressed
		// again.
		Host.IdleFor(300);
		booking.findViewById(R.id.bt_yuyue).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.positiveButton).performClick();
		// A confirmed booking moves on to the reservation success screen. Follow returns that
		// newly started activity.
		ReservationSuccessActivity success = Host.Follow(ReservationSuccessActivity.class);
		assertNotNull(success);

		List<BasicBSONObject> orders = Orders(user);
		assertEquals(1, orders.size());
		assertEquals(slot, orders.get(0).get("ExpectTime"));
		// Type 2 is the member-card reservation type, the same value Book sends when a card is
		// given.
		assertEquals(2, orders.get(0).get("ReservationType"));
		// The card's count drops from 1 to 0 on the same document AddCard returned.
		assertEquals(0, card.get("Count"));
		// 再打开预约页：这个时段已不可选
		booking = OpenBooking();
		times = (SelectTimesGridAdapter) ((GridView) booking.findViewById(R.id.gridView_times)).getAdapter();
		// Every grid entry at the booked time must now report that it is not selected.
		for (int n = 0; n < times.getCount(); n++)
			if (times.getItem(n).get_Time().equals(slot))
				assertFalse(times.getItem(n).get_IsSelect());
	}

	@Test
	public void PayDirectlyWithPoints() {
		String phone = Host.NewPhone();
		Host.SetLocation(39.91, 116.40);
		Host.BindLoggedIn(phone);
		BasicBSONObject user = User(phone);
		// The user starts with 100 points, so the final assertion checks a drop of exactly 20.
		user.put("PointCount", 100);
		AddCar(user, "京A10002");

		GarageInfoActivity garage = OpenGarage();
		ListView prices = (ListView) garage.findViewById(R.id.ServicePrice_listview);
		// Tapping the first price row of the garage page opens the direct-payment screen for that
		// service.
		prices.performItemClick(prices.getAdapter().getView(0, null, prices), 0, 0);
		ServiceDirectPaymentActivity pay = Host.Follow(ServiceDirectPaymentActivity.class);
		// The points label only updates once the server reply arrives, so the test waits for it.
		assertTrue(Host.Idle(() -> "剩余100积分".equals(((TextView) pay.findViewById(R.id.tv_my_jifen)).getText().toString())));
		// 从付款界面添加一辆车：回来后车辆菜单里它只有一次，选它付款
		pay.findViewById(R.id.iv_choose_car).performClick();
		AddCarActivity add = Host.Follow(AddCarActivity.class);
		// The add-car screen needs its service binding before the OK button can send anything.
		assertTrue(Host.Idle(() -> add.m_ServiceManage.bindService != null));
		// One input box per plate character. "京A20002" has seven characters, and substring(n, n +
		// 1) puts one character in each box.
		int[] boxes = { R.id.acn_inputa, R.id.acn_inputb, R.id.acn_inputc, R.id.acn_inputd, R.id.acn_inpute, R.id.acn_inputf, R.id.acn_inputg };
		for (int n = 0; n < boxes.length; n++)
			((TextView) add.findViewById(boxes[n])).setText("京A20002".substring(n, n + 1));
		add.findViewById(R.id.bt_OK).performClick();
		assertTrue(Host.Idle(add::isFinishing));
		// Restarting the payment activity stands for coming back to it from the add-car screen.
		// Its reload must finish, with the loading dialog closed, before the car menu is used.
		new Instrumentation().callActivityOnRestart(pay);
		assertTrue(Host.Idle(() -> pay.m_Dialog.m_OpenCount == 0));
		pay.findViewById(R.id.tv_car_number).performClick();
		ListView cars = (ListView) shadowOf(pay.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		// There are two entries: the car from AddCar and the car added through the screen, with
		// the new one listed only once.
		assertEquals(2, cars.getAdapter().getCount());
		cars.performItemClick(cars.getAdapter().getView(1, null, cars), 1, 1);
		assertEquals("京A20002", ((TextView) pay.findViewById(R.id.tv_car_number)).getText().toString());
		pay.findViewById(R.id.rb_pay_ticket).performClick();
		pay.findViewById(R.id.bt_query_pay).performClick();
		// Confirms in the latest dialog by matching its button text, since the test has no
		// resource id for that button.
		Click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认支付");
		Host.Follow(DirectPaySuccessActivity.class);

		BasicBSONObject order = Orders(user).get(0);
		// Type 3 marks a direct payment. CheckOutType "PS" goes with paying by points.
		assertEquals(3, order.get("ReservationType"));
		assertEquals("PS", order.get("CheckOutType"));
		assertEquals("京A20002", ((BSONObject) order.get("Car")).get("PlateID"));
		// The order's state history has a second entry after payment, and the test checks its
		// code.
		assertEquals(0x102, ((BSONObject) ((List<?>) order.get("State")).get(1)).get("State"));
		// 普通洗车会员价 25 元减优惠时段 5 元：20 积分
		assertEquals(80, user.get("PointCount"));
	}

	@Test
	public void SettleRateAndShareAnOrderFromMyOrders() throws IOException {
		String phone = Host.NewPhone();
		Host.BindLoggedIn(phone);
		BasicBSONObject user = User(phone);
		BasicBSONObject car = AddCar(user, "京A10003");
		Socket socket = Host.Connect(user);
		// Books the first free slot with a five-wash card over the socket, then reports arrival,
		// so the order shows up on the screens as waiting for service.
		BSONObject order = Book(socket, car, AddCard(user, 5), null, FreeSlots(socket).get(0));
		assertEquals(0, Order(socket, "Chedeer.WashArrive", order.get("_id")).get("Code"));

		WashOrdersActivity orders = Host.Launch(WashOrdersActivity.class, null);
		ListView list = (ListView) orders.findViewById(R.id.lv_wash_orders);
		// The unfinished tab's label carries the count of open orders, and it updates only after
		// the server replies.
		assertTrue(Host.Idle(() -> "未完成订单 (1)".equals(((TextView) orders.findViewById(R.id.rb_wait_order)).getText().toString())));
		// 初次切到已完成：回复来之前列表就换成已完成的（空），点不到未完成的行
		orders.findViewById(R.id.rb_already_order).performClick();
		// Straight after switching tabs the adapter holds only header and footer views, so no row
		// of the other tab can be tapped while the reply is pending.
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
		assertTrue(Host.Idle(() -> "已完成订单 (0)".equals(((TextView) orders.findViewById(R.id.rb_already_order)).getText().toString())));
		orders.findViewById(R.id.rb_wait_order).performClick();
		// The first data row sits right after the header views, so its position is
		// getHeaderViewsCount().
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		TextView state = (TextView) row.findViewById(R.id.tv_order_state);
		assertEquals("等待服务", state.getText().toString());
		assertEquals(orders.getResources().getColor(R.color.new_background_color), state.getCurrentTextColor());
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		WashOrderInfoActivity info = Host.Follow(WashOrderInfoActivity.class);
		assertTrue(Host.Idle(() -> info.findViewById(R.id.bt_query_pay).getVisibility() == View.VISIBLE));
		// The detail page shows the checkout code the server stored on the order.
		assertEquals(order.get("CheckOutCode").toString(), ((TextView) info.findViewById(R.id.tv_order_checkoutcode)).getText().toString());
		// Paying makes the rating button appear. A rating then makes the share button appear once
		// the page reloads on start.
		info.findViewById(R.id.bt_query_pay).performClick();
		assertTrue(Host.Idle(() -> info.findViewById(R.id.bt_pingjia).getVisibility() == View.VISIBLE));
		info.findViewById(R.id.bt_pingjia).performClick();
		WashOrderEvaluationActivity rate = Host.Follow(WashOrderEvaluationActivity.class);
		((TextView) rate.findViewById(R.id.Add_Comment_et_Content)).setText("洗得很干净");
		((RatingBar) rate.findViewById(R.id.Add_Comment_ServiceRateStars)).setRating(4);
		rate.findViewById(R.id.bt_OK).performClick();
		assertTrue(Host.Idle(rate::isFinishing));

		// 回到订单页：评价过的订单可分享，分享页带着这张订单的内容，分享到微信后服务器致谢
		new Instrumentation().callActivityOnStart(info);
		assertTrue(Host.Idle(() -> info.findViewById(R.id.bt_share).getVisibility() == View.VISIBLE));
		info.findViewById(R.id.bt_share).performClick();
		ShareActivity share = Host.Follow(ShareActivity.class);
		// The share text names the garage and its service.
		assertEquals("我在车德尔洗车(天安门店)做了普通洗车，网上预约不用排队，推荐给你！", ((TextView) share.findViewById(R.id.et_content)).getText().toString());
		share.findViewById(R.id.ll_share_weixin_haoyou).performClick();
		Host.Follow(WXEntryActivity.class);
		assertTrue(Host.Idle(share::isFinishing));
		// The server's thanks reaches the user as a toast after sharing to WeChat. OrderShareType
		// on the stored order records the share.
		assertEquals("感谢您的分享", NoticeTest.ToastText());
		assertEquals(1, Host.Server().State().Find("WashOrders", order.get("_id")).get("OrderShareType"));

		// 评价出现在商户的评论里
		BSONObject comment = (BSONObject) ((List<?>) Host.Ask(socket, new BasicBSONObject("Request", "Chedeer.GetGarageComments")
				.append("GarageID", new ObjectId(GARAGE))).get("ItemList")).get(0);
		assertEquals("洗得很干净", comment.get("Content"));
		assertEquals(4.75, (Double) comment.get("Stars"), 0.001);
		socket.close();
	}

	@Test
	public void CancelAnOrderOnItsPage() throws IOException {
		String phone = Host.NewPhone();
		Host.BindLoggedIn(phone);
		BasicBSONObject user = User(phone);
		BasicBSONObject card = AddCard(user, 5);
		Socket socket = Host.Connect(user);
		// The socket is needed only to book the order. The screen then loads that order by the id
		// in its "id" extra.
		BSONObject order = Book(socket, AddCar(user, "京A10004"), card, null, FreeSlots(socket).get(0));
		socket.close();
		// Booking took one of the card's five washes.
		assertEquals(4, card.get("Count"));

		WashOrderInfoActivity info = Host.Launch(WashOrderInfoActivity.class, new Intent().putExtra("id", order.get("_id").toString()));
		assertTrue(Host.Idle(() -> info.findViewById(R.id.bt_quxiaodingdan).getVisibility() == View.VISIBLE));
		info.findViewById(R.id.bt_quxiaodingdan).performClick();
		// Confirms the cancel in the dialog by its button text. Once the page reloads the cancel
		// button is gone and the wash is back on the card.
		Click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消订单");
		assertTrue(Host.Idle(() -> info.findViewById(R.id.bt_quxiaodingdan).getVisibility() == View.GONE));
		assertEquals(5, card.get("Count"));
	}

	@Test
	public void ArriveFromTheOrderList() throws IOException {
		String phone = Host.NewPhone();
		// These coordinates are the ones the Order helper sends as Location.
		Host.SetLocation(39.9087, 116.3975);
		Host.BindLoggedIn(phone);
		BasicBSONObject user = User(phone);
		Socket socket = Host.Connect(user);
		BSONObject order = Book(socket, AddCar(user, "京A10005"), AddCard(user, 5), null, FreeSlots(socket).get(0));
		socket.close();

		// The order's stored document. Its State list grows only when an arrival is recorded.
		BasicBSONObject stored = Host.Server().State().Find("WashOrders", order.get("_id"));
		// 首次取单答复非零码（visible 之前，绑定服务还没回来）：显示重新加载，不一直转圈
		ActivityController<OrdersActivity> closing = Robolectric.buildActivity(OrdersActivity.class).create().start().postCreate(null).resume();
		SocketTransferData refused = DataRequest.GetOrders(false);
		// Code 1 is a non-zero code, the refused case that should show the reload view instead of
		// a spinner.
		refused.SetResultData(new BasicBSONObject("Code", 1));
		closing.get().m_ServiceManage.onReceiveData(refused);
		assertEquals(View.VISIBLE, closing.get().findViewById(R.id.layout_nodata).getVisibility());
		closing.visible().topActivityResumed(true);
		ListView shown = (ListView) closing.get().findViewById(R.id.order_listview);
		assertTrue(Host.Idle(() -> shown.getAdapter() != null));
		// 下拉刷新后取单失败：列表留着，刷新收起
		View header = shown.getAdapter().getView(0, null, shown);
		// 按在一行上往下拉：列表截下手势后才开始量下拉的距离
		shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y : new int[] { 60, 110, 2110 })
			shown.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 10, y, 0));
		shown.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 2110, 0));
		assertNotNull(Host.Find(header, "正在刷新...", TextView.class));
		SocketTransferData failed = DataRequest.GetOrders(false);
		// A non-zero DisposeState marks the request as failed. The header must then return to its
		// pull prompt.
		failed.DisposeState = 1;
		closing.get().m_ServiceManage.onReceiveData(failed);
		assertNotNull(Host.Find(header, "下拉刷新", TextView.class));
		// 到店开始定位，定位结果到来前关掉页面：不再定位，也不发到店
		closing.get().m_ServiceManage.onListItemClick(R.id.bt_order_querendaodian, 0);
		closing.pause().stop().destroy();
		Host.IdleFor(1000);
		// Still one state entry after a second of idling, so no arrival reached the server.
		assertEquals(1, ((List<?>) stored.get("State")).size());

		OrdersActivity orders = Host.Launch(OrdersActivity.class, null);
		assertTrue(Host.Idle(() -> orders.findViewById(R.id.order_listview) != null
				&& ((ListView) orders.findViewById(R.id.order_listview)).getAdapter() != null));
		ListView list = (ListView) orders.findViewById(R.id.order_listview);
		// With the screen open normally, tapping arrive on the first data row records a second
		// state entry on the stored order.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.bt_order_querendaodian).performClick();
		assertTrue(Host.Idle(() -> ((List<?>) stored.get("State")).size() == 2));
		assertEquals(0x201, ((BSONObject) ((List<?>) stored.get("State")).get(1)).get("State"));
	}

	@Test
	public void PickACarAndAVoucher() {
		String phone = Host.NewPhone();
		Host.BindLoggedIn(phone);
		BasicBSONObject user = User(phone);
		// 没有车：转到添加车辆
		Host.Launch(SelectCarActivity.class, null);
		Host.Follow(AddCarActivity.class);
		BasicBSONObject car = AddCar(user, "京A10006");
		SelectCarActivity cars = Host.Launch(SelectCarActivity.class, null);
		assertTrue(Host.Idle(() -> cars.findViewById(R.id.select_list) != null));
		ListView list = (ListView) cars.findViewById(R.id.select_list);
		// A null view is enough here: the click is judged by its position, the first row after the
		// headers.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		// The chosen car comes back as the result: its id in "ID" and its plate in "Value".
		assertEquals(Activity.RESULT_OK, shadowOf(cars).getResultCode());
		assertEquals(car.get("_id").toString(), shadowOf(cars).getResultIntent().getStringExtra("ID"));
		assertEquals("京A10006", shadowOf(cars).getResultIntent().getStringExtra("Value"));

		BasicBSONObject voucher = AddVoucher(user, 2000);
		// Check false opens the voucher list in plain picking mode. The chosen voucher comes back
		// with its id and its value in fen.
		SelectTicketActivity tickets = Host.Launch(SelectTicketActivity.class, new Intent().putExtra("Check", false));
		assertTrue(Host.Idle(() -> tickets.findViewById(R.id.select_list) != null
				&& ((ListView) tickets.findViewById(R.id.select_list)).getAdapter() != null));
		list = (ListView) tickets.findViewById(R.id.select_list);
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(Activity.RESULT_OK, shadowOf(tickets).getResultCode());
		assertEquals(voucher.get("_id").toString(), shadowOf(tickets).getResultIntent().getStringExtra("ID"));
		assertEquals(2000, shadowOf(tickets).getResultIntent().getIntExtra("Value", 0));
	}

	@Test
	public void BookingsAreRefusedWithoutCountOrVoucherOrFreeSlot() throws IOException {
		// LogIn returns the user's server document. Points are set to zero so vouchers alone must
		// cover the price.
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		user.put("PointCount", 0);
		BasicBSONObject car = AddCar(user, "京A10007");
		Socket socket = Host.Connect(user);
		// The free slots are taken before any booking, so free.get(0) is known to be open for the
		// first booking only.
		List<Date> free = FreeSlots(socket);
		BasicBSONObject card = AddCard(user, 1);
		assertEquals(0, Book(socket, car, card, null, free.get(0)).get("Code"));
		assertFalse(FreeSlots(socket).contains(free.get(0)));
		// The same card, now at zero washes, is refused before the slot is even considered.
		BSONObject refused = Book(socket, car, card, null, free.get(1));
		assertEquals("会员卡次数已用完", refused.get("Message"));
		// A fresh card with three washes still cannot take the slot booked above.
		refused = Book(socket, car, AddCard(user, 3), null, free.get(0));
		assertEquals("该时段已被预约，请选择其他时段", refused.get("Message"));
		// 全额代金券：不用积分，券记为已用，不能再用
		BasicBSONObject voucher = AddVoucher(user, 2500);
		// A 2500 fen voucher covers the 20 yuan price (25 minus the 5 yuan off-peak discount)
		// without any points.
		assertEquals(0, Book(socket, car, null, voucher, free.get(1)).get("Code"));
		assertEquals(3, voucher.get("State"));
		refused = Book(socket, car, null, voucher, free.get(2));
		// Reusing the voucher is refused with a non-zero code and a message.
		assertTrue((Integer) refused.get("Code") != 0);
		assertEquals("优惠券已使用或已赠送", refused.get("Message"));
		// 多出的 5 元返还 5 积分；券不够、积分也不够
		assertEquals(5, user.get("PointCount"));
		refused = Book(socket, car, null, AddVoucher(user, 500), free.get(2));
		// 20 yuan minus a 5 yuan voucher leaves 15 points to pay, but the user has only the 5 that
		// came back, so the booking is refused.
		assertEquals("积分不足，需要15积分", refused.get("Message"));
		// Only the two accepted bookings created orders. None of the refusals left one behind.
		assertEquals(2, Orders(user).size());
		socket.close();
	}

	@Test
	public void OrderStatesGoForwardOnly() throws IOException {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		BasicBSONObject car = AddCar(user, "京A10008");
		Socket socket = Host.Connect(user);
		// Each step below uses the Order helper on the same order and checks the code or message
		// from each state.
		Object order = Book(socket, car, AddCard(user, 5), null, FreeSlots(socket).get(0)).get("_id");
		assertEquals("订单支付后才能评价", Order(socket, "Chedeer.WashComment", order).get("Message"));
		// Using the checkout code settles the order. After that, cancel and checkout are refused,
		// and a single comment is accepted.
		assertEquals(0, Order(socket, "Chedeer.UserUseCheckoutCode", order).get("Code"));
		assertEquals("订单已在服务或已完成，不能取消", Order(socket, "Chedeer.WashCancel", order).get("Message"));
		assertEquals("订单已结算或已取消", Order(socket, "Chedeer.WashCheckOut", order).get("Message"));
		assertEquals(0, Order(socket, "Chedeer.WashComment", order).get("Code"));
		assertEquals("该订单已评价", Order(socket, "Chedeer.WashComment", order).get("Message"));
		// 评价后的订单在已完成里，三个列表都在
		BSONObject closed = Host.Ask(socket, new BasicBSONObject("Request", "Chedeer.GetWashOrders").append("Closed", true));
		assertEquals(1, ((List<?>) closed.get("ItemList")).size());
		assertNotNull(closed.get("RepairOrders"));
		assertNotNull(closed.get("DiscussionOrders"));
		BSONObject open = Host.Ask(socket, new BasicBSONObject("Request", "Chedeer.GetWashOrders").append("Closed", false));
		assertEquals(0, ((List<?>) open.get("ItemList")).size());
		// 别人的订单不存在
		Socket other = Host.Connect(Host.LogIn(Host.NewPhone()));
		// A second user asking for the first user's order gets a not-found message.
		assertEquals("订单不存在", Order(other, "Chedeer.GetWashOrder", order).get("Message"));
		other.close();
		socket.close();
	}

	/** A voucher of the user, good anywhere: type 1 of that value (fen). */
	private static BasicBSONObject AddVoucher(BasicBSONObject user, int value) {
		// State 1 is the unused state. After a full-voucher booking the server sets it to 3, and
		// the voucher is then refused. ExpireTime is new Date(0), and LimitServicePriceId is
		// empty.
		BasicBSONObject voucher = new BasicBSONObject("_id", new ObjectId()).append("UserID", user.get("_id").toString())
				.append("Type", 1).append("Value", value).append("PullTime", new Date()).append("SourceType", "Buy")
				.append("ExpireTime", new Date(0)).append("Content", "洗车代金券").append("Expired", false)
				.append("Description", "").append("Name", "").append("State", 1).append("FriendUserID", "")
				.append("PhoneName", "").append("LimitServicePriceId", "");
		Host.Server().State().Collection("UserWares").add(voucher);
		return voucher;
	}
	/** The free wash slots the booking info offers. */
	private static List<Date> FreeSlots(Socket socket) throws IOException {
		// Asks for the garage's booking info and keeps the Time of each TimeQueueList entry whose
		// State is Boolean.TRUE. Entries with a missing or false State are skipped, and the
		// server's order is kept.
		BSONObject info = Host.Ask(socket, new BasicBSONObject("Request", "Chedeer.GetReservationInfo").append("GarageID", new ObjectId(GARAGE)));
		List<Date> free = new java.util.ArrayList<Date>();
		for (Object time : (List<?>) info.get("TimeQueueList"))
			if (Boolean.TRUE.equals(((BSONObject) time).get("State")))
				free.add((Date) ((BSONObject) time).get("Time"));
		return free;
	}

	private static BSONObject Book(Socket socket, BSONObject car, BSONObject card, BSONObject voucher, Date slot) throws IOException {
		// ReservationType is 2 when a card is given and 1 otherwise. A card takes precedence over
		// a voucher, so voucher must be non-null whenever card is null.
		BasicBSONObject request = new BasicBSONObject("Request", "Chedeer.CreateWashOrder2").append("GarageID", new ObjectId(GARAGE))
				.append("CarID", car.get("_id")).append("ServicePriceID", new ObjectId(WASH)).append("ExpectTime", slot)
				.append("ReservationType", card != null ? 2 : 1);
		if (card != null)
			request.put("MemberCardID", card.get("_id"));
		else
			request.put("WareID", voucher.get("_id"));
		return Host.Ask(socket, request);
	}

	private static BSONObject Order(Socket socket, String request, Object order) throws IOException {
		// Every order request sends the order id with the fixed garage and a fixed location, the
		// same point ArriveFromTheOrderList sets.
		return Host.Ask(socket, new BasicBSONObject("Request", request).append("OrderID", order).append("GarageID", new ObjectId(GARAGE))
				.append("Location", new BasicBSONObject("Lon", 116.3975).append("Lat", 39.9087)));
	}

	/** Clicks the view under root that shows that text. */
	private static void Click(View root, String text) {
		// Walks the view tree depth first. Return only stops the descent below a match and the
		// parent's loop keeps going, so every TextView with that text under root gets clicked.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			root.performClick();
			return;
		}
		if (root instanceof ViewGroup)
			for (int n = 0; n < ((ViewGroup) root).getChildCount(); n++)
				Click(((ViewGroup) root).getChildAt(n), text);
	}
	@Test
	public void BookOnTheOlderScreenAtAPickedTime() {
		String phone = Host.NewPhone();
		Host.BindLoggedIn(phone);
		BasicBSONObject user = User(phone);
		AddCar(user, "京A10009");
		BasicBSONObject card = AddCard(user, 2);
		// The older booking screen gets the garage as "GarageID" and CanBespeak true. It is ready
		// once the card label shows two washes left and the price is filled in.
		ReservationActivity booking = Host.Launch(ReservationActivity.class, new Intent().putExtra("GarageID", GARAGE)
				.putExtra("CanBespeak", true));
		assertTrue(Host.Idle(() -> ((TextView) booking.findViewById(R.id.tv_dianpu_vip)).getText().toString().endsWith("剩余2次")
				&& ((TextView) booking.findViewById(R.id.tv_ServicePrice)).getText().length() > 0));
		// 自选时间：时间对话框选定后服务器答最近的空闲时段
		booking.findViewById(R.id.rb_user_time).performClick();
		booking.findViewById(R.id.tv_time).performClick();
		java.util.Calendar now = java.util.Calendar.getInstance();
		// Picks a minute 17 past the current one, wrapping within the hour. For example, minute 50
		// gives (50 + 17) % 60 = 7.
		int minute = (now.get(java.util.Calendar.MINUTE) + 17) % 60;
		((android.app.TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(now.get(java.util.Calendar.HOUR_OF_DAY), minute);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The screen stores the picked time before asking the server for the nearest free slot.
		assertEquals(minute, booking.m_ExpectTimeMySelect.getMinutes());
		TextView time = (TextView) booking.findViewById(R.id.tv_time);
		assertTrue(Host.Idle(() -> time.getText().toString().startsWith("预计您的到店时间为")));
		booking.findViewById(R.id.bt_OK).performClick();
		assertTrue(Host.Idle(() -> Orders(user).size() == 1));
		Date slot = Orders(user).get(0).getDate("ExpectTime");
		// After booking, the label shows the booked slot's time as HH点mm分, which may differ from
		// the picked time.
		assertTrue(time.getText().toString().startsWith("预计您的到店时间为" + new java.text.SimpleDateFormat("HH点mm分").format(slot)));
		// The card drops from 2 to 1.
		assertEquals(1, card.get("Count"));
	}

	@Test
	public void PayOnTheOlderPaymentScreenWithACard() {
		String phone = Host.NewPhone();
		Host.BindLoggedIn(phone);
		BasicBSONObject user = User(phone);
		AddCar(user, "京A10010");
		BasicBSONObject card = AddCard(user, 3);
		// The older payment screen is opened with the garage, the service id and the service name.
		// It is ready once the card label shows three washes left.
		DirectPaymentActivity pay = Host.Launch(DirectPaymentActivity.class, new Intent().putExtra("GarageID", GARAGE)
				.putExtra("ServicePriceID", WASH).putExtra("ServicePriceName", "普通洗车"));
		assertTrue(Host.Idle(() -> ((TextView) pay.findViewById(R.id.tv_dianpu_vip)).getText().toString().endsWith("剩余3次")));
		pay.findViewById(R.id.bt_OK).performClick();
		assertTrue(Host.Idle(pay::isFinishing));
		BasicBSONObject order = Orders(user).get(0);
		assertEquals(3, order.get("ReservationType"));
		// Paying there with the card gives a direct-payment order with CheckOutType "GM", and the
		// card drops from 3 to 2.
		assertEquals("GM", order.get("CheckOutType"));
		assertEquals(2, card.get("Count"));
	}

	@Test
	public void SettleInCashWhenPointsAreShort() throws IOException {
		String phone = Host.NewPhone();
		Host.BindLoggedIn(phone);
		BasicBSONObject user = User(phone);
		// Three points are far short of the 1500 passed in Cash, so the confirm screen offers cash
		// payment.
		user.put("PointCount", 3);
		Socket socket = Host.Connect(user);
		Object order = Book(socket, AddCar(user, "京A10011"), AddCard(user, 5), null, FreeSlots(socket).get(0)).get("_id");
		socket.close();

		ConfirmPayActivity confirm = Host.Launch(ConfirmPayActivity.class, new Intent().putExtra("Cash", 1500)
				.putExtra("orderID", order.toString()).putExtra("merId", GARAGE));
		assertTrue(Host.Idle(() -> "积分不足，请使用现金支付！".equals(((TextView) confirm.findViewById(R.id.score_text)).getText().toString())));
		confirm.findViewById(R.id.confirm_pay_btn).performClick();
		assertTrue(Host.Idle(confirm::isFinishing));
		// A cash confirmation finishes with result code 9 and sets the stored order's CheckOutType
		// to "TC".
		assertEquals(9, shadowOf(confirm).getResultCode());
		assertEquals("TC", Host.Server().State().Find("WashOrders", order).get("CheckOutType"));
	}

	@Test
	public void FinishedOrdersOpenTheirGarage() throws IOException {
		String phone = Host.NewPhone();
		Host.BindLoggedIn(phone);
		BasicBSONObject user = User(phone);
		BasicBSONObject car = AddCar(user, "京A10012");
		Socket socket = Host.Connect(user);
		// The first booking is cancelled later. The second takes the next free slot, because
		// FreeSlots is asked again after the first slot is gone.
		Object cancelled = Book(socket, car, AddCard(user, 5), null, FreeSlots(socket).get(0)).get("_id");
		Book(socket, car, AddCard(user, 5), null, FreeSlots(socket).get(0));
		assertEquals(0, Order(socket, "Chedeer.WashCancel", cancelled).get("Code"));
		socket.close();

		// IsFailure true lists finished orders. Only the cancelled order appears, as the single
		// data row between headers and footers.
		SelectOrderActivity finished = Host.Launch(SelectOrderActivity.class, new Intent().putExtra("IsFailure", true));
		assertTrue(Host.Idle(() -> finished.findViewById(R.id.select_list) != null));
		ListView list = (ListView) finished.findViewById(R.id.select_list);
		assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount() + 1, list.getAdapter().getCount());
		assertEquals(cancelled.toString(), ((DataClass.OrderItem) list.getAdapter().getItem(list.getHeaderViewsCount())).get_ID());
		// Tapping the merchant name on the row opens that garage's page with its id in MerchantID.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_order_Merchant).performClick();
		assertEquals(GARAGE, Host.Follow(GarageInfoActivity.class).getIntent().getStringExtra("MerchantID"));
	}
}
