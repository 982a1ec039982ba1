/*
 * Lists the user's orders under two tabs, unfinished (m_ShowType 0) and finished (1), each backed
 * by its own list. loadData requests the orders for the current tab. The reply is sorted by the
 * "Closed" flag taken from the sent request, so each reply fills the list it was asked for. The
 * reply's wash, repair and discussion arrays become order items, and the tab label shows their
 * total. BindList then puts a new adapter over the current tab's list, and tapping a row opens the
 * detail screen for that order's type.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import CustomControls.DragListView;

import CustomEnum.OrderTypeEnum;

import DataClass.DiscussionOrderItem;
import DataClass.OrderBaseItem;
import DataClass.OrderItem;
import DataClass.RepairOrderItem;

import Utils.MyNotificationManager;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;

import java.util.ArrayList;

import myAdapter.WashOrderAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class WashOrdersActivity extends NewBaseActivity implements
        View.OnClickListener {

    private RadioButton rb_wait_order, rb_already_order;//最上面按钮
	private DragListView lv_wash_orders;//订单列表

	private ArrayList<OrderBaseItem> mArrayList = new ArrayList<OrderBaseItem>();		//未完成订单列表
	private ArrayList<OrderBaseItem> mArrayListFalse = new ArrayList<OrderBaseItem>();	//已完成订单列表

	/**
	 * Set true the first time the finished tab is chosen. Later switches to that tab only rebind
	 * the cached list, and onStart and pull-to-refresh reload it.
	 */
	private boolean isFinish = false;//判断已完成按钮数据是否加载完毕
	private WashOrderAdapter washOrderAdapter;
	
	
	private int m_ShowType = 0; // 要显示的订单类型 未完成订单=0; 已完成订单=1
	MyNotificationManager manager = new MyNotificationManager();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wash_orders);
        initView();
        SetTitle("我的订单");
        SetLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GoBack(arg0);
            }
        });
        // Clears the chat notification each time this screen is created.
        manager.clearChatNotification();// 进入后清除消息通知
    }
    private void initView(){
    	//上方按钮
        rb_wait_order = (RadioButton) findViewById(R.id.rb_wait_order);
        rb_wait_order.setOnClickListener(this);
        rb_already_order = (RadioButton) findViewById(R.id.rb_already_order);
        rb_already_order.setOnClickListener(this);
        //订单列表
        lv_wash_orders = (DragListView) findViewById(R.id.lv_wash_orders);
        lv_wash_orders.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (m_ShowType != 0) {//不显示未完成订单（显示已完成订单）
						// The row is read at position - 1, so position 1 maps to the first order
						// in the list.
						OrderBaseItem item = mArrayListFalse.get(position - 1);
                        // Repair and discussion orders have their own detail screens. Any other
                        // order type opens the wash order detail.
                        if (item.get_OrderType() == OrderTypeEnum.RepairOrder) {//如果订单类型是维修订单
                            GoTo.RepairOrderInfo(WashOrdersActivity.this, item.get_ID(), 0);
                        }else if(item.get_OrderType() == OrderTypeEnum.DiscussionOrder){//如果订单类型是讨论订单
                        	GoTo.NewOrder(WashOrdersActivity.this , item.get_ID() , 0);
                        } 
                        else {//订单类型是洗车订单
                            GoTo.OrderInfo(WashOrdersActivity.this, item.get_ID(), 0);
                        }
					}else {//未完成订单
						OrderBaseItem item = mArrayList.get(position - 1);
                        if (item.get_OrderType() == OrderTypeEnum.RepairOrder) {//如果订单类型是维修订单
                            GoTo.RepairOrderInfo(WashOrdersActivity.this, item.get_ID(), 0);
                        }else if(item.get_OrderType() == OrderTypeEnum.DiscussionOrder){//如果订单类型是讨论订单
                        	GoTo.NewOrder(WashOrdersActivity.this , item.get_ID() , 0);
                        } else {//订单类型是洗车订单
                            GoTo.OrderInfo(WashOrdersActivity.this, item.get_ID(), 0);
                        }
					}
				}
			});
        
        // 下拉刷新
        lv_wash_orders
                .setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
                    @Override
                    public void onRefresh() {//下拉刷新
                        loadData();
                    }

                    @Override
                    public void onLoadMore() {

                    }
                });
        // Binds the still empty unfinished list at once, so the list has an adapter before any
        // data arrives.
        BindList();//填充列表
    }
    
    @Override
    void onServiceBindSucceedEvent(MainService service) {
    	super.onServiceBindSucceedEvent(service);
    	m_Dialog.ShowDialog("通讯", "正在加载数据...");
		loadData();//加载订单
    }
    
    @Override
    void onReceiveDataEvent(SocketTransferData data) {
    	super.onReceiveDataEvent(data);
    	if (data != null) {
            if (data.DisposeState == 3) {
            	boolean m_Used = false;
				// The finished flag comes from the request that was sent (SendData), not from the
				// current tab, and it defaults to false when the field is absent.
				if(data.SendData.containsField("Closed")) m_Used = (boolean)data.SendData.get("Closed");
				
				BasicBSONList _ItemList = (BasicBSONList)data.ResultData.get("ItemList");//洗车订单
				BasicBSONList _RepairList = (BasicBSONList)data.ResultData.get("RepairOrders");//维修订单
				BasicBSONList _DiscussionList = (BasicBSONList)data.ResultData.get("DiscussionOrders");//讨论订单
				
				// The total across all three arrays, e.g. 2 wash, 1 repair and 0 discussion orders
				// gives "(3)" on the tab label.
				int i = _ItemList.size() +_RepairList.size() +_DiscussionList.size();//统计订单条数
				if(m_Used){//已完成订单
					mArrayListFalse.clear();						//清空列表
					
					// Finished orders are listed repair, then discussion, then wash. Unfinished
					// orders below are listed wash first.
					for (int n = 0; n < _RepairList.size(); n++) {//维修订单
						BSONObject _item = (BSONObject)_RepairList.get(n);
						OrderBaseItem _ticketItem = new RepairOrderItem(_item);
						mArrayListFalse.add(_ticketItem);
					}
					
					for (int n = 0; n < _DiscussionList.size(); n++) {//讨论订单
						BSONObject _item = (BSONObject)_DiscussionList.get(n);
						OrderBaseItem _ticketItem = new DiscussionOrderItem(_item);
						mArrayListFalse.add(_ticketItem);
					}
					
					for (int n = 0; n < _ItemList.size(); n++) {//洗车订单
						BSONObject _item = (BSONObject)_ItemList.get(n);
						OrderBaseItem _ticketItem = new OrderItem(_item);
						mArrayListFalse.add(_ticketItem);
					}
					rb_already_order.setText("已完成订单 ("+i+")");//显示订单条数
				}else{//未完成订单
					
					mArrayList.clear();						//清空列表
					
					for (int n = 0; n < _ItemList.size(); n++) {//洗车订单
						BSONObject _item = (BSONObject)_ItemList.get(n);
						OrderBaseItem _ticketItem = new OrderItem(_item);
						mArrayList.add(_ticketItem);
					}
					
					for (int n = 0; n < _RepairList.size(); n++) {//维修订单
						BSONObject _item = (BSONObject)_RepairList.get(n);
						OrderBaseItem _ticketItem = new RepairOrderItem(_item);
						mArrayList.add(_ticketItem);
					}
					
					for (int n = 0; n < _DiscussionList.size(); n++) {//讨论订单
						BSONObject _item = (BSONObject)_DiscussionList.get(n);
						OrderBaseItem _ticketItem = new DiscussionOrderItem(_item);
						mArrayList.add(_ticketItem);
					}
					
					rb_wait_order.setText("未完成订单 ("+i+")");//显示订单条数
				}
				// Rebinds the tab that is current now. A reply for the other tab updates that
				// tab's label and cached list but not the rows on screen.
				BindList();
            }else {//DisposeState != 3
			    m_Toast.ShowToast(data);
			}
        }
        // Runs for every callback, including a null one, so the refresh spinner always stops and
        // dialogs close.
        lv_wash_orders.onRefreshComplete();//下拉刷新完成
        m_Dialog.CloseAllDialog();
    }

	private void loadData() {
		// Passes true when the finished tab is showing, and false for the unfinished tab.
		SocketTransferData data = DataRequest.GetOrders( (m_ShowType != 0 ? true : false) );
		this.Send(data, true);

	}

	private void BindList() {
		// A new adapter is created on every call, over whichever list matches m_ShowType.
		if (m_ShowType == 0)//未完成订单
		{
			washOrderAdapter = new WashOrderAdapter(WashOrdersActivity.this, mArrayList);
		} else {//已完成订单
			washOrderAdapter = new WashOrderAdapter(WashOrdersActivity.this, mArrayListFalse);
		}
		lv_wash_orders.setAdapter(washOrderAdapter);
	}
    @Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_wait_order://未完成
			m_ShowType = 0;
			BindList();//绑定列表
			break;
		case R.id.rb_already_order://已完成
			m_ShowType = 1;
			if (isFinish) {//已完成订单数据加载完毕
				BindList();
			} else {
				// Shows the cached, possibly empty, finished list at once, then requests fresh
				// data for it.
				BindList();
				m_Dialog.ShowDialog("通讯", "正在加载数据...");
				loadData();
				isFinish = true;
			}
			break;
		}
	}
	
	@Override
    protected void onStart() {
		// Reloads the current tab without a loading dialog. Before the service binds, this is
		// skipped and onServiceBindSucceedEvent does the first load.
		if(m_ServiceManage.bindService != null)
		{
	        loadData();//重新加载订单
		}
        super.onStart();
    }

}
