package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
	static final BasicBSONObject HERE = new BasicBSONObject("Lon", 116.40).append("Lat", 39.91);

	/** The service of a logged-in user (LogIn first), located where the seeded garages are. */
	private static MainService Start() {
		Host.SetLocation(39.91, 116.40);
		MainService service = Host.BindService();
		assertTrue(Host.Idle(() -> service.Transfer.LoginState == 3 && service.m_LocationInfoItem.get_LocationItem() != null));
		return service;
	}

	/** A car of the user, as the car screens would have added it. */
	private static BasicBSONObject AddCar(BasicBSONObject user, String plate) {
		BasicBSONObject car = new BasicBSONObject("_id", new ObjectId()).append("UserID", user.get("_id").toString())
				.append("PlateID", plate).append("Mileage", 0).append("FullSize", false);
		server.State state = Host.Server().State();
		synchronized (state) {
			state.Collection("Cars").add(car);
		}
		return car;
	}

	/** Sends a request as the app does and waits for its reply. */
	private static BSONObject Ask(MainService service, SocketTransferData data) {
		assertEquals(0, service.Transfer.Send(data, true));
		assertTrue("no reply to " + data.requestType, Host.Idle(() -> data.DisposeState == 3));
		return data.ResultData;
	}

	/** The first free repair slot of a garage on the day after today. */
	private static Date FreeSlot(MainService service, String garage) {
		Date tomorrow = new Date(System.currentTimeMillis() + 24 * 3600000L);
		BSONObject reply = Ask(service, DataRequest.GetRepairReservationInfo(garage, tomorrow, new LocationItem(116.40, 39.91)));
		for (Object slot : (List<?>) reply.get("BookingSheet"))
			if (Boolean.TRUE.equals(((BSONObject) slot).get("State")))
				return (Date) ((BSONObject) slot).get("Time");
		throw new AssertionError("no free slot");
	}

	private static BSONObject Book(MainService service, BasicBSONObject car, String garage) {
		return Ask(service, DataRequest.CreateRepairOrder(car.get("_id").toString(), new LocationItem(116.40, 39.91), garage,
				FreeSlot(service, garage), 1000, "刹车异响"));
	}

	private static BSONObject Discuss(MainService service, BasicBSONObject car, LocationItem at) {
		return Ask(service, DataRequest.CreateRepairDiscussionOrder(car.get("_id").toString(), at, 52000, "发动机抖动"));
	}

	/** Picks a day of the reservation screen's day menu, as a tap on the menu row does. */
	private static void PickDay(RepairReservationActivity screen, int index) {
		screen.findViewById(R.id.tv_day_number).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		menu.performItemClick(null, index, index);
	}

	private static SelectTimesGridAdapter Slots(RepairReservationActivity screen) {
		return (SelectTimesGridAdapter) ((MyGridView) screen.findViewById(R.id.gridView_times)).getAdapter();
	}

	private static int FirstFree(SelectTimesGridAdapter slots) {
		for (int n = 0; n < slots.getCount(); n++)
			if (slots.getItem(n).get_IsSelect())
				return n;
		return -1;
	}

	@Test
	public void BookARepairAfterChangingTheDayAndSeeItListed() {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		MainService service = Start();
		AddCar(user, "京A10001");
		// another user holds tomorrow's first slot
		Date first = FreeSlot(service, WANGFUJING);
		server.State state = Host.Server().State();
		synchronized (state) {
			state.Collection("RepairOrders").add(new BasicBSONObject("_id", new ObjectId()).append("UserID", new ObjectId().toString())
					.append("GarageID", new ObjectId(WANGFUJING)).append("ExpectTime", first).append("State", new BasicBSONList()));
		}

		GarageInfoActivity garage = Host.Launch(GarageInfoActivity.class,
				new Intent().putExtra("MerchantID", WANGFUJING));
		assertTrue(Host.Idle(() -> garage.findViewById(R.id.bt_yuyue).hasOnClickListeners()));
		garage.findViewById(R.id.rb_yuyue_xiuche).performClick();
		garage.findViewById(R.id.bt_yuyue).performClick();
		RepairReservationActivity screen = Host.Follow(RepairReservationActivity.class);
		assertTrue(Host.Idle(() -> Slots(screen) != null && Slots(screen).getCount() > 0));
		assertEquals("京A10001", ((TextView) screen.findViewById(R.id.tv_car_number)).getText().toString());

		// the day after tomorrow: every slot free, the first one is chosen
		PickDay(screen, 2);
		assertTrue(Host.Idle(() -> Slots(screen).getCount() > 0 && Slots(screen).getItem(0).get_Time().after(first)));
		assertEquals(0, FirstFree(Slots(screen)));
		assertEquals(Slots(screen).getItem(0), Slots(screen).GetSelectItem());
		// tomorrow: the first slot is taken, the next free one is chosen
		PickDay(screen, 1);
		assertTrue(Host.Idle(() -> Slots(screen).getCount() > 0 && Slots(screen).getItem(0).get_Time().equals(first)));
		SelectTimeItem chosen = Slots(screen).GetSelectItem();
		assertEquals(Slots(screen).getItem(FirstFree(Slots(screen))), chosen);
		assertNotEquals(first, chosen.get_Time());

		((TextView) screen.findViewById(R.id.et_car_mileage)).setText("12345");
		screen.findViewById(R.id.bt_yuyue).performClick();
		assertTrue(Host.Idle(() -> Press(ShadowDialog.getLatestDialog(), "查看订单", false)));
		BasicBSONObject order = Mine(user).get(0);
		assertEquals(chosen.get_Time(), order.get("ExpectTime"));
		assertEquals(12345, order.get("Mileage"));
		Press(ShadowDialog.getLatestDialog(), "查看订单", true);
		WashOrdersActivity orders = Host.Follow(WashOrdersActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.lv_wash_orders);
		assertTrue(Host.Idle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
		Object row = list.getAdapter().getItem(1);
		assertTrue(row instanceof RepairOrderItem);
		assertEquals("下单成功", ((RepairOrderItem) row).StateToString());
	}

	/** Whether the dialog shows a button with that text; clicks it when asked to. */
	private static boolean Press(Dialog dialog, String text, boolean click) {
		if (dialog == null || !dialog.isShowing())
			return false;
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty())
			return false;
		if (click)
			found.get(0).performClick();
		return true;
	}

	/** The user's repair and discussion orders in the backend. */
	private static List<BasicBSONObject> Mine(BasicBSONObject user) {
		java.util.ArrayList<BasicBSONObject> mine = new java.util.ArrayList<BasicBSONObject>();
		for (BasicBSONObject order : Host.Server().State().Collection("RepairOrders"))
			if (user.get("_id").toString().equals(order.get("UserID")))
				mine.add(order);
		return mine;
	}
}
