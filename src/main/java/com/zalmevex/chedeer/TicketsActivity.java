/*
 * Lists the user's tickets on a two-tab screen (usable or not). The Friendship intent extra
 * switches it to friendship tickets. LoadNewData picks the title and request from IsFailure and
 * IsFriendship and sends it. onReceiveData rebuilds mArrayList and the adapter from the reply,
 * then always closes the progress dialog and ends the pull-to-refresh. Item taps branch on ticket
 * state and type: giving a ticket, converting a voucher to points after confirmation, or
 * cancelling a gift to a friend.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataClass.TicketItem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.ArrayList;

import myAdapter.TicketAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class TicketsActivity extends BaseActivity {
	private RadioButton rbt_state_false;
	private RadioButton rbt_state_ture;
	private RadioGroup rgp_state;
	private Button bt_jiazailishi;
	private Button bt_Ticket_goumai,bt_Ticket_goumaijilu;
	private TicketAdapter adapter;
	private DragListView mlistView;
	/**
	 * Rebuilt on every list reply; item clicks read it at list position minus one.
	 */
	ArrayList<TicketItem> mArrayList;
	/**
	 * Holds the result of the last Send from LoadNewData, where 0 means the request went out.
	 */
	private int state;
	/**
	 * True selects the unusable tab; it is read from the intent at start and changed by the radio
	 * group.
	 */
	private boolean IsFailure = false;
	private boolean IsFriendship = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tickets);
		// Missing extras keep the field defaults, so the screen opens on usable, non-friendship
		// tickets.
		IsFailure = getIntent().getBooleanExtra("IsFailure", IsFailure);
		IsFriendship = getIntent().getBooleanExtra("Friendship", IsFriendship);	
		initView();
	}

	// 实例化控件
	private void initView() {
		rbt_state_false = (RadioButton) findViewById(R.id.rbt_state_false);
		rbt_state_ture = (RadioButton) findViewById(R.id.rbt_state_ture);
		// The checked state is set before the group listener is attached, so this initial
		// selection does not trigger a load.
		rbt_state_false.setChecked(!IsFailure);
		rbt_state_ture.setChecked(IsFailure);
		rgp_state = (RadioGroup) findViewById(R.id.rgp_state);
		rgp_state
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						if (checkedId == R.id.rbt_state_false) {
							IsFailure = false;
						} else {
							IsFailure = true;
						}
						// Each tab switch sends a fresh request for the newly chosen state.
						LoadNewData();
					}
				});
		bt_jiazailishi = (Button) findViewById(R.id.ticket_bt_bottom_jiazailishi);
		bt_jiazailishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoTo.SelectTicket(TicketsActivity.this, true, false, 1);
			}
		});

		bt_Ticket_goumai = (Button) findViewById(R.id.bt_Ticket_goumai);
		bt_Ticket_goumai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoTo.WaresMall(TicketsActivity.this,1);
			}
		});
		
		bt_Ticket_goumaijilu= (Button) findViewById(R.id.bt_Ticket_goumaijilu);
		bt_Ticket_goumaijilu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoTo.BuyRecords(TicketsActivity.this);
			}
		});

		mlistView = (DragListView) findViewById(R.id.ticket_listview);

		mlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			
			@Override
			public void onRefresh() {
				// When Send fails no reply will arrive to end the refresh, so it is ended here.
				// When Send succeeds, onReceiveData ends it.
				if (LoadNewData() != 0) {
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

				// Returning false means the list takes no further drag events for that drag.
				return false;
			}
		});

		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Position is shifted by one, so a tap at position 1 reads mArrayList index 0.
				final TicketItem ticketItem = mArrayList.get(arg2 - 1);
				if (ticketItem == null)
					return;

				// Only states 1 and 2 have actions; any other state does nothing on tap.
				switch (ticketItem.get_State()) {
				case 1: {
					// In state 1, types 4 and 6 go to the give screen. Other types with value 0
					// only get an info dialog. Type 1 with a non-zero value gets the
					// convert-to-points confirmation, and any other type does nothing.
					if (ticketItem.get_Type() == 4
							|| ticketItem.get_Type() == 6) {
						GoTo.GiveTicket(TicketsActivity.this, ticketItem);
					} else {
						if (ticketItem.get_Value() == 0) { // 洗车券不能换成分
							Dialog alertDialog = new AlertDialog.Builder(
									TicketsActivity.this)
									.setTitle("提示")
									.setMessage("免费券不能转换积分")
									.setIcon(R.drawable.ic_launcher)
									.setPositiveButton(
											"知道了",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
												}
											}).create();
							alertDialog.show();
						} else {
							// The points shown are get_Value() divided by 100, so a value of 500
							// is shown as 5 points.
							if (ticketItem.get_Type() == 1) { // 代金券可以换
								Dialog alertDialog = new AlertDialog.Builder(
										TicketsActivity.this)
										.setTitle("代金券转换积分")
										.setMessage(
												"您确定要将【"
														+ ticketItem
																.ToValueString()
														+ " "
														+ ticketItem
																.ToTypeString()
														+ "】转换成 【"
														+ ticketItem
																.get_Value()
														/ 100
														+ "积分】?\n\n注：积分不可转换为代金券！")
										.setIcon(R.drawable.ic_launcher)
										.setPositiveButton(
												"确定转换",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														SocketTransferData date = DataRequest
																.WareToPoints(ticketItem
																		.get_ID());
														// The progress dialog is shown only when the send
														// succeeded; the WareToPoints reply branch closes
														// it.
														if (Send(date, true) == 0) {
															ShowDialog(
																	"通讯",
																	"正在请求服务器...");
														}
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
													}
												}).create();
								alertDialog.show();
							}
						}
					}
					break;
				}
				case 2: {
					// State 2 with type 4 opens a dialog that can resend the invitation, cancel
					// the gift, or keep it.
					if (ticketItem.get_Type() == 4) { //通知好友接受
                        AlertDialog.Builder alert = new AlertDialog.Builder(TicketsActivity.this)
                        .setTitle("取消赠送？")
                            .setMessage("您确定取消此次赠送吗？")
                            .setNeutralButton("通知好友领取",new android.content.DialogInterface.OnClickListener() {
                                @Override  
                                public void onClick(DialogInterface arg0, int arg1) {  
                                	ReTips();
                                }  
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                	cancelSendFriendTicket(ticketItem.get_ID());
                                }
                            })
                            .setNegativeButton("不取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        AlertDialog ad=alert.create();
                        // Tapping outside does not close this dialog, so one of its three buttons
                        // or Back must be used.
                        ad.setCanceledOnTouchOutside(false);
                        ad.show();
					}
					break;
				}
				}
			}
		});
	}
	
	public int cancelSendFriendTicket(String wareid){
        SocketTransferData data = DataRequest.cancelSendFriendTicket(wareid);
        // This local state shadows the field, so a cancel request does not change the value
        // LoadNewData stored.
        int state = Send(data,true); 
        if(state==0){
			// No reply branch handles this request type, but the progress dialog is still closed
			// because onReceiveData ends with CloseDialog for every reply.
			ShowDialog("通讯", "正在加载数据..");
        }else{
        	m_Toast.ShowToast(state);
        }
        return state;
	}

	int LoadNewData() {
		SocketTransferData _data = null;
		// The four branches cover every combination of IsFailure and IsFriendship, so _data is
		// always set before Send.
		if(!IsFailure&&!IsFriendship) {
			SetTitle("代金卷");
			_data = DataRequest.GetTickets(IsFailure);
		}else if(IsFailure&&!IsFriendship) {
			SetTitle("不可用代金卷");
			_data = DataRequest.GetTickets(IsFailure);
			
		}else if(!IsFailure&&IsFriendship) {
			SetTitle("友情卷");
			_data = DataRequest.getFriendShipTicket(IsFailure);
		}else if(IsFailure&&IsFriendship) {
			SetTitle("不可用友情卷");
			_data = DataRequest.getFriendShipTicket(IsFailure);
		}
		// A non-zero result is shown as a toast and returned, so onRefresh can end the spinner
		// itself.
		state = Send(_data, true);
		if (state == 0) {
			ShowDialog("通讯", "正在加载数据..");
		} else {
			m_Toast.ShowToast(state);
		}
		return state;
	}
	
	public void ReTips() {
		GoTo.Share(this,"邀请通知","我在【车嘚儿】APP中赠送你一张洗车代金券，但是你还没有注册，快去  http://download.example 下载注册吧！");
	}

	/**
	 * 服务准备完毕的回调
	 */
	@Override
	void onServiceBindSucceed(MainService _MainService) {
		super.onServiceBindSucceed(_MainService);
		// The first load waits for the service binding, since requests are sent through the bound
		// service.
		LoadNewData();
	}

	/**
	 * 重新加载事件
	 */
	@Override
	void onReload() {
		super.onReload();
		LoadNewData();
	}

	/**
	 * 连接状态改变事件
	 */
	@Override
	void onChangeConnedState(int ConnedState, Object Obj) {
		super.onChangeConnedState(ConnedState, Obj);
	}

	/**
	 * 更改登入状态的回调
	 */
	@Override
	void onChangeLoginState(int LoginState) {
		super.onChangeLoginState(LoginState);
	}

	/**
	 * 接受到数据
	 */
	@Override
	void onReceiveData(SocketTransferData data) {
		super.onReceiveData(data);
		if (data.requestType.equals("Chedeer.GetUserWares")) {
			if (data.DisposeState == 3) {
				BasicBSONList _ItemList = (BasicBSONList) data.ResultData
						.get("ItemList");
				mArrayList = new ArrayList<TicketItem>();
				for (int n = 0; n < _ItemList.size(); n++) {
					BSONObject _item = (BSONObject) _ItemList.get(n);
					TicketItem _ticketItem = new TicketItem(_item);
					mArrayList.add(_ticketItem);
				}
				adapter = new TicketAdapter(this,mArrayList);
				mlistView.setAdapter(adapter);
				// Only the label of the active tab gets the count; the other tab keeps its
				// previous text.
				if (IsFailure) {
					rbt_state_ture.setText("已使用  (" + mArrayList.size() + "张)");
				} else {
					rbt_state_false
							.setText("未使用  (" + mArrayList.size() + "张)");
				}

				// Only this branch warns about an empty list; an empty friendship reply just shows
				// an empty list.
				if (mArrayList.size() <= 0) {
					m_Toast.ShowToast(data, "您还没有洗车券，请前往商城购买");
				}
			} else {
				Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
			}
		}else if (data.requestType.equals("GetFriendshipWares") && data.DisposeState != 3) {
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}else if (data.requestType.equals("GetFriendshipWares")) {
			// Like GetUserWares, this reply is only read when DisposeState is 3.
			BasicBSONList _ItemList = (BasicBSONList) data.ResultData
					.get("ItemList");
			mArrayList = new ArrayList<TicketItem>();
			for (int n = 0; n < _ItemList.size(); n++) {
				BSONObject _item = (BSONObject) _ItemList.get(n);
				TicketItem _ticketItem = new TicketItem(_item);
				mArrayList.add(_ticketItem);
			}
			adapter = new TicketAdapter(this,mArrayList);
			mlistView.setAdapter(adapter);
			if (IsFailure) {
				rbt_state_ture.setText("已使用  (" + mArrayList.size() + "张)");
			} else {
				rbt_state_false.setText("未使用  (" + mArrayList.size() + "张)");
			}
		} else if (data.requestType.equals("Chedeer.WareToPoints")) {
			CloseDialog();
			if (data.DisposeState == 3) {
				// On code 0 the list is reloaded so the converted voucher drops out; other codes
				// show the server reply.
				if (data.GetCode() == 0) {
					onReload();
					m_Toast.ShowToast(data, "转换成功");
				} else {
					m_Toast.ShowToast(data);
				}

			}
		}

		// Runs for every reply type, so any open progress dialog and refresh spinner are always
		// cleared here.
		CloseDialog();
		mlistView.onRefreshComplete();
	}

	@Override
	protected void onStart() {
		// bindService is only set after binding, so this reloads when the activity comes back to
		// the foreground; the first load comes from onServiceBindSucceed.
		if (bindService != null) {
			onReload();
		}
		super.onStart();
	}
}
