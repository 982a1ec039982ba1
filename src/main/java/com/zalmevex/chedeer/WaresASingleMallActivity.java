/*
 * Shows one garage's wares as a tappable list. Once the service binds, one request keyed by the
 * GarageID intent extra is sent. The reply handler turns the returned BSON items into WaresItem
 * objects in mArrayList, and BindList copies them into mShowArrayList, which backs both the
 * adapter and the row click lookup.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataClass.WaresItem;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import myAdapter.WaresAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class WaresASingleMallActivity extends NewBaseActivity {

	private WaresAdapter m_WaresAdapter;
	private DragListView lv_wares;
	
	private String m_GarageID = "";
	
	private ArrayList<WaresItem> mArrayList = new ArrayList<WaresItem>();
	private ArrayList<WaresItem> mShowArrayList = new ArrayList<WaresItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_GarageID = getIntent().getStringExtra("GarageID");
		
		setContentView(R.layout.activity_wares_asingle_mall);
		initView();
		SetTitle("商城");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoBack(v);
			}
		});
		
		SetRightButtonVisibility(View.VISIBLE);
	}
	
	private void initView(){

		lv_wares = (DragListView) findViewById(R.id.lv_wares);
		lv_wares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row position is taken as one past the index in mShowArrayList, so position 1
				// opens the first shown ware.
				WaresItem _TempItem = mShowArrayList.get(arg2-1);
				GoTo.WareInfo(WaresASingleMallActivity.this, _TempItem.get_ID());
			}
		});
		// Binds the still-empty list so the view has an adapter before any reply arrives.
		BindList();
	}
	
	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		m_Dialog.ShowDialog("通讯", "正在加载数据...");
		LoadData();
	}
	
	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Items are rebuilt only for state 3, code 0 and the matching request type; a nonzero code
		// shows a toast, and other states fall straight through to the cleanup below.
		if(data.DisposeState == 3){
			if(data.GetCode() == 0){
				if(data.requestType.equals("GetGarageOfficialWares")){
					mArrayList = new ArrayList<WaresItem>();
					List<BSONObject> list = data.getItemList();
					for(int i = 0;i<list.size();i++)
					{
						BSONObject obj = list.get(i);
						WaresItem item = new WaresItem(obj);
						mArrayList.add(item);
					}
					BindList();
				}
			}
			else{
				m_Toast.ShowToast(data);
			}
		};
		// Runs for every reply, so the refresh indicator and loading dialog end even when nothing
		// was bound.
		lv_wares.onRefreshComplete();
		m_Dialog.CloseAllDialog();
	}
	
	void LoadData(){
		SocketTransferData data = DataRequest.getGarageWaresList(m_GarageID);
		//发送请求(是否需要线程控制)
		Send(data,true);
	}
	
	void BindList(){
		// mShowArrayList ends up as an unfiltered copy of mArrayList, and each call sets a fresh
		// adapter over it.
		mShowArrayList.clear();
		
		for(int n = 0 ; n < mArrayList.size() ;n++){
			WaresItem item = mArrayList.get(n);
			mShowArrayList.add(item);
		}
		
		m_WaresAdapter = new WaresAdapter(this, HandleListItem, mShowArrayList);
		lv_wares.setAdapter(m_WaresAdapter);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.wares_asingle_mall, menu);
		return true;
	}

}
