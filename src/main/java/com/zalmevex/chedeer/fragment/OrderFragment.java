/*
 * Lists the user's open car-wash orders and lets each row act on its order: open the merchant,
 * cancel, confirm checkout, leave a comment, or report arrival using the device location. The
 * anonymous ServiceManage built in onActivityCreated sends the GetWashOrders request once the
 * service binds and rebuilds the list from each reply. Any other reply is treated as the result of
 * an order-state change, and a successful one triggers a new list request. SelectItem carries a
 * row click through to the later SendData call, including the arrival request made from the Baidu
 * location callback.
 */
package com.zalmevex.chedeer.fragment;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataClass.LocationItem;
import DataClass.OrderItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalmevex.chedeer.R;

import java.util.ArrayList;

import myAdapter.OrderAdapter;

import org.bson.BSONObject;
import org.bson.types.BasicBSONList;

import services.DataRequest;
import services.MainService;
import services.ServiceManage;
import services.SocketTransferData;

public class OrderFragment extends CommonFragment{

	private DragListView mlistView;
	private OrderAdapter adapter;


	public OrderFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_inflater=inflater;
		mView= inflater.inflate(R.layout.fragment_order, null);
		return mView;
	}
    Button bt_jiazailishi;
    private void setupViews() {
        // Opens the order history screen through GoTo.SelectOrder with the fixed arguments true,
        // false and 1.
        bt_jiazailishi=(Button) mView.findViewById(R.id.order_bt_bottom_jiazailishi);
        bt_jiazailishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GoTo.SelectOrder(getActivity(), true, false, 1);
            }
        });
    }
	//加载摆放layout
	private void LoadLayout(){
        // This runs again on every non-empty list reply, so the listeners are registered again
        // each time. The list is found through the activity, so the fragment view must already be
        // attached.
        m_ServiceManage.Layout_Original();
        mlistView=(DragListView)getActivity().findViewById(R.id.order_listview);
        mlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
			@Override
			public void onRefresh() {
				// A nonzero Send result means no reply will come to end the refresh, so it is
				// stopped here.
				if(loadNewData()!=0)
				mlistView.onRefreshComplete();

			}
			@Override
			public void onLoadMore() {
			}
		});
		mlistView.setOnDragListener(new View.OnDragListener() {
			@Override
			public boolean onDrag(View view, DragEvent dragEvent) {
				return false;
			}
		});
		// Plain row clicks do nothing; the row buttons report through onListItemClick with their
		// view id.
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}

		});
	}

	/**
	 * Returns Send's status; callers treat any nonzero value as a failed send.
	 */
	private int loadNewData() {
		SocketTransferData data= DataRequest.GetOrders(false);
        return m_ServiceManage.Send(data, true);
	}
    ArrayList<OrderItem> mArrayList;
	/**
	 * Created in onActivityCreated with myListener registered, and started only by StartLocation.
	 */
	LocationClient mLocClient;
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context=getActivity();
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myListener);
        // setupViews only needs mView, which onCreateView has already filled, so it can run before
        // ServiceManage exists.
        setupViews();
        m_ServiceManage =new ServiceManage(getActivity(),mView)
        {
            @Override
            public void onReceiveData(SocketTransferData data){
            	// Any reply ends the request whose progress dialog SendData opened, so the dialog
            	// is closed first. super.onReceiveData is not called.
            	m_ServiceManage.CloseDialog();
                if(data.requestType.equals("Chedeer.GetWashOrders")) {
                	if(data.GetCode()==0){
                        // With DisposeState 3 and Code 0 the reply carries ItemList; the list is
                        // rebuilt from scratch on each reply.
                        BasicBSONList _ItemList=(BasicBSONList)data.ResultData.get("ItemList");
                        mArrayList=new ArrayList<OrderItem>();
                        for(int n=0;n<_ItemList.size();n++){
                            BSONObject _item=(BSONObject) _ItemList.get(n);
                            OrderItem _orderItem =new OrderItem(_item);
                            mArrayList.add(_orderItem);
                        }
                        // An empty ItemList shows a message layout that points to the history
                        // button instead of a list.
                        if(mArrayList.size()>0){
							LoadLayout();
							adapter = new OrderAdapter(getActivity(),HandleListItem, mArrayList);
							mlistView.setAdapter(adapter);
                            mlistView.onRefreshComplete();
                        }else{
                            Layout_Reload("没有未完成订单\n如果需要已完成订单请点击查看历史订单按钮");
                        }
					}else {
                        // On a failed order reply, an already shown list is kept and its refresh
                        // ends; the error layout appears only when nothing is loaded.
                        if(mArrayList==null||mArrayList.size()==0)
							Layout_Reload("网络通讯异常");
                        else
                            mlistView.onRefreshComplete();
					}
                }else{
					// Any reply other than GetWashOrders answers a SendData order-state request;
					// success means DisposeState 3 together with Code 0.
					if(data.DisposeState==3){
						int Success=(Integer)data.ResultData.get("Code");
						if(Success==0)
						{
                            m_ServiceManage.m_Toast.ShowToast(data,"请求成功");
							// A checkout shows its own toast after the general success toast.
							if(data.requestType.equals("Chedeer.WashCheckOut"))
                                m_ServiceManage.m_Toast.ShowToast(data, "订单取消成功");
                            // A successful change reloads the whole order list, so the rows show
                            // the new state.
                            onReload();
						}else
							m_Toast.ShowToast(data,"请求失败");
					}else
                        m_ServiceManage.m_Toast.ShowToast("请求失败");
                    }
            }
            @Override
            public void onChangeConnedState(int ConnedState,Object object){
                super.onChangeConnedState(ConnedState,object);
            }
            @Override
            public void onServiceBindSucceed(MainService service){
                super.onServiceBindSucceed(service);
				// The first order list request goes out as soon as the service binds, and its
				// reply arrives in onReceiveData.
				int r= loadNewData();
                if(r!=0)
                    Layout_Reload("网络通讯异常");
            }
            @Override
            public void onChangeLoginState(int LoginState) {
                super.onChangeLoginState(LoginState);
            }
            @Override
            public void onReload() {
                super.onReload();
                int r= loadNewData();
                if(r!=0)
                    Layout_Reload("网络通讯异常");
            }
	        @Override
            public void onListItemClick(int viewId, int position) {
				super.onListItemClick(viewId, position);
				// position indexes mArrayList directly. SelectItem is kept so that the location
				// callback can use the same order when the fix arrives later.
				SelectItem=mArrayList.get(position);
				switch (viewId){
					case R.id.tv_order_Merchant:{
						GoTo.MerChantInfo(getActivity(), SelectItem.get_Merchant().get_ID());
						break;
					}
	        		case R.id.bt_order_quxiaodingdan:{
                        SendData("Chedeer.WashCancel",SelectItem.get_ID(),SelectItem.get_Merchant().get_ID(),null);
	        			break;
	        		}
	        		case R.id.bt_order_querenzhifu:{
                        SendData("Chedeer.WashCheckOut", SelectItem.get_ID(), SelectItem.get_Merchant().get_ID(), null);
                        break;
                    }
                    case R.id.bt_order_pingjia:{
						// Request code 100 makes onActivityResult reload the list when the comment
						// screen returns data.
						GoTo.AddComment(getActivity(),SelectItem.get_ID(),SelectItem.get_Merchant().get_Name(),SelectItem.get_Merchant().get_ID(),true,100);
						break;
                    }
                    case R.id.bt_order_querendaodian:{
						// Arrival needs a location fix, so the WashArrive request is sent from
						// MyLocationListenner rather than here.
						StartLocation(10);
                        break;
                    }
				}

			}
        };
        m_ServiceManage.Layout_LoadingAnim();
    }

    void SendData(String RequestType,String OrderID,String MerchantID,LocationItem location){
		SocketTransferData data = DataRequest.ModifyOrderState(RequestType, OrderID, MerchantID,location,null);
		// A failed send shows an error toast with its code. A sent request shows a progress dialog
		// that onReceiveData closes.
		int r = m_ServiceManage.Send(data, true);
		if (r != 0)
            m_ServiceManage.m_Toast.ShowErrorToast("请求失败", r);
		else
            m_ServiceManage.ShowDialog("请求", "正在请求服务器,请稍后...");
	}
	OrderItem SelectItem=null;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The list is reloaded only for request code 100 with a non-null result Intent; resultCode
		// is not checked.
		if(data!=null)
		if(requestCode==100){
            m_ServiceManage.onReload();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public MyLocationListenner myListener;
	public void StartLocation(int ScanSpan) {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// Coordinates are requested in bd09ll, and the longitude and latitude go unchanged into
		// LocationItem.
		option.setCoorType("bd09ll");
		option.setPriority(2);
		option.setAddrType("all");
		option.setScanSpan(ScanSpan);
		mLocClient.setLocOption(option);
		mLocClient.start();
        m_ServiceManage.ShowDialog("定位", "正在定位,请等待...");
	}
	@Override
	public void onDestroy() {
		if(m_ServiceManage!=null)m_ServiceManage.Destroy();
		// Stopping the client here keeps location callbacks from arriving after the fragment is
		// destroyed.
		if(mLocClient!=null)mLocClient.stop();
		super.onDestroy();
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
            m_ServiceManage.CloseDialog();
			// A null location only shows a warning and leaves the client running. A real fix sends
			// WashArrive for SelectItem and then stops the client.
			if (location == null) {
				m_ServiceManage.m_Toast.ShowToast("定位失败", "请检查是否打开GPS定位！");
			} else {
				LocationItem loc=new LocationItem(location.getLongitude(),location.getLatitude());
                SendData("Chedeer.WashArrive",SelectItem.get_ID(),SelectItem.get_Merchant().get_ID(), loc);
				mLocClient.stop();
			}
		}
		public void onReceivePoi(BDLocation poi) {}
	}
}
