/*
 * Exercises news, system notices and order sharing at two levels. One level goes through the app's
 * screens with a logged-in phone bound to MainService; the other sends BSON requests over sockets
 * straight to Host's server. Notices are queued on the server per user through PushNotice and
 * arrive as the SystemNotice field of replies; Notice builds such a document and tests add keys
 * with append. NextStarted pops the application's queue of started activity intents, so tests
 * drain that queue before a click and then see only what the click started.
 */
package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;
import java.util.List;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zalmevex.chedeer.fragment.NotificationFragment;

import DataClass.NotificationItem;
import services.DataRequest;
import services.MainService;
import services.UserLoginInfo;

/**
 * News, system notices and sharing: the jobs through the app's screens and the
 * replacement backend, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

	/**
	 * Id of a seeded garage whose wares and detail screens the tests open.
	 */
	static final String GARAGE = "55a000000000000000000001";

	private static BasicBSONObject User() {
		return Host.Server().State().Find("Users", UserLoginInfo.UserID(RuntimeEnvironment.getApplication()));
	}

	/** A notice as the server queues it; more keys through append. */
	private static BasicBSONObject Notice(int type, String content, String command) {
		// NoticeType, title, content and command are the base keys. The title is fixed, so the
		// dialog test can check it.
		return new BasicBSONObject("NoticeType", type).append("NoticeTitle", "通知").append("NoticeContent", content)
				.append("NoticeCommand", command);
	}

	private static void Push(BasicBSONObject user, BSONObject notice) {
		// The notice is keyed by the user's ObjectId, and the rules test shows only a connection
		// logged in as that user receives it.
		Host.Server().State().PushNotice((ObjectId) user.get("_id"), notice);
	}

	/**
	 * Reads text from the app's own toast layout first, then from a plain toast.
	 */
	static String ToastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.text) != null)
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent NextStarted() {
		// Each call removes one intent from the queue and returns null once the queue is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void TheNewsPageListsTheNewsOnceAndOpensALink() {
		MainService service = Host.BindLoggedIn(Host.NewPhone());
		MainActivity main = Host.LaunchMain();
		main.findViewById(R.id.rb_xinwengonggao).performClick();
		// Clicking the news tab swaps a NotificationFragment into content_frame, and the list
		// exists only after that.
		assertTrue(Host.Idle(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof NotificationFragment));
		assertTrue(Host.Idle(() -> main.findViewById(R.id.tre_list) != null
				&& ((ListView) main.findViewById(R.id.tre_list)).getAdapter() != null));
		ListView list = (ListView) main.findViewById(R.id.tre_list);
		// 列表头一行，之后是存下的三条资讯，最新的在前
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("每日签到送平安符", ((NotificationItem) list.getAdapter().getItem(1)).getTitle());
		assertEquals("春季保养季", ((NotificationItem) list.getAdapter().getItem(2)).getTitle());

		// 没有链接的一条不打开网页，有链接的打开
		while (NextStarted() != null)
			;
		// Row 1 has no link, so nothing starts. Row 2 starts WebviewActivity with its Url and
		// Title extras.
		list.performItemClick(null, 1, 1);
		assertNull(NextStarted());
		list.performItemClick(null, 2, 2);
		Intent web = NextStarted();
		assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.garage-app.example/news/2", web.getStringExtra("Url"));
		assertEquals("春季保养季", web.getStringExtra("Title"));

		// 再取一次资讯：按 _id 去重，不会存第二份
		service.Transfer.Send(DataRequest.GetNotifications(new Date(0), "zh-Hans", "Chedeer"), true);
		// The request goes out on the live service's connection, and the wait lets the reply be
		// stored before the stored items are counted.
		Host.IdleFor(1000);
		assertEquals(3, service.DBManage.NotificationManage.getAll().size());
	}

	@Test
	public void AnIndirectNoticeOpensItsDialogWhoseButtonOpensTheGarage() {
		Host.BindLoggedIn(Host.NewPhone());
		// Type 2 with both DialogShow and NotificationShow set gives a posted notification and a
		// MessageDialogActivity. The Garage command with its GarageID parameter is what the
		// dialog's button acts on.
		Push(User(), Notice(2, "新店开业，<b>洗车八折</b>", "Garage").append("DialogShow", true).append("NotificationShow", true)
				.append("DialogButtonName", "去看看")
				.append("NoticeImage", "http://img.garage-app.example/open.jpg")
				.append("NoticeCommandParameter", new BasicBSONObject("GarageID", new ObjectId(GARAGE))));
		Host.LaunchMain();
		// Launching the main screen lets the service pick up the queued notice, which starts the
		// dialog.
		MessageDialogActivity dialog = Host.Follow(MessageDialogActivity.class);
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Host.Idle(() -> shadowOf(notifications).getAllNotifications().size() == 1));
		assertEquals("通知", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		// 内容按 HTML 显示，不露出标记
		assertEquals("新店开业，洗车八折", ((TextView) dialog.findViewById(R.id.tv_Content)).getText().toString());
		TextView ok = (TextView) dialog.findViewById(R.id.bt_OK);
		assertEquals(View.VISIBLE, ok.getVisibility());
		assertEquals("去看看", ok.getText().toString());
		// The click closes the dialog and opens GarageInfoActivity, passing the GarageID as the
		// MerchantID extra.
		ok.performClick();
		assertTrue(dialog.isFinishing());
		GarageInfoActivity garage = Host.Follow(GarageInfoActivity.class);
		assertEquals(GARAGE, garage.getIntent().getStringExtra("MerchantID"));
	}

	@Test
	public void ADirectLogoutNoticeLogsOut() {
		MainService service = Host.BindLoggedIn(Host.NewPhone());
		// Type 1 with the Logout command acts without a dialog: the service's LoginState drops to
		// 0 and the stored login is cleared.
		Push(User(), Notice(1, "您的账号已在其他设备登录", "Logout"));
		Host.LaunchMain();
		assertTrue(Host.Idle(() -> service.Transfer.LoginState == 0));
		assertFalse(UserLoginInfo.UserState(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void AWareDescriptionOpensAMessageBoxThatCloses() {
		Host.BindLoggedIn(Host.NewPhone());
		MerchantInfoActivity info = Host.Launch(MerchantInfoActivity.class, new Intent().putExtra("MerchantID", GARAGE));
		assertTrue(Host.Idle(() -> info.findViewById(R.id.Wares_listview) != null
				&& ((ListView) info.findViewById(R.id.Wares_listview)).getAdapter() != null));
		ListView wares = (ListView) info.findViewById(R.id.Wares_listview);
		while (NextStarted() != null)
			;
		// This list has no header row, so position 0 is the first ware.
		wares.performItemClick(null, 0, 0);
		// Robolectric records a started activity without creating it, so the captured intent is
		// launched here by hand.
		MessageBoxActivity box = Host.Launch(MessageBoxActivity.class, NextStarted());
		assertEquals("精洗代金券(天安门店) 详情", ((TextView) box.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("天安门店精洗专用", ((TextView) box.findViewById(R.id.tv_message)).getText().toString());
		box.findViewById(R.id.tv_btn_close).performClick();
		assertTrue(box.isFinishing());
	}

	// ---- 规则 ----
	@Test
	public void NoticesGoOneAReplyInOrderAndOnlyToTheirUser() throws IOException {
		// Both users are logged in on the server only, with no app screen involved.
		BasicBSONObject user = Host.LogIn(Host.NewPhone()), other = Host.LogIn(Host.NewPhone());
		// Two notices are queued. The login reply already carries the first, so the next request
		// gets the second and the one after gets none.
		Push(user, Notice(2, "一", "None"));
		Push(user, Notice(2, "二", "None"));
		try (Socket mine = Host.Connect(user); Socket theirs = Host.Connect(other)) {
			// 登录的回复已带上第一条
			BSONObject ask = new BasicBSONObject("Request", "GetCommonQuestion");
			// The other user's connection receives none of the first user's notices.
			assertNull(Host.Ask(theirs, ask).get("SystemNotice"));
			assertEquals("二", ((BSONObject) Host.Ask(mine, ask).get("SystemNotice")).get("NoticeContent"));
			assertNull(Host.Ask(mine, ask).get("SystemNotice"));
		}
		// 未登录的连接收不到任何通知
		Push(user, Notice(2, "三", "None"));
		// The third notice stays queued, yet a connection that never logged in gets nothing.
		try (Socket anonymous = new Socket("127.0.0.1", Host.Server().Port())) {
			assertNull(Host.Ask(anonymous, new BasicBSONObject("Request", "GetCommonQuestion")).get("SystemNotice"));
		}
	}

	@Test
	public void NewsAfterLastTimeComeNewestFirst() throws IOException {
		try (Socket socket = new Socket("127.0.0.1", Host.Server().Port())) {
			// LastTime 0 returns all three news items, newest first.
			List<?> all = (List<?>) Host.Ask(socket, new BasicBSONObject("Request", "GetNotifications").append("LastTime", 0)).get("ItemList");
			assertEquals(3, all.size());
			assertEquals("每日签到送平安符", ((BSONObject) all.get(0)).get("Title"));
			// 2015-04-01 之后只有 5 月的一条
			List<?> later = (List<?>) Host.Ask(socket, new BasicBSONObject("Request", "GetNotifications")
					.append("LastTime", (int) (Date.UTC(115, 3, 1, 0, 0, 0) / 1000))).get("ItemList");
			assertEquals(1, later.size());
		}
	}

	@Test
	public void OnlyARatedOrderOfTheUserCanBeShared() throws IOException {
		BasicBSONObject user = Host.LogIn(Host.NewPhone()), other = Host.LogIn(Host.NewPhone());
		// The history starts with only 0x101 and 0x102. The list is held by reference, so entries
		// added later reach the server document.
		BasicBSONList states = new BasicBSONList();
		states.add(new BasicBSONObject("State", 0x101));
		states.add(new BasicBSONObject("State", 0x102));
		BasicBSONObject order = new BasicBSONObject("_id", new ObjectId()).append("UserID", user.get("_id").toString())
				.append("GarageID", new ObjectId(GARAGE)).append("ServicePrice", new BasicBSONObject("Name", "精洗"))
				.append("State", states);
		// Added straight into the server's WashOrders collection and owned by the first user
		// through the string UserID.
		Host.Server().State().Collection("WashOrders").add(order);
		BSONObject share = new BasicBSONObject("Request", "Chedeer.UserOrderShare").append("OrderID", order.get("_id"))
				.append("OrderShareType", 1);
		try (Socket mine = Host.Connect(user); Socket theirs = Host.Connect(other)) {
			// Refused while 0x205 is not yet in the history.
			assertEquals("评价后才能分享", Host.Ask(mine, share).get("Message"));
			states.add(new BasicBSONObject("State", 0x205));
			// Once 0x205 is present, the other user is still told the order does not exist, since
			// it is not theirs.
			assertEquals("订单不存在", Host.Ask(theirs, share).get("Message"));
			// 订单页的分享：回复带上打开分享页的通知，分享成功的回调只记下分享
			BSONObject reply = Host.Ask(mine, share);
			// Success code 0, with the share type written onto the order document.
			assertEquals(0, reply.get("Code"));
			assertEquals(1, order.get("OrderShareType"));
			BSONObject notice = (BSONObject) reply.get("SystemNotice");
			assertEquals("Share", notice.get("NoticeCommand"));
			BSONObject parameter = (BSONObject) notice.get("NoticeCommandParameter");
			assertTrue(((String) parameter.get("Content")).contains("精洗"));
			// The callback is rebuilt from the notice: its request name from CallbackRequest and
			// its fields from CallbackData. The reply thanks the user and queues no further
			// notice.
			BSONObject callback = new BasicBSONObject("Request", parameter.get("CallbackRequest"));
			callback.putAll((BSONObject) parameter.get("CallbackData"));
			reply = Host.Ask(mine, callback);
			assertEquals("感谢您的分享", reply.get("Message"));
			assertNull(reply.get("SystemNotice"));
		}
	}
}
