/*
 * Shows the user's wash vouchers and point balance, and lets a tapped voucher be given away or
 * converted into points. Loading is chained through the anonymous ServiceManage: binding or
 * reloading sends the friendship-voucher request, that reply resets mArrayList and then requests
 * the user's own vouchers, and that reply appends them, builds the list and asks for the point
 * count. Every server reply arrives in the single onReceiveData callback and is dispatched by
 * requestType. The view fields are filled in setupViews and LoadLayout, so they must not be
 * touched before onActivityCreated.
 */
package com.zalmevex.chedeer.fragment;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataClass.TicketItem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

import myAdapter.TicketAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.ServiceManage;
import services.SocketTransferData;

public class TicketFragment extends CommonFragment  {
	/**
	 * Pull-to-refresh list; it is looked up only in LoadLayout, which runs on the first successful
	 * voucher reply.
	 */
	private DragListView mlistView;
	/**
	 * Holds friendship vouchers followed by the user's own vouchers; the friendship reply replaces
	 * it and the user-voucher reply appends to it.
	 */
	ArrayList<TicketItem> mArrayList;
	Button bt_jiazailishi;
	TextView myscores;
	TextView myticketcount;
	Button bt_Ticket_goumai;
	Button bt_Ticket_goumaijilu;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_inflater = inflater;
		mView = inflater.inflate(R.layout.fragment_ticket, null);
		return mView;
	}
	/**
	 * Wires the three bottom buttons to screens opened through GoTo; it needs mView, so it runs
	 * only after onCreateView has inflated it.
	 */
	private void setupViews(){
		bt_jiazailishi = (Button)mView.findViewById(R.id.ticket_bt_bottom_jiazailishi);
		myscores = (TextView)mView.findViewById(R.id.myscores);
		myticketcount = (TextView)mView.findViewById(R.id.myticketcount);
		bt_jiazailishi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoTo.SelectTicket(getActivity(), true,false,1);
			}
		});
		bt_Ticket_goumai = (Button)mView.findViewById(R.id.bt_Ticket_goumai);
		bt_Ticket_goumai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoTo.WaresMall(getActivity(), 1);
			}
		});
		bt_Ticket_goumaijilu = (Button)mView.findViewById(R.id.bt_Ticket_goumaijilu);
		bt_Ticket_goumaijilu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoTo.BuyRecords(getActivity());
			}
		});

	}
	/**
	 * Requests the point balance; the reply is handled in the GetUserPointCount branch, which
	 * writes it into myscores.
	 */
	public int loadMyPointCount(){
		SocketTransferData data = DataRequest.GetPoint();
		return m_ServiceManage.Send(data, true);	
	}
	/**
	 * Runs on every successful user-voucher reply, so the list listeners are set again on each
	 * reload.
	 */
	private void LoadLayout(){
		m_ServiceManage.Layout_Original();
		mlistView=(DragListView)mView.findViewById(R.id.ticket_listview);	
		mlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				// A return of 0 means the request went out and the reply handler ends the refresh
				// at adapter setup; any other value ends the refresh spinner at once.
				int r = loadNewData();
				if (r == 0) {
				} else {
					mlistView.onRefreshComplete();
				}
			}
			@Override
			public void onLoadMore() {

			}
		});		
		mlistView.setOnDragListener(new View.OnDragListener() {
			
			@Override
			public boolean onDrag(View v, DragEvent event) {
				return false;
			}
		});
		
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position is shifted down by one before indexing, so row 1 maps to mArrayList
				// index 0.
				final TicketItem ticketItem = mArrayList.get(position-1);
				// Type 4 vouchers go to the give-away screen; every other type is offered for
				// conversion into points.
				if(ticketItem!=null && ticketItem.get_Type()==4){
					GoTo.GiveTicket(getActivity(), ticketItem);
				}else{
					// A value of 0 marks a free voucher, which only gets an informational dialog.
					if(ticketItem.get_Value()==0){
						Dialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("提示")
								.setMessage("免费券不能转换积分")
								.setIcon(R.drawable.ic_launcher)
								.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
									}
								}).create();
								alertDialog.show();
					}else{
					// Points are value / 100 by integer division, so a value of 500 shows 5 points
					// and a value of 150 shows 1.
					Dialog alertDialog = new AlertDialog.Builder(getActivity()).setTitle("代金券转换积分")
						.setMessage("您确定要将【"+ticketItem.ToValueString()+" "+ticketItem.ToTypeString()+"】转换成 【"+(ticketItem.get_Value()/100)+"积分】?\n\n注：积分不可转换为代金券！")
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton("确定转换", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								SocketTransferData data =  DataRequest.WareToPoints(ticketItem.get_ID());
								// The progress dialog opens only when sending succeeded; the
								// WareToPoints reply closes it.
								if(m_ServiceManage.Send(data, true)==0){
									m_ServiceManage.ShowDialog("通讯", "正在请求服务器...");
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								
							}
						}).create();
						alertDialog.show();
					
					}
				}
				
			}
		});
	}
	/**
	 * Starts the load chain: the friendship-voucher request, whose reply then triggers getTickets.
	 */
	private int  loadNewData() {
		SocketTransferData data = DataRequest.getFriendShipTicket(false);
		return m_ServiceManage.Send(data, true);
	}
	public int getTickets(){
		SocketTransferData data = DataRequest.GetTickets(false);
		return m_ServiceManage.Send(data, true);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		setupViews();
		m_ServiceManage = new ServiceManage(getActivity(), mView) {	
			
			@Override
			public void onReceiveData(SocketTransferData data) {
				// The user-voucher list is accepted only with DisposeState 3; other states show
				// the error layout only when nothing has been loaded yet.
				if (data.requestType.equals("Chedeer.GetUserWares")) {
					if (data.DisposeState == 3) {
						LoadLayout();
						loadMyPointCount();
						BasicBSONList _ItemList = (BasicBSONList) data.ResultData.get("ItemList");
						ArrayList<TicketItem> tickets = new ArrayList<>();
						for (int n = 0; n < _ItemList.size(); n++) {
							BSONObject _item = (BSONObject) _ItemList.get(n);
							TicketItem _ticketItem = new TicketItem(_item);
							tickets.add(_ticketItem);
						}
						// Appends to the list the friendship reply just created, so friendship
						// vouchers come first.
						mArrayList.addAll(tickets);
						if(mArrayList.size()>0){
							adapter = new TicketAdapter(getActivity(), mArrayList);
							mlistView.setAdapter(adapter);
							mlistView.onRefreshComplete();
						}else{
							Layout_Reload("");
							m_Toast.ShowToast("您还没有洗车券，请前往商城购买");
						}	
						// The count covers both friendship and own vouchers, and is set even when
						// the list is empty.
						myticketcount.setText("代金券："+mArrayList.size()+"张");
					}else{
						if(mArrayList.size()==0){
							Layout_Reload("网络通讯异常");
						}	
					}
				} else if (data.requestType.equals("GetFriendshipWares")) {
					//已 获取好友赠券
					BasicBSONList _ItemList1 = data.DisposeState == 3 && data.ResultData != null ? (BasicBSONList) data.ResultData.get("ItemList") : null;
					// A failed or empty friendship reply still leaves an empty list and still goes
					// on to request the user's vouchers.
					mArrayList = new ArrayList<TicketItem>();
					for (int n = 0; _ItemList1 != null && n < _ItemList1.size(); n++) {
						BSONObject _item = (BSONObject) _ItemList1.get(n);
						TicketItem _ticketItem = new TicketItem(_item);
						mArrayList.add(_ticketItem);
					}
					getTickets();
				} else if (data.requestType.equals("Chedeer.BuyTickets")) {
					if(data.DisposeState==3){
						// A Code of 0 means the purchase went through, which reloads the whole
						// chain.
						int Success = (int) data.ResultData.get("Code");
						if (Success == 0) {
							m_Toast.ShowToast(data, "购买成功");
							onReload();
						}else{
							m_Toast.ShowToast(data, "购买失败");
						}
					}else{
						m_Toast.ShowToast("购买失败", "网络通讯异常");
					}
				}else if(data.requestType.equals("Chedeer.GetUserPointCount")){
					if (data.DisposeState == 3) {
						String pointCount = data.ResultData.get("PointCount")+"";
						myscores.setText("可用积分:"+pointCount);
					}
				}else if(data.requestType.equals("Chedeer.WareToPoints")){
					// The dialog is closed whatever the DisposeState, since it was opened when the
					// conversion was sent.
					m_ServiceManage.CloseDialog();
					if (data.DisposeState == 3) {
						if(data.GetCode()==0){
							onReload();
							m_Toast.ShowToast(data,"转换成功");
						}else{
							m_Toast.ShowToast(data);
						}
					}					
				}
			}

			@Override
			public void onChangeConnedState(int ConnedState, Object object) {
				super.onChangeConnedState(ConnedState, object);
			}	
			@Override
			public void onServiceBindSucceed(MainService service) {
				super.onServiceBindSucceed(service);
				// The first load starts only once the service is bound; a failed send shows the
				// reload layout with an error.
				int r = loadNewData();
				if (r != 0) {
					Layout_Reload("网络通讯异常");
				}
			}
			@Override
			public void onChangeLoginState(int LoginState) {
				super.onChangeLoginState(LoginState);
			}
			@Override
			public void onReload() {
				super.onReload();
				int r = loadNewData();
				if (r != 0) {
					Layout_Reload("网络通讯异常");
				}
			}
		};
		// The loading layout stays until LoadLayout switches it back on the first successful
		// voucher reply.
		m_ServiceManage.Layout_LoadingAnim();
	}
	
	@Override
	public void onDestroy() {
		if (m_ServiceManage!=null) {
			m_ServiceManage.Destroy();
		}
		super.onDestroy();
	}


	@Override
	public void onResume() {
		// Reloads on every return to the screen, but only once a service is bound, since the first
		// load is already started by onServiceBindSucceed.
		if (m_ServiceManage.bindService != null) {
			m_ServiceManage.onReload();
		}
		super.onResume();
	}
	private TicketAdapter adapter;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning activity, such as give-away or purchase, triggers a full reload whatever
		// its result code.
		loadNewData();
	}

}
