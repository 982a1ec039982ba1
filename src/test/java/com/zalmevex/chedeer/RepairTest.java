/*
 * Drives the repair flows end to end under Robolectric. Each test logs in a new phone number
 * through Host and calls Start to bind MainService at the seeded location. It then seeds cars or
 * orders straight into the backend's shared server.State and either taps through the real screens
 * or sends DataRequest messages with Ask. Assertions read both the UI (adapters, dialogs, toasts,
 * notifications) and the backend collections, so each flow is checked on both sides. Direct writes
 * to server.State here are made while holding its monitor.
 */
package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import CustomControls.MyGridView;
import DataClass.DiscussionOrderItem;
import DataClass.LocationItem;
import DataClass.RepairOrderItem;
import DataClass.SelectTimeItem;
import myAdapter.SelectTimesGridAdapter;
import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

/**
 * Repairs: booking a repair at a garage, asking the garages near by for quotes (a discussion),
 * the discussion's group chat and its unread counts, and a repair order's page with its cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {

	// 王府井汽车服务中心 repairs; 车德尔洗车(天安门店) only washes
	static final String WANGFUJING = "55a000000000000000000002", TIANANMEN = "55a000000000000000000001";

	/** The service of a logged-in user (LogIn first), located where the seeded garages are. */
	private static MainService Start() {
		// The argument orders differ. SetLocation takes (39.91, 116.40), while the LocationItem
		// calls below pass (116.40, 39.91).
		Host.SetLocation(39.91, 116.40);
		MainService service = Host.BindService();
		// Start returns only once Transfer's LoginState has reached 3 and the location info holds
		// a LocationItem. Callers can then send requests and read the location at once. If
		// Host.Idle returns false, the assert fails the test.
		assertTrue(Host.Idle(() -> service.Transfer.LoginState == 3 && service.m_LocationInfoItem.get_LocationItem() != null));
		return service;
	}

	/** A car of the user, as the car screens would have added it. */
	private static BasicBSONObject AddCar(BasicBSONObject user, String plate) {
		// UserID is stored as the string form of the user's ObjectId, the same form Mine compares
		// against.
		BasicBSONObject car = new BasicBSONObject("_id", new ObjectId()).append("UserID", user.get("_id").toString())
				.append("PlateID", plate).append("Mileage", 0).append("FullSize", false);
		server.State state = Host.Server().State();
		// The state object is shared with the backend's handlers, so the add is made while holding
		// its lock.
		synchronized (state) {
			state.Collection("Cars").add(car);
		}
		return car;
	}

	/** Sends a request as the app does and waits for its reply. */
	private static BSONObject Ask(MainService service, SocketTransferData data) {
		// A non-zero return from Send fails the test at once, rather than waiting for a reply.
		assertEquals(0, service.Transfer.Send(data, true));
		// The helper polls until DisposeState reaches 3 and only then reads ResultData. The
		// request type goes into the failure message to show which call got no reply.
		assertTrue("no reply to " + data.requestType, Host.Idle(() -> data.DisposeState == 3));
		return data.ResultData;
	}

	/** The first free repair slot of a garage on the day after today. */
	private static Date FreeSlot(MainService service, String garage) {
		// Tomorrow is now plus 86,400,000 ms (24 × 3,600,000), so the time of day is kept. The L
		// suffix makes the product a long.
		Date tomorrow = new Date(System.currentTimeMillis() + 24 * 3600000L);
		BSONObject reply = Ask(service, DataRequest.GetRepairReservationInfo(garage, tomorrow, new LocationItem(116.40, 39.91)));
		// BookingSheet is walked in the order the server returns it. The first slot whose State is
		// exactly Boolean.TRUE wins, so a missing or null State counts as taken.
		for (Object slot : (List<?>) reply.get("BookingSheet"))
			if (Boolean.TRUE.equals(((BSONObject) slot).get("State")))
				return (Date) ((BSONObject) slot).get("Time");
		// Reached when the sheet is empty or none of its slots has State true.
		throw new AssertionError("no free slot");
	}

	private static BSONObject Book(MainService service, BasicBSONObject car, String garage) {
		// Books with mileage 1000. FreeSlot is an argument, so its request is sent and answered
		// before CreateRepairOrder is built: two round trips per booking.
		return Ask(service, DataRequest.CreateRepairOrder(car.get("_id").toString(), new LocationItem(116.40, 39.91), garage,
				FreeSlot(service, garage), 1000, "刹车异响"));
	}

	private static BSONObject Discuss(MainService service, BasicBSONObject car, LocationItem at) {
		// Mileage 52000 is sent with the given point. The reply holds the new order's _id or, when
		// the backend refuses, a Message, as the last test reads it.
		return Ask(service, DataRequest.CreateRepairDiscussionOrder(car.get("_id").toString(), at, 52000, "发动机抖动"));
	}

	/** A message of the discussion's first garage (王府井), as the garage side posts it. */
	private static void GarageSays(ObjectId order, String text) {
		try {
			// Goes straight to the backend handler, not through the app, so the user's side learns
			// of the message only by its own reads or checks. 王府井's id and name are passed because
			// the backend refuses writers that are not members of the discussion.
			server.RepairHandlers.AddChat(Host.Server().State(), order, WANGFUJING, "王府井汽车服务中心", "Text", text);
		} catch (server.Refused e) {
			// Turns the backend's Refused into a test failure that carries the backend's reason.
			throw new AssertionError(e.getMessage());
		}
	}

	/** The side of a chat row: Gravity.LEFT for others' messages, Gravity.RIGHT for the user's own. */
	private static int Side(ListView rows, int n) {
		// getView is asked for a new row (no convertView), and its root is cast to LinearLayout.
		// Masking with HORIZONTAL_GRAVITY_MASK drops the vertical bits, so the result compares
		// equal to Gravity.LEFT or Gravity.RIGHT.
		return ((LinearLayout) rows.getAdapter().getView(n, null, rows)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private static String Text(ListView rows, int n) {
		// Builds a new row view for position n and reads the message text from it.
		return ((TextView) rows.getAdapter().getView(n, null, rows).findViewById(R.id.id_Texttext)).getText().toString();
	}

	/** Picks a day of the reservation screen's day menu, as a tap on the menu row does. */
	private static void PickDay(RepairReservationActivity screen, int index) {
		// The click opens a popup holding the day menu. It is found as the application's latest
		// popup, so no other popup may open between this click and the pick.
		screen.findViewById(R.id.tv_day_number).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		// Position and id are both set to index, and the view passed is null. The tests use index
		// 1 for tomorrow and 2 for the day after.
		menu.performItemClick(null, index, index);
	}

	private static SelectTimesGridAdapter Slots(RepairReservationActivity screen) {
		// The adapter can be null before the first slots load; the callers' waits check for that.
		return (SelectTimesGridAdapter) ((MyGridView) screen.findViewById(R.id.gridView_times)).getAdapter();
	}

	private static int FirstFree(SelectTimesGridAdapter slots) {
		// Returns the first position whose get_IsSelect is true, or -1 if there is none. The tests
		// compare that position with the adapter's chosen slot.
		for (int n = 0; n < slots.getCount(); n++)
			if (slots.getItem(n).get_IsSelect())
				return n;
		return -1;
	}

	/** Whether the dialog shows a button with that text; clicks it when asked to. */
	private static boolean Press(Dialog dialog, String text, boolean click) {
		// A missing or closed dialog gives false, so Host.Idle can poll this until the dialog
		// appears.
		if (dialog == null || !dialog.isShowing())
			return false;
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, ignoring case, so a
		// longer label also counts. Only the first match is clicked.
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty())
			return false;
		if (click)
			found.get(0).performClick();
		return true;
	}

	/** The user's repair and discussion orders in the backend. */
	private static List<BasicBSONObject> Mine(BasicBSONObject user) {
		ArrayList<BasicBSONObject> mine = new ArrayList<BasicBSONObject>();
		// Repair and discussion orders share RepairOrders and are matched on the string UserID.
		// The list keeps the collection's order, so get(0) in the tests is the user's earliest
		// stored order.
		for (BasicBSONObject order : Host.Server().State().Collection("RepairOrders"))
			if (user.get("_id").toString().equals(order.get("UserID")))
				mine.add(order);
		return mine;
	}

	/**
	 * Books at 王府井 through GarageInfoActivity and RepairReservationActivity, switching days on the
	 * way. Checks that each day preselects its first free slot, and that the stored order keeps
	 * that slot and the typed mileage.
	 */
	@Test
	public void BookARepairAfterChangingTheDayAndSeeItListed() {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		MainService service = Start();
		AddCar(user, "京A10001");
		// another user holds tomorrow's first slot
		Date first = FreeSlot(service, WANGFUJING);
		server.State state = Host.Server().State();
		synchronized (state) {
			// The blocker has a random UserID, so Mine(user) never sees it. Its ExpectTime equals
			// first, and the test expects the server to then report that slot as not free.
			state.Collection("RepairOrders").add(new BasicBSONObject("_id", new ObjectId()).append("UserID", new ObjectId().toString())
					.append("GarageID", new ObjectId(WANGFUJING)).append("ExpectTime", first).append("State", new BasicBSONList()));
		}

		GarageInfoActivity garage = Host.Launch(GarageInfoActivity.class,
				new Intent().putExtra("MerchantID", WANGFUJING));
		// Waits until the booking button has a listener, since a click before that would do
		// nothing. rb_yuyue_xiuche selects repair before bt_yuyue opens the reservation screen.
		assertTrue(Host.Idle(() -> garage.findViewById(R.id.bt_yuyue).hasOnClickListeners()));
		garage.findViewById(R.id.rb_yuyue_xiuche).performClick();
		garage.findViewById(R.id.bt_yuyue).performClick();
		RepairReservationActivity screen = Host.Follow(RepairReservationActivity.class);
		assertTrue(Host.Idle(() -> Slots(screen) != null && Slots(screen).getCount() > 0));
		// The plate comes from the user's only car, added above.
		assertEquals("京A10001", ((TextView) screen.findViewById(R.id.tv_car_number)).getText().toString());

		// the day after tomorrow: every slot free, the first one is chosen
		PickDay(screen, 2);
		// A first slot later than first shows that the day-after-tomorrow sheet has replaced
		// tomorrow's.
		assertTrue(Host.Idle(() -> Slots(screen).getCount() > 0 && Slots(screen).getItem(0).get_Time().after(first)));
		// Nothing is booked on that day, so slot 0 is both the first free slot and the preselected
		// one.
		assertEquals(0, FirstFree(Slots(screen)));
		assertEquals(Slots(screen).getItem(0), Slots(screen).GetSelectItem());
		// tomorrow: the first slot is taken, the next free one is chosen
		PickDay(screen, 1);
		// Slot 0 equals first again, which shows that tomorrow's sheet is back.
		assertTrue(Host.Idle(() -> Slots(screen).getCount() > 0 && Slots(screen).getItem(0).get_Time().equals(first)));
		SelectTimeItem chosen = Slots(screen).GetSelectItem();
		// The preselected slot must be the first free one, which cannot be the blocked time.
		assertEquals(Slots(screen).getItem(FirstFree(Slots(screen))), chosen);
		assertNotEquals(first, chosen.get_Time());

		((TextView) screen.findViewById(R.id.et_car_mileage)).setText("12345");
		screen.findViewById(R.id.bt_yuyue).performClick();
		// On success a dialog offers 查看订单. Press with click false only checks for it, so the
		// stored order can be inspected before leaving the screen.
		assertTrue(Host.Idle(() -> Press(ShadowDialog.getLatestDialog(), "查看订单", false)));
		// get(0) is this user's only order, since the blocker belongs to another UserID.
		BasicBSONObject order = Mine(user).get(0);
		assertEquals(chosen.get_Time(), order.get("ExpectTime"));
		assertEquals(12345, order.get("Mileage"));
		Press(ShadowDialog.getLatestDialog(), "查看订单", true);
		WashOrdersActivity orders = Host.Follow(WashOrdersActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.lv_wash_orders);
		// The order is read from position 1, so the wait needs more than one item.
		assertTrue(Host.Idle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		Object row = list.getAdapter().getItem(1);
		assertTrue(row instanceof RepairOrderItem);
		assertEquals("下单成功", ((RepairOrderItem) row).StateToString());
	}

	/**
	 * Opens a discussion from the main map's repair entry, picking the car in SelectCarActivity.
	 * Then checks the info screen, the garages stored on the order and the order list.
	 */
	@Test
	public void AskTheGaragesNearByForQuotes() {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		Start();
		AddCar(user, "京A20002");
		MainMapActivity map = Host.Launch(MainMapActivity.class, null);
		map.findViewById(R.id.rb_repair).performClick();
		CreatRepairDiscussionActivity create = Host.Follow(CreatRepairDiscussionActivity.class);
		create.findViewById(R.id.tv_car_number).performClick();
		SelectCarActivity select = Host.Follow(SelectCarActivity.class);
		// The user's only car is read at position 1, so the wait needs more than one item.
		assertTrue(Host.Idle(() -> select.findViewById(R.id.select_list) != null
				&& ((ListView) select.findViewById(R.id.select_list)).getAdapter().getCount() > 1));
		((ListView) select.findViewById(R.id.select_list)).performItemClick(null, 1, 0);
		// Delivers SelectCarActivity's result back to the creating screen, which then shows the
		// chosen plate.
		Host.ReturnResult(select, create);
		assertEquals("京A20002", ((TextView) create.findViewById(R.id.tv_car_number)).getText().toString());
		((TextView) create.findViewById(R.id.et_car_mileage)).setText("52000");
		((TextView) create.findViewById(R.id.et_car_question)).setText("发动机抖动");
		create.findViewById(R.id.bt_submit).performClick();

		DiscussionOrderInfoActivity info = Host.Follow(DiscussionOrderInfoActivity.class);
		// Waits on the plate because the info screen fills its fields after the order loads.
		// Mileage and problem are then read directly.
		assertTrue(Host.Idle(() -> "京A20002".equals(((TextView) info.findViewById(R.id.tv_car_num)).getText().toString())));
		assertEquals("52000", ((TextView) info.findViewById(R.id.tv_service_Number)).getText().toString());
		assertEquals("发动机抖动", ((TextView) info.findViewById(R.id.tv_service_item)).getText().toString());
		// the garages that repair within the discussion's radius are asked
		BasicBSONObject order = Mine(user).get(0);
		ArrayList<Object> names = new ArrayList<Object>();
		for (Object garage : (List<?>) order.get("Garages"))
			names.add(((BSONObject) garage).get("Name"));
		// Exactly these three garages, in this order, are stored on the order; 天安门店 is not among
		// them.
		assertEquals(Arrays.asList("王府井汽车服务中心", "西单快修", "国贸汽车保养中心"), names);

		WashOrdersActivity orders = Host.Launch(WashOrdersActivity.class, null);
		ListView list = (ListView) orders.findViewById(R.id.lv_wash_orders);
		assertTrue(Host.Idle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		// The discussion appears in the same order list as repair orders, as a DiscussionOrderItem
		// whose id matches the backend's _id.
		assertTrue(list.getAdapter().getItem(1) instanceof DiscussionOrderItem);
		assertEquals(order.get("_id").toString(), ((DiscussionOrderItem) list.getAdapter().getItem(1)).get_ID());
	}

	@Test
	public void ChatInADiscussionAndGetNotifiedOfTheGaragesMessages() {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		MainService service = Start();
		BSONObject order = Discuss(service, AddCar(user, "京A30003"), new LocationItem(116.40, 39.91));
		ObjectId id = (ObjectId) order.get("_id");
		// the garage answers while the user is elsewhere: SocketTransfer's periodic check turns it into the notification
		GarageSays(id, "可以修，明天来");
		// The check is sent directly instead of waiting for the periodic one. Its reply, with the
		// unread count, is what the test expects to raise the notification.
		Ask(service, DataRequest.CheckRepairChatLog());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Host.Idle(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
		// One unread message gives the notification text 您有1条新消息.
		assertEquals("您有1条新消息", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));

		DiscussionOrderInfoActivity info = Host.Launch(DiscussionOrderInfoActivity.class,
				new Intent().putExtra("id", id.toString()));
		// bt_inchat opens the group chat for the order id given to the info screen.
		info.findViewById(R.id.bt_inchat).performClick();
		GroupChatActivity chat = Host.Follow(GroupChatActivity.class);
		ListView rows = (ListView) chat.findViewById(R.id.lv_chat);
		// The garage's message is the only row, left-aligned like any message from someone else.
		assertTrue(Host.Idle(() -> rows.getAdapter().getCount() == 1));
		assertEquals(Gravity.LEFT, Side(rows, 0));
		assertEquals("可以修，明天来", Text(rows, 0));

		((TextView) chat.findViewById(R.id.et_chat_text)).setText("好的，上午十点");
		chat.findViewById(R.id.bt_send).performClick();
		// The sent message becomes a second, right-aligned row.
		assertTrue(Host.Idle(() -> rows.getAdapter().getCount() == 2));
		assertEquals(Gravity.RIGHT, Side(rows, 1));
		assertEquals("好的，上午十点", Text(rows, 1));
		// a later answer of the garage comes with the screen's next read
		GarageSays(id, "收到");
		// The test sends no request here, so the third row appears only if the chat screen polls
		// the server on its own.
		assertTrue(Host.Idle(() -> rows.getAdapter().getCount() == 3));
		assertEquals(Gravity.LEFT, Side(rows, 2));
	}

	/**
	 * Blocks one garage of a discussion, then books another from the same list. Checks that the
	 * blocked row can no longer book and that the order goes to the chosen garage and slot.
	 */
	@Test
	public void BlockAGarageOfADiscussionAndBookAnother() {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		MainService service = Start();
		String id = Discuss(service, AddCar(user, "京A40004"), new LocationItem(116.40, 39.91)).get("_id").toString();
		GarageDiscussionActivity screen = Host.Launch(GarageDiscussionActivity.class,
				new Intent().putExtra("DiscussionOrderID", id));
		ListView list = (ListView) screen.findViewById(R.id.lv_list);
		// A discussion at the seeded location asks three garages, one row each.
		assertTrue(Host.Idle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));

		// block 西单快修
		list.getAdapter().getView(1, null, list).findViewById(R.id.bt_delete).performClick();
		// Press is called without waiting, so the confirm dialog must already be showing right
		// after the delete click.
		assertTrue(Press(ShadowDialog.getLatestDialog(), "屏蔽车行", true));
		// Row views are rebuilt on each read. Row 1's booking button turns disabled while row 0's
		// stays enabled.
		assertTrue(Host.Idle(() -> !list.getAdapter().getView(1, null, list).findViewById(R.id.bu_insertorder).isEnabled()));
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.bu_insertorder).isEnabled());

		// book 王府井 tomorrow
		list.getAdapter().getView(0, null, list).findViewById(R.id.bu_insertorder).performClick();
		// Choosing 修车预约 opens a reservation dialog; the wait is for its day field.
		assertTrue(Press(ShadowDialog.getLatestDialog(), "修车预约", true));
		assertTrue(Host.Idle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_day_number) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_day_number).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		// After the day change the test waits for the dialog to show again with its confirm
		// button.
		assertTrue(Host.Idle(() -> ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton) != null));
		// The slot the dialog's grid preselected is kept so it can be compared with the stored
		// order.
		SelectTimeItem slot = ((SelectTimesGridAdapter) ((MyGridView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.gridView_times)).getAdapter()).GetSelectItem();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		// A successful booking finishes the discussion screen and shows a toast.
		assertTrue(Host.Idle(() -> screen.isFinishing()));
		assertEquals("预约成功，请到订单列表查看", ShadowToast.getTextOfLatestToast());
		BasicBSONObject order = Mine(user).get(0);
		// GarageID is stored as an ObjectId; toString gives the same hex form as the constant.
		assertEquals(WANGFUJING, order.get("GarageID").toString());
		assertEquals(slot.get_Time(), order.get("ExpectTime"));
	}

	@Test
	public void CancelARepairOrderFromItsPage() {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		MainService service = Start();
		Book(service, AddCar(user, "京A50005"), WANGFUJING);
		WashOrdersActivity orders = Host.Launch(WashOrdersActivity.class, null);
		ListView list = (ListView) orders.findViewById(R.id.lv_wash_orders);
		assertTrue(Host.Idle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		// Position 1 is the booked order; its id is passed as 1 as well.
		list.performItemClick(null, 1, 1);
		RepairOrderInfoActivity info = Host.Follow(RepairOrderInfoActivity.class);
		TextView state = (TextView) info.findViewById(R.id.tv_order_state);
		// The info screen fills its state text after loading; the garage and plate are then read
		// directly.
		assertTrue(Host.Idle(() -> "下单成功".equals(state.getText().toString())));
		assertEquals("王府井汽车服务中心", ((TextView) info.findViewById(R.id.tv_garage_name)).getText().toString());
		assertEquals("京A50005", ((TextView) info.findViewById(R.id.tv_car_num)).getText().toString());

		info.findViewById(R.id.bt_quxiaodingdan).performClick();
		// The confirm dialog must be showing right after the cancel click, since there is no wait.
		assertTrue(Press(ShadowDialog.getLatestDialog(), "取消订单", true));
		assertTrue(Host.Idle(() -> "已取消".equals(state.getText().toString())));
		// Once cancelled, the cancel button is hidden and the state list shows two entries.
		assertEquals(View.GONE, info.findViewById(R.id.bt_quxiaodingdan).getVisibility());
		assertEquals(2, ((LinearLayout) info.findViewById(R.id.ll_state_list)).getChildCount());
	}

	@Test
	public void CancellingIsRefusedOnceTheRepairIsInService() {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		MainService service = Start();
		BSONObject booked = Book(service, AddCar(user, "京A60006"), WANGFUJING);
		// Find returns the stored document itself, so adding to its State list changes the order
		// that the backend serves.
		BasicBSONObject order = Host.Server().State().Find("RepairOrders", booked.get("_id"));
		synchronized (Host.Server().State()) {
			((List<Object>) order.get("State")).add(new BasicBSONObject("State", 514).append("Time", new Date()).append("Content", "开始服务"));
		}
		// Only the method name and the order id are given; the other three arguments are null.
		BSONObject reply = Ask(service, DataRequest.CancelRepairOrder("Chedeer.CancelRepairOrder", booked.get("_id").toString(), null, null, null));
		// A refusal comes back as a non-zero Code together with a Message.
		assertNotEquals(0, reply.get("Code"));
		assertEquals("订单已开始服务，不能取消", reply.get("Message"));
		assertEquals("开始服务", new RepairOrderItem(Ask(service, DataRequest.GetRepairOrder(booked.get("_id").toString()))).StateToString());
		// An item built from the stored document also hides the cancel button.
		assertFalse(new RepairOrderItem(order).IsDisplayCancelButton());
	}

	@Test
	public void UnreadMessagesAreCountedPerReaderAndOnlyForMembers() {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		MainService service = Start();
		ObjectId id = (ObjectId) Discuss(service, AddCar(user, "京A70007"), new LocationItem(116.40, 39.91)).get("_id");
		GarageSays(id, "第一条");
		GarageSays(id, "第二条");
		// The user's own message is saved through the service, so the backend counts it as read by
		// its writer.
		Ask(service, DataRequest.SaveChatLog(id.toString(), "Text", "我的消息"));
		// the user's own message is read by the user; the garage's two are not
		assertEquals(2, Ask(service, DataRequest.CheckRepairChatLog()).get("Count"));
		assertEquals(2, Ask(service, DataRequest.GetRepairOrder(id.toString())).get("UnReadMessage"));
		// reading the new items marks them read; reading again gives nothing new
		assertEquals(2, ((List<?>) Ask(service, DataRequest.GetNewChatItems(id.toString(), true)).get("ItemList")).size());
		assertEquals(0, Ask(service, DataRequest.CheckRepairChatLog()).get("Count"));
		assertEquals(0, ((List<?>) Ask(service, DataRequest.GetNewChatItems(id.toString(), true)).get("ItemList")).size());
		// With false, all three messages come back, read or not, including the user's own.
		assertEquals(3, ((List<?>) Ask(service, DataRequest.GetNewChatItems(id.toString(), false)).get("ItemList")).size());
		// a garage that is not asked (天安门店 does not repair) cannot write in the chat
		try {
			server.RepairHandlers.AddChat(Host.Server().State(), id, TIANANMEN, "天安门店", "Text", "插话");
			// Reached only if AddChat did not throw.
			throw new AssertionError("a garage outside the discussion wrote in its chat");
		} catch (server.Refused e) {
			assertEquals("不是该订单的成员", e.getMessage());
		}
		// another user sees neither the order nor its chat
		Host.LogIn(Host.NewPhone());
		// A second login with a new phone; Start binds a service for that user.
		MainService otherService = Start();
		// For a user outside the order, reads and writes both get the same 订单不存在 answer.
		assertEquals("订单不存在", Ask(otherService, DataRequest.GetNewChatItems(id.toString(), false)).get("Message"));
		assertEquals("订单不存在", Ask(otherService, DataRequest.SaveChatLog(id.toString(), "Text", "?")).get("Message"));
		// None of the order's messages count as unread for this other user.
		assertEquals(0, Ask(otherService, DataRequest.CheckRepairChatLog()).get("Count"));
	}

	/**
	 * Checks where discussions and bookings are refused: far from every garage, at an unknown
	 * location, or at a garage that only washes. Also checks how many garages a distant discussion
	 * asks.
	 */
	@Test
	public void ADiscussionAsksOnlyRepairGaragesNearItAndABookingOnlyARepairGarage() {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		MainService service = Start();
		BasicBSONObject car = AddCar(user, "京A80008");
		// 通州 (116.657, 39.909): only 通州汽修厂 repairs within reach
		BSONObject tongzhou = Discuss(service, car, new LocationItem(116.657, 39.909));
		// Reads the stored order to count its garages: one.
		assertEquals(1, ((List<?>) Host.Server().State().Find("RepairOrders", tongzhou.get("_id")).get("Garages")).size());
		// Shanghai: no garage near by
		assertEquals("附近没有维修商户", Discuss(service, car, new LocationItem(121.47, 31.23)).get("Message"));
		// a location not yet known (0, 0) is no place to ask from
		assertEquals("未能获取您的位置，请稍后重试", Discuss(service, car, new LocationItem(0, 0)).get("Message"));
		// 天安门店 only washes
		BSONObject refused = Ask(service, DataRequest.CreateRepairOrder(car.get("_id").toString(), null, TIANANMEN,
				FreeSlot(service, TIANANMEN), 0, ""));
		assertEquals("该商户不提供维修服务", refused.get("Message"));
		// Of all these attempts, only the 通州 discussion was stored.
		assertEquals(1, Mine(user).size());
	}
}
