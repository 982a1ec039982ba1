/*
 * Exercises garages through the main map, the garage details, comments, favourites, complaint and
 * call screens, then the backend's search, favourite and complaint requests sent directly. Screens
 * are reached with Host.Launch or Host.Follow and polled with Host.Idle on fields such as
 * m_MerchantItems or on adapter rows read through Rows, which drops header views. Garages come
 * from the server's State and comments are added to it; Garage finds a garage by name, so intents
 * and requests carry real _id values. One test installs NumberedGeocoder, so reverse geocoding
 * returns an address line built from the coordinates. Items also asserts that each raw reply has
 * Code 0.
 */
package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;
import org.bson.types.ObjectId;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;


import DataClass.MerchantItem;

/**
 * Garages: the main map's search (type menu, long press, sort menus, list and map), the garage's
 * details, its comments, favourites, complaints and call; the older garage screens and the home
 * page's own search; then the server's rules for them.
 */
@RunWith(RobolectricTestRunner.class)
public class GarageTest {

	// ---- jobs through the screens ----

	@Test
	public void FindGaragesByTypeAndByLongPressOnTheMap() {
		// StartMap(false) binds the service without logging in; the first search has already
		// returned.
		MainMapActivity map = StartMap(false);
		assertEquals(View.VISIBLE, map.findViewById(R.id.top_bt_right).getVisibility());

		// 业务类型菜单：只列出做维修的店
		map.m_MerchantItems = null;
		PickMenu(map.findViewById(R.id.ll_garage_type), "维修");
		assertTrue(Host.Idle(() -> map.m_MerchantItems != null));
		// The garages come back in this exact order.
		assertEquals(List.of("王府井汽车服务中心", "西单快修", "国贸汽车保养中心"), Names(Listed(map)));

		// 地图：每家店一个标记，标记打开它的详情
		map.findViewById(R.id.rb_GarageMap).performClick();
		assertEquals(View.VISIBLE, map.findViewById(R.id.rl_GarageMap).getVisibility());
		// Map reads the BaiduMap from the MapView inside ll_GarageMap; one marker is expected for
		// each listed garage.
		BaiduMap baiduMap = Map(map);
		assertEquals(3, baiduMap.getMarkers().size());
		Marker marker = baiduMap.getMarkers().get(0);
		baiduMap.performMarkerClick(marker);
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GarageInfoActivity.class.getName(), opened.getComponent().getClassName());
		// The marker's extra info turns back into a MerchantItem, and its id is the MerchantID
		// passed to GarageInfoActivity.
		assertEquals(MerchantItem.GetMerchantItem(marker.getExtraInfo()).get_ID(), opened.getStringExtra("MerchantID"));

		// 长按通州：搜那一点附近（仍按维修过滤）
		map.m_MerchantItems = null;
		// A long press searches around the pressed point while the type chosen above still filters
		// the results.
		baiduMap.performLongClick(new LatLng(39.909, 116.655));
		assertTrue(Host.Idle(() -> map.m_MerchantItems != null));
		assertEquals(List.of("通州汽修厂"), Names(map.m_MerchantItems));
		// The distance is measured from the user's position set in StartMap, and must lie within
		// 300 of 22100.
		assertEquals(22100, map.m_MerchantItems.get(0).get_Distance(), 300);

		// 列表上按返回回到地图
		map.findViewById(R.id.rb_GarageList).performClick();
		// onKeyDown is called directly with a back key-down event.
		map.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(View.VISIBLE, map.findViewById(R.id.rl_GarageMap).getVisibility());
		assertFalse(map.isFinishing());
	}

	@Test
	public void GarageDetailsFromAListRow() {
		MainMapActivity map = StartMap(true);
		ListView list = map.mlistView;
		// 第 0 行是下拉刷新的表头
		list.performItemClick(null, 1, 1);
		GarageInfoActivity info = Host.Follow(GarageInfoActivity.class);
		// The details come from the server, so the test waits until the name is shown.
		assertTrue(Host.Idle(() -> "车德尔洗车(天安门店)".equals(Text(info, R.id.text_name))));
		assertEquals("北京市东城区南池子大街12号", Text(info, R.id.text_address));
		assertEquals("2人", Text(info, R.id.info_Queue_text));
		assertEquals("平均20分钟", Text(info, R.id.info_AverageSecond_text));
		assertTrue(Text(info, R.id.info_phonenumber_text).endsWith("010-65120001"));

		// 套餐一行打开商品详情，导航交给系统
		ListView wares = (ListView) info.findViewById(R.id.Wares_listview);
		// The wares list has no header, so position 0 is its first row.
		wares.performItemClick(null, 0, 0);
		Intent ware = shadowOf(info).getNextStartedActivity();
		assertEquals(WareInfoActivity.class.getName(), ware.getComponent().getClassName());
		info.findViewById(R.id.iv_navigation).performClick();
		Intent nav = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, nav.getAction());
		// The navigation intent's geo URI starts with the garage's coordinates.
		assertTrue(nav.getDataString().startsWith("geo:39.9087,116.3975"));
	}

	@Test
	public void CommentsOfAGarage() {
		Host.BindLoggedIn(Host.NewPhone());
		BasicBSONObject garage = Garage("王府井汽车服务中心");
		// Four comments are added under the State monitor, one minute apart; only the last one, n
		// = 3 and the newest, has a reply.
		synchronized (Host.Server().State()) {
			for (int n = 0; n < 4; n++)
				Host.Server().State().Collection("Comments").add(new BasicBSONObject("_id", new ObjectId())
						.append("GarageID", garage.get("_id")).append("Content", "评论" + n).append("Stars", 4.0)
						.append("Time", new Date(1700000000000L + n * 60000L)).append("ReplyContent", n == 3 ? "谢谢" : ""));
		}
		GarageInfoActivity info = OpenGarage(garage);
		// The count shows all 4 comments, but the details list shows only 3 rows.
		assertEquals("用户评价  (4条)", Text(info, R.id.tv_pingjia_count));
		ListView first = (ListView) info.findViewById(R.id.pinglun_listview);
		assertEquals(3, first.getAdapter().getCount());

		first.performItemClick(null, 0, 0);
		UserCommentsActivity comments = Host.Follow(UserCommentsActivity.class);
		ListView all = (ListView) comments.findViewById(R.id.lv_user_comments);
		// All four rows arrive from the server; the first is the newest, comment 3, with its
		// reply.
		assertTrue(Host.Idle(() -> Rows(all).size() == 4));
		DataClass.CommentItem newest = (DataClass.CommentItem) Rows(all).get(0);
		assertEquals("评论3", newest.get_Content());
		assertEquals("谢谢", newest.get_ReplyContent());
	}

	@Test
	public void FavouriteAGarageListAndRemoveIt() {
		Host.BindLoggedIn(Host.NewPhone());
		GarageInfoActivity info = OpenGarage(Garage("西单快修"));
		// top_bt_right on the details screen adds the garage to the favourites.
		info.findViewById(R.id.top_bt_right).performClick();
		assertTrue(Host.Idle(() -> "收藏成功".equals(ToastText())));

		GarageFavoritesActivity favorites = Host.Launch(GarageFavoritesActivity.class, null);
		ListView list = (ListView) favorites.findViewById(R.id.lv_favorites);
		assertTrue(Host.Idle(() -> Rows(list).size() == 1));
		assertEquals("西单快修", ((MerchantItem) Rows(list).get(0)).get_Name());

		// Position 1 is the garage's row, after the header at 0; its delete icon is clicked.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.iv_wash_list_delete).performClick();
		// The short wait lets the confirm dialog show before it is taken as the latest one.
		Host.IdleFor(200);
		Press(ShadowDialog.getLatestDialog(), "删除");
		assertTrue(Host.Idle(() -> Rows(list).isEmpty()));
		assertEquals("删除成功", ToastText());
	}

	@Test
	public void ComplainAboutAGarage() {
		String phone = Host.NewPhone();
		Host.BindLoggedIn(phone);
		GarageInfoActivity info = OpenGarage(Garage("东单精洗坊"));
		info.findViewById(R.id.info_Tousu_text).performClick();
		GarageComplaintActivity complaint = Host.Follow(GarageComplaintActivity.class);
		// The complaint types arrive from the server as radio buttons, so the list is awaited
		// before the first one is picked.
		assertTrue(Host.Idle(() -> !complaint.m_RadioButtons.isEmpty()));
		RadioButton type = complaint.m_RadioButtons.get(0);
		type.performClick();
		((EditText) complaint.findViewById(R.id.Add_complaint_et_Content)).setText("排队太久");
		complaint.findViewById(R.id.bt_OK).performClick();
		assertTrue(Host.Idle(complaint::isFinishing));

		BSONObject stored = null;
		// The stored complaint is found through its user's UserName, which is compared with the
		// phone.
		synchronized (Host.Server().State()) {
			for (BasicBSONObject c : Host.Server().State().Collection("Complaints"))
				if (phone.equals(Host.Server().State().Find("Users", c.get("UserID")).get("UserName")))
					stored = c;
		}
		assertNotNull(stored);
		assertEquals("东单精洗坊", stored.get("GarageName"));
		assertEquals(type.getText().toString(), stored.get("ComplaintType"));
		assertEquals("排队太久", stored.get("Content"));

		// 旧的投诉页列出用户的投诉
		ComplaintActivity older = Host.Launch(ComplaintActivity.class, null);
		ListView list = (ListView) older.findViewById(R.id.complaint_listview);
		assertTrue(Host.Idle(() -> Rows(list).size() == 1));
	}

	@Test
	public void CallAGarage() {
		// The service is bound but nobody logs in; the call flow works without a login.
		Host.BindService();
		GarageInfoActivity info = OpenGarage(Garage("国贸汽车保养中心"));
		info.findViewById(R.id.iv_iphone).performClick();
		CallUpActivity call = Host.Follow(CallUpActivity.class);
		assertEquals("010-65050006", Text(call, R.id.et_phone));
		assertEquals("国贸汽车保养中心", Text(call, R.id.et_name));
		call.findViewById(R.id.bt_call_up).performClick();
		Intent dial = shadowOf(call).getNextStartedActivity();
		// Calling hands an ACTION_CALL intent with a tel: URI to the system; adding a contact uses
		// ACTION_INSERT.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:010-65050006", dial.getDataString());
		call.findViewById(R.id.bt_new_Contact).performClick();
		assertEquals(Intent.ACTION_INSERT, shadowOf(call).getNextStartedActivity().getAction());
	}

	// ---- the older garage screens, opened with their extras ----

	@Test
	public void OlderGarageScreenBuysAWareAndKeepsTheGarageInTheLocalFavourites() {
		Host.BindLoggedIn(Host.NewPhone());
		String garage = "车德尔洗车(天安门店)";
		// Extra puts the garage's _id in MerchantID, looked up by name.
		MerchantInfoActivity info = Host.Launch(MerchantInfoActivity.class, Extra(MerchantInfoActivity.class, "MerchantID", garage));
		assertTrue(Host.Idle(() -> garage.equals(Text(info, R.id.text_name))));
		assertTrue(((ListView) info.findViewById(R.id.HappyHour_listview)).getAdapter().getCount() > 0);
		// 套餐一行的“购买”下一件的订单，打开订单详情
		ListView wares = (ListView) info.findViewById(R.id.Wares_listview);
		// getView builds the first ware row, and its buy button is clicked on that built view.
		wares.getAdapter().getView(0, null, wares).findViewById(R.id.tv_Bay).performClick();
		// A one-element array lets the lambda keep the intent it polls; getNextStartedActivity
		// hands each intent out once, so it has to be saved when it shows up.
		Intent[] order = new Intent[1];
		assertTrue(Host.Idle(() -> (order[0] = shadowOf(info).getNextStartedActivity()) != null));
		assertEquals(WaresBuyOrderInfoActivity.class.getName(), order[0].getComponent().getClassName());

		info.findViewById(R.id.merchant_bt_zhifu).performClick();
		assertEquals("店铺收藏成功！", ToastText());
		// A second click on the same garage is refused with the duplicate message.
		info.findViewById(R.id.merchant_bt_zhifu).performClick();
		assertEquals("店铺收藏已存在，不能重复收藏店铺！", ToastText());

		FavoritesActivity favorites = Host.Launch(FavoritesActivity.class, null);
		ListView list = (ListView) favorites.findViewById(R.id.select_list);
		// The favourites list is read without waiting; the row must be there as soon as the screen
		// starts.
		assertEquals(1, Rows(list).size());
		assertEquals(garage, ((MerchantItem) Rows(list).get(0)).get_Name());
		// Position 1 is past the header; the saved garage opens in GarageInfoActivity with its
		// _id.
		list.performItemClick(null, 1, 1);
		Intent opened = shadowOf(favorites).getNextStartedActivity();
		assertEquals(GarageInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(Garage(garage).get("_id").toString(), opened.getStringExtra("MerchantID"));
	}

	@Test
	public void OlderGarageScreenOneShowsTheGarage() {
		Host.BindLoggedIn(Host.NewPhone());
		MerchantInfoActivity1 info = Host.Launch(MerchantInfoActivity1.class, Extra(MerchantInfoActivity1.class, "MerchantID", "王府井汽车服务中心"));
		assertTrue(Host.Idle(() -> "王府井汽车服务中心".equals(Text(info, R.id.text_name))));
		assertEquals("洗车、修车", Text(info, R.id.info_FuWuNeiRong_text));
		info.findViewById(R.id.merchant_bt_dadianhua).performClick();
		assertEquals(CallUpActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void OlderGarageScreenBackupShowsTheGarage() {
		Host.BindLoggedIn(Host.NewPhone());
		// 没有优惠券的用户：他的车照样预先选好
		BasicBSONObject car = WashTest.AddCar(Host.Server().State().Find("Users",
				services.UserLoginInfo.UserID(RuntimeEnvironment.getApplication())), "京A20001");
		MerchantInfoBeifenActivity info = Host.Launch(MerchantInfoBeifenActivity.class,
				Extra(MerchantInfoBeifenActivity.class, "MerchantID", "东单精洗坊"));
		assertTrue(Host.Idle(() -> "东单精洗坊".equals(Text(info, R.id.text_name))));
		assertEquals("洗车", Text(info, R.id.info_FuWuNeiRong_text));
		// The reservation popup is expected to preselect that car on its own.
		assertTrue(Host.Idle(() -> car.get("_id").toString().equals(info.m_ReservationPopupWindow.selectCarID)));
	}

	@Test
	public void OlderCommentsScreenListsTheGaragesComments() {
		Host.BindLoggedIn(Host.NewPhone());
		BasicBSONObject garage = Garage("国贸汽车保养中心");
		synchronized (Host.Server().State()) {
			Host.Server().State().Collection("Comments").add(new BasicBSONObject("_id", new ObjectId())
					.append("GarageID", garage.get("_id")).append("Content", "保养很细").append("Stars", 5.0)
					.append("Time", new Date()).append("ReplyContent", ""));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class);
		// CommentsActivity gets the garage through MerchantItem.AddIntent instead of a MerchantID
		// extra.
		new MerchantItem(garage).AddIntent(intent);
		CommentsActivity comments = Host.Launch(CommentsActivity.class, intent);
		ListView list = (ListView) comments.findViewById(R.id.pinglun_listview);
		assertTrue(Host.Idle(() -> Rows(list).size() == 1));
		assertEquals("保养很细", ((DataClass.CommentItem) Rows(list).get(0)).get_Content());
	}

	@Test
	@Config(shadows = NumberedGeocoder.class)
	public void HomeGaragePageShowsTheFixAndTheLongPressDestination() {
		Host.SetLocation(39.91, 116.40);
		Host.BindService();
		MainActivity main = Host.LaunchMain();
		ListView list = (ListView) main.findViewById(R.id.wash_listview);
		// Six garages are listed around the position set above.
		assertTrue(Host.Idle(() -> list != null && Rows(list).size() == 6));
		// NumberedGeocoder formats 39.91 and 116.40 as 39.910 and 116.400.
		assertEquals("北京市 39.910,116.400", Text(main, R.id.tv_dingweixinxi));

		// On the home page the map comes from the SupportMapFragment tagged map_fragment.
		BaiduMap baiduMap = ((SupportMapFragment) main.getSupportFragmentManager()
				.findFragmentByTag("map_fragment")).getBaiduMap();
		// 长按通州：搜那一点附近，并显示目的地的地址
		baiduMap.performLongClick(new LatLng(39.909, 116.655));
		// The long press replaces the list with the one garage near the pressed point, and the
		// destination line shows that point's geocoded address.
		assertTrue(Host.Idle(() -> Rows(list).size() == 1));
		assertEquals("通州汽修厂", ((MerchantItem) Rows(list).get(0)).get_Name());
		assertEquals("目的地:北京市 39.909,116.655", Text(main, R.id.tv_mubiaodidixinxi));
	}

	// ---- rules ----

	@Test
	public void SortMenusReorderTheListLocally() {
		MainMapActivity map = StartMap(false);
		// before is a copy of the first reply's order, and replied keeps the reply list object
		// itself, so both order and identity can be checked later.
		List<MerchantItem> before = new ArrayList<MerchantItem>(map.m_MerchantItems);
		List<MerchantItem> replied = map.m_MerchantItems;
		PickMenu(map.findViewById(R.id.ll_sort_type), "评价");
		// The ratings sort orders from high to low until the pattern menu is changed.
		assertEquals(List.of(4.8, 4.6, 4.5, 4.2, 4.0, 3.8), Stars(Listed(map)));
		PickMenu(map.findViewById(R.id.ll_sort_pattern), "升序");
		assertEquals(List.of(3.8, 4.0, 4.2, 4.5, 4.6, 4.8), Stars(Listed(map)));
		PickMenu(map.findViewById(R.id.ll_sort_type), "距离");
		// Ascending by distance gives back the reply's own order.
		assertEquals(Names(before), Names(Listed(map)));
		PickMenu(map.findViewById(R.id.ll_sort_pattern), "降序");
		List<String> far = Names(before);
		java.util.Collections.reverse(far);
		assertEquals(far, Names(Listed(map)));
		PickMenu(map.findViewById(R.id.ll_sort_type), "价格");
		List<MerchantItem> byPrice = Listed(map);
		for (int n = 1; n < byPrice.size(); n++)
			assertTrue(byPrice.get(n - 1).getLowestPrice() >= byPrice.get(n).getLowestPrice());
		assertTrue(byPrice.get(0).getLowestPrice() > byPrice.get(byPrice.size() - 1).getLowestPrice());
		// 排序不重新搜索：列表仍是同一次回复
		Host.IdleFor(300);
		assertTrue(replied == map.m_MerchantItems);
	}

	@Test
	public void SearchFiltersByRadiusTagPointAndType() throws Exception {
		// Loc takes latitude first, though the document it builds holds Lon first.
		BSONObject here = Loc(39.91, 116.40);
		// 半径：距离按球面计算，边界上的店按距离取舍
		List<BSONObject> near = Items(Host.AskAs(null, Search(here).append("Radius", 1100.0)));
		assertEquals(List.of("车德尔洗车(天安门店)", "王府井汽车服务中心"), DocNames(near));
		assertEquals(1060, ((Number) near.get(1).get("Distance")).doubleValue(), 20);
		assertEquals(1, Items(Host.AskAs(null, Search(here).append("Radius", 1000.0))).size());
		// 类型
		assertEquals(List.of("车德尔洗车(天安门店)", "东单精洗坊", "建国门汽车美容"),
				DocNames(Items(Host.AskAs(null, Search(here).append("Radius", 10000.0).append("BusinessTypes", "美容")))));
		// A type no garage offers gives an empty list, not an error.
		assertTrue(Items(Host.AskAs(null, Search(here).append("Radius", 10000.0).append("BusinessTypes", "喷漆"))).isEmpty());
		// 标记点：在标记点附近找，距离仍从用户算起
		List<BSONObject> tagged = Items(Host.AskAs(null, Search(here).append("TagLoc", Loc(39.983, 116.316))));
		assertEquals(List.of("中关村洗车"), DocNames(tagged));
		assertTrue(((Number) tagged.get(0).get("Distance")).doubleValue() > 9000);
		assertTrue(Items(Host.AskAs(null, Search(here).append("TagLoc", Loc(39.983, 116.316)).append("BusinessTypes", "维修")))
				.isEmpty());
	}

	@Test
	public void FavouritesAndComplaintsBelongToTheirUser() throws Exception {
		BasicBSONObject one = Host.LogIn(Host.NewPhone()), other = Host.LogIn(Host.NewPhone());
		Object garage = Garage("中关村洗车").get("_id");
		// A null user has no login, so the favourite request is refused.
		BSONObject refused = Host.AskAs(null, new BasicBSONObject("Request", "Chedeer.CollectionGarage").append("GarageID", garage));
		assertEquals(server.State.CODE_NOT_LOGGED_IN, refused.get("Code"));

		assertEquals(0, Host.AskAs(one, new BasicBSONObject("Request", "Chedeer.CollectionGarage").append("GarageID", garage)).get("Code"));
		// Collecting the same garage twice still returns 0, and the list then holds it once.
		assertEquals(0, Host.AskAs(one, new BasicBSONObject("Request", "Chedeer.CollectionGarage").append("GarageID", garage)).get("Code"));
		assertEquals(1, Items(Host.AskAs(one, new BasicBSONObject("Request", "Chedeer.GetCollectionGarage"))).size());
		assertTrue(Items(Host.AskAs(other, new BasicBSONObject("Request", "Chedeer.GetCollectionGarage"))).isEmpty());
		// The other user cannot remove a favourite that is not theirs.
		assertEquals(server.State.CODE_NOT_FOUND, Host.AskAs(other, new BasicBSONObject("Request", "Chedeer.RemoveCollectionGarage")
				.append("GarageID", garage)).get("Code"));
		// An unknown garage id gives CODE_NOT_FOUND.
		assertEquals(server.State.CODE_NOT_FOUND, Host.AskAs(one, new BasicBSONObject("Request", "Chedeer.CollectionGarage")
				.append("GarageID", new ObjectId())).get("Code"));

		assertEquals(0, Host.AskAs(one, new BasicBSONObject("Request", "Chedeer.Complaint").append("GarageID", garage)
				.append("ComplaintType", "其他").append("GarageName", "中关村洗车").append("Content", "门口堵车")).get("Code"));
		List<BSONObject> mine = Items(Host.AskAs(one, new BasicBSONObject("Request", "Chedeer.GetComplaint")));
		assertEquals(1, mine.size());
		assertEquals(garage.toString(), mine.get(0).get("GarageID").toString());
		// A new complaint comes back with an empty reply and is listed only for its own user.
		assertEquals("", mine.get(0).get("ReplyContent"));
		assertTrue(Items(Host.AskAs(other, new BasicBSONObject("Request", "Chedeer.GetComplaint"))).isEmpty());
	}

	// ---- helpers ----

	/** The device's geocoder: an address line made of the position's coordinates. */
	@Implements(Geocoder.class)
	public static class NumberedGeocoder {
		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			Address address = new Address(Locale.CHINA);
			// The line is made from the coordinates at three decimals, so 39.909, 116.655 gives
			// 北京市 39.909,116.655.
			address.setAddressLine(0, String.format("北京市 %.3f,%.3f", lat, lon));
			return List.of(address);
		}
	}

	/** An intent to that screen with the garage's id as the extra of that name. */
	private static Intent Extra(Class<?> cls, String name, String garage) {
		// Garage resolves the name to its _id, so an unknown name fails with AssertionError.
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(name, Garage(garage).get("_id").toString());
	}

	/** The app started at the Beijing garages (a user logged in or none), followed from Welcome to the main map's first list. */
	private static MainMapActivity StartMap(boolean loggedIn) {
		// The location is set before the service binds and the app starts, so the first search is
		// made at the Beijing garages.
		Host.SetLocation(39.91, 116.40);
		if (loggedIn)
			Host.BindLoggedIn(Host.NewPhone());
		else
			Host.BindService();
		Host.Launch(WelcomeActivity.class, null);
		MainMapActivity map = Host.Follow(MainMapActivity.class);
		// The map is returned only after its first search reply has arrived.
		assertTrue("the main map got no search reply", Host.Idle(() -> map.m_MerchantItems != null));
		return map;
	}

	/** GarageInfoActivity opened for that garage (as GoTo.MerChantInfo does), once it shows it. */
	private static GarageInfoActivity OpenGarage(BasicBSONObject garage) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GarageInfoActivity.class)
				.putExtra("MerchantID", garage.get("_id").toString());
		GarageInfoActivity info = Host.Launch(GarageInfoActivity.class, intent);
		// The screen counts as open only once the name from the server is shown.
		assertTrue(Host.Idle(() -> garage.get("Name").equals(Text(info, R.id.text_name))));
		return info;
	}

	private static BasicBSONObject Garage(String name) {
		synchronized (Host.Server().State()) {
			for (BasicBSONObject garage : Host.Server().State().Collection("Garages"))
				if (name.equals(garage.get("Name")))
					return garage;
		}
		// An unknown name fails the test instead of returning null.
		throw new AssertionError("no garage " + name);
	}

	/** Clicks the menu's anchor and the item with that text in the drop-down it shows. */
	private static void PickMenu(View anchor, String item) {
		// The anchor's click shows a popup; each row of its listView is built and searched for a
		// TextView with the item's text, and the matching position is clicked.
		anchor.performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) content.findViewById(R.id.listView);
		for (int n = 0; n < list.getAdapter().getCount(); n++)
			if (Host.Find(list.getAdapter().getView(n, null, list), item, TextView.class) != null) {
				list.performItemClick(null, n, n);
				return;
			}
		throw new AssertionError("no menu item " + item);
	}
	/** The latest toast's text, also for the app's own toasts with a custom view. */
	private static String ToastText() {
		if (ShadowToast.getLatestToast() == null)
			return null;
		View view = ShadowToast.getLatestToast().getView();
		// A custom toast view gives the texts of all its TextViews joined with nothing in between,
		// so a title A and a message B read AB.
		return view == null ? ShadowToast.getTextOfLatestToast() : Texts(view);
	}

	/**
	 * Depth-first in child order; a TextView, which includes Button and EditText, gives its own
	 * text and its children are not searched.
	 */
	private static String Texts(View root) {
		if (root instanceof TextView)
			return ((TextView) root).getText().toString();
		String text = "";
		if (root instanceof ViewGroup)
			for (int n = 0; n < ((ViewGroup) root).getChildCount(); n++)
				text += Texts(((ViewGroup) root).getChildAt(n));
		return text;
	}

	private static void Press(Dialog dialog, String text) {
		// Host.Find is asked for a Button with that text in the dialog's window; the click follows
		// at once.
		Host.Find(dialog.getWindow().getDecorView(), text, Button.class).performClick();
	}

	private static String Text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		// Gives null when the screen has no view with that id.
		return view == null ? null : view.getText().toString();
	}

	private static BaiduMap Map(MainMapActivity map) {
		// The MapView is the first child of ll_GarageMap.
		return ((MapView) ((ViewGroup) map.findViewById(R.id.ll_GarageMap)).getChildAt(0)).getMap();
	}

	/** The list's rows, without the pull-to-refresh header. */
	private static List<Object> Rows(ListView list) {
		List<Object> rows = new ArrayList<Object>();
		if (list.getAdapter() != null)
			for (int n = 0; n < list.getAdapter().getCount(); n++) {
				Object item = list.getAdapter().getItem(n);
				// Null items and View items, such as the pull-to-refresh header, are skipped; only
				// data rows are kept.
				if (item != null && !(item instanceof View))
					rows.add(item);
			}
		return rows;
	}

	private static List<MerchantItem> Listed(MainMapActivity map) {
		List<MerchantItem> listed = new ArrayList<MerchantItem>();
		// Every row of the main map's list is taken to be a MerchantItem.
		for (Object row : Rows(map.mlistView))
			listed.add((MerchantItem) row);
		return listed;
	}

	private static List<String> Names(List<MerchantItem> items) {
		List<String> names = new ArrayList<String>();
		for (MerchantItem item : items)
			names.add(item.get_Name());
		return names;
	}

	private static List<Double> Stars(List<MerchantItem> items) {
		List<Double> stars = new ArrayList<Double>();
		for (MerchantItem item : items)
			stars.add(item.get_Stars());
		return stars;
	}

	// ---- a plain client of the backend, for its rules ----

	private static BasicBSONObject Loc(double lat, double lon) {
		return new BasicBSONObject("Lon", lon).append("Lat", lat);
	}

	private static BasicBSONObject Search(BSONObject here) {
		return new BasicBSONObject("Request", "Chedeer.SearchGarages").append("Location", here);
	}

	@SuppressWarnings("unchecked")
	private static List<BSONObject> Items(BSONObject reply) {
		assertEquals(reply.toString(), 0, reply.get("Code"));
		// Code is asserted 0 first, with the whole reply as the failure message; ItemList is then
		// cast to a list of documents.
		return (List<BSONObject>) (List<?>) (BasicBSONList) reply.get("ItemList");
	}

	private static List<String> DocNames(List<BSONObject> items) {
		List<String> names = new ArrayList<String>();
		for (BSONObject item : items)
			names.add((String) item.get("Name"));
		return names;
	}
}
