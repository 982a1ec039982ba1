/*
 * Shows the comment list for one merchant, whose ID comes from the launching intent. The list is
 * bound empty at start, then filled once the service binds and LoadData sends the comments
 * request. Each state-3 reply replaces mArrayList and a comments reply rebinds a new adapter.
 * Every reply ends the refresh and closes all dialogs.
 */
package com.zalmevex.chedeer;

import CustomControls.DragListView;

import DataClass.CommentItem;
import DataClass.MerchantItem;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import myAdapter.CommentListAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class UserCommentsActivity extends NewBaseActivity {

	/**
	 * Replaced in onCreate by the merchant read from the intent; LoadData only uses its ID.
	 */
	MerchantItem m_Merchant=new MerchantItem();
	private DragListView lv_user_comments;
	private CommentListAdapter m_CommentsAdapter;
	/**
	 * Starts empty so the first BindList in initView shows an empty list before any data arrives.
	 */
	private ArrayList<CommentItem> mArrayList=new ArrayList<CommentItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_comments);
		this.m_Merchant = MerchantItem.ReadIntent(getIntent());
		initView();
		SetTitle("更多评论");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoBack(v);
			}
		});
	}
	
	/**
	 * 实例化控件
	 */
	private void initView() {
		lv_user_comments=(DragListView) findViewById(R.id.lv_user_comments);
		lv_user_comments.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			@Override
			public void onRefresh() {
				LoadData();
			}
			@Override
			public void onLoadMore() {}
		});
		BindList();
	}
	
	@Override
	void onServiceBindSucceedEvent(MainService _MainService) {
		super.onServiceBindSucceedEvent(_MainService);
		// The dialog is closed by CloseAllDialog when a reply reaches onReceiveDataEvent.
		m_Dialog.ShowDialog("通讯","正在加载数据...");
		LoadData();
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		if (data != null) {
			if (data.DisposeState == 3) {
				// The list is reset before the request type is checked, so only a comments reply
				// rebinds it.
				this.mArrayList=new ArrayList<CommentItem>();
				if(data.requestType.equals("Chedeer.GetGarageComments")){
					List<BSONObject> list_Comments=data.getItemList();
					for (int i = 0; i < list_Comments.size(); i++) {
						BSONObject _item = list_Comments.get(i);
						CommentItem item=new CommentItem(_item);
						this.mArrayList.add(item);
					}
					BindList();
				}
			}else{
				// Replies with any state other than 3 are only reported in a toast.
				m_Toast.ShowToast(data);
			}
		}
		lv_user_comments.onRefreshComplete();
		m_Dialog.CloseAllDialog();
	}
	
	void LoadData(){
		// An empty merchant ID sends no request and only shows a parameter-error toast.
		if(this.m_Merchant.get_ID().equals("")){
			m_Toast.ShowToast("参数错误");
		}else{
			SocketTransferData data=DataRequest.GetGarageComments(this.m_Merchant.get_ID(), null);
			Send(data, true);
		}
	}
	
	void BindList(){
		// A new adapter is built on each call, so the list always shows the current mArrayList.
		this.m_CommentsAdapter=new CommentListAdapter(this, this.mArrayList,R.layout.item_comment);
		this.lv_user_comments.setAdapter(this.m_CommentsAdapter);
	}
}
