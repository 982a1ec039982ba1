/*
 * Lists the usage records of one member card, whose ID comes from the MemberCardID intent extra.
 * Once the service binds, a dialog shows and GetMemberCardUseRecord is sent. Pulling to refresh
 * sends the same request again. Each reply with Code 0 rebuilds mArrayList and rebinds a new
 * adapter. Every reply ends the refresh and closes all dialogs.
 */
package com.zalmevex.chedeer;

import CustomControls.DragListView;

import DataClass.MemberCardRecordItem;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import myAdapter.MemberCardRecordAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class MemberCardRecordActivity extends NewBaseActivity {
	private DragListView lv_member_card_records;
	private MemberCardRecordAdapter memberCardRecordAdapter;

	private ArrayList<MemberCardRecordItem> mArrayList = new ArrayList<MemberCardRecordItem>();
	
	String m_MemberCardID = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_card_record);	
		
		
		// getStringExtra gives null when the extra is absent, which replaces the "" default.
		m_MemberCardID = getIntent().getStringExtra("MemberCardID");		
		
		initView();
		
		SetTitle("锟斤拷员锟斤拷使锟矫硷拷录");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoBack(v);				
			}
		});		
		
	}
	
	private void initView() {
		lv_member_card_records = (DragListView) findViewById(R.id.lv_member_card_records);
		lv_member_card_records.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			@Override
			public void onRefresh() {
				loadData();
			}

			@Override
			public void onLoadMore() {
				
			}
		});
		
		// Binds the still-empty list so the view has an adapter before any reply comes in.
		BindList();
	}
	
	
	@Override
	void onServiceBindSucceedEvent(MainService Service)
	{
		super.onServiceBindSucceedEvent(Service);
		
		m_Dialog.ShowDialog("通讯", "锟斤拷锟节硷拷锟斤拷锟斤拷锟斤拷...");
		loadData();
	};

	@Override
	void onReceiveDataEvent(SocketTransferData data)
	{
		super.onReceiveDataEvent(data);

		if(data != null){
			
			if(data.DisposeState == 3){
				
				if(data.GetCode() == 0){
					
					if(data.requestType.equals("Chedeer.GetMemberCardUseRecord")){						
						
						// Clearing first means a refresh replaces the list instead of adding to
						// it. Inserting at 0 reverses the server order, so items A, B, C show as
						// C, B, A.
						mArrayList.clear();
						
						List<BSONObject> list = data.getItemList();
						
						for (int n = 0; n < list.size(); n++) {
							MemberCardRecordItem item = new MemberCardRecordItem(list.get(n));
							mArrayList.add(0, item);
						}
						
						BindList();
						
					}					
					
				}else{
					m_Toast.ShowToast(data);	
				}
			}else{
				m_Toast.ShowToast(data);		
			}
		}

		// Runs for every reply, including failed and null ones, so the pull spinner and dialog
		// never stay open.
		lv_member_card_records.onRefreshComplete();	
		
		m_Dialog.CloseAllDialog();
	};	
	
	private void loadData() {	
		
		SocketTransferData data = DataRequest.GetMemberCardUseRecord(m_MemberCardID);
		Send(data, true);
		
	}
	
	private void BindList() {	

			// A new adapter is made on each bind instead of notifying the old one.
			memberCardRecordAdapter = new MemberCardRecordAdapter(this,	HandleListItem, mArrayList);
			lv_member_card_records.setAdapter(memberCardRecordAdapter);
						
	}
}
