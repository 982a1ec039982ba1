/*
 * Books a repair appointment at a merchant passed in the intent. Once the service binds, or the
 * activity comes back to the front, initData rebuilds the car and day menus and LoadData sends a
 * booking-info request. onReceiveDataEvent then fills the car, day and time-slot lists from the
 * reply and rebuilds the menus and the time grid. Picking another day sends a new request for that
 * day. The confirm button checks the car and slot, CreateOrder sends the order, and a reply
 * carrying an order ID shows a dialog that closes the activity.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.MyGridView;
import CustomControls.PopMenu;

import CustomDialog.MyAlertDialog;

import DataClass.CarItem;
import DataClass.LocationItem;
import DataClass.MerchantItem;
import DataClass.RepairOrderItem;
import DataClass.SelectDayItem;
import DataClass.SelectTimeItem;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myAdapter.SelectTimesGridAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class RepairReservationActivity extends NewBaseActivity {

	private TextView tv_merchant_name;// 商家名字
	private LinearLayout ll_selecr_car;// 选择车辆
	private LinearLayout ll_select_day;// 选择预约日期
	private EditText et_car_question;// 询问
	private EditText et_car_mileage;// 行驶里程
	private MyGridView gridView_times;// 可预约时间
	private TextView tv_nodata;// 没有数据提示
	private TextView tv_day_number;// 显示选择时间
	private TextView tv_car_number;// 显示选择车辆
	private ImageView iv_choose_car;// 选择车辆
	private Button bt_yuyue;// 确认预约

	/**
	 * Taken from the intent in onCreate before initView runs, because initView reads its name
	 * straight away.
	 */
	private MerchantItem m_MerchantItem = null;
	private SelectTimeItem m_SelectTimeItem = null;
	private CarItem m_CarSelect = null;
	/**
	 * Day sent with each booking-info request. It starts null and is set from the day the server
	 * marks as selected or from the user's pick.
	 */
	private Date m_SelectDayItem = null;
	/**
	 * These three lists are cleared by LoadData and refilled from each reply. The menus and the
	 * grid index into them by position, so their order must match what was added to the menus.
	 */
	private List<SelectTimeItem> m_SelectTimeItems = new ArrayList<SelectTimeItem>();
	private ArrayList<SelectDayItem> m_SelectDayItems = new ArrayList<SelectDayItem>();
	private ArrayList<CarItem> m_Cars = new ArrayList<CarItem>();

	private SelectTimesGridAdapter m_selectTimesGridAdapter;// 时间列表适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_MerchantItem = MerchantItem.ReadIntent(getIntent());
		setContentView(R.layout.activity_repair_reservation);
		initView();
		SetTitle("修车服务预约");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoBack(v);
			}
		});
	}

	private void initView() {
		tv_merchant_name = (TextView) findViewById(R.id.tv_merchant_name);
		tv_merchant_name.setText(m_MerchantItem.get_Name());
		ll_selecr_car = (LinearLayout) findViewById(R.id.ll_selecr_car);
		ll_select_day = (LinearLayout) findViewById(R.id.ll_select_day);
		et_car_question = (EditText) findViewById(R.id.et_car_question);
		et_car_mileage = (EditText) findViewById(R.id.et_car_mileage);
		tv_nodata = (TextView) findViewById(R.id.tv_nodata);
		gridView_times = (MyGridView) findViewById(R.id.gridView_times);
		gridView_times.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Slots whose get_IsSelect is false are ignored, so only bookable times can become
				// m_SelectTimeItem.
				if (m_SelectTimeItems.get(position).get_IsSelect()) {
					m_selectTimesGridAdapter.SetSelectIndex(position);
					m_SelectTimeItem = m_SelectTimeItems.get(position);
				}
			}
		});
		tv_day_number = (TextView) findViewById(R.id.tv_day_number);
		// The click listener is this activity, and onClick dispatches by view ID.
		tv_day_number.setOnClickListener(this);
		tv_car_number = (TextView) findViewById(R.id.tv_car_number);
		tv_car_number.setOnClickListener(this);
		iv_choose_car = (ImageView) findViewById(R.id.iv_choose_car);
		iv_choose_car.setOnClickListener(this);
		bt_yuyue = (Button) findViewById(R.id.bt_yuyue);
		bt_yuyue.setOnClickListener(this);
		

	}

	/**
	 * The first load waits for the bound service, because LoadData reads the location from it.
	 */
	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		initData();
	}

	/**
	 * Reloads whenever the activity returns from being stopped, so cars, days and slots are
	 * fetched from the server again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initData();
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Only replies whose DisposeState is 3 are handled. The loading dialog at the end is
		// closed for every reply.
		if (data.DisposeState == 3) {
			if (data.GetCode() == 0) {
				if (data.requestType
						.equals("Chedeer.GetRepairBookingInfo")) {
					if (data.GetCode() == 0) {
						// Each list is appended to a list that LoadData emptied, and the matching
						// menu or grid is then rebuilt from it.
						List<BSONObject> _CarList = data.getItemList("Car");
						for (int n = 0; n < _CarList.size(); n++) {
							CarItem _Item = new CarItem(_CarList.get(n));
							m_Cars.add(_Item);
						}
						initCarData();
						List<BSONObject> _DayList = data
								.getItemList("AvailableDays");
						for (int n = 0; n < _DayList.size(); n++) {
							SelectDayItem _Item = new SelectDayItem(_DayList
									.get(n));
							m_SelectDayItems.add(_Item);
						}
						initDayData();
						List<BSONObject> _TimesList = data
								.getItemList("BookingSheet");
						for (int n = 0; n < _TimesList.size(); n++) {
							SelectTimeItem _Item = new SelectTimeItem(
									_TimesList.get(n));
							m_SelectTimeItems.add(_Item);
							// Remembers the first bookable slot so initTimesData can preselect it.
							// LoadData resets the index to -1 before each request.
							if (selectTimeIndex < 0 && _Item.get_IsSelect()) {
								selectTimeIndex = n;
							}
						}
						initTimesData();
						if (m_SelectTimeItems.size() > 0) {
							tv_nodata.setVisibility(View.GONE);
						} else {
							tv_nodata.setVisibility(View.VISIBLE);
						}
					}
				} else if (data.requestType
						.equals("Chedeer.CreateRepairOrder")) {
					// An order counts as created only when the reply carries a non-empty ID.
					// Otherwise nothing is shown.
					RepairOrderItem item = new RepairOrderItem(
							data.ResultData);
					if (item.get_ID() != null
							&& !item.get_ID().equals("")) {
						MyAlertDialog.Builder alertDialog = new MyAlertDialog.Builder(
								RepairReservationActivity.this);
						alertDialog
								.setTitle("提示")
								.setMessage("预约修车成功" + "\n请到我的订单中查看")
								.setPositiveButton(
										"查看订单",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												GoTo.Order(RepairReservationActivity.this);
												finish();

											}
										})
								.setNegativeButton(
										"返回",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										});
						Dialog ad = alertDialog.create();
						// Touching outside cannot dismiss the dialog, so the user must pick one of
						// the two buttons, and both finish this activity.
						ad.setCanceledOnTouchOutside(false);
						ad.show();
					}
				}

			} else {
				m_Toast.ShowToast(data.GetMessage());
			}
		}
		m_Dialog.CloseAllDialog();
	}

	/**
	 * 网络加载
	 */
	private int LoadData() {
		// Returns -1 without sending when no merchant ID is known. Otherwise it returns Send's
		// result, and the loading dialog appears only when that result is 0.
		int r = -1;
		if (m_MerchantItem == null || m_MerchantItem.get_ID().equals("")) {
			return r;
		}
		// Clearing before sending keeps a reply from being appended to the previous day's cars,
		// days and slots.
		m_SelectDayItems.clear();
		m_Cars.clear();
		m_SelectTimeItems.clear();
		selectTimeIndex = -1;
		// Needs the bound service, since the location is read from it.
		SocketTransferData data = DataRequest.GetRepairReservationInfo(
				m_MerchantItem.get_ID(), m_SelectDayItem,
				m_ServiceManage.bindService.m_LocationInfoItem.get_LocationItem());
		r = Send(data, false);
		if (r == 0) {
			m_Dialog.ShowDialog("通讯", "正在加载数据...");
		}
		return r;
	}

	/**
	 * Rebuilds the menus from whatever the lists hold now, then requests fresh data. Without a
	 * merchant only a toast is shown.
	 */
	private void initData() {
		initCarData();
		initDayData();
		if (m_MerchantItem != null) {
			tv_merchant_name.setText(m_MerchantItem.get_Name());
			LoadData();
		} else {
			m_Toast.ShowToast("请检查网络连接!");
		}
	}

	/**
	 * Index of the slot to preselect, or -1 for none.
	 */
	int selectTimeIndex = -1;

	/**
	 * 初始化时间
	 */
	private void initTimesData() {
		// The column count comes from the minutes between the first two slots. A 15 minute gap
		// gives 60/15 = 4, so 4 columns; 20 gives 3, so 3 columns; 30 gives 2, which fails both
		// tests, so 4; a gap over an hour gives 0, which passes the %4 test, so 4. With fewer than
		// two slots the default of 3 stays.
		int count = 3;
		if (m_SelectTimeItems.size() > 1) {
			int span = (int) ((m_SelectTimeItems.get(1).get_Time().getTime() - m_SelectTimeItems
					.get(0).get_Time().getTime()) / 1000 / 60);
			count = 60 / span;
			if (count % 4 == 0) {
				count = 4;
			} else if (count % 3 == 0) {
				count = 3;
			} else {
				count = 4;
			}

		}
		gridView_times.setNumColumns(count);
		// A new adapter is made for each reply, so an earlier highlight is lost and only
		// selectTimeIndex restores one.
		m_selectTimesGridAdapter = new SelectTimesGridAdapter(this,
				m_SelectTimeItems);
		gridView_times.setAdapter(m_selectTimesGridAdapter);
		if (selectTimeIndex >= 0) {
			m_selectTimesGridAdapter.SetSelectIndex(selectTimeIndex);
			m_SelectTimeItem = m_SelectTimeItems.get(selectTimeIndex);
		}
	}

	private PopMenu m_DayMenu;// 日期菜单

	/**
	 * 日期数据
	 */
	private void initDayData() {
		// A fresh menu and listener replace the old ones on every call.
		m_DayMenu = new PopMenu(this, ll_select_day);
		m_DayMenu.setNoDataText("没有可预约日期！");
		m_DayMenu.SetIsCheck(true);
		m_DayMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				// Choosing a day may start a reload through setDaySelect before the menu closes.
				setDaySelect(m_SelectDayItems.get(index));
				m_DayMenu.SetSelectIndex(index);
				m_DayMenu.dismiss();
			}
		});

		m_DayMenu.clear();
		if (m_SelectDayItems != null) {
			for (int n = 0; n < m_SelectDayItems.size(); n++) {
				SelectDayItem _item = m_SelectDayItems.get(n);
				m_DayMenu.addItem(_item.get_Label());

				// The server's selected flag sets the shown label, the day sent on later requests
				// and the menu check. If several days are flagged, the last one wins.
				if (_item.get_Selected()) {
					tv_day_number.setText(m_SelectDayItems.get(n).get_Label());
					m_SelectDayItem = m_SelectDayItems.get(n).get_Day();
					m_DayMenu.SetSelectIndex(n);
				}
			}
		}

		// The hint tells an empty list from a non-empty one. It is visible only while no label
		// text has been set.
		if (m_SelectDayItems == null || m_SelectDayItems.size() == 0) {
			tv_day_number.setHint("当前没有可选日期");
		} else {
			tv_day_number.setHint("请选择预约日期");
		}
	}

	private PopMenu m_CarMenu;// 车辆菜单

	/**
	 * 初始化选择车辆数据
	 */
	private void initCarData() {
		// Like the day menu, it is rebuilt on each call.
		m_CarMenu = new PopMenu(this, ll_selecr_car);
		m_CarMenu.setNoDataText("您还没有添加车辆信息，快去添加吧！");
		m_CarMenu.SetIsCheck(true);
		m_CarMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int index, long id) {
				setCarSelect(m_Cars.get(index));
				m_CarMenu.SetSelectIndex(index);
				m_CarMenu.dismiss();
			}
		});
		m_CarMenu.clear();
		if (m_Cars != null) {
			for (int n = 0; n < m_Cars.size(); n++) {
				CarItem _item = m_Cars.get(n);
				String _Text = _item.get_PlateNumber();
				m_CarMenu.addItem(_Text);

			}
		}
		if (m_Cars == null || m_Cars.size() == 0) {
			tv_car_number.setHint("您没有可选车，请先去添加车信息！");
		} else {
			tv_car_number.setHint("请选择待服务车");
			// The first car is preselected whenever any exist, so the user need not open the menu.
			setCarSelect(m_Cars.get(0));
			m_CarMenu.SetSelectIndex(0);
		}
	}

	private void setDaySelect(SelectDayItem item) {
		// Reloads only when the picked item's Date object is not the one already held. Null items
		// are ignored.
		if (item != null && m_SelectDayItem != item.get_Day()) {
			tv_day_number.setText(item.get_Label());
			m_SelectDayItem = item.get_Day();
			LoadData();
		}
	}

	/**
	 * A null item clears the selection but leaves the last plate number on screen.
	 */
	private void setCarSelect(CarItem item) {
		if (item != null) {
			String _Text = item.get_PlateNumber();
			tv_car_number.setText(_Text);
		}
		m_CarSelect = item;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_car_number:
			m_CarMenu.showAsDropDown(findViewById(R.id.ll_selecr_car));
			break;
		case R.id.iv_choose_car:
			// Opens the add-cars screen with request code 99.
			GoTo.AddCars(this, 99);
			break;
		case R.id.bt_yuyue:
			// Checks run in the order merchant, car, time slot. The first failure shows a toast
			// and nothing is sent.
			if (m_MerchantItem == null || m_MerchantItem.get_ID().equals("")) {
				m_Toast.ShowToast("数据异常，请重试", Toast.LENGTH_SHORT);
				return;
			}
			if (m_CarSelect == null || m_CarSelect.get_ID().equals("")) {
				m_Toast.ShowToast("请选择待服务车辆", Toast.LENGTH_SHORT);
				return;
			}
			if (m_selectTimesGridAdapter.GetSelectItem() == null) {
				m_Toast.ShowToast("请选择预约时间", Toast.LENGTH_SHORT);
				return;
			}
			CreateOrder();
			break;
		case R.id.tv_day_number:
			m_DayMenu.showAsDropDown(findViewById(R.id.ll_select_day));
			break;
		default:
			break;
		}
	}

	/**
	 * 创建维修订单
	 */
	private void CreateOrder() {
		LocationItem locationItem = GetMyLocationInfo().get_LocationItem();
		String Description = "";
		// Description and mileage are optional, so empty fields send "" and 0.
		int Miles = 0;
		if (!et_car_question.getText().toString().equals("")
				&& et_car_question.getText().toString() != null) {
			Description = et_car_question.getText().toString();
		}
		if (!et_car_mileage.getText().toString().equals("")
				&& et_car_mileage.getText().toString() != null) {
			Miles = Integer.parseInt((et_car_mileage.getText().toString()));
		}

		// The slot time comes from m_SelectTimeItem, which is set together with the adapter's
		// selection when a slot is tapped or preselected.
		SocketTransferData data = DataRequest.CreateRepairOrder(
				m_CarSelect.get_ID(), locationItem, m_MerchantItem.get_ID(),
				m_SelectTimeItem.get_Time(), Miles, Description);
		// A null request is reported to the user as a connectivity problem.
		if (data == null) {
			m_Toast.ShowToast("请检查网络连接!");
			return;
		}
		int r = Send(data, true);
		if (r == 0) {
			m_Dialog.ShowDialog("通讯", "正在加载数据...");
		}
	}

}
