/*
 * Shows the user's notifications in a pull-to-refresh list and opens a notification's URL in a web
 * screen when it is tapped. Once the service binds, items stored in NotificationDao are shown at
 * once and a request for newer notifications is sent. Each server reply then reloads the list from
 * the DAO, not from the reply itself. The anonymous ServiceManage built in onActivityCreated
 * drives every step, and LoadLayout wires up the list only once there is something to show.
 */
package com.zalmevex.chedeer.fragment;

import CustomClass.GoTo;

import CustomControls.DragListView;

import DataBase.NotificationDao;

import DataClass.NotificationItem;

import Utils.DateTimeConversion;

import android.os.Bundle;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

import myAdapter.NotifitionAdapter;

import services.DataRequest;
import services.MainService;
import services.ServiceManage;
import services.SocketTransferData;
import services.UserLoginInfo;

public class NotificationFragment extends CommonFragment{
	private DragListView mlistView;
	private NotifitionAdapter notifitionAdapter;
	public NotificationFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_inflater=inflater;
		mView = inflater.inflate(R.layout.fragment_notice, null);
		return mView;
	}


	private void LoadLayout(){
	    m_ServiceManage.Layout_Original();
		// The list is looked up through the activity, not through mView, so this only works once
		// the fragment's view is attached; it is reached only from service callbacks that follow
		// onActivityCreated.
		mlistView=(DragListView)getActivity().findViewById(R.id.tre_list);
        mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The click position is shifted down by one, so tapping position 1 reads index 0.
				// Items with an empty URL ignore the click.
				NotificationItem item= m_cNotificationItems.get(position-1);
				if(item!=null&& !"".equals(item.getUrl())){
					GoTo.Web(getActivity(),item.getUrl(),item.getTitle());
				}
			}
		});
        mlistView.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                // A nonzero Send result means no reply will arrive to end the refresh, so the
                // spinner is stopped here; on success onReceiveData stops it.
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
                // Returning false means the list does not accept drag-and-drop events.
                return false;
            }
        });

	}

    /**
     * Null until the first LoadData call in onServiceBindSucceed.
     */
    ArrayList<NotificationItem> m_cNotificationItems;

    private  int loadNewData() {
        // Asks for notifications after the stored last-notification time, converted from a long to
        // a date.
        SocketTransferData data= DataRequest.GetNotifications(DateTimeConversion.LongToDate(UserLoginInfo.NotifitionLastTime(getActivity())),"zh-Hans","Chedeer");
        return m_ServiceManage.Send(data,true);
    }

    NotificationDao m_cNotificationManage;
    private int LoadData() {
        // Builds a fresh adapter over whatever the DAO returns for the arguments 10 and 0.
        m_cNotificationItems = m_cNotificationManage.getOrder(10,0);
        notifitionAdapter=new NotifitionAdapter(getActivity(), m_cNotificationItems);
       return m_cNotificationItems.size();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        context=getActivity();
		m_ServiceManage =new ServiceManage(getActivity(),mView)
        {
            @Override
            public void onReceiveData( SocketTransferData data){
                super.onReceiveData(data);
                //服务器列表数据
                int OldCount=m_cNotificationItems.size();
                if(LoadData()>0){
                    // If the list was empty before, LoadLayout has not run yet, so the view and
                    // its listeners are set up now; otherwise only the adapter is swapped.
                    if(OldCount==0)
                        LoadLayout();
                    mlistView.setAdapter(notifitionAdapter);
                    mlistView.onRefreshComplete();
                }else{
                    // DisposeState 3 with no items shows the reload layout with an empty message
                    // instead of the network-error text.
                    if(data.DisposeState==3) {
                        Layout_Reload("");
                        return;
                    }
                    Layout_Reload("网络通讯异常");
                }
            }

            @Override
            public void onChangeConnedState(int ConnedState,Object object){
                super.onChangeConnedState(ConnedState,object);
                // Only state 2 leaves the screen as it is; every other connection state switches
                // to the network-error layout.
                switch (ConnedState){
                    case 2:
                        break;
                    default:
                        Layout_Reload("网络通讯异常");
                        break;
                }
            }
            @Override
            public void onServiceBindSucceed(MainService service){
                super.onServiceBindSucceed(service);
                m_cNotificationManage=service.DBManage.NotificationManage;
                 // Stored items are shown before the request is sent, so the list appears without
                 // waiting for the server. A failed send still switches to the error layout.
                 int count= LoadData();
                int r= loadNewData();
                    if(count!=0) {
                        LoadLayout();
                        mlistView.setAdapter(notifitionAdapter);
                    }
                    if(r!=0)
                        Layout_Reload("网络通讯异常");
            }
            @Override
            public void onChangeLoginState(int LoginState) {
                super.onChangeLoginState(LoginState);
            }
            @Override
            public void onReload() {
                int r= loadNewData();
                if(r!=0)
                    Layout_Reload("网络通讯异常");
            }
        };
		m_ServiceManage.Layout_LoadingAnim();
	}

	@Override
	public void onDestroy() {
		if(m_ServiceManage!=null)m_ServiceManage.Destroy();
		super.onDestroy();
	}


}
