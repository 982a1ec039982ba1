/*
 * Lists the user's orders, either for browsing or, when the "Check" extra is true, for picking one
 * to return to the caller. The "IsFailure" extra is passed straight into the GetOrders request.
 * onCreate shows a loading animation, the request goes out after the service binds, and the list
 * layout is built from the reply's ItemList. The reload prompt appears on a send failure, a
 * dispose state other than 3, an empty list or a connection state other than 2. Taps on the
 * merchant field inside a row open that merchant's details.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataClass.OrderItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import myAdapter.OrderAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class SelectOrderActivity extends BaseActivity {

	/**
	 * 列表
	 */
	private DragListView mlistView;
	private OrderAdapter orderAdapter;
	ArrayList<OrderItem> mArrayList;
	boolean IsCheck = false;//选择
	boolean IsFailure = false;//查看是否查看失效
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IsCheck = getIntent().getBooleanExtra("Check", false);
		IsFailure = getIntent().getBooleanExtra("IsFailure", false);
		if(!IsCheck)
		{
			SetTitle("查看历史订单");
		}else {
			SetTitle("选择订单");
		}
		
		Layout_LoadingAnim();
	}
	
	void LoadLayout()
	{
		setContentView(R.layout.activity_select_order);
		mlistView = (DragListView)findViewById(R.id.select_list);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions are one ahead of mArrayList indices.
				OrderItem item = mArrayList.get(position-1);
				// In browse mode row taps do nothing; only in check mode are the order's ID and
				// state returned under "ID" and "Value".
				if(item != null && IsCheck)
				{
					Intent intent = new Intent();						
					intent.putExtra("ID", item.get_ID());
					intent.putExtra("Value", item.get_State());
					setResult(RESULT_OK, intent);					
					finish();
				}
				
			}
		});
		mlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {			
			@Override
			public void onRefresh() {
				if(loadNewData() != 0)
				{
					mlistView.onRefreshComplete();
				}
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
	}
	
	private int LoadData()
	{
		return 0;
	}
	
	private int loadNewData()
	{
		SocketTransferData data = DataRequest.GetOrders(IsFailure);
		return Send(data, false);
	}
	
	
	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
		// A nonzero result from Send means the request did not go out, so the reload prompt
		// replaces the loading animation.
		int r = loadNewData();
		if(r != 0)
		{
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}
	}

	@Override
	void onReceiveData(SocketTransferData data) {	
		if(data.DisposeState == 3)
		{
			BasicBSONList _ItemList = (BasicBSONList) data.ResultData.get("ItemList");
			mArrayList = new ArrayList<OrderItem>();

			for (int n = 0; n < _ItemList.size(); n++) 
			{
				BSONObject _item = (BSONObject)_ItemList.get(n);
				OrderItem _ticketItem = new OrderItem(_item);
				mArrayList.add(_ticketItem);
			}
			
			if (mArrayList != null && mArrayList.size() > 0) 
			{
				LoadLayout();
				orderAdapter = new OrderAdapter(this,HandleListItem,mArrayList); 
				mlistView.setAdapter(orderAdapter);
				mlistView.onRefreshComplete();
			}else {
				// An empty order list shows the reload prompt with no message.
				Layout_Reload("");
			}
		
		}else {
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}
	}

	@Override
	public void onChangeConnedState(int ConnedState, Object object) {
		super.onChangeConnedState(ConnedState, object);
		if(ConnedState != 2)
		{
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}		
	}
	/**
	 * 列表处理
	 *
	 * @param viewId
	 */
	@Override
	public void onListItemClick(int viewId,int position) 
	{
		super.onListItemClick(viewId,position);
		// Unlike onItemClick, this position is used directly as an mArrayList index, without the
		// minus-one offset.
		final OrderItem SelectItem = mArrayList.get(position);
		switch (viewId) 
		{
			case R.id.tv_order_Merchant:
					// Only the merchant field is handled; it opens the merchant screen for this
					// order's merchant ID.
					GoTo.MerChantInfo(SelectOrderActivity.this, SelectItem.get_Merchant().get_ID());
					break;
			default:
				break;
		}
	}
	
	@Override
	void onReload() {
		loadNewData();
	}
}
