/*
 * Lists the user's ware orders under three tabs: in progress, completed and cancelled. Service
 * binding or a pull-to-refresh sends the order request, and the reply handler replaces mArrayList
 * with WaresOrderItem objects. BindList then sorts them by order state, fills m_ShowArrayList with
 * the selected tab's orders and writes each tab's count into its label. Tab clicks set
 * m_WareOrderType and rebind from the cached orders without a new request.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import CustomEnum.BuyOrderStateEnum;

import DataClass.WaresOrderItem;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import myAdapter.TicketCancelAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class WaresBuyRecordsActivity extends NewBaseActivity implements View.OnClickListener{

	private RadioGroup rg_pay_state;
	private RadioButton rb_wait_pay,rb_pay,rb_cancel;
	private DragListView lv_buy_records;
	private ArrayList<WaresOrderItem> mArrayList = new ArrayList<WaresOrderItem>();
	/**
	 * Also chooses which bucket BindList copies into m_ShowArrayList; the starting value 0 means
	 * the in-progress tab shows first.
	 */
	private int m_WareOrderType = 0;//订单类型 0-待付款 1-已付款 2-已经取消
	
	private TicketCancelAdapter adapter;
	/**
	 * Holds only the selected tab's orders, and the row click handler indexes into it.
	 */
	private ArrayList<WaresOrderItem> m_ShowArrayList = new ArrayList<WaresOrderItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wares_buy_records);
		initView();
		SetTitle("购买记录");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoBack(v);
			}
		});
	}
	
	private void initView(){
		
		rg_pay_state = (RadioGroup) findViewById(R.id.rg_pay_state);
		
		rb_wait_pay = (RadioButton) findViewById(R.id.rb_wait_pay);
		rb_wait_pay.setOnClickListener(this);
		
		rb_cancel = (RadioButton) findViewById(R.id.rb_cancel);
		rb_cancel.setOnClickListener(this);
		
		rb_pay = (RadioButton) findViewById(R.id.rb_pay);
		rb_pay.setOnClickListener(this);
		
		lv_buy_records = (DragListView) findViewById(R.id.lv_buy_records);
		lv_buy_records.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			
			@Override
			public void onRefresh() {
				loadHistoryTicket();
			}
			
			// Load-more does nothing; only pull-to-refresh reloads the orders.
			@Override
			public void onLoadMore() {
				
			}
		});
		lv_buy_records.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 1 maps to index 0 of m_ShowArrayList, the first order in the selected
				// tab.
				WaresOrderItem _TempItem = m_ShowArrayList.get(arg2-1);
				GoTo.WaresOrderInfo(WaresBuyRecordsActivity.this, _TempItem.get_ID());
			}
		});
		// Binding the empty list first makes all three tab labels read a count of 0 until the
		// reply arrives.
		BindList();
	}
	
	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		m_Dialog.ShowDialog("通讯", "正在加载数据...");
		loadHistoryTicket();
	}
	
	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		if(data.DisposeState == 3){
			if(data.GetCode() == 0){
				// Replies for this request type with a zero code rebuild the list.
				if(data.requestType.equals("Chedeer.GetWareOrders")){
					// Items are read from the ItemList entry of ResultData rather than through
					// getItemList.
					BasicBSONList _ItemList = (BasicBSONList)data.ResultData.get("ItemList");
					mArrayList = new ArrayList<WaresOrderItem>();
					for(int n = 0 ; n < _ItemList.size();n++){
						BSONObject _item = (BSONObject) _ItemList.get(n);
						WaresOrderItem _TempItem = new WaresOrderItem(_item);
						mArrayList.add(_TempItem);
						
					}
					BindList();
					// On an error reply the refresh indicator is ended in the branches below.
					lv_buy_records.onRefreshComplete();
				}
			}
			else{
				m_Toast.ShowToast(data.GetMessage());
				lv_buy_records.onRefreshComplete();
			}
		}
		else{
			m_Toast.ShowToast(data);
			lv_buy_records.onRefreshComplete();
		}
		// The loading dialog opened on service binding is closed for every reply, whatever its
		// state.
		m_Dialog.CloseAllDialog();
	}
	
	void BindList(){
		m_ShowArrayList.clear();
		
		// Counts are taken over all orders, not just the shown tab; e.g. 2 cancelled, 3 PaySucceed
		// and 1 other with tab 1 selected shows 3 rows and labels of 1, 3 and 2.
		int rb_wait_pay_count = 0;
		int rb_pay_count = 0;
		int rb_cancel_count = 0;
		for(int i =0;i<mArrayList.size();i++){
			WaresOrderItem _TempItem = mArrayList.get(i);
			// An order counts in exactly one bucket: cancelled first, then the five completed
			// states.
			if(_TempItem.getNewBuyOrderState() == BuyOrderStateEnum.Cancel){
				rb_cancel_count++;
				if(m_WareOrderType == 2){
					m_ShowArrayList.add(_TempItem);
				}
			}else if (_TempItem.getNewBuyOrderState() == BuyOrderStateEnum.HandOutSucceed || _TempItem.getNewBuyOrderState() == BuyOrderStateEnum.PaySucceed
					|| _TempItem.getNewBuyOrderState() == BuyOrderStateEnum.RefundSucceed || _TempItem.getNewBuyOrderState() == BuyOrderStateEnum.RefundFailure
					|| _TempItem.getNewBuyOrderState() == BuyOrderStateEnum.PayFinish){
				rb_pay_count++;
				if(m_WareOrderType == 1 ){
					m_ShowArrayList.add(_TempItem);
				}
			}else if (_TempItem.getNewBuyOrderState() != BuyOrderStateEnum.Cancel && _TempItem.getNewBuyOrderState() != BuyOrderStateEnum.HandOutSucceed && _TempItem.getNewBuyOrderState() != BuyOrderStateEnum.PayFinish){
				rb_wait_pay_count++;
				if(m_WareOrderType == 0){
					m_ShowArrayList.add(_TempItem);
				}
			}
			
		}
		// A new adapter is set on every rebind, so a tab switch redraws the list from
		// m_ShowArrayList.
		adapter = new TicketCancelAdapter(this, null, m_ShowArrayList);
		lv_buy_records.setAdapter(adapter);
		
		rb_wait_pay.setText("进行中 ("+rb_wait_pay_count+")");
		rb_pay.setText("已完成 ("+rb_pay_count+")");
		rb_cancel.setText("已取消 ("+rb_cancel_count+")");
	}
	
	SocketTransferData loadHistoryTicket(){
		// The returned request is not used by either caller.
		SocketTransferData data = DataRequest.GetWareOrders();
		Send(data, true);
		return data;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_wait_pay:
			m_WareOrderType = 0;
			BindList();
			break;
		case R.id.rb_pay:
			m_WareOrderType = 1;
			BindList();
			break;
		case R.id.rb_cancel:
			m_WareOrderType = 2;
			BindList();
			break;
		default:
			break;
		}
		// The base class handler runs after the tab has been rebound.
		super.onClick(v);
	}
}
