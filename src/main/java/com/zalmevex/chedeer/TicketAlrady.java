/*
 * Shows the user's ware orders and lets them open or cancel one. The loading animation runs until
 * the service binds and the orders are requested. The list layout is only built once a reply with
 * at least one order arrives. A successful cancel or payment reloads the list through
 * loadHistoryTicket, and mArrayList backs the item-click lookups.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataClass.WaresOrderItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import myAdapter.TicketCancelAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class TicketAlrady extends BaseActivity {

	/**
	 * Stays null until initView runs, which only happens after a non-empty order reply.
	 */
	DragListView mListView;
	/**
	 * Rebuilt from scratch on each order reply; onListItemClick indexes straight into it.
	 */
	ArrayList<WaresOrderItem> mArrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SetTitle("购买记录");
		// No content view is set here, so the screen shows only the loading layout until initView
		// is called.
		Layout_LoadingAnim();
	}

	/**
	 * Called on every non-empty reply, so each reload inflates the layout again and reattaches the
	 * refresh listener.
	 */
	void initView() {
		setContentView(R.layout.ticket_used);
		mListView = (DragListView) findViewById(R.id.ticket_cancel);

		mListView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				// Refresh sends a new request and does not end the spinner itself;
				// onRefreshComplete is called when the order reply is handled.
				loadHistoryTicket();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	SocketTransferData loadHistoryTicket() {

		SocketTransferData _data = DataRequest.GetWareOrders();
		Send(_data, true);
		return _data;
	}

	@Override
	void onReceiveData(SocketTransferData _SocketTransferData) {
		super.onReceiveData(_SocketTransferData);
		// Only replies with DisposeState 3 are handled past the base class; other states are
		// ignored here.
		if (_SocketTransferData.DisposeState == 3) {
			if (_SocketTransferData.requestType
					.equals("Chedeer.GetWareOrders")) {
				BasicBSONList _ItemList = (BasicBSONList) _SocketTransferData.ResultData
						.get("ItemList");
				mArrayList = new ArrayList<WaresOrderItem>();
				for (int n = 0; n < _ItemList.size(); n++) {
					BSONObject _item = (BSONObject) _ItemList.get(n);
					WaresOrderItem _TempItem = new WaresOrderItem(_item);
					mArrayList.add(_TempItem);
				}
				// With zero orders the list layout is never inflated and the reload screen shows a
				// message instead.
				if (mArrayList.size() > 0) {
					initView();
					TicketCancelAdapter adapter = new TicketCancelAdapter(this,
							HandleListItem, mArrayList);
					mListView.setAdapter(adapter);
					mListView.onRefreshComplete();
				} else {
					Layout_Reload("没有未完成订单\n");
				}
			} else if (_SocketTransferData.requestType
					.equals("CancelWareOrder")) {
				// Code 0 means the cancel succeeded, so the orders are fetched again to drop the
				// cancelled one; any other code shows the server reply in a toast.
				if (_SocketTransferData.GetCode() == 0) {
					loadHistoryTicket();
				} else {
					m_Toast.ShowToast(_SocketTransferData, "订单取消失败");
				}
			}
		}
	}

	@Override
	void onServiceBindSucceed(MainService _MainService) {
		super.onServiceBindSucceed(_MainService);
		loadHistoryTicket();
	}

	@Override
	public void Layout_Reload(String ErrorMsg) {
		super.Layout_Reload(ErrorMsg);
	}

	@Override
	public void onListItemClick(int _id, int index) {
		super.onListItemClick(_id, index);
		switch (_id) {
		case R.id.states_button:
			// index is used as a direct mArrayList position, so it must come from the adapter
			// built over this same list.
			WaresOrderItem item = mArrayList.get(index);
			GoTo.WaresOrderInfo(this, item.get_ID());
			break;
		case R.id.states_button_cancel: {
			CanclePurChase(mArrayList.get(index).get_ID());
		}
			break;
		default:
			break;
		}
	}

	SocketTransferData CanclePurChase(String WareOrderID) {
		SocketTransferData _data = DataRequest.CancelWareOrder(WareOrderID);
		Send(_data, true);
		return _data;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// pay_result (success , fail,cancel)
		
		if(data==null) return;
		
		switch (requestCode) {
		// Request code 10 is the payment result. success reloads orders, cancel and fail show a
		// toast, and any other value is ignored.
		case 10:
			String pay_result = (String) data.getExtras().get("pay_result");
			if (pay_result.equalsIgnoreCase("success")) {
				onReload();
			} else if (pay_result.equalsIgnoreCase("cancel")) {
				m_Toast.ShowToast("取消支付");
			} else if (pay_result.equalsIgnoreCase("fail")) {
				m_Toast.ShowToast("支付失败");
			}
			break;
		}
	}

	@Override
	void onReload() {
		super.onReload();
		loadHistoryTicket();
	}
}
