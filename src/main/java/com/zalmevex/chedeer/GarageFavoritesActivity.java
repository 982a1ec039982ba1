/*
 * Shows the user's saved garages in a pull-to-refresh list, fetched over the bound service, and
 * lets the user open or remove one. Loading starts when the service binds and again on each pull;
 * the reply arrives in onReceiveDataEvent, which refills mArrayList and rebuilds the adapter. A
 * removal sends its own request, and its success reply triggers a fresh load. mArrayList is read
 * by the adapter and both click handlers and is rewritten by the reply handler.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import CustomDialog.MyAlertDialog;

import DataClass.MerchantItem;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import myAdapter.GarageFavoritesAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class GarageFavoritesActivity extends NewBaseActivity{

	private DragListView lv_favorites;
	private ArrayList<MerchantItem> mArrayList = new ArrayList<MerchantItem>();
	private GarageFavoritesAdapter merchantAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_garage_favorites);
		initView();
		
		this.SetTitle("店铺收藏");
		this.SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoBack(v);
			}
		});
	}
	
	private void initView(){
		lv_favorites = (DragListView) findViewById(R.id.lv_favorites);
		lv_favorites.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// the list has a header row, so positions are shifted by one
				MerchantItem item = mArrayList.get(arg2 - 1);
				GoTo.MerChantInfo(GarageFavoritesActivity.this, item.get_ID());
			}
		});
		lv_favorites.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			
			@Override
			public void onRefresh() {
				loadData();
			}
			
			@Override
			public void onLoadMore() {

			}
		});
		
		// Binds the still-empty list so the view has an adapter before any reply arrives; a new
		// adapter is built on every list reply.
		BindList();
	}
	
	@Override
	void onServiceBindSucceedEvent(MainService bindService) {
		super.onServiceBindSucceedEvent(bindService);
		// The progress dialog is shown here but not on pull-to-refresh; it is closed at the end of
		// onReceiveDataEvent.
		m_Dialog.ShowDialog("通讯", "正在加载数据...");
		loadData();
	}

	@Override
	void onReceiveDataEvent(SocketTransferData rData) {
		super.onReceiveDataEvent(rData);
		if (rData != null) {
			// Only replies with DisposeState 3 and code 0 are parsed; a nonzero code shows the
			// server message, and other states are passed to the toast as they are.
			if (rData.DisposeState == 3) {
				if (rData.GetCode() == 0) {
					if (rData.requestType.equals("Chedeer.GetCollectionGarage")) {
						BasicBSONList _ItemList = (BasicBSONList)rData.ResultData.get("ItemList");
						// Clearing first makes a refresh replace the list: 3 cached items and a
						// 2-item reply leave 2.
						mArrayList.clear();
						for (int n = 0; n < _ItemList.size(); n++) {
							BSONObject _item = (BSONObject) _ItemList.get(n);
							MerchantItem item = new MerchantItem(_item);
							mArrayList.add(item);
						}
						BindList();
					} else if (rData.requestType.equals("Chedeer.RemoveCollectionGarage")) {
						if (rData.GetCode() == 0) {
							m_Toast.ShowToast("删除成功", android.widget.Toast.LENGTH_SHORT);
							loadData();
						}
					}
				} else {
					m_Toast.ShowToast(rData.GetMessage());
				}
			} else {
				m_Toast.ShowToast(rData, android.widget.Toast.LENGTH_SHORT);
			}
		}
		
		// Runs after every reply, including null and unrelated request types, so the refresh
		// header and dialog are always dismissed.
		lv_favorites.onRefreshComplete();
		m_Dialog.CloseDialog();
	}
	
	@Override
	public void onListItemClick(int id, final int position) {
		super.onListItemClick(id, position);
		switch(id){
		case R.id.iv_wash_list_delete:{
			MyAlertDialog.Builder alertBuilder = new MyAlertDialog.Builder(this);
	        alertBuilder.setTitle("警告")
	                .setMessage("是否要删除当前选择的收藏店铺？")
	                .setNegativeButton("取消",new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    }
	                }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
	                    @Override
	                    public void onClick(DialogInterface dialog, int which) {
	                    	// The item is read when the user confirms, using the position captured
	                    	// when the delete icon was tapped.
	                    	MerchantItem item = mArrayList.get(position);
	                    	DeleteFavorite(item.get_ID());
	                    }
	                });
			Dialog ad = alertBuilder.create();
			// Forces the user to pick a button rather than dismiss the warning by tapping outside.
			ad.setCanceledOnTouchOutside(false);
			ad.show();
		}break;
		}
	}
	
	private void loadData(){
		SocketTransferData data = DataRequest.GetCollectionGarage();
		Send(data, true);
	}
	
	private void DeleteFavorite(String GarageID) {
		SocketTransferData data = DataRequest.RemoveCollectionGarage(GarageID);
		if (Send(data, true) == 0) {
			
		}
		// The dialog is closed by onReceiveDataEvent when the removal reply comes back.
		m_Dialog.ShowDialog("通讯", "正在删除...");
	}
	
	private void BindList() {
		// The image loader and HandleListItem are passed only when the service is already bound.
		if (m_ServiceManage.bindService != null) {
			merchantAdapter = new GarageFavoritesAdapter(this, mArrayList, m_ServiceManage.bindService.imageLoader, HandleListItem);
		} else {
			merchantAdapter = new GarageFavoritesAdapter(this, mArrayList);
		}
		lv_favorites.setAdapter(merchantAdapter);
	}
}
