/*
 * Drives MainActivity under Robolectric with a test backend behind Host. A fixed location is set
 * before launch so the garage page can list nearby garages, and most tests wait for that list
 * before acting. Helpers read the current page from content_frame, the menu grid's button names
 * and the server-side user document. Tap drains earlier started activities so it returns only what
 * its own tap started. The first tests walk through the bar, menu, pages, bound-garage panel,
 * open-order dot and Back; the rest cover no login, a garage without bookings, bad scans and the
 * two-second exit window.
 */
package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.zalmevex.chedeer.fragment.CarWashFragment;
import com.zalmevex.chedeer.fragment.NotificationFragment;
import com.zalmevex.chedeer.fragment.OrderFragment;
import com.zalmevex.chedeer.fragment.TicketFragment;

import DataClass.ButtonItem;
import services.MainService;

/**
 * The sliding-menu home (MainActivity through the real ActionBarSherlock classes and the
 * SlidingMenu stand-in): its bar, menu and pages, the bound garage panel, the open-orders dot and
 * Back; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Garage id used as a scan result, as the garage a user binds to, and as the garage of the
	 * booked order.
	 */
	static final String GARAGE = "55a000000000000000000001";

	/** MainActivity for a logged-in user (or none), once the garage page has its search reply. */
	private static MainActivity Open(boolean loggedIn) {
		Host.SetLocation(39.91, 116.40);
		// Without a login the service is bound with no user.
		if (loggedIn)
			Host.BindLoggedIn(Host.NewPhone());
		else
			Host.BindService();
		MainActivity main = Host.LaunchMain();
		assertTrue("no garages", Host.Idle(() -> Garages(main).size() > 0));
		return main;
	}

	/** The garages the garage page lists (none while it shows its loading view). */
	private static List<String> Garages(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.wash_listview);
		List<String> names = new ArrayList<String>();
		// The null checks let this run while the page is still being built, and only MerchantItem
		// entries count, so other adapter items are skipped.
		for (int n = 0; list != null && list.getAdapter() != null && n < list.getAdapter().getCount(); n++)
			if (list.getAdapter().getItem(n) instanceof DataClass.MerchantItem)
				names.add(((DataClass.MerchantItem) list.getAdapter().getItem(n)).get_Name());
		return names;
	}

	private static Fragment Page(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	private static String Text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> Menu(MainActivity main) {
		GridView grid = (GridView) main.findViewById(R.id.more_gridView);
		List<String> names = new ArrayList<String>();
		for (int n = 0; n < grid.getAdapter().getCount(); n++)
			names.add(((ButtonItem) grid.getAdapter().getItem(n)).getName());
		return names;
	}

	/** Taps the menu grid's button of that name; returns the activity it started, if any. */
	private static Intent Tap(MainActivity main, String name) {
		// Empties the queue of started activities first, so the intent returned below is the one
		// this tap started, or null when it started none.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		int n = Menu(main).indexOf(name);
		assertTrue(name, n >= 0);
		((GridView) main.findViewById(R.id.more_gridView)).performItemClick(null, n, n);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static BasicBSONObject User() {
		// Reads the user id from the app's stored login info and fetches that user's document from
		// the server state.
		String id = services.UserLoginInfo.UserID(RuntimeEnvironment.getApplication());
		return Host.Server().State().Find("Users", id);
	}

	/** A booked wash order of the user that is not yet paid (open). */
	private static void BookAWash() {
		BasicBSONObject garage = Host.Server().State().Find("Garages", GARAGE);
		BasicBSONList states = new BasicBSONList();
		states.add(new BasicBSONObject("State", 0x101).append("Time", new Date()).append("Content", "预约成功"));
		// Written straight into the server's WashOrders collection, so the app sees the order only
		// when it next asks for orders. UserID is the string form of the user's _id, and
		// ServicePrice is the garage's first price.
		Host.Server().State().Collection("WashOrders").add(new BasicBSONObject("_id", new ObjectId())
				.append("UserID", User().get("_id").toString()).append("GarageID", garage.get("_id"))
				.append("Car", new BasicBSONObject("PlateID", "京A12345")).append("ServicePrice", ((List<?>) garage.get("ServicePrice")).get(0))
				.append("Time", new Date()).append("ExpectTime", new Date()).append("State", states).append("Serial", 1)
				.append("CheckOutCode", 123456).append("ReservationType", 1).append("Description", "").append("Points", 0)
				.append("CheckOutType", "PS").append("Cash", 3000));
	}

	private static void Back(MainActivity main) {
		// onKeyDown is called directly, then a short idle lets any posted work finish.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.IdleFor(100);
	}

	// ---- jobs through the screens ----

	@Test
	public void TheHomeShowsItsBarAndMenuOverTheGarages() {
		MainActivity main = Open(true);
		assertTrue(Page(main) instanceof CarWashFragment);
		// The seeded server lists six garages for this location.
		assertEquals(6, Garages(main).size());
		View bar = main.getSupportActionBar().getCustomView();
		assertEquals("车嘚儿", ((TextView) bar.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, bar.findViewById(R.id.iv_right_button).getVisibility());
		// There are no open orders yet, so the dot on the menu icon is hidden.
		assertEquals(View.GONE, bar.findViewById(R.id.iv_left_icon_isnew).getVisibility());

		// 菜单图标打开、再关上侧滑菜单
		assertFalse(main.getSlidingMenu().isMenuShowing());
		bar.findViewById(R.id.iv_left_icon).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.left_menu_frame).getVisibility());
		assertEquals("UID:" + User().get("_id"), Text(main, R.id.tv_setting_userinfo));
		// The grid is polled until it fills; a logged-in user gets six buttons in this order.
		assertTrue(Host.Idle(() -> Menu(main).size() == 6));
		assertEquals(List.of("去洗车", "个人中心", "商城", "兑换", "扫一扫", "帮助"), Menu(main));
		main.findViewById(R.id.iv_left_bar).performClick();
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void TheMenuSwitchesPagesAndOpensTheOtherScreens() {
		MainActivity main = Open(true);
		main.findViewById(R.id.iv_left_icon).performClick();
		Button right = (Button) main.findViewById(R.id.iv_right_button);

		// 菜单的页面按钮：新闻公告、代金券两页（各页内容见 NoticeTest、VoucherTest），去洗车回到商户页
		assertEquals("新闻公告", Text(main, R.id.rb_xinwengonggao));
		main.findViewById(R.id.rb_xinwengonggao).performClick();
		assertTrue(Host.Idle(() -> Page(main) instanceof NotificationFragment));
		assertEquals("新闻公告", Text(main, R.id.tv_title));
		// On the notice page the bar's right button is hidden; it shows again on return to the
		// garage page.
		assertEquals(View.INVISIBLE, right.getVisibility());
		assertTrue(Host.Idle(() -> ((ListView) main.findViewById(R.id.tre_list)).getAdapter() != null));
		main.findViewById(R.id.rb_youhuiquan).performClick();
		assertTrue(Host.Idle(() -> Page(main) instanceof TicketFragment));
		assertEquals("代金券", Text(main, R.id.tv_title));
		// The voucher page shows 可用积分: once the user's points arrive.
		assertTrue(Host.Idle(() -> Text(main, R.id.myscores).startsWith("可用积分:")));
		assertFalse(main.getSlidingMenu().isMenuShowing());
		main.findViewById(R.id.rb_quxiche).performClick();
		assertTrue(Host.Idle(() -> Page(main) instanceof CarWashFragment && Garages(main).size() == 6));

		// 订单页：服务器上没有订单
		main.findViewById(R.id.rb_dingdanjilu).performClick();
		assertTrue(Host.Idle(() -> Page(main) instanceof OrderFragment));
		assertEquals("当前订单", Text(main, R.id.tv_title));
		assertTrue(Host.Idle(() -> Text(main, R.id.tv_loading_info).startsWith("没有未完成订单")));

		// 菜单格：去洗车回到商户页，其余打开各自的界面
		main.getSlidingMenu().showMenu();
		// 去洗车 starts no activity; it only switches the page and closes the menu.
		assertNull(Tap(main, "去洗车"));
		assertTrue(Host.Idle(() -> Page(main) instanceof CarWashFragment));
		assertEquals("车嘚儿", Text(main, R.id.tv_title));
		assertEquals(View.VISIBLE, right.getVisibility());
		assertTrue(Host.Idle(() -> !main.getSlidingMenu().isMenuShowing()));
		assertEquals(UserPersonalInfoActivity.class.getName(), Tap(main, "个人中心").getComponent().getClassName());
		assertEquals(WaresMallActivity.class.getName(), Tap(main, "商城").getComponent().getClassName());
		assertEquals(GiftActivity.class.getName(), Tap(main, "兑换").getComponent().getClassName());
		assertEquals(HelpImageActivity.class.getName(), Tap(main, "帮助").getComponent().getClassName());

		// 扫一扫：扫到商户的码，打开该商户
		Intent scan = Tap(main, "扫一扫");
		assertEquals(com.zxing.activity.CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// The scanner is started for a result with request code 10, and the scan result is fed
		// back against that start.
		assertEquals(10, shadowOf(main).getNextStartedActivityForResult().requestCode);
		// A scan of GARAGE yields a 操作成功 toast and opens that garage's info screen, with the id
		// passed as MerchantID.
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", GARAGE));
		assertTrue(Host.Idle(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast())));
		Intent garage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GarageInfoActivity.class.getName(), garage.getComponent().getClassName());
		assertEquals(GARAGE, garage.getStringExtra("MerchantID"));
	}

	@Test
	public void ABoundGarageShowsInTheMenuWithItsHappyHours() {
		Host.SetLocation(39.91, 116.40);
		Host.BindLoggedIn(Host.NewPhone());
		AuthNetMemberActivity auth = Host.Launch(AuthNetMemberActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AuthNetMemberActivity.class).putExtra("GarageID", GARAGE));
		assertTrue(Host.Idle(() -> auth.findViewById(R.id.bt_OK) != null && "车德尔洗车(天安门店)".equals(Text(auth, R.id.text_name))));
		// Confirming binds the user to GARAGE and finishes the screen with 认证成功; after that, the
		// menu panel shows this garage.
		auth.findViewById(R.id.bt_OK).performClick();
		assertTrue(Host.Idle(auth::isFinishing));
		assertEquals("认证成功", ShadowToast.getTextOfLatestToast());

		MainActivity main = Host.LaunchMain();
		main.findViewById(R.id.iv_left_icon).performClick();
		assertTrue(Host.Idle(() -> main.findViewById(R.id.ll_top_body).getVisibility() == View.VISIBLE));
		assertEquals("车德尔洗车(天安门店)", Text(main, R.id.tv_MerchantName));
		// The panel values come from the server's garage: a queue of 2, a 4.5 rating, and one
		// happy-hour line whose times follow the HH:MM - HH:MM form.
		assertEquals("排队人数:2人", Text(main, R.id.tv_Queue_count));
		assertEquals(4.5f, ((RatingBar) main.findViewById(R.id.ratingBar_xingji)).getRating(), 0.01);
		assertTrue(Text(main, R.id.sampleView1).matches("1、洗车特惠  【\\d\\d:\\d\\d - \\d\\d:\\d\\d】"));

		// 点商户打开它；分享文字带上这家店
		main.findViewById(R.id.ll_top_Info).performClick();
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GarageInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(GARAGE, opened.getStringExtra("MerchantID"));
		main.findViewById(R.id.ll_fenxiang).performClick();
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The share goes through a chooser, and the text sits in the wrapped intent's EXTRA_TEXT,
		// naming the bound garage.
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text, text.contains("常去【车德尔洗车(天安门店)】"));
		main.findViewById(R.id.ll_weixin).performClick();
		assertEquals(com.zalmevex.chedeer.wxapi.WXEntryActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void TheDotFollowsOpenOrdersAndBackWalksHome() {
		Host.SetLocation(39.91, 116.40);
		MainService service = Host.BindLoggedIn(Host.NewPhone());
		MainActivity main = Host.LaunchMain();
		View dot = main.findViewById(R.id.iv_left_icon_isnew);
		// Waits until the service holds the user's wash orders before checking the dot, so GONE
		// reflects loaded orders and not an unloaded state.
		assertTrue(Host.Idle(() -> service.Datas.get_WashOrder() != null));
		assertEquals(View.GONE, dot.getVisibility());

		// 订了一单后订单页重新取订单：有未完成订单，菜单图标上出现红点
		BookAWash();
		main.findViewById(R.id.rb_dingdanjilu).performClick();
		assertTrue(Host.Idle(() -> main.findViewById(R.id.order_listview) != null
				&& ((ListView) main.findViewById(R.id.order_listview)).getAdapter() != null));
		assertTrue(Host.Idle(() -> dot.getVisibility() == View.VISIBLE));

		// 返回：别的页回到商户页，商户页的列表回到地图，再按两次退出
		Back(main);
		assertTrue(Page(main) instanceof CarWashFragment);
		CarWashFragment wash = (CarWashFragment) Page(main);
		assertTrue(Host.Idle(() -> wash.getView() != null && Garages(main).size() > 0));
		// After the first Back the garage page shows with the right button reading 地图; the second
		// Back leaves IsMap false and the label 列表.
		assertEquals("地图", Text(main, R.id.iv_right_button));
		Back(main);
		assertFalse(wash.IsMap);
		assertEquals("列表", Text(main, R.id.iv_right_button));
		// The third Back only warns; the fourth, well within the two seconds, finishes the
		// activity.
		Back(main);
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		assertFalse(main.isFinishing());
		Back(main);
		assertTrue(main.isFinishing());
	}

	// ---- rules ----

	@Test
	public void WithoutALoginTheMenuOffersTheLoginAndNoGaragePanel() {
		MainActivity main = Open(false);
		main.findViewById(R.id.iv_left_icon).performClick();
		// Without a login the grid has four buttons: 登陆 appears, and 个人中心, 商城 and 兑换 are gone.
		assertTrue(Host.Idle(() -> Menu(main).contains("登陆")));
		assertEquals(List.of("去洗车", "登陆", "扫一扫", "帮助"), Menu(main));
		assertEquals(View.GONE, main.findViewById(R.id.ll_top_body).getVisibility());
		assertEquals(UserLoginActivity.class.getName(), Tap(main, "登陆").getComponent().getClassName());
	}

	@Test
	public void AGarageThatTakesNoBookingsSaysSoAndAnUnboundUserGetsNoPanel() {
		MainActivity unbound = Open(true);
		unbound.findViewById(R.id.iv_left_icon).performClick();
		// A fixed one-second idle, because a panel that must stay hidden gives no state to wait
		// for.
		Host.IdleFor(1000);
		assertEquals(View.GONE, unbound.findViewById(R.id.ll_top_body).getVisibility());

		// Binds the user on the server directly; the icon is clicked twice to close and reopen the
		// menu, after which the panel shows the new garage.
		User().put("NetworkMerchantID", "55a000000000000000000005");
		unbound.findViewById(R.id.iv_left_icon).performClick();
		unbound.findViewById(R.id.iv_left_icon).performClick();
		assertTrue(Host.Idle(() -> unbound.findViewById(R.id.ll_top_body).getVisibility() == View.VISIBLE));
		assertEquals("建国门汽车美容", Text(unbound, R.id.tv_MerchantName));
		assertEquals("该商户暂不接受预约", Text(unbound, R.id.tv_Queue_count));
		// A garage that takes no bookings shows its notice in red, and shows 今日无优惠 when it has no
		// happy hours.
		assertEquals(Color.RED, ((TextView) unbound.findViewById(R.id.tv_Queue_count)).getCurrentTextColor());
		assertEquals("今日无优惠", Text(unbound, R.id.sampleView1));
	}

	@Test
	public void AnUnknownOrEmptyScanIsRefused() {
		MainActivity main = Open(true);
		main.findViewById(R.id.iv_left_icon).performClick();
		Intent scan = Tap(main, "扫一扫");
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "no such code"));
		// The unknown code's toast is waited for, while the empty result's toast is already there
		// when checked; neither result starts an activity.
		assertTrue(Host.Idle(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast())));
		shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", ""));
		assertEquals("不可是识别二维码", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void TheSecondBackMustComeWithinTwoSeconds() {
		MainActivity main = Open(true);
		// 新启动时显示列表：第一次返回回到地图，之后才提示退出
		assertEquals(View.GONE, main.findViewById(R.id.mapview).getVisibility());
		Back(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mapview).getVisibility());
		assertFalse(ShadowToast.showedToast("再按一次退出程序"));
		Back(main);
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		// Idling 2100 ms passes the two-second window, so the next Back warns again instead of
		// exiting.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
		ShadowToast.reset();
		Back(main);
		assertTrue(ShadowToast.showedToast("再按一次退出程序"));
		assertFalse(main.isFinishing());

		// 菜单开着时返回键什么也不做
		main.getSlidingMenu().showMenu();
		Back(main);
		assertFalse(main.isFinishing());
	}
}
