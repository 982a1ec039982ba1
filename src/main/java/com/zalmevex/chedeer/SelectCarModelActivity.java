/*
 * Lets the user pick a car brand, series or model, chosen by the "Type" extra, from the children
 * of the "ParentID" extra. When the service binds, the list is read from the local CarModelDao by
 * parent ID. Only if that is empty is a loading dialog shown and a GetCarModels request sent. Each
 * response triggers a fresh read from the database, so the screen shows what is stored locally
 * rather than the reply itself. The tapped item's ID and Name are returned as the activity result.
 */
package com.zalmevex.chedeer;

import CustomControls.DragListView;

import DataBase.CarModelDao;

import DataClass.CarModelItem;

import Utils.NetworkTools;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.util.ArrayList;

import myAdapter.CarModelAdapter;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class SelectCarModelActivity extends NewBaseActivity {

	/*
	 * 数据源
	 */
	ArrayList<CarModelItem> m_CarModelItems;
	CarModelDao m_CarModelItemManage;
	
	/**
	 * 列表
	 */
	private DragListView mlistView;
	private CarModelAdapter carModelAdapter;
	
	/**
	 * 筛选读取条件
	 */
	String _ParentID = "0";//默认为零
	String _Type = "Brand";//默认为Brand
		
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_car_model);
        //设置按钮 
 		SetLeftButtonOnClickListener(new View.OnClickListener() {			
 			@Override
 			public void onClick(View arg0) {
 				GoBack(arg0);
 			}
 		});
 		
 		_Type = getIntent().getStringExtra("Type");
 		_ParentID = getIntent().getStringExtra("ParentID");
 		
 		// Both extras are required, and if either is missing the activity finishes. A Type other
 		// than the three known values sets no title here.
 		if(_Type != null && _ParentID != null)
 		{
 			if(_Type.equals("Brand"))
 	 		{
 	 			SetTitle("选择汽车品牌");
 	 		}
 	 		else if(_Type.equals("Series"))
 	 		{
 	 			SetTitle("选择汽车车系");
 	 		}
 	 		else if(_Type.equals("Model"))
 	 		{
 	 			SetTitle("选择汽车型号");
 	 		}
 		}else {
			SetTitle("数据异常");
			finish();
		}
 		
		// Runs even on the finish path, since finish() does not return early from onCreate.
		LoadLayout();//加载布局
	}

	void LoadLayout()
	{
		mlistView = (DragListView)findViewById(R.id.select_list);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one from m_CarModelItems: position 1 picks element 0.
				CarModelItem item = m_CarModelItems.get(position-1);
				if(item != null)
				{
					Intent intent = new Intent();						
					intent.putExtra("ID", item.get_ID());
					intent.putExtra("Name", item.get_Name());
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
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	private int LoadData()
	{
		// Needs m_CarModelItemManage, which is only assigned in onServiceBindSucceedEvent, so
		// LoadData must not run before the service binds. A fresh adapter is built on each call.
		m_CarModelItems = m_CarModelItemManage.GetListByParentID(_ParentID);
		carModelAdapter = new CarModelAdapter(this,m_CarModelItems); 
		return m_CarModelItems.size();
	}
	
	private int loadNewData()
	{
		NetworkTools m_NetworkTools = new NetworkTools(this);
		boolean Imagebool = false;
		
		try {
			// Images are requested only on Wi-Fi; any exception from the check leaves Imagebool
			// false.
			if(m_NetworkTools.isWifiConnected()){
				Imagebool = true;
			}
		} catch (Exception e) {
		}
		
		SocketTransferData data = DataRequest.GetCarModels(_ParentID, _Type,Imagebool);
		return Send(data, false);
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		m_CarModelItemManage = service.DBManage.CarModelManage;
		
		
		if(LoadData() == 0)
		{
			m_Dialog.ShowDialog("通讯", "正在加载数据...");
			loadNewData();
		}else {
			mlistView.setAdapter(carModelAdapter);
			
		}
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		
		m_CarModelItems.size();
		// The reply is not parsed here; the list shown is whatever the database now holds for
		// _ParentID.
		if(LoadData() > 0)
		{
			mlistView.setAdapter(carModelAdapter);
			mlistView.onRefreshComplete();
			
		}else {
			// With nothing stored, DisposeState 3 shows the no-data toast and any other state
			// shows the load-failure toast.
			if(data.DisposeState == 3)
			{
				m_Toast.ShowToast("无数据", Toast.LENGTH_SHORT);
			}else{
				m_Toast.ShowToast("数据加载失败...", Toast.LENGTH_SHORT);
			}
		}
		
		// The dialog and the refresh spinner are closed on every response, whether or not rows
		// were found.
		m_Dialog.CloseAllDialog();
		mlistView.onRefreshComplete();
	}

	@Override
	void onReloadEvent() {
		loadNewData();
	}

}
