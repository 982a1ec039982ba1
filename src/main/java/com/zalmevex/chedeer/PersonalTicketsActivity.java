/*
 * Shows the user's vouchers in one list with two tabs: the active set in mArrayList and the used
 * set in mArrayListFalse, selected by m_ShowType. LoadData requests the set for the current tab.
 * onReceiveDataEvent fills the list named by the reply's Used flag, then BindList rebuilds the
 * adapter for whatever tab is current. Tapping an active voucher with a positive whole-number
 * value offers a conversion to points; a successful conversion reloads the list.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import CustomDialog.MyAlertDialog;

import DataClass.TicketStringItem;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import myAdapter.PersonalTicketAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class PersonalTicketsActivity extends NewBaseActivity {

	private DragListView lv_wares;
	private RadioButton rb_official_ware, rb_garage_ware;

	private PersonalTicketAdapter m_PersonalTicketAdapter;

	/**
	 * Replaced, not appended, on each server reply, so an adapter built earlier keeps its old list
	 * until BindList runs again.
	 */
	private ArrayList<TicketStringItem> mArrayList = new ArrayList<TicketStringItem>();
	private ArrayList<TicketStringItem> mArrayListFalse = new ArrayList<TicketStringItem>();
	int m_ShowType = 0;// 0: mArrayList, 1: mArrayListFalse (Used)
	/**
	 * Set once the used list has been requested, so later switches to the used tab rebind the
	 * cached list without a new request.
	 */
	boolean m_IsLoadFalse = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_tickets);

		SetTitle("我的代金券");

		SetLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});

		SetRightButtonIco(R.drawable.new_icon_shangcheng);
		SetRightButtonVisibility(View.VISIBLE);
		SetRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				GoTo.WaresMall(PersonalTicketsActivity.this, 0);
			}
		});

		initView();
	}

	void initView() {
		rb_official_ware = (RadioButton) findViewById(R.id.rb_official_ware);
		rb_official_ware.setOnClickListener(this);
		rb_garage_ware = (RadioButton) findViewById(R.id.rb_garage_ware);
		rb_garage_ware.setOnClickListener(this);

		lv_wares = (DragListView) findViewById(R.id.lv_tickets);
		lv_wares.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				// A pull-to-refresh reloads only the list for the current tab.
				LoadData();
			}

			@Override
			public void onLoadMore() {

			}
		});
		lv_wares.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// the used list offers no conversion, and mArrayList is not the one shown
				if (m_ShowType == 1) {
					return;
				}
				// List positions are one ahead of mArrayList indexes; position 1 reads element 0.
				final TicketStringItem ticketItem = mArrayList.get(arg2 - 1);
				if (m_ShowType != 1 && ticketItem.is_Used()) {
					try {
						// The offered points equal the value, so "50" offers 50 points. A
						// non-numeric value throws, the exception is swallowed and no dialog
						// appears.
						int value = Integer.valueOf(ticketItem.get_Value());
						if (value > 0) {
							MyAlertDialog alertDialog = new MyAlertDialog.Builder(PersonalTicketsActivity.this).setTitle("代金券转换积分")
									.setMessage("您确定要将【" + ticketItem.get_Value() + "元 " + ticketItem.get_Type() + "】转换为【" + value + "积分】?\n\n")
									.setPositiveButton("确定转换", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											SocketTransferData data = DataRequest.WareToPoints(ticketItem.get_ID());
											// The progress dialog is shown only when Send returns
											// 0.
											if (Send(data, true) == 0) {
												m_Dialog.ShowDialog("通讯", "正在请求服务器...");
											}
										}
									}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create();
							alertDialog.show();
						} else {
							MyAlertDialog alertDialog = new MyAlertDialog.Builder(PersonalTicketsActivity.this).setTitle("提示")
									.setMessage("您选择的代金卷不可转化为积分").setPositiveButton("知道了", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
										}
									}).create();
							alertDialog.show();
						}
					} catch (Exception e) {
					}
				}
			}
		});
		// Binds the still-empty active list so the view has an adapter before any reply arrives.
		BindList();
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		m_Dialog.ShowDialog("通讯", "正在加载数据...");
		// m_ShowType is still 0 here, so the first request is for the active vouchers.
		LoadData();
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		if (data != null) {
			// Only state 3 is handled as a result; any other state only shows a toast for the
			// reply.
			if (data.DisposeState == 3) {
				if (data.requestType.equals("Chedeer.GetUserWares")) {
					boolean m_Used = false;
					// A reply without a Used field counts as false and fills mArrayList.
					if (data.SendData.containsField("Used"))
						m_Used = (Boolean) data.SendData.get("Used");
					
					List<BSONObject> list = data.getItemList();
					if (m_Used) {
						mArrayListFalse = new ArrayList<TicketStringItem>();
						for (int i = 0; i < list.size(); i++) {
							BSONObject obj = list.get(i);
							TicketStringItem item = new TicketStringItem(obj);
							mArrayListFalse.add(item);
						}
					} else {
						mArrayList = new ArrayList<TicketStringItem>();
						for (int i = 0; i < list.size(); i++) {
							BSONObject obj = list.get(i);
							TicketStringItem item = new TicketStringItem(obj);
							mArrayList.add(item);
						}
					}
					
					// Rebinds the list for the current tab. A reply for the other tab only updates
					// that tab's cache until the user switches.
					BindList();
				} else if (data.requestType.equals("Chedeer.WareToPoints")) {
					m_Dialog.ShowDialog("通讯", "正在加载数据...");
					// Reloads with the current tab's flag so the converted voucher's new state is
					// shown.
					LoadData();
					m_Toast.ShowToast(data, "转换成功", 0);
				}
			} else {
				m_Toast.ShowToast(data);
			}
		}
		// Runs for every reply, including null or failed ones, so the refresh spinner and dialogs
		// never stay open.
		lv_wares.onRefreshComplete();
		m_Dialog.CloseAllDialog();
	}

	void LoadData() {
		// Tab 0 requests Used false and tab 1 requests Used true, which matches the flag the reply
		// handler reads.
		SocketTransferData data = DataRequest.GetTickets(m_ShowType != 0);
		Send(data, true);
	}

	void BindList() {
		if (m_ShowType == 0) {
			m_PersonalTicketAdapter = new PersonalTicketAdapter(this, mArrayList);
		} else {
			m_PersonalTicketAdapter = new PersonalTicketAdapter(this, mArrayListFalse);
		}
		lv_wares.setAdapter(m_PersonalTicketAdapter);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.rb_official_ware:
			m_ShowType = 0;
			BindList();

			break;
		case R.id.rb_garage_ware:
			m_ShowType = 1;

			if (m_IsLoadFalse) {
				BindList();
			} else {
				m_Dialog.ShowDialog("通讯", "正在加载数据...");
				LoadData();
				m_IsLoadFalse = true;
			}

			break;

		default:
			break;
		}
	}
}
