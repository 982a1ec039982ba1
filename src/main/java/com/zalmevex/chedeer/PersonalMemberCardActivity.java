/*
 * Lists the user's member cards, grouped in the reply by merchant and shown in a pull-to-refresh
 * list. Data is requested when the service binds and on each pull. The reply is flattened into
 * mArrayList, and BindList rebuilds the adapter from it. Tapping a card opens its records, and the
 * right title button opens the mall.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataClass.MemberCardItem;
import DataClass.MerchantItem;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import myAdapter.PersonalMemberCardAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class PersonalMemberCardActivity extends NewBaseActivity{
	
	private DragListView lv_member_cards;
	private PersonalMemberCardAdapter m_PersonalMemberCardAdapter;
	
	private ArrayList<MemberCardItem> mArrayList = new ArrayList<MemberCardItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_member_card);
		this.initView();
		
		SetTitle("我的会员卡");
		SetLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PersonalMemberCardActivity.this.GoBack(arg0);
			}
		});
		
		SetRightButtonIco(R.drawable.new_icon_shangcheng);
		SetRightButtonVisibility(View.VISIBLE);
		SetRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				GoTo.WaresMall(PersonalMemberCardActivity.this, 0);// 进入商城
			}
		});
	}
	
	private void initView() {
		
		lv_member_cards = (DragListView)findViewById(R.id.lv_member_cards);
		lv_member_cards.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			@Override
			public void onRefresh() {
				LoadData();
			}
			@Override
			public void onLoadMore() {
			}
		});
		lv_member_cards.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The click position is offset by one from the list, so position 1 maps to
				// mArrayList index 0.
				MemberCardItem _TempItem = (MemberCardItem) mArrayList.get(arg2 - 1);
				GoTo.MemberCardRecord(PersonalMemberCardActivity.this,_TempItem.get_ID());				
			}
		});
		// Binds the still-empty list, so an adapter is in place before any reply arrives.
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
		if (data != null) {
			if (data.DisposeState == 3) {
				if (data.requestType.equals("Chedeer.GetUserGarageCard")) {
					BasicBSONList _ItemList = (BasicBSONList) data.ResultData.get("ItemList");
					// Uses a new list rather than clearing the old one, so BindList must run
					// afterwards to give the adapter the new list.
					mArrayList = new ArrayList<MemberCardItem>();
					for (int n = 0; n < _ItemList.size(); n++) {
						BSONObject _item = (BSONObject) _ItemList.get(n);
						MerchantItem _Item = new MerchantItem(_item);
						for(int m = 0 ; m < _Item.get_MemberCardItems().size(); m++){
							MemberCardItem m_MemberCardItem = (MemberCardItem) _Item.get_MemberCardItems().get(m);
							// Each card gets its own MerchantItem carrying only the merchant's
							// name and ID.
							MerchantItem m_MerchantItem = new MerchantItem();
							m_MerchantItem.set_Name(_Item.get_Name());
							m_MerchantItem.set_ID(_Item.get_ID());
							m_MemberCardItem.set_Garage(m_MerchantItem);
							
							mArrayList.add(m_MemberCardItem);
						}						
					}
					BindList();
				}
			} else {
				m_Toast.ShowToast(data);
			}
		}
		// Runs for every reply, including a null reply or a failed state, so the refresh spinner
		// and loading dialog always close.
		lv_member_cards.onRefreshComplete();
		m_Dialog.CloseAllDialog();
	}
	
	void LoadData() {
		SocketTransferData data = DataRequest.GetUserGarageCard(false);
		Send(data, true);
	}
	
	/**
	 * Creates a fresh adapter on each call rather than notifying the existing one.
	 */
	void BindList() {
		m_PersonalMemberCardAdapter = new PersonalMemberCardAdapter(this, HandleListItem,
				mArrayList);
		lv_member_cards.setAdapter(m_PersonalMemberCardAdapter);
	}
}
