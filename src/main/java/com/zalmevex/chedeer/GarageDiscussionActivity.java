/*
 * Runs the screen for one repair discussion order, whose ID arrives in the intent extra
 * "DiscussionOrderID": it lists the garages taking part, lets the user switch whether other
 * garages may join, cancel the order, block a garage or book a repair with one. Once the service
 * is bound, LoadData asks for the garage list, and every reply comes back through
 * onReceiveDataEvent, which picks a branch by requestType. Booking runs in a fixed order: the
 * confirm dialog calls GetTime, which saves the row position and clears the day and time lists.
 * The booking-info reply refills those lists and opens ShowReservationDialog. Its confirm button
 * calls CreateOrder, and the CreateRepairOrder2 reply closes the activity.
 */
package com.zalmevex.chedeer;

import CustomControls.MyGridView;
import CustomControls.PopMenu;

import CustomDialog.MyAlertDialog;

import CustomEvent.GarageDiscussionListener;

import DataClass.GarageDiscussionItem;
import DataClass.LocationItem;
import DataClass.SelectDayItem;
import DataClass.SelectTimeItem;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myAdapter.GarageDiscussionAdapter;
import myAdapter.SelectTimesGridAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class GarageDiscussionActivity extends NewBaseActivity implements GarageDiscussionListener {

	private ImageView iv_Invitation;
	private LinearLayout ll_list_nodata;
	private ListView lv_list;
	private Button bt_disty;
	/**
	 * Discussion order ID sent with every request on this screen; it stays empty if the intent
	 * carries no extra.
	 */
	private String m_SelectDiscussionOrderID = "";
	private GarageDiscussionAdapter adapter;
	/**
	 * Backing list shared by every adapter built here; row positions from the adapter listeners
	 * index into it.
	 */
	private ArrayList<GarageDiscussionItem> items = new ArrayList<GarageDiscussionItem>();
	/**
	 * Mirrors the server's AllowJoin flag when the list reply contains it; the switch image is
	 * kept in step with it.
	 */
	private boolean AllowJoin = false;
	/**
	 * Index of the first time slot whose get_IsSelect() is true, or -1; GetTime resets it before
	 * each booking-info request.
	 */
	int selectTimeIndex = -1;

	/**
	 * Kept as a field so the "返回" handler can dismiss the dialog it belongs to.
	 */
	private Dialog adCancleDialog;
	private Dialog adRepairOrderDialog;
	private View ReservationDialog;
	private MyGridView gridView_times;
	private LinearLayout ll_select_day;
	private TextView tv_day_number;
	private TextView tv_nodata;
	private Button positiveButton;
	private Button negativeButton;
	private PopMenu m_DayMenu;
	private SelectTimesGridAdapter m_selectTimesGridAdapter;

	/**
	 * Time slot chosen in the reservation grid; CreateOrder reads its time.
	 */
	private SelectTimeItem m_SelectTimeItem = null;
	/**
	 * Garage row whose booking is in progress, saved by GetTime so the asynchronous reply and
	 * later day changes refer to the same garage.
	 */
	private int position = -1;
	/**
	 * Current reservation dialog; a new one is built on every booking-info reply.
	 */
	Dialog adRepairDialog = null;

	private List<SelectTimeItem> m_SelectTimeItems = new ArrayList<SelectTimeItem>();
	private ArrayList<SelectDayItem> m_SelectDayItems = new ArrayList<SelectDayItem>();
	/**
	 * Day sent with the booking-info request; null means no day has been chosen yet.
	 */
	private Date m_SelectDayItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_discussion);
		m_SelectDiscussionOrderID = getIntent().getStringExtra("DiscussionOrderID");
		SetTitle("邀请更多车行");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		// Views must be wired before onServiceBindSucceedEvent triggers LoadData, because the
		// reply writes into them.
		initView();
	}

	// 初始化界面
	private void initView() {
		iv_Invitation = (ImageView) findViewById(R.id.iv_Invitation);
		iv_Invitation.setOnClickListener(this);
		ll_list_nodata = (LinearLayout) findViewById(R.id.ll_list_nodata);
		lv_list = (ListView) findViewById(R.id.lv_list);
		bt_disty = (Button) findViewById(R.id.bt_disty);
		bt_disty.setOnClickListener(this);

		// The adapter reports block and order clicks back to this activity through
		// OnPingBiListener and OnXiaDanListener.
		adapter = new GarageDiscussionAdapter(this, items);
		adapter.SetPingBiListener(this);
		adapter.SetXiaDanListener(this);
		lv_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);

		switch (view.getId()) {
		case R.id.iv_Invitation:// 开关按钮
			// The field is flipped before the user confirms, and the new value goes to the dialog;
			// the switch image changes only when the confirm button is pressed.
			if (AllowJoin) {
				AllowJoin = false;
				SetDiscussionAllowJoinFalseDialog(AllowJoin);
			} else {
				AllowJoin = true;
				SetDiscussionAllowJointureDialog(AllowJoin);
			}
			break;
		case R.id.bt_disty:// 取消按钮
			CancleOrderDialog();
			break;
		}
	}

	/**
	 * 设置 讨论是否允许其他车行加入
	 * 
	 * @param AllowJoin
	 *            是否允许
	 */
	private void SetDiscussionAllowJointureDialog(final boolean AllowJoin) {
		MyAlertDialog.Builder alertDialog = new MyAlertDialog.Builder(this);
		// In these dialogs the negative button carries the confirming action and the positive
		// button is "返回".
		alertDialog.setTitle("提示").setMessage("确认允许其他车行加入讨论？").setNegativeButton("允许", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				SetDiscussionAllowJoin(AllowJoin);
				iv_Invitation.setImageResource(R.drawable.switch_on);
			}
		}).setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		Dialog ad = alertDialog.create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}

	/**
	 * 设置 讨论是否允许其他车行加入
	 * 
	 * @param AllowJoin
	 *            是否允许
	 */
	private void SetDiscussionAllowJoinFalseDialog(final boolean AllowJoin) {
		MyAlertDialog.Builder alertDialog = new MyAlertDialog.Builder(this);
		alertDialog.setTitle("提示").setMessage("确认不允许其他车行加入讨论？").setNegativeButton("不允许", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SetDiscussionAllowJoin(AllowJoin);
				iv_Invitation.setImageResource(R.drawable.switch_off);
			}
		}).setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		Dialog ad = alertDialog.create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}

	/**
	 * 设置 讨论是否允许其他车行加入
	 * 
	 * @param AllowJoin
	 *            是否允许
	 */
	private void SetDiscussionAllowJoin(boolean AllowJoin) {
		// Sends the request and shows a wait dialog; onReceiveDataEvent closes it when any reply
		// arrives.
		SocketTransferData data = DataRequest.SetDiscussionAllowJoin(AllowJoin, m_SelectDiscussionOrderID);
		m_Dialog.ShowDialog("通讯", "正在加载中...");
		Send(data, true);
	}

	/**
	 * 取消订单 对话框
	 */
	private void CancleOrderDialog() {
		MyAlertDialog.Builder alertDialog = new MyAlertDialog.Builder(this);
		alertDialog.setTitle("提示").setMessage("确认取消修车讨论订单吗？\n订单取消后将不能恢复！！！").setNegativeButton("取消订单", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CancelOrder();
			}
		}).setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				adCancleDialog.dismiss();
			}
		});
		adCancleDialog = alertDialog.create();
		adCancleDialog.setCanceledOnTouchOutside(false);
		adCancleDialog.show();
	}

	/**
	 * 取消修车讨论订单
	 */
	private void CancelOrder() {
		// Disabled so the cancel request cannot be sent twice; a non-zero result from Send counts
		// as not sent, so the button is enabled again.
		bt_disty.setEnabled(false);

		SocketTransferData data = DataRequest.CancelRepairOrder("Chedeer.CancelRepairOrder", m_SelectDiscussionOrderID, null, null, null);
		m_Dialog.ShowDialog("通讯", "正在取消订单...");
		int r = Send(data, true);
		if (r != 0) {
			bt_disty.setEnabled(true);
		}
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		// The first load waits for the service binding, since every request goes out through Send.
		LoadData();
	}

	private int LoadData() {
		SocketTransferData data = DataRequest.GetDiscussionGarageList(m_SelectDiscussionOrderID);
		return Send(data, true);
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Only replies with DisposeState 3 are acted on; any other reply just falls through to
		// closing the wait dialogs.
		if (data.DisposeState == 3) {
			if (data.requestType.equals("Chedeer.CancelRepairOrder")) {
				m_Toast.ShowToast(data, "订单已取消", Toast.LENGTH_SHORT);
				finish();
			} else if (data.requestType.equals("Chedeer.GetDiscussionGarageList")) {
				// Sync the flag and the switch only when the reply carries the field; otherwise
				// the current state is kept.
				if (data.ResultData.containsField("AllowJoin")) {// 获取AllowJoin是否允许其他车行加入
					AllowJoin = (Boolean) data.ResultData.get("AllowJoin");
					if (AllowJoin) {
						iv_Invitation.setImageResource(R.drawable.switch_on);
					} else {
						iv_Invitation.setImageResource(R.drawable.switch_off);
					}
				}
				// The list is rebuilt from scratch on every reply, so blocked garages disappear
				// after the reload.
				items.clear();
				List<BSONObject> list = data.getItemList();
				if (list.size() > 0) {
					ll_list_nodata.setVisibility(View.GONE);
					lv_list.setVisibility(View.VISIBLE);
				} else {
					ll_list_nodata.setVisibility(View.VISIBLE);
					lv_list.setVisibility(View.GONE);
				}
				for (int i = 0; i < list.size(); i++) {
					GarageDiscussionItem discussionItem = new GarageDiscussionItem(list.get(i));
					items.add(discussionItem);
				}
				// A new adapter is built over the same items list, so its listeners are set again
				// here.
				adapter = new GarageDiscussionAdapter(this, items);
				adapter.SetPingBiListener(this);
				adapter.SetXiaDanListener(this);
				lv_list.setAdapter(adapter);
			} else if (data.requestType.equals("CancelDiscussionOrder")) {
				// A blocked garage is dropped by reloading the whole list from the server.
				LoadData();
				m_Toast.ShowToast("您已屏蔽当前车行，此车行不能再看到您订单的任何消息！");
			} else if (data.requestType.equals("Chedeer.GetRepairBookingInfo")) {// 获取时间
				// Days and times are appended, which relies on GetTime having cleared both lists
				// before the request.
				List<BSONObject> _DayList = data.getItemList("AvailableDays");
				int n = 0;
				for (n = 0; n < _DayList.size(); n++) {
					SelectDayItem _Item = new SelectDayItem(_DayList.get(n));
					m_SelectDayItems.add(_Item);
				}
				List<BSONObject> _TimesList = data.getItemList("BookingSheet");
				for (n = 0; n < _TimesList.size(); n++) {
					SelectTimeItem _Item = new SelectTimeItem(_TimesList.get(n));
					m_SelectTimeItems.add(_Item);
					// Only the first selectable slot is kept as the default; later selectable
					// slots do not replace it.
					if (selectTimeIndex < 0 && _Item.get_IsSelect()) {
						selectTimeIndex = n;
					}
				}
				// Uses the position saved by GetTime, not one carried by the reply.
				ShowReservationDialog(position, data);
			} else if (data.requestType.equals("Chedeer.CreateRepairOrder2")) {// 创建订单
				// The booking is done, so the whole discussion screen closes.
				finish();
				m_Toast.ShowToast("预约成功，请到订单列表查看");
			}else if (data.requestType.equals("Chedeer.SetDiscussionAllowJoin")) {// 设置其他车行是否可以加入此讨论
				m_Toast.ShowToast("设置成功");
			}
		}
		// Runs for every reply, including ones not handled above, so no wait dialog is left open.
		m_Dialog.CloseAllDialog();
	}

	/**
	 * 显示订单日期的 数据
	 */
	private void initDayData() {
		// The menu is anchored to the day row of the dialog just inflated, so it is rebuilt each
		// time the reservation dialog is shown.
		m_DayMenu = new PopMenu(this, ll_select_day);
		m_DayMenu.setNoDataText("没有可预约日期！");
		m_DayMenu.SetIsCheck(true);
		m_DayMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
				setDaySelect(m_SelectDayItems.get(index));
				m_DayMenu.SetSelectIndex(index);
				m_DayMenu.dismiss();
				// Closing the dialog after a day pick is expected: setDaySelect has already sent a
				// new request, and its reply builds a fresh dialog with that day's times.
				adRepairDialog.dismiss();
			}
		});
		m_DayMenu.clear();
		if (m_SelectDayItems != null) {
			for (int n = 0; n < m_SelectDayItems.size(); n++) {
				SelectDayItem _item = m_SelectDayItems.get(n);
				m_DayMenu.addItem(_item.get_Label());
				// The day the server marks selected fills the label, sets m_SelectDayItem and
				// highlights that menu row; if several are marked, the last one wins.
				if (_item.get_Selected()) {
					tv_day_number.setText(m_SelectDayItems.get(n).get_Label());
					m_SelectDayItem = m_SelectDayItems.get(n).get_Day();
					m_DayMenu.SetSelectIndex(n);
				}
			}
		}
		// With no days, the hint says none can be chosen and the menu shows its no-data text.
		if (m_SelectDayItems != null && m_SelectDayItems.size() != 0) {
			tv_day_number.setHint("请选择预约日期");
		} else {
			tv_day_number.setHint("当前没有可选日期");
		}
	}

	/**
	 * 显示订单时间的 数据
	 */
	private void initTimesData() {
		// Three columns stay as the default when there are fewer than two slots, although the grid
		// is hidden then.
		int span, count = 3;
		if (m_SelectTimeItems.size() > 1) {
			// 相邻两个时间点的间隔（分钟）决定每行显示的列数
			span = (int) (((m_SelectTimeItems.get(1).get_Time().getTime() - m_SelectTimeItems.get(0).get_Time().getTime()) / 1000 / 60));
			// Slots per hour from the gap between the first two slots: 15 min gives 4, so 4
			// columns; 20 gives 3, so 3; 10 gives 6, and 6%4 is 2 but 6%3 is 0, so 3; 30 gives 2,
			// so 4; a gap over 60 minutes gives 0, which passes %4, so 4.
			count = 60 / span;
			if (count % 4 == 0) {
				count = 4;
			} else if (count % 3 == 0) {
				count = 3;
			} else {
				count = 4;
			}
			tv_nodata.setVisibility(View.GONE);
			gridView_times.setVisibility(View.VISIBLE);
		} else {
			tv_nodata.setVisibility(View.VISIBLE);
			gridView_times.setVisibility(View.GONE);
		}
		gridView_times.setNumColumns(count);
		m_selectTimesGridAdapter = new SelectTimesGridAdapter(this, m_SelectTimeItems);
		gridView_times.setAdapter(m_selectTimesGridAdapter);
		// Pre-selects the server's default slot so the user can confirm without tapping the grid.
		if (selectTimeIndex >= 0) {
			m_selectTimesGridAdapter.SetSelectIndex(selectTimeIndex);
			m_SelectTimeItem = m_SelectTimeItems.get(selectTimeIndex);
		}
	}

	/**
	 * 通过获取选择的日期，重新加载可预约时间。
	 * 
	 */
	private void setDaySelect(SelectDayItem item) {
		// Reloads only when the chosen day differs from the current one, reusing the garage
		// position saved by GetTime.
		if (item != null && m_SelectDayItem != item.get_Day()) {
			tv_day_number.setText(item.get_Label());
			m_SelectDayItem = item.get_Day();
			GetTime(position);
		}
	}

	// 屏蔽车行
	@Override
	public void OnPingBiListener(int position) {
		CancelDiscussionOrderDialog(position);
	}

	// 屏蔽车行 对话框
	private void CancelDiscussionOrderDialog(final int position) {
		MyAlertDialog.Builder alertDialog = new MyAlertDialog.Builder(this);
		alertDialog.setTitle("提示").setMessage("确认屏蔽此车行吗？\n屏蔽后此车行将不能收到此订单的任何消息！！！").setNegativeButton("屏蔽车行", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CancelDiscussionOrder(position);
			}
		}).setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		Dialog ad = alertDialog.create();
		ad.setCanceledOnTouchOutside(false);
		ad.show();
	}

	/**
	 * 屏蔽此车行
	 * 
	 * @param position
	 *            车行在列表中的位置
	 * @return 状态
	 */
	private int CancelDiscussionOrder(int position) {
		// Position must still be valid in items; the reply reloads the list.
		SocketTransferData data = DataRequest.CancelDiscussionOrder(m_SelectDiscussionOrderID, items.get(position).get_GarageID());
		return Send(data, true);
	}

	// 下单
	@Override
	public void OnXiaDanListener(int position) {
		CreatRepairOrderDialog(position);
	}

	// 下单 修车对话框
	private void CreatRepairOrderDialog(final int position) {
		MyAlertDialog.Builder alertDialog = new MyAlertDialog.Builder(this);
		alertDialog.setTitle("提示").setMessage("确认在此车行下单修车吗？").setNegativeButton("修车预约", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Starts the asynchronous booking flow; the reservation dialog only opens when the
				// reply arrives.
				GetTime(position);
				adRepairOrderDialog.dismiss();
			}
		}).setPositiveButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				adRepairOrderDialog.dismiss();
			}
		});
		adRepairOrderDialog = alertDialog.create();
		adRepairOrderDialog.setCanceledOnTouchOutside(false);
		adRepairOrderDialog.show();
	}

	// 显示预约修车的对话框
	protected void ShowReservationDialog(final int position, final SocketTransferData data) {

		// Each call inflates new views and points the shared fields at them, so earlier dialogs'
		// views are no longer referenced.
		ReservationDialog = LayoutInflater.from(this).inflate(R.layout.item_service_reservation_repair_dialog, null);
		positiveButton = (Button) ReservationDialog.findViewById(R.id.positiveButton);
		negativeButton = (Button) ReservationDialog.findViewById(R.id.negativeButton);
		gridView_times = (MyGridView) ReservationDialog.findViewById(R.id.gridView_times);
		ll_select_day = (LinearLayout) ReservationDialog.findViewById(R.id.ll_select_day);
		tv_day_number = (TextView) ReservationDialog.findViewById(R.id.tv_day_number);
		tv_nodata = (TextView) ReservationDialog.findViewById(R.id.tv_nodata);

		MyAlertDialog.Builder alertBuilder = new MyAlertDialog.Builder(this);
		// 设置对话框的内容View
		alertBuilder.setTitle("预约").setContentView(ReservationDialog);
		adRepairDialog = alertBuilder.create();// 生成预约对话框
		initDayData();
		initTimesData();

		tv_day_number.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				m_DayMenu.showAsDropDown(ReservationDialog.findViewById(R.id.ll_select_day));
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Without a picked slot the user is warned and the dialog closes; booking then
				// starts again from the garage row.
				if (m_selectTimesGridAdapter.GetSelectItem() == null) {
					m_Toast.ShowToast("请选择预约时间", Toast.LENGTH_SHORT);
					adRepairDialog.dismiss();
				} else {
					CreateOrder(position);
				}

			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				adRepairDialog.dismiss();
				// Clearing the day makes the next GetTime request go out without a date.
				m_SelectDayItem = null;
			}
		});

		gridView_times.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Taps on slots whose get_IsSelect() is false are ignored, so m_SelectTimeItem
				// only ever holds a selectable slot.
				if (m_SelectTimeItems.get(arg2).get_IsSelect()) {
					m_selectTimesGridAdapter.SetSelectIndex(arg2);
					m_SelectTimeItem = m_SelectTimeItems.get(arg2);
				}

			}
		});
		adRepairDialog.setCanceledOnTouchOutside(false);
		adRepairDialog.show();

	}

	protected void CreateOrder(int position) {
		// The order carries the user's current location along with the garage and the chosen slot
		// time.
		LocationItem locationItem = GetMyLocationInfo().get_LocationItem();
		SocketTransferData data = DataRequest.CreateRepairOrder2(m_SelectDiscussionOrderID, locationItem, items.get(position).get_GarageID(),
				m_SelectTimeItem.get_Time());
		// A null request is reported as a network problem, and nothing is sent.
		if (data == null) {
			m_Toast.ShowToast("请检查网络连接!");
		} else {
			int r = Send(data, true);
			// The wait dialog appears only when Send returns 0; the reply closes it.
			if (r == 0) {
				m_Dialog.ShowDialog("通讯", "正在加载数据...");
			}
		}
	}

	// 获取时间信息
	private int GetTime(int position) {
		int r = -1;
		// Garages with a null or empty ID are skipped, and -1 is returned without sending
		// anything.
		if (items.get(position).get_GarageID() != null && !items.get(position).get_GarageID().equals("")) {
			// Both lists and the default index are reset first, because the reply handler only
			// appends to them.
			m_SelectDayItems.clear();
			m_SelectTimeItems.clear();
			selectTimeIndex = -1;
			SocketTransferData data = DataRequest.GetRepairReservationInfo(items.get(position).get_GarageID(), m_SelectDayItem, m_ServiceManage.bindService.m_LocationInfoItem.get_LocationItem());
			r = Send(data, false);
			// Saved only after a request is built, so a skipped garage leaves the earlier position
			// in place.
			this.position = position;
			if (r == 0) {
				m_Dialog.ShowDialog("通讯", "正在加载数据...");
			}
		}
		return r;
	}

}
