/*
 * Runs the car screens under Robolectric against the backend reached through Host. Most tests log
 * in a fresh user with LoggedIn, seed cars by sending AddCar as that user, and open the garage
 * through the personal centre with OpenCars. They then drive rows, the plate keyboard popup and
 * chained SelectCarModelActivity screens, passing each finished screen's result back by hand with
 * Return. Results are checked both on the screens' lists and on the stored server documents read
 * with Car. The last two tests send requests directly as two users, with no screens.
 */
package com.zalmevex.chedeer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import DataClass.CarModelItem;
import FileManage.FPManage;
import Utils.PicUtil;
import services.MainService;

/**
 * Cars: my garage (list, delete), adding and editing a car, the car models (local cache filled by
 * the backend), the violation list, and the backend's car rules.
 */
@RunWith(RobolectricTestRunner.class)
public class CarTest {
	/** Seed car models: 大众, 丰田, and 大众 / 帕萨特 / 2015款 1.8TSI 尊荣版. */
	static final String VW = "55e000000000000000000001", PASSAT_18 = "55e000000000000000000006", TOYOTA = "55e000000000000000000008";

	/**
	 * Set by LoggedIn to the service bound for the current test; the cache tests read the local
	 * car-model store through it.
	 */
	private static MainService s_Service;

	/** A fresh user, logged in by the app's AutoLogin; returns the user's document. */
	private static BasicBSONObject LoggedIn() {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		MainService service = Host.BindService();
		// The test goes on only once Transfer.LoginState reaches 3. Because this assertion comes
		// before the assignment, s_Service is set only to a service that got there.
		assertTrue(Host.Idle(() -> service.Transfer.LoginState == 3));
		s_Service = service;
		return user;
	}

	/** AddCar as the app sends it (CarItem.ToBson()); returns the new car's id. */
	private static ObjectId AddCar(BasicBSONObject user, String plate, String model, Date licence) throws IOException {
		// The fields mirror what the app sends, and licence may be null, as most tests pass it;
		// the reply's Code must be 0 before its _id is returned.
		BSONObject reply = Host.AskAs(user, new BasicBSONObject("Request", "Chedeer.AddCar").append("PlateID", plate)
				.append("EngineID", "E100").append("LicenseTime", licence).append("FrameNumber", "F200")
				.append("ModelID", new ObjectId(model)));
		assertEquals(0, reply.get("Code"));
		return (ObjectId) reply.get("_id");
	}

	private static BasicBSONObject Car(Object id) {
		// Returns null once the car is gone from the Cars collection, which the delete test relies
		// on.
		return Host.Server().State().Find("Cars", id);
	}

	/** My garage, opened from the personal centre; waits for GetCars. */
	private static CarsActivity OpenCars(int count) {
		UserPersonalInfoActivity centre = Host.Launch(UserPersonalInfoActivity.class, null);
		// Reaches the garage the user's way, through the personal centre's row, rather than by
		// launching CarsActivity directly.
		centre.findViewById(R.id.ll_cheku).performClick();
		CarsActivity cars = Host.Follow(CarsActivity.class);
		// All three conditions must hold together: the service is bound, m_Dialog's m_OpenCount is
		// back to 0, and exactly count cars are listed.
		assertTrue(Host.Idle(() -> ((NewBaseActivity) cars).m_ServiceManage.bindService != null
				&& cars.m_Dialog.m_OpenCount == 0 && cars.mArrayList.size() == count));
		return cars;
	}

	/** The list's row n (after its header), as the adapter makes it. */
	private static View Row(Activity activity, int listId, int n) {
		ListView list = (ListView) activity.findViewById(listId);
		// Builds a fresh row through the adapter with no view to reuse, so the row reflects the
		// adapter's current state; with one header, n = 0 asks the adapter for position 1.
		return list.getAdapter().getView(list.getHeaderViewsCount() + n, null, list);
	}

	private static String Text(Activity activity, int id) {
		return Text(activity.getWindow().getDecorView(), id);
	}

	private static String Text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Clicks the view in that tree that shows the text. */
	private static void Click(View root, String text) {
		View view = Host.Find(root, text, TextView.class);
		assertNotNull("no " + text, view);
		view.performClick();
		// The short idle lets work posted by the click run before the next step.
		Host.IdleFor(100);
	}

	/** The newest window (the plate keyboard's popup). */
	private static View Popup(Activity activity) {
		ShadowWindowManagerImpl manager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
		List<View> views = manager.getViews();
		return views.get(views.size() - 1);
	}

	/** Hands the result of a finished screen back to the one that started it. */
	private static void Return(Activity from, Activity to) {
		assertTrue(Host.Idle(from::isFinishing));
		// Waits first for from to finish so its result is final. It then delivers from's result
		// code and result intent to the starting screen, passing from's own intent as the one that
		// was started.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	/** Waits for SelectCarModelActivity's list and picks the row with that name. */
	private static void Pick(SelectCarModelActivity select, String name) {
		// The names come from m_CarModelItems once the screen's request fills it; if no row
		// matches, the pick fails with the message no followed by the name.
		assertTrue(Host.Idle(() -> select.m_CarModelItems != null && select.m_CarModelItems.size() > 0));
		for (int n = 0; n < select.m_CarModelItems.size(); n++)
			if (select.m_CarModelItems.get(n).get_Name().equals(name)) {
				ListView list = (ListView) select.findViewById(R.id.select_list);
				// The click uses position n + 1, one past the data index to allow for a single
				// header row; for example, the third model, n = 2, is clicked at position 3, while
				// its view comes from Row.
				list.performItemClick(Row(select, R.id.select_list, n), n + 1, n + 1);
				return;
			}
		throw new AssertionError("no " + name);
	}

	private static List<String> Names(List<CarModelItem> items) {
		List<String> names = new ArrayList<String>();
		for (CarModelItem item : items)
			names.add(item.get_Name());
		return names;
	}

	@Test
	public void MyCarsListsTheCarsAndDeletesOneAfterConfirming() throws Exception {
		// One car seeded on the server for the new user, so the garage opens with exactly one row
		// whose brand and series come from PASSAT_18's model chain.
		BasicBSONObject user = LoggedIn();
		ObjectId id = AddCar(user, "京A12345", PASSAT_18, null);
		CarsActivity cars = OpenCars(1);
		View row = Row(cars, R.id.car_storage_listView1, 0);
		assertEquals("京A12345", Text(row, R.id.car_type_number));
		assertEquals("大众", Text(row, R.id.car_type_brand));
		assertEquals("帕萨特", Text(row, R.id.car_type_series));

		// The top right button turns on delete mode; the row is built again afterwards because the
		// earlier view was made before the switch.
		cars.findViewById(R.id.top_bt_right).performClick();
		row = Row(cars, R.id.car_storage_listView1, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.car_type_dele1).getVisibility());
		row.findViewById(R.id.car_type_dele1).performClick();
		assertTrue(Host.Idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		// Confirming the dialog must both empty the local list and remove the document on the
		// server.
		Click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
		assertTrue(Host.Idle(() -> cars.mArrayList.isEmpty()));
		assertEquals(null, Car(id));
	}

	@Test
	public void AddingACarTypesThePlateAndChoosesBrandSeriesModelAndDate() throws Exception {
		LoggedIn();
		CarsActivity cars = OpenCars(0);
		cars.findViewById(R.id.add_car).performClick();
		AddCarActivity add = Host.Follow(AddCarActivity.class);
		assertTrue(Host.Idle(() -> add.m_ServiceManage.bindService != null));

		// The plate is typed key by key in the popup keyboard that the plate field opens, with a
		// short idle after each click.
		add.findViewById(R.id.acn_inputa).performClick();
		for (String key : new String[] { "京", "A", "1", "2", "3", "4", "5" })
			Click(Popup(add), key);
		add.findViewById(R.id.et_brand).performClick();
		String[] chain = { "大众", "帕萨特", "2015款 1.8TSI 尊荣版" };
		// Each pass follows a new selection screen for brand, then series, then model, and returns
		// its choice to the add screen before the next level is followed.
		for (String name : chain) {
			SelectCarModelActivity select = Host.Follow(SelectCarModelActivity.class);
			Pick(select, name);
			Return(select, add);
		}
		assertEquals("帕萨特", Text(add, R.id.et_series));
		add.findViewById(R.id.et_license_time).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 2 is March and the saved date reads 2014-03-05.
		date.updateDate(2014, 2, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.IdleFor(100);
		((TextView) add.findViewById(R.id.et_enginee)).setText("E7788");
		((TextView) add.findViewById(R.id.et_Frame_Number)).setText("LFV123");
		add.findViewById(R.id.bt_OK).performClick();
		Return(add, cars);

		// Once the add screen's result reaches CarsActivity, its list holds the one new car, whose
		// fields are compared with what was typed and picked.
		assertTrue(Host.Idle(() -> cars.mArrayList.size() == 1));
		DataClass.CarItem car = cars.mArrayList.get(0);
		assertEquals("京A12345", car.get_PlateNumber());
		assertEquals("大众", car.get_BrandName());
		assertEquals("帕萨特", car.get_SeriesName());
		assertEquals(PASSAT_18, car.get_Model());
		assertEquals("E7788", car.get_EngineNumber());
		assertEquals("2014-03-05", new SimpleDateFormat("yyyy-MM-dd").format(car.get_LicenseTime()));
	}

	@Test
	public void EditingACarKeepsItsDateAndWhatWasNotChanged() throws Exception {
		BasicBSONObject user = LoggedIn();
		Date licence = new SimpleDateFormat("yyyy-MM-dd").parse("2013-06-20");
		ObjectId id = AddCar(user, "京B54321", PASSAT_18, licence);
		CarsActivity cars = OpenCars(1);
		Row(cars, R.id.car_storage_listView1, 0).findViewById(R.id.car_type_edit1).performClick();
		AddCarActivity edit = Host.Follow(AddCarActivity.class);
		// Editing opens AddCarActivity with the button reading 确认编辑 and the date field already
		// filled from the stored LicenseTime.
		assertEquals("确认编辑", Text(edit, R.id.bt_OK));
		assertEquals("2013-06-20", Text(edit, R.id.et_license_time));
		assertTrue(Host.Idle(() -> edit.m_ServiceManage.bindService != null));

		((TextView) edit.findViewById(R.id.et_enginee)).setText("E999");
		// 打开日期框又取消，日期不变；车牌可以重新输入
		edit.findViewById(R.id.et_license_time).performClick();
		// The server check of LicenseTime below confirms that cancelling left the stored date
		// untouched.
		ShadowDialog.getLatestDialog().cancel();
		edit.findViewById(R.id.acn_inputa).performClick();
		for (String key : new String[] { "京", "B", "5", "4", "3", "2", "9" })
			Click(Popup(edit), key);
		edit.findViewById(R.id.bt_OK).performClick();
		Return(edit, cars);
		// Untouched fields must survive the edit: FrameNumber F200 from the seeding and the series
		// from the model. The newly typed plate replaces the old one whole.
		BasicBSONObject car = Car(id);
		assertEquals("E999", car.get("EngineID"));
		assertEquals(licence, car.get("LicenseTime"));
		assertEquals("京B54329", car.get("PlateID"));
		assertEquals("F200", car.get("FrameNumber"));
		assertEquals("帕萨特", ((BSONObject) car.get("Series")).get("Name"));
		assertTrue(Host.Idle(() -> "E999".equals(cars.mArrayList.get(0).get_EngineNumber())));
	}

	@Test
	public void CarModelsComeFromTheServerIntoTheCacheWithTheirImages() {
		// A connected Wi-Fi network is reported to the app before login; this test then expects
		// each brand's image file in the car-model folder.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		LoggedIn();
		SelectCarModelActivity brands = Host.Launch(SelectCarModelActivity.class,
				new Intent().putExtra("ParentID", "0").putExtra("Type", "Brand"));
		assertTrue(Host.Idle(() -> brands.m_CarModelItems != null && brands.m_CarModelItems.size() > 0));
		// Three brands come back in server order, and all three are stored locally under parent 0.
		assertEquals(Arrays.asList("大众", "丰田", "本田"), Names(brands.m_CarModelItems));
		assertEquals(3, s_Service.DBManage.CarModelManage.GetListByParentID("0").size());
		for (CarModelItem brand : brands.m_CarModelItems)
			assertNotNull(PicUtil.getLoacalBitmap(FPManage.getCarModels() + "/" + brand.get_ID() + ".jpg"));
	}

	@Test
	public void SeriesAreListedOnlyUnderTheirOwnBrand() {
		LoggedIn();
		// Each entry gives a brand id and the two series names expected under it, in order.
		for (String[] brand : new String[][] { { VW, "速腾", "帕萨特" }, { TOYOTA, "卡罗拉", "凯美瑞" } }) {
			SelectCarModelActivity series = Host.Launch(SelectCarModelActivity.class,
					new Intent().putExtra("ParentID", brand[0]).putExtra("Type", "Series"));
			assertTrue(Host.Idle(() -> series.m_CarModelItems != null && series.m_CarModelItems.size() > 0));
			assertEquals(Arrays.asList(brand[1], brand[2]), Names(series.m_CarModelItems));
		}
		// The local cache ends with 4 entries, the 2 + 2 series fetched above.
		assertEquals(4, s_Service.DBManage.CarModelManage.getAll().size());
	}

	@Test
	public void ACarRowOpensTheViolationList() throws Exception {
		AddCar(LoggedIn(), "京C00001", PASSAT_18, null);
		CarsActivity cars = OpenCars(1);
		Row(cars, R.id.car_storage_listView1, 0).findViewById(R.id.car_illegal_query).performClick();
		IllegalQueryActivity illegal = Host.Follow(IllegalQueryActivity.class);
		ListView list = (ListView) illegal.findViewById(R.id.lv_illegal_info);
		// Five violations for the car, counting only data rows and no header or footer views.
		assertEquals(5, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void AnotherUsersCarIsRefusedAndNotListed() throws Exception {
		// Two separate users log in without any screen, and each request goes to the server as one
		// or the other.
		BasicBSONObject owner = Host.LogIn(Host.NewPhone()), other = Host.LogIn(Host.NewPhone());
		ObjectId id = AddCar(owner, "京D11111", PASSAT_18, null);
		assertEquals(0, ((BasicBSONList) Host.AskAs(other, new BasicBSONObject("Request", "Chedeer.GetCars")).get("ItemList")).size());
		// The other user may neither modify nor delete the owner's car: both replies carry a
		// non-zero Code, and the stored plate stays 京D11111.
		assertNotEquals(0, Host.AskAs(other, new BasicBSONObject("Request", "Chedeer.ModifyCar").append("CarID", id)
				.append("PlateID", "京D22222")).get("Code"));
		assertNotEquals(0, Host.AskAs(other, new BasicBSONObject("Request", "Chedeer.DeleteCar").append("CarID", id)).get("Code"));
		assertEquals("京D11111", Car(id).get("PlateID"));
		assertEquals(1, ((BasicBSONList) Host.AskAs(owner, new BasicBSONObject("Request", "Chedeer.GetCars")).get("ItemList")).size());
	}

	@Test
	public void BrandsComeWithANullParentAndAnUnknownModelIsRefused() throws Exception {
		BasicBSONObject user = Host.LogIn(Host.NewPhone());
		// Brands requested without images come back with an empty Image string and an explicit
		// ParentID field, which CarModelItem reads as 0.
		BasicBSONList brands = (BasicBSONList) Host.AskAs(user, new BasicBSONObject("Request", "Chedeer.GetCarModels")
				.append("Type", "Brand").append("Image", false)).get("ItemList");
		assertEquals(3, brands.size());
		for (Object brand : brands) {
			assertTrue(((BSONObject) brand).containsField("ParentID"));
			assertEquals("0", new CarModelItem((BSONObject) brand).get_ParentID());
			assertEquals("", ((BSONObject) brand).get("Image"));
		}
		// A random ObjectId names no known model, so AddCar is refused and the user's garage stays
		// empty.
		BSONObject reply = Host.AskAs(user, new BasicBSONObject("Request", "Chedeer.AddCar").append("PlateID", "京E1")
				.append("ModelID", new ObjectId()));
		assertNotEquals(0, reply.get("Code"));
		assertEquals(0, ((BasicBSONList) Host.AskAs(user, new BasicBSONObject("Request", "Chedeer.GetCars")).get("ItemList")).size());
	}
}
