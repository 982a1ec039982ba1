/*
 * Shows the user's current wash orders in a pull-to-refresh list and lets them act on each order
 * through a socket service. onActivityCreated builds a location client and an anonymous
 * ServiceManage subclass. Once the service binds, loadNewData sends the order request, and
 * onReceiveData either fills the list or shows a reload prompt. Row buttons store the tapped order
 * in SelectItem, which the cancel dialog, checkout and location listener read later when they send
 * state changes. Every accepted state change calls onReload, so the list is requested again after
 * each action.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import CustomEnum.PayType;

import DataClass.LocationItem;
import DataClass.OrderItem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.ArrayList;

import myAdapter.OrderAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.ServiceManage;
import services.SocketTransferData;

public class OrdersActivity extends BaseActivity {

	private DragListView mlistView;
	private OrderAdapter adapter;
	Button bt_jiazailishi;

	/**
	 * Orders from the last successful list reply, rebuilt on every reply. onListItemClick indexes
	 * this list by row position, so it must match the adapter built from it.
	 */
	ArrayList<OrderItem> mArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders);
		// Must run after setContentView, because setupViews and ServiceManage look up views in the
		// inflated layout.
		onActivityCreated();
		SetTitle("查看当前洗车订单");
	}

	private void setupViews() {
		bt_jiazailishi = (Button) findViewById(R.id.order_bt_bottom_jiazailishi);
		bt_jiazailishi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 历史订单
				GoTo.SelectOrder(OrdersActivity.this, true, false, 1);
			}
		});
	}

	/**
	 * Runs on every non-empty order reply. It restores the original layout from the loading or
	 * reload state, then fetches the list view again and replaces its listeners.
	 */
	private void LoadLayout() {
		m_ServiceManage.Layout_Original();
		mlistView = (DragListView) findViewById(R.id.order_listview);
		mlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				// A nonzero result means the request did not go out, so the refresh indicator is
				// ended here. Otherwise onReceiveData ends it when the reply arrives.
				int r = loadNewData();
				if (r != 0) {
					mlistView.onRefreshComplete();
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
		mlistView.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View v, DragEvent event) {
				// Returning false declines drag events, so the list takes no part in drag and
				// drop.
				return false;
			}
		});
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/**
				 * 单击事件
				 */
			}
		});
	}

	/**
	 * <获取新数据>
	 */
	private int loadNewData() {
		// Returns the result of ServiceManage.Send; everywhere in this class, zero is treated as a
		// request that went out.
		final SocketTransferData data = DataRequest.GetOrders(false);
		return m_ServiceManage.Send(data, true);
	}

	/**
	 * The order the user last acted on. It is set in onListItemClick and read later by the dialogs
	 * and the location callback, so it outlives the click.
	 */
	OrderItem SelectItem = null;
	ServiceManage m_ServiceManage = null;
	public MyLocationListenner myListener;
	LocationClient mLocClient;

	/**
	 * The location listener is registered here, before any arrival request can start the client.
	 * ServiceManage is built before Layout_LoadingAnim shows the loading state.
	 */
	public void onActivityCreated() {
		// 百度定位
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		setupViews();
		m_ServiceManage = new ServiceManage(this, getWindow().getDecorView()) {

			@Override
			public void onReceiveData(SocketTransferData data) {

				if (data.requestType
						.equals("Chedeer.GetWashOrders")) {
					// Only DisposeState 3 carries ResultData. For the order list, any other state
					// or a nonzero code shows the reload prompt only when nothing has been loaded
					// yet, so an existing list stays on screen and its refresh ends.
					if (data.GetCode() == 0) {
						// Each element of ItemList becomes one OrderItem. A fresh list replaces
						// the old one, so earlier data is dropped even when this reply is empty.
						final BasicBSONList _ItemList = (BasicBSONList) data.ResultData
								.get("ItemList");
						mArrayList = new ArrayList<OrderItem>();
						for (int n = 0; n < _ItemList.size(); n++) {
							BSONObject _item = (BSONObject) _ItemList
									.get(n);
							OrderItem _orderItem = new OrderItem(_item);
							mArrayList.add(_orderItem);
						}

						if (mArrayList.size() > 0) {
							LoadLayout();
							adapter = new OrderAdapter(OrdersActivity.this,
									HandleListItem, mArrayList);
							mlistView.setAdapter(adapter);
							mlistView.onRefreshComplete();
						} else {
							// After an empty reply the reload layout replaces the list and
							// mArrayList stays empty, so a later failed refresh also shows the
							// reload prompt.
							Layout_Reload("没有未完成订单\n如果需要已完成订单请点击查看历史订单按钮");
						}
					} else {
						/**
						 * 页面数据是否有数据，如果没有数据，重新加载一次
						 */
						if (mArrayList == null || mArrayList.size() == 0) {
							Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
						} else {
							mlistView.onRefreshComplete();
						}
					}
				} else {
					if (data.DisposeState == 3) {
						// For state-change replies, a Code of zero means the server accepted the
						// change. Any other value is shown through m_Toast using the reply itself.
						int Code = (Integer) data.ResultData.get("Code");
						if (Code == 0) {
							if (data.requestType
									.equals("Chedeer.WashCancel")) {
								m_ServiceManage.m_Toast.ShowToast(data,
										"订单取消成功");
								// After a cancel, the user is offered a complaint against the
								// order's merchant. The dialog reads SelectItem when it is built
								// and again when its button is pressed.
								if (SelectItem != null) {
									AlertDialog alertDialog = new AlertDialog.Builder(
											OrdersActivity.this)
											.setTitle("提示")
											.setMessage(
													"是否投诉【"
															+ SelectItem
																	.get_Merchant()
																	.get_Name()
															+ "】")
											.setIcon(R.drawable.ic_launcher)
											.setPositiveButton(
													"投诉",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															// The complaint screen opens only when the selected
															// order has a non-empty ID.
															if (!SelectItem
																	.get_ID()
																	.equals("")) {
																GoTo.Complaint(
																		OrdersActivity.this,
																		SelectItem
																				.get_Merchant());
															}
														}
													})
											.setNegativeButton(
													"取消",
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
														}
													}).create();
									alertDialog.show();
								}
							} else if (data.requestType
									.equals("Chedeer.WashArrive")) {
								m_ServiceManage.m_Toast.ShowToast(data,
										"已确认到店");
							} else if (data.requestType
									.equals("Chedeer.WashCheckOut")) {
								m_ServiceManage.m_Toast.ShowToast(data, "支付成功");
							} else {
								m_ServiceManage.m_Toast.ShowToast(data, "请求成功");
							}
							// Any accepted change reloads the order list, so the row buttons
							// reflect the new state.
							onReload();
						} else {
							m_Toast.ShowToast(data);
						}
					} else {
						// Any DisposeState other than 3 on a state-change reply is reported as a
						// network problem.
						m_ServiceManage.m_Toast.ShowToast("请检查网络连接!");
					}
				}
				// Runs for every reply and closes the progress dialog opened by CheckOut, onReload
				// or the first load.
				m_ServiceManage.CloseDialog();
			}

			@Override
			public void onChangeConnedState(int ConnedState, Object object) {
				super.onChangeConnedState(ConnedState, object);
				// A change in connection state closes any open progress dialog, so the screen is
				// not left blocked.
				CloseDialog();
			}

			@Override
			public void onServiceBindSucceed(MainService service) {
				super.onServiceBindSucceed(service);
				// The first data load happens here rather than in onCreate, because sending needs
				// the bound service.
				int r = loadNewData();
				if (r != 0) {
					Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
				} else {
					m_ServiceManage.ShowDialog("通讯", "正在请求服务器,请稍后...");
				}
			}

			@Override
			public void onChangeLoginState(int LoginState) {
				super.onChangeLoginState(LoginState);
			}

			@Override
			public void onReload() {
				super.onReload();
				// The dialog opens before sending and closes at once if the send fails. Otherwise
				// onReceiveData closes it.
				m_ServiceManage.ShowDialog("通讯", "正在请求服务器,请稍后...");
				int r = loadNewData();
				if (r != 0) {
					Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
					m_ServiceManage.CloseDialog();
				}
			}

			@Override
			public void onListItemClick(int viewId, int position) {
				super.onListItemClick(viewId, position);
				// position indexes mArrayList directly, on the assumption that the adapter rows
				// come from the same list.
				SelectItem = mArrayList.get(position);
				switch (viewId) {
				case R.id.tv_order_Merchant:
					GoTo.MerChantInfo(OrdersActivity.this, SelectItem
							.get_Merchant().get_ID());
					break;
				case R.id.bt_order_querendaodian:
					// Arrival is confirmed from a location fix: once the client reports,
					// MyLocationListenner sends WashArrive with the coordinates.
					StartLocation(10);
					break;
				case R.id.bt_order_querenzhifu:
					CheckOut(SelectItem.get_ID());
					break;
				case R.id.bt_order_pingjia:
					// Request code 100 is matched in onActivityResult, which reloads the list when
					// the comment screen returns data.
					GoTo.AddComment(OrdersActivity.this, SelectItem.get_ID(),
							SelectItem.get_Merchant().get_Name(), SelectItem
									.get_Merchant().get_ID(), true, 100);
					break;
				case R.id.bt_order_quxiaodingdan:
					AlertDialog alertDialog = new AlertDialog.Builder(
							OrdersActivity.this)
							.setTitle("提示")
							.setMessage(
									"确认取消【"
											+ SelectItem.get_Merchant()
													.get_Name() + "】预约订单吗？"
											+ "\n订单取消后将不能恢复！！！")
							.setIcon(R.drawable.ic_launcher)
							.setPositiveButton("取消订单",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Cancel sends no location or pay type. Its reply is
											// handled by the WashCancel branch of onReceiveData.
											SendData(
													"Chedeer.WashCancel",
													SelectItem.get_ID(),
													SelectItem.get_Merchant()
															.get_ID(), null,
													null);
										}
									})
							.setNegativeButton("返回",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create();
					alertDialog.show();
					break;
				}
			}
		};
		m_ServiceManage.Layout_LoadingAnim();
	}

	/**
	 * Unlike CheckOut, this opens no progress dialog. A failed send shows an error toast with the
	 * returned code.
	 */
	void SendData(String RequestType, String OrderID, String MerchantID,
			LocationItem location, PayType payType) {
		SocketTransferData data = DataRequest.ModifyOrderState(RequestType,
				OrderID, MerchantID, location, payType);
		int r = m_ServiceManage.Send(data, true);
		if (r != 0) {
			m_ServiceManage.m_Toast.ShowErrorToast("请求失败", r);
		}
	}

	void CheckOut(String OrderID) {
		SocketTransferData data = DataRequest.UserUseCheckoutCode(OrderID);
		int r = m_ServiceManage.Send(data, true);
		if (r != 0) {
			m_ServiceManage.m_Toast.ShowErrorToast("请求失败", r);
		} else {
			m_ServiceManage.ShowDialog("通讯", "正在请求服务器,请稍后...");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code of 9, or -1 (Activity.RESULT_OK), reloads the list whatever the request
		// was.
		if (resultCode == 9 || resultCode == -1) {
			m_ServiceManage.onReload();
		}
		if (data != null) {
			switch (requestCode) {
			// Code 100 is the request used for the comment screen. Any intent returned from it
			// reloads the list.
			case 100:
				m_ServiceManage.onReload();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * <开始定位>
	 * 
	 * @param ScanSpan
	 *            定位间隔
	 */
	public void StartLocation(int ScanSpan) {
		// The arrival button passes 10 as the scan span. The dialog shown at the end stays open
		// until onReceiveLocation closes it.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setPriority(2);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setScanSpan(ScanSpan);// 设置发起定位请求的间隔时间
		mLocClient.setLocOption(option);
		mLocClient.start();
		m_ServiceManage.ShowDialog("定位", "正在定位,请等待...");
	}

	/**
	 * <定位SDK监听函数>
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			/****************************** 定位获取经纬度 *********************************/
			m_ServiceManage.CloseDialog();
			// The dialog from StartLocation is closed before this check, whatever the result. A
			// null result leaves the client started; only a usable fix stops it below.
			if (location == null) {
				m_ServiceManage.m_Toast.ShowToast("定位失败", "请检查是否打开GPS定位！");
			} else {
				LocationItem loc = new LocationItem(location.getLongitude(),
						location.getLatitude());
				// Sends arrival for whichever order is in SelectItem when the fix arrives. If
				// another row was tapped in between, the newer order is used.
				SendData("Chedeer.WashArrive",
						SelectItem.get_ID(), SelectItem.get_Merchant().get_ID(),
						loc, null);
				mLocClient.stop();
			}
			/****************************** 定位获取经纬度 *********************************/
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	protected void onStart() {
		// Reloads on every start once bindService is set. Before that, the first load is left to
		// onServiceBindSucceed.
		if (m_ServiceManage.bindService != null) {
			m_ServiceManage.onReload();
		}

		super.onStart();
	}

	@Override
	public void onDestroy() {
		if (m_ServiceManage != null) {
			m_ServiceManage.Destroy();
		}
		// Stops a location still pending when the screen is destroyed.
		if (mLocClient != null)
			mLocClient.stop();
		super.onDestroy();
	}
}
