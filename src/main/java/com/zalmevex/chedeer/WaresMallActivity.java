/*
 * Shows the mall's wares in two tabs, official and garage wares. After service binding or on
 * pull-to-refresh, one request fetches all wares. The reply handler rebuilds mArrayList from the
 * returned BSON items, and BindList filters it by ware type into mShowArrayList for the selected
 * tab. The right title button opens the purchase records screen, and tapping a row opens that
 * ware's detail screen.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataClass.WaresItem;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import myAdapter.WaresAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class WaresMallActivity extends NewBaseActivity {

	private WaresAdapter m_WaresAdapter;
	private DragListView lv_wares;
	
	private ArrayList<WaresItem> mArrayList = new ArrayList<WaresItem>();
	private ArrayList<WaresItem> mShowArrayList = new ArrayList<WaresItem>();
	
	private RadioButton rb_official_ware,rb_garage_ware;
	
	/**
	 * Read only by BindList to choose which type of ware is copied into mShowArrayList.
	 */
	int m_ShowType = 0; //0-官方,1-车库
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wares_mall);
		initView();
		SetTitle("商城");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoBack(v);
			}
		});
		
		SetRightButtonIco(R.drawable.new_icon_shangcheng);
		SetRightButtonVisibility(View.VISIBLE);
		SetRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoTo.BuyRecords(WaresMallActivity.this);
			}
		});
	}
	
	private void initView(){

		rb_official_ware = (RadioButton) findViewById(R.id.rb_official_ware);
		// Passing this needs NewBaseActivity to implement View.OnClickListener; the onClick
		// override below receives the tab clicks.
		rb_official_ware.setOnClickListener(this);
		rb_garage_ware = (RadioButton) findViewById(R.id.rb_garage_ware);
		rb_garage_ware.setOnClickListener(this);
		
		lv_wares = (DragListView) findViewById(R.id.lv_wares);
		lv_wares.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			
			@Override
			public void onRefresh() {
				LoadData();
			}
			
			@Override
			public void onLoadMore() {
				
			}
		});
		lv_wares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position minus one indexes mShowArrayList, so position 1 is the first ware in
				// the current tab.
				WaresItem _TempItem = mShowArrayList.get(arg2-1);
				GoTo.WareInfo(WaresMallActivity.this, _TempItem.get_ID());
			}
		});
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
		// A null reply skips parsing but still reaches the cleanup below.
		if(data != null){
			if(data.DisposeState == 3){
				if(data.GetCode() == 0){
					// Any zero-code reply empties mArrayList here, before the type check; only the
					// official list reply refills it and rebinds.
					mArrayList = new ArrayList<WaresItem>();
					//获取官方商品列表
					if(data.requestType.equals("GetOfficialWareList")){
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
					m_Toast.ShowToast(data.GetMessage());
				}
			}
			else{
				m_Toast.ShowToast(data);
			}
		}
		lv_wares.onRefreshComplete();
		m_Dialog.CloseAllDialog();
	}
	
	void LoadData(){
		SocketTransferData data = DataRequest.getWaresList();
		//发送请求(是否需要线程控制)
		Send(data,true);
	}
	
	void BindList(){
		mShowArrayList.clear();
		// 类型 8 为车库商品，其余为官方商品
		for(int n = 0 ; n < mArrayList.size() ;n++){
			WaresItem item = mArrayList.get(n);
			// Example: items of types 8, 1 and 8 put two rows in the garage tab and one in the
			// official tab.
			if(item.get_Type()==8 && m_ShowType == 1){
				mShowArrayList.add(item);
			}else if (item.get_Type()!=8 && m_ShowType == 0) {
				mShowArrayList.add(item);
			}
		}
		m_WaresAdapter = new WaresAdapter(this, HandleListItem, mShowArrayList);
		lv_wares.setAdapter(m_WaresAdapter);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Either tab refilters the cached mArrayList without sending a new request; super.onClick
		// has already run.
		switch (v.getId()) {
		//官方商品
		case R.id.rb_official_ware:
			m_ShowType = 0;
			BindList();
			break;
		//车库商品
		case R.id.rb_garage_ware:
			m_ShowType = 1;
			BindList();
			break;
		default:
			break;
		}
	}
}
