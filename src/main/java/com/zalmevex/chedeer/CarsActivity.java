/*
 * Manages the user's garage: lists their cars, adds, edits and deletes them, and opens the
 * violation lookup. Once the service binds, a loading dialog opens and GetCars is sent. Each
 * GetCars response replaces mArrayList and rebuilds the adapter. A successful DeleteCar shows a
 * toast and reloads the list. Pull-to-refresh and returns from AddCarActivity also reload. Every
 * response ends by finishing the refresh animation and closing all dialogs.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import CustomDialog.MyAlertDialog;

import DataClass.CarItem;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import java.util.ArrayList;

import myAdapter.CarTypeAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.ServiceManage;
import services.SocketTransferData;

/**
 * 我的车库，查询、添加、删除车辆信息
 */
public class CarsActivity extends NewBaseActivity implements View.OnClickListener {
	CarItem car;
	// 增加车辆按钮
	Button addBtn;
	private DragListView mlistView;
	/**
	 * Holds the cars currently shown; replaced wholesale on each GetCars response, not merged.
	 */
	ArrayList<CarItem> mArrayList = new ArrayList<CarItem>();
	ServiceManage m_ServiceManage = null;
	private CarTypeAdapter adapter;
	//删除类型
	private boolean isDeleteType = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cars);
		initView();
		// Title 
		SetTitle("我的车库");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
		SetRightButtonIco(R.drawable.icon_delete);
		SetRightButtonVisibility(View.VISIBLE);
		SetRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Each tap flips the mode, so a second tap leaves delete mode again.
				isDeleteType = !isDeleteType;
				adapter.SetEditType(isDeleteType);
			}
		});
	}

	private void initView() {
		addBtn = (Button) findViewById(R.id.add_car);
		addBtn.setOnClickListener(this);
		mlistView = (DragListView) findViewById(R.id.car_storage_listView1);
		mlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				// 下拉刷新
				LoadData();
			}

			@Override
			public void onLoadMore() {
				// 上拉加载
			}
		});
		mlistView.setOnDragListener(new View.OnDragListener() {

			@Override
			public boolean onDrag(View arg0, DragEvent arg1) {
				return false;
			}
		});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// Binds the list while it is still empty, so the list view has an adapter before any data
		// arrives.
		BindList();

	}

	// 接受数据
	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		// 当连接服务器成功和数据成功时
		super.onReceiveDataEvent(data);
		// The list is rebuilt only when DisposeState is 3 and the code is 0; a non-zero code shows
		// the server message, and any other state shows a generic failure toast.
		if (data.DisposeState == 3) {
			if (data.GetCode() == 0) {
				// 查询全部车辆信息
				if (data.requestType.equals("Chedeer.GetCars")) {
					BasicBSONList _ItemList = (BasicBSONList) data.ResultData.get("ItemList");

					// A fresh list is built rather than cleared, so the old adapter keeps its own
					// list until BindList swaps in a new adapter.
					mArrayList = new ArrayList<CarItem>();
					for (int n = 0; n < _ItemList.size(); n++) {
						BSONObject _item = (BSONObject) _ItemList.get(n);
						CarItem _carItem = new CarItem(_item);
						mArrayList.add(_carItem);
					}
					BindList();
				}
				// 删除车辆信息******************
				else if (data.requestType.equals("Chedeer.DeleteCar")) {
					m_Toast.ShowToast(data, "删除成功");
					// 并重新加载数据
					LoadData();
				}
			} else
				m_Toast.ShowToast(data.GetMessage());
		} else
			m_Toast.ShowToast("请求失败",0);
		// Runs on every path, success or failure, so the refresh header and loading dialog never
		// stay open after a response.
		mlistView.onRefreshComplete();
		m_Dialog.CloseAllDialog();
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		// 当绑定服务成功时
		m_Dialog.ShowDialog("通讯", "正在加载数据...");
		LoadData();
	}

	/**
	 * 加载数据方法
	 **/
	private int LoadData() {
		// 获取全部车辆信息
		int state = 0;
		SocketTransferData data = DataRequest.GetCars();
		state = Send(data, true);
		return state;
	}

	void BindList() {
		// Each call makes a new adapter over the current mArrayList, so the list view always shows
		// the latest contents after a reload.
		adapter = new CarTypeAdapter(this, this.HandleListItem, this.mArrayList);
		mlistView.setAdapter(adapter);
	}

	/****** 在列表点击时,包括修改,删除,违章查询 ***********/
	@Override
	public void onListItemClick(int View, int postione) {
		super.onListItemClick(View, postione);
		// View here is the id of the tapped control inside the row, and postione indexes
		// mArrayList.
		switch (View) {
		case R.id.car_type_edit1:

			GoTo.ModifyCar(this, mArrayList.get(postione));

			break;
//删除车辆信息
		case R.id.car_type_dele1:
			// Captured as final so the confirm button's listener can still reach the chosen car
			// after this method returns.
			final CarItem car = mArrayList.get(postione);
			MyAlertDialog.Builder alertBuilder = new MyAlertDialog.Builder(this);
			alertBuilder.setTitle("警告").setMessage("是否要删除车牌号【" + car.get_PlateNumber() + "】的车辆？\n删除后将不能恢复，请慎重操作！")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {

						}
					}).setPositiveButton("删除", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// 发送删除车辆请求
							int state = 0;
							SocketTransferData data = DataRequest.DeleteCar(car.get_ID());
							state = Send(data, true);
							// 判断是否请求成功
							if (state != 0) {
								// The dialog opens only when Send returns a non-zero state; the
								// DeleteCar response later closes it through CloseAllDialog.
								m_Dialog.ShowDialog("通讯", "正在请求服务器,请稍后...");
							}
						}
					});
			Dialog ad = alertBuilder.create();
			// The user must press a button, so a stray tap outside cannot dismiss the warning.
			ad.setCanceledOnTouchOutside(false);
			ad.show();
			break;
// 违章查询
		case R.id.car_illegal_query:
			GoTo.Illegal(this);
			break;

		default:
			break;
		}

	}

// 增加车辆
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_car:
			Intent intent = new Intent(this, AddCarActivity.class);
			// Request code 100 routes the result back into onActivityResult, which then reloads.
			startActivityForResult(intent, 100);
			break;
		default:
			break;
		}

	}

	// 从添加车辆窗口调回，重新加载数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Nothing reloads when the returned intent is null, even for codes 100 or 99.
		if (data != null) {
			if (requestCode == 100) {
// 重新加载数据
				LoadData();
			} else if (requestCode == 99) {
// 重新加载数据
				LoadData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		// 服务管理存在时，重新加载数据
		if (m_ServiceManage != null) {
// 加载数据
			LoadData();
		}
		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (m_ServiceManage != null) {
			m_ServiceManage.Destroy();
		}
		super.onDestroy();
	}


}
