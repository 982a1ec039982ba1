/*
 * Exercises the voucher features through the app's screens against the in-process backend. Each
 * test logs in a new phone with LoggedIn and seeds vouchers, exchange codes or ware orders
 * straight into server.State collections. It then drives the screens with clicks and typed text
 * and checks the toasts, dialogs and stored documents. The backend keeps the very documents the
 * helpers return, so tests read State, PointCount and similar fields off those objects after the
 * app acts. Click and Toasted poll with Host.Idle, and Contacts supplies two fixed contact rows
 * for giving to several contacts.
 */
package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zalmevex.chedeer.fragment.TicketFragment;

import DataClass.TicketItem;
import services.UserLoginInfo;

/**
 * Vouchers: my vouchers, friendship vouchers, giving them (to a phone, a UID or several contacts),
 * taking a pending gift back, exchange codes and points; each job through the app's own screens and
 * the replacement backend, then the voucher rules of the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class VoucherTest {

	/** A logged-in user; returns the server document. */
	private static BasicBSONObject LoggedIn() {
		// The location is set before binding; BindLoggedIn logs the new phone in and binds the
		// service.
		Host.SetLocation(39.91, 116.40);
		Host.BindLoggedIn(Host.NewPhone());
		// The user is looked up by the id the app saved in UserLoginInfo, so the returned document
		// is the one the backend updates.
		return Host.Server().State().Find("Users", UserLoginInfo.UserID(RuntimeEnvironment.getApplication()));
	}

	/** A voucher of the user, as the server keeps them. */
	private static BasicBSONObject AddVoucher(BasicBSONObject user, int type, int value, Date expire) {
		// Value is in hundredths here (2000 is shown as 20), and State 1 is what the lists show as
		// 未使用. Other fields are set empty or with defaults.
		BasicBSONObject voucher = new BasicBSONObject("_id", new ObjectId()).append("UserID", user.get("_id").toString())
				.append("Type", type).append("Value", value).append("PullTime", new Date()).append("SourceType", "Buy")
				.append("ExpireTime", expire).append("Content", "券" + value).append("Expired", false)
				.append("Description", "").append("Name", "").append("State", 1).append("FriendUserID", "")
				.append("PhoneName", "").append("LimitServicePriceId", "");
		// Appended to the end of UserWares, so vouchers added later sit later in the collection.
		Host.Server().State().Collection("UserWares").add(voucher);
		return voucher;
	}

	private static List<BasicBSONObject> Vouchers(BasicBSONObject user) {
		// Matches on the string UserID, so a voucher moved to a friend shows under the friend.
		List<BasicBSONObject> mine = new ArrayList<BasicBSONObject>();
		for (BasicBSONObject voucher : Host.Server().State().Collection("UserWares"))
			if (user.get("_id").toString().equals(voucher.get("UserID")))
				mine.add(voucher);
		return mine;
	}

	/** The personal centre opened from the main map, then one of its rows clicked. */
	private static void FromCentre(int row) {
		MainMapActivity map = Host.Launch(MainMapActivity.class, null);
		// The map gets 300 ms to settle before its top-left button opens the personal centre.
		Host.IdleFor(300);
		map.findViewById(R.id.top_bt_left).performClick();
		UserPersonalInfoActivity centre = Host.Follow(UserPersonalInfoActivity.class);
		// The centre's rows are clicked only after its personal info has loaded.
		assertTrue(Host.Idle(() -> centre.m_PersonalItem != null));
		centre.findViewById(row).performClick();
	}

	/** Waits for a dialog with a button of that text, and clicks it. */
	private static void Click(String text) {
		// A one-element array lets the polling lambda pass the found button out, since a lambda
		// cannot assign a local variable.
		Button[] button = new Button[1];
		assertTrue("no button " + text, Host.Idle(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The button is stored only when a dialog exists and is showing. Host.Find searches
			// its decor view for a Button with that text.
			return dialog != null && dialog.isShowing() && (button[0] = Host.Find(dialog.getWindow().getDecorView(), text, Button.class)) != null;
		}));
		button[0].performClick();
	}

	/** The text of the latest toast, plain or in the app's own toast layout. */
	private static String ToastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Toasts with a custom layout keep their text in R.id.text, so that view is read first.
		// The plain toast text is the fallback.
		if (toast != null && toast.getView() != null && toast.getView().findViewById(R.id.text) != null)
			return ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean Toasted(String text) {
		// Polls until the latest toast has exactly this text; returns false if the wait runs out.
		return Host.Idle(() -> text.equals(ToastText()));
	}

	private static Intent NextStarted() {
		// Each call removes one entry from the queue of started activities, so repeated calls walk
		// through them in order and return null when it is empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void Type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Three vouchers are seeded, one already used. The test converts the 2000 voucher to points,
	 * then checks the used tab and the mall button.
	 */
	@Test
	public void MyVouchersConvertAWholeYuanVoucherToPoints() {
		BasicBSONObject user = LoggedIn();
		BasicBSONObject twenty = AddVoucher(user, 1, 2000, new Date(0));
		AddVoucher(user, 2, 8, new Date(0));
		// State 3 puts this voucher on the used tab instead of the usable list.
		AddVoucher(user, 1, 1000, new Date(0)).put("State", 3);
		FromCentre(R.id.ll_daijinquan);
		PersonalTicketsActivity screen = Host.Follow(PersonalTicketsActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.lv_tickets);
		// Count 3 is the header plus two usable vouchers.
		assertTrue(Host.Idle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// 列表有下拉刷新的表头，行从 1 起；最新的在前
		View discount = list.getAdapter().getView(1, null, list);
		// The type-2 voucher with Value 8 shows 8 折 and hides its second label.
		assertEquals("8 折", ((TextView) discount.findViewById(R.id.tv_wares_Label)).getText().toString());
		assertEquals(View.GONE, discount.findViewById(R.id.tv_wares_Label1).getVisibility());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("20", ((TextView) row.findViewById(R.id.tv_wares_Label)).getText().toString());
		assertEquals("代金券", ((TextView) row.findViewById(R.id.tv_wares_type)).getText().toString());
		assertEquals("未使用", ((TextView) row.findViewById(R.id.tv_wares_state)).getText().toString());

		// Clicking the 2000 voucher opens the convert prompt that Click confirms.
		list.performItemClick(row, 2, 2);
		Click("确定转换");
		// After conversion the list holds the header and one row. The stored voucher has State 3
		// and the user has 120 points.
		assertTrue(Host.Idle(() -> list.getAdapter().getCount() == 2));
		assertEquals(3, twenty.get("State"));
		assertEquals(120, user.get("PointCount"));

		// 已使用页：转换掉的和早已用过的
		screen.findViewById(R.id.rb_garage_ware).performClick();
		// The used tab lists the header, the converted voucher and the voucher that was already
		// used.
		assertTrue(Host.Idle(() -> list.getAdapter().getCount() == 3));
		assertEquals("已使用", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_wares_state)).getText().toString());

		screen.findViewById(R.id.top_bt_right).performClick();
		// The right top button starts WaresMallActivity; NextStarted reads the queued intent.
		assertEquals(WaresMallActivity.class.getName(), NextStarted().getComponent().getClassName());
	}

	@Test
	public void AFriendshipVoucherGivenToAUserIsHis() {
		BasicBSONObject friend = Host.LogIn(Host.NewPhone());
		// The friend's phone number is his UserName in the backend.
		String friendPhone = friend.getString("UserName");
		BasicBSONObject user = LoggedIn();
		BasicBSONObject gift = AddVoucher(user, 4, 1000, new Date(0));
		FromCentre(R.id.ll_youqingquan);
		TicketsActivity tickets = Host.Follow(TicketsActivity.class);
		// mArrayList holds the one friendship voucher, which is list position 1, after the header.
		assertTrue(Host.Idle(() -> tickets.mArrayList != null && tickets.mArrayList.size() == 1));
		ListView list = (ListView) tickets.findViewById(R.id.ticket_listview);
		list.performItemClick(null, 1, 1);

		GivingTicket giving = Host.Follow(GivingTicket.class);
		TextView rule = (TextView) giving.findViewById(R.id.TextRuleView);
		// Waits until the rule text has been filled in before typing.
		assertTrue(Host.Idle(() -> rule.getText().toString().startsWith("友情券每张只能赠送一次")));
		Type(giving, R.id.friendid, friendPhone);
		Type(giving, R.id.et_MyName, "老王");
		// 选“自己通知好友”：系统不推送
		giving.findViewById(R.id.tv_SendType).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		// Giving finishes the screen and marks the voucher State 3.
		giving.findViewById(R.id.givingbtn).performClick();
		assertTrue(Toasted("赠送成功,记得要通知您的好友领券哦^_^"));
		assertTrue(giving.isFinishing());
		assertEquals(3, gift.get("State"));
		// PushMessage false records the choice of the first item in the send-type menu.
		assertEquals(false, gift.get("PushMessage"));

		// 好友登录后在友情券里看到它：来自好友，署名老王
		UserLoginInfo.SetUserLoginInfo(RuntimeEnvironment.getApplication(), friend.getString("UToken"), friend.get("_id").toString());
		services.MainService service = Host.BindService();
		assertTrue(Host.Idle(() -> service.Transfer.LoginState == 3));
		TicketsActivity his = Host.Launch(TicketsActivity.class, new Intent().putExtra("Friendship", true));
		assertTrue(Host.Idle(() -> his.mArrayList != null && his.mArrayList.size() == 1));
		// His copy has type 4, State 1, the giver's chosen name and the giver's id as
		// FriendUserID.
		TicketItem item = his.mArrayList.get(0);
		assertEquals(4, item.get_Type());
		assertEquals(1, item.get_State());
		assertEquals("老王", item.get_Name());
		assertEquals("好友赠送", item.ToSourceString());
		assertEquals(user.get("_id").toString(), item.getFriendUserID());
	}

	@Test
	public void GivingByUidNeedsAUserThatExists() {
		BasicBSONObject friend = Host.LogIn(Host.NewPhone());
		BasicBSONObject user = LoggedIn();
		BasicBSONObject gift = AddVoucher(user, 4, 1000, new Date(0));
		// The voucher id is read through TicketItem; Type 4 in the intent matches the voucher's
		// type.
		TicketItem ticket = new TicketItem(gift);
		Intent intent = new Intent().putExtra("ID", ticket.get_ID()).putExtra("Type", 4);
		GivingTicket giving = Host.Launch(GivingTicket.class, intent);
		// The screen gets 300 ms to settle before fields are typed.
		Host.IdleFor(300);
		// A new ObjectId belongs to no user, so the gift is refused and the voucher stays at State
		// 1.
		Type(giving, R.id.friendid, new ObjectId().toString());
		Type(giving, R.id.et_MyName, "老王");
		giving.findViewById(R.id.givingbtn).performClick();
		assertTrue(Toasted("没有这个用户"));
		assertEquals(1, gift.get("State"));

		// With the friend's id as UID the gift goes through; his only voucher has SourceType Give.
		Type(giving, R.id.friendid, friend.get("_id").toString());
		giving.findViewById(R.id.givingbtn).performClick();
		assertTrue(Toasted("赠送成功,记得要通知您的好友领券哦^_^"));
		assertEquals(1, Vouchers(friend).size());
		assertEquals("Give", Vouchers(friend).get(0).get("SourceType"));
	}

	@Test
	public void APendingGiftIsTakenBackUntilTheFriendRegisters() {
		BasicBSONObject user = LoggedIn();
		BasicBSONObject gift = AddVoucher(user, 4, 1000, new Date(0));
		// NewPhone gives a number that no user has yet.
		String phone = Host.NewPhone();
		Intent intent = new Intent().putExtra("ID", gift.get("_id").toString()).putExtra("Type", 4);
		GivingTicket giving = Host.Launch(GivingTicket.class, intent);
		Host.IdleFor(300);
		Type(giving, R.id.friendid, phone);
		Type(giving, R.id.et_MyName, "老王");
		giving.findViewById(R.id.givingbtn).performClick();
		// 没有这个用户：答复 Code 0 带说明，页面分享邀请
		assertTrue(Toasted("好友还没有注册，邀请好友注册后即可领取"));
		// Giving to an unregistered phone leaves the voucher at State 2 and opens a share chooser.
		assertEquals(2, gift.get("State"));
		Intent share = null;
		// Drains the started-activity queue and keeps the last intent, which is the chooser.
		for (Intent next; (next = NextStarted()) != null;)
			share = next;
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("还没有注册"));

		// 优惠券页的历史：用过和送出的，待领取的可以收回
		TicketsActivity tickets = Host.Launch(TicketsActivity.class, new Intent().putExtra("Friendship", true));
		// The history button opens SelectTicketActivity, whose single entry is the pending gift.
		tickets.findViewById(R.id.ticket_bt_bottom_jiazailishi).performClick();
		SelectTicketActivity history = Host.Follow(SelectTicketActivity.class);
		assertTrue(Host.Idle(() -> history.mArrayList != null && history.findViewById(R.id.select_list) != null
				&& ((ListView) history.findViewById(R.id.select_list)).getAdapter() != null));
		assertEquals(1, history.mArrayList.size());
		((ListView) history.findViewById(R.id.select_list)).performItemClick(null, 1, 1);
		// Confirming takes the gift back: a toast, the screen closes and the voucher is back at
		// State 1.
		Click("确定");
		assertTrue(Toasted("取消赠送成功，请在洗车券查看"));
		assertTrue(history.isFinishing());
		assertEquals(1, gift.get("State"));

		// 再送一次；好友在确认收回前注册了，券已到他手里，不能收回
		giving = Host.Launch(GivingTicket.class, intent);
		Host.IdleFor(300);
		Type(giving, R.id.friendid, phone);
		Type(giving, R.id.et_MyName, "老王");
		giving.findViewById(R.id.givingbtn).performClick();
		// Waits until the backend marks the voucher pending again.
		assertTrue(Host.Idle(() -> Integer.valueOf(2).equals(gift.get("State"))));
		// Opens the take-back list directly, with IsFailure and Check set.
		SelectTicketActivity again = Host.Launch(SelectTicketActivity.class, new Intent().putExtra("IsFailure", true).putExtra("Check", true));
		assertTrue(Host.Idle(() -> again.findViewById(R.id.select_list) != null
				&& ((ListView) again.findViewById(R.id.select_list)).getAdapter() != null));
		((ListView) again.findViewById(R.id.select_list)).performItemClick(null, 1, 1);
		// The friend registers after the pick but before the confirm: the test creates the user
		// and adds him to Users.
		BasicBSONObject friend = server.AccountHandlers.NewUser(Host.Server().State(), "86", phone);
		Host.Server().State().Collection("Users").add(friend);
		// The take-back is then refused. The voucher is State 3 and now sits with the friend,
		// under the giver's name 老王.
		Click("确定");
		assertTrue(Toasted("好友已领取或未赠送，不能收回"));
		assertEquals(3, gift.get("State"));
		assertEquals(1, Vouchers(friend).size());
		assertEquals("老王", Vouchers(friend).get(0).get("Name"));
	}

	/** The phone's contacts, as the contacts provider answers SendToFriendsActivity's query. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row pairs a display name with a phone number written with spaces; the first also
		 * has a +86 prefix.
		 */
		static final String[][] ROWS = { { "小李", "+86 139 9999 0001" }, { "小张", "139 9999 0002" } };

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The cursor uses the caller's projection as its columns, and each row fills them by
			// position with seven values. MatrixCursor rejects a row whose length differs from the
			// column count, so the query must ask for exactly seven columns.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (int n = 0; n < ROWS.length; n++)
				cursor.addRow(new Object[] { n + 1, ROWS[n][0], ROWS[n][1], ROWS[n][0], n + 1, 0, "k" + n });
			return cursor;
		}

		/**
		 * Only query is used; the other methods return null or 0 and change nothing.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void AType6VoucherGoesToTheFirstRegisteredContact() {
		// Registers Contacts under the contacts authority so that SendToFriendsActivity's query
		// reaches it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		BasicBSONObject user = LoggedIn();
		BasicBSONObject gift = AddVoucher(user, 6, 1000, new Date(0));
		// Only the second contact's number, written without spaces, belongs to a registered user.
		BasicBSONObject friend = server.AccountHandlers.NewUser(Host.Server().State(), "86", "13999990002");
		Host.Server().State().Collection("Users").add(friend);
		TicketsActivity tickets = Host.Launch(TicketsActivity.class, new Intent().putExtra("Friendship", true));
		assertTrue(Host.Idle(() -> tickets.mArrayList != null && tickets.mArrayList.size() == 1));
		((ListView) tickets.findViewById(R.id.ticket_listview)).performItemClick(null, 1, 1);

		SendToFriendsActivity send = Host.Follow(SendToFriendsActivity.class);
		TextView rule = (TextView) send.findViewById(R.id.TextRuleView);
		assertTrue(Host.Idle(() -> rule.getText().toString().startsWith("友情券可同时发给多位好友")));
		ListView contacts = (ListView) send.findViewById(R.id.list_Contact);
		// Both contact rows are listed before any selection is made.
		assertTrue(Host.Idle(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 2));
		send.findViewById(R.id.tv_select_Contact).performClick();
		((android.widget.CheckBox) send.findViewById(R.id.ck_SelectAll)).setChecked(true);
		send.findViewById(R.id.tv_Select_OK).performClick();
		assertEquals("您已选择【2】位通讯录好友", ((TextView) send.findViewById(R.id.tv_select_ContactInfo)).getText().toString());
		Type(send, R.id.et_MyName, "老王");
		send.findViewById(R.id.givingbtn).performClick();
		assertTrue(Toasted("赠送成功,记得要通知您的好友领券哦^_^"));
		// The voucher is used up, the friend received one copy, and the gift records the contact
		// name it went to.
		assertEquals(3, gift.get("State"));
		assertEquals(1, Vouchers(friend).size());
		assertEquals("小张", gift.get("PhoneName"));
	}

	/** The main menu's exchange entry; returns the intent MainActivity started (request 0). */
	private static Intent OpenGift(MainActivity main) {
		// The menu grid is part of the navigation fragment's view.
		android.widget.GridView menu = (android.widget.GridView) main.m_NavigationFragment.getView().findViewById(R.id.more_gridView);
		assertTrue(Host.Idle(() -> menu.getAdapter() != null && menu.getAdapter().getCount() > 3));
		// Every item is checked and the last one named 兑换 is kept. If none matches, -1 would be
		// passed to the click.
		int exchange = -1;
		for (int n = 0; n < menu.getAdapter().getCount(); n++)
			if ("兑换".equals(((DataClass.ButtonItem) menu.getAdapter().getItem(n)).getName()))
				exchange = n;
		// Empties the started-activity queue so that the next read is the intent from this click.
		while (NextStarted() != null)
			;
		menu.performItemClick(null, exchange, exchange);
		Intent intent = NextStarted();
		assertEquals(GiftActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void Redeem(GiftActivity gift, String code) {
		// Types the code and presses the exchange button; the caller checks the outcome.
		Type(gift, R.id.gift_code, code);
		gift.findViewById(R.id.confirm_exchange).performClick();
	}

	@Test
	public void AnExchangeCodeGivesItsVoucherOnce() {
		BasicBSONObject user = LoggedIn();
		MainActivity main = Host.LaunchMain();
		GiftActivity gift = Host.Launch(GiftActivity.class, OpenGift(main));
		// The first redeem uses dashes. The later retry without dashes is refused as already used,
		// so the dashes are not counted.
		Redeem(gift, "2015-0901-1234-5678");
		// 继续兑换 keeps the screen open for more codes; the dialog's message names the voucher
		// received.
		Click("继续兑换");
		assertEquals("兑换成功，获得20元洗车代金券", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		assertEquals(1, Vouchers(user).size());
		assertEquals("ExchangeCode", Vouchers(user).get(0).get("SourceType"));
		assertEquals(2000, Vouchers(user).get(0).get("Value"));

		// 用过的、不存在的、位数不对的兑换码都不给券
		Redeem(gift, "2015090112345678");
		assertTrue(Toasted("兑换码已使用"));
		Redeem(gift, "9999888877776666");
		assertTrue(Toasted("兑换码不存在"));
		Redeem(gift, "12345");
		// The five-digit code's toast is read at once, with no wait.
		assertEquals("兑换码错误！请输入正确的兑换码！", ToastText());
		assertEquals(1, Vouchers(user).size());
	}

	@Test
	public void TheVoucherPageShowsVouchersAndPoints() {
		BasicBSONObject user = LoggedIn();
		AddVoucher(user, 4, 1000, new Date(0));
		// The seeded code points to a ware by its id.
		Host.Server().State().Collection("ExchangeCodes").add(new BasicBSONObject("Code", "1234567890")
				.append("WareID", new ObjectId("55d000000000000000000002")));
		MainActivity main = Host.LaunchMain();
		Intent started = OpenGift(main);
		GiftActivity gift = Host.Launch(GiftActivity.class, started);
		Redeem(gift, "1234567890");
		// 去查看 finishes GiftActivity with a result code.
		Click("去查看");
		assertTrue(Host.Idle(() -> gift.isFinishing()));
		// The result is handed to MainActivity explicitly, with the intent OpenGift captured and
		// the gift screen's result code.
		shadowOf(main).receiveResult(started, shadowOf(gift).getResultCode(), null);

		// 兑换后看到优惠券页：友情券和自己的代金券，以及积分
		assertTrue(Host.Idle(() -> main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof TicketFragment));
		View page = main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
		TextView points = (TextView) page.findViewById(R.id.myscores);
		TextView count = (TextView) page.findViewById(R.id.myticketcount);
		// The page shows 100 points and a count of two vouchers: the friendship voucher and the
		// exchanged one.
		assertTrue(Host.Idle(() -> "可用积分:100".equals(points.getText().toString())));
		assertEquals("代金券：2张", count.getText().toString());

		// 友情券在前，自己的代金券在后；转换后积分增加
		((ListView) page.findViewById(R.id.ticket_listview)).performItemClick(null, 2, 2);
		Click("确定转换");
		// Converting it raises the points to 150 and drops the count to one.
		assertTrue(Host.Idle(() -> "可用积分:150".equals(points.getText().toString())));
		assertEquals("代金券：1张", count.getText().toString());
	}

	@Test
	public void FreeAndExpiredVouchersAreNotConverted() {
		BasicBSONObject user = LoggedIn();
		// One voucher has Value 0, one expires in an hour, and one expired an hour ago.
		BasicBSONObject free = AddVoucher(user, 1, 0, new Date(0));
		BasicBSONObject soon = AddVoucher(user, 1, 2000, new Date(System.currentTimeMillis() + 3600000));
		AddVoucher(user, 1, 500, new Date(System.currentTimeMillis() - 3600000));
		TicketsActivity tickets = Host.Launch(TicketsActivity.class, null);
		// Only the two unexpired vouchers are listed, and the free one is second.
		assertTrue(Host.Idle(() -> tickets.mArrayList != null && tickets.mArrayList.size() == 2));
		ListView list = (ListView) tickets.findViewById(R.id.ticket_listview);
		assertEquals(free.get("_id").toString(), tickets.mArrayList.get(1).get_ID());
		// Clicking the free voucher shows a notice closed with 知道了 instead of the convert prompt.
		list.performItemClick(null, 2, 2);
		Click("知道了");

		// 列表打开后过期的券：服务拒绝转换
		list.performItemClick(null, 1, 1);
		// The expiry is moved into the past after the prompt is open, so the refusal must come
		// from the backend at confirm time.
		soon.put("ExpireTime", new Date(System.currentTimeMillis() - 1000));
		Click("确定转换");
		assertTrue(Toasted("优惠券已过期"));
		assertEquals(1, soon.get("State"));
		// The voucher stays at State 1 and the points stay at 100.
		assertEquals(100, user.get("PointCount"));

		// 不可用页列出两张过期的券
		((android.widget.RadioButton) tickets.findViewById(R.id.rbt_state_ture)).setChecked(true);
		assertTrue(Host.Idle(() -> tickets.mArrayList.size() == 2 && tickets.mArrayList.get(0).is_Expired()));
		// The unusable tab lists two vouchers; the first is expired and the second has State 4.
		assertEquals(4, tickets.mArrayList.get(1).get_State());
	}

	@Test
	public void AnUnpaidWareOrderIsCancelledFromItsRow() {
		BasicBSONObject user = LoggedIn();
		// The order's State is a list of entries that starts with a single 0x101 entry.
		BasicBSONList states = new BasicBSONList();
		states.add(new BasicBSONObject("State", 0x101).append("Time", new Date()).append("Content", "订单已创建"));
		BasicBSONObject order = new BasicBSONObject("_id", new ObjectId()).append("UserID", user.get("_id").toString())
				.append("Description", "20元洗车代金券 x1").append("Price", 1500).append("PointExchange", 15)
				.append("PayPrice", 1500).append("PayOrderID", "").append("PayMethod", "").append("State", states)
				.append("Wares", new BasicBSONList()).append("Refundable", true);
		// Added straight to WareOrders. The test keeps states so it can watch the backend append
		// to that same list.
		Host.Server().State().Collection("WareOrders").add(order);
		PurchaseTicket market = Host.Launch(PurchaseTicket.class, null);
		// showwaresorder opens TicketAlrady, the ware order list.
		market.findViewById(R.id.showwaresorder).performClick();
		TicketAlrady orders = Host.Follow(TicketAlrady.class);
		assertTrue(Host.Idle(() -> orders.mListView != null && orders.mListView.getAdapter() != null));
		// Position 1 is the order's row, which offers 取消订单.
		View row = orders.mListView.getAdapter().getView(1, null, orders.mListView);
		assertEquals("取消订单", ((TextView) row.findViewById(R.id.states_button_cancel)).getText().toString());
		row.findViewById(R.id.states_button_cancel).performClick();
		// Cancelling appends a second entry with State 0x103 to the list the test holds.
		assertTrue(Host.Idle(() -> states.size() == 2));
		assertEquals(0x103, ((BasicBSONObject) states.get(1)).get("State"));
		// A new row view is built on each poll until its state text reads 已取消.
		assertTrue(Host.Idle(() -> "已取消".equals(((TextView) orders.mListView.getAdapter().getView(1, null, orders.mListView)
				.findViewById(R.id.ticket_states_state)).getText().toString())));
	}
}
