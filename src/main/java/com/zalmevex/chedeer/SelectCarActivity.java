/*
 * Shows the user's cars in a pull-to-refresh list and returns the tapped car to the caller.
 * onCreate shows a loading animation; once the service binds, a GetCars request is sent, and
 * onReceiveData builds CarItem objects from the reply's ItemList, inflates the list layout and
 * attaches the adapter. If no cars come back, it starts AddCarActivity with request code 2. A
 * failed send, a dispose state other than 3 or a connection state other than 2 replaces the screen
 * with the reload prompt, whose reload sends the request again.
 */
package com.zalmevex.chedeer;

import CustomControls.DragListView;

import DataClass.CarItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import myAdapter.SelectCarAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class SelectCarActivity extends BaseActivity {
	
	/**
	 * 列表
	 */
	private DragListView mlistView;
	private SelectCarAdapter selectCarAdapter;
	ArrayList<CarItem> mArrayList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SetTitle("选择车");
		Layout_LoadingAnim();
	}

	/**
	 * Called again on each successful response, so the content view and both listeners are
	 * recreated every time data arrives.
	 */
	void LoadLayout()
	{
		setContentView(R.layout.activity_select_car);
		mlistView = (DragListView)findViewById(R.id.select_list);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of mArrayList indices: position 1 reads element 0.
				CarItem item = mArrayList.get(position-1);
				if(item != null)
				{
					Intent intent = new Intent();						
					// The caller receives the car's ID under "ID" and its plate number under
					// "Value".
					intent.putExtra("ID", item.get_ID());
					intent.putExtra("Value", item.get_PlateNumber());
					setResult(RESULT_OK, intent);					
					finish();
				}
				
			}
		});
		mlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {			
			@Override
			public void onRefresh() {
				// A nonzero result from Send is treated as a failed send, so the refresh spinner
				// is stopped here; on success it is stopped when the response arrives.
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
		SocketTransferData data = DataRequest.GetCars();
		return Send(data, false);
	}
	
	
	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);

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
			// Relies on the reply's ResultData holding an "ItemList" array of BSON documents, one
			// per car.
			BasicBSONList _ItemList = (BasicBSONList) data.ResultData.get("ItemList");
			mArrayList = new ArrayList<CarItem>();

			for (int n = 0; n < _ItemList.size(); n++) 
			{
				BSONObject _item = (BSONObject)_ItemList.get(n);
				CarItem _CarItem = new CarItem(_item);
				mArrayList.add(_CarItem);
			}
			
			if (mArrayList != null && mArrayList.size() > 0) 
			{
				LoadLayout();
				selectCarAdapter = new SelectCarAdapter(this,mArrayList); 
				mlistView.setAdapter(selectCarAdapter);
				mlistView.onRefreshComplete();
			}else {
				Layout_Reload("");
				// With no cars, the user is sent to add one, and the blank reload prompt stays
				// underneath.
				Intent in = new Intent (SelectCarActivity.this, AddCarActivity.class);
				startActivityForResult(in, 2);
				   
				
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

	@Override
	void onReload() {
		loadNewData();
	}
}
