/*
 * Lets the user pick an image from the "Safety" image resources and stores its URL as the sign-in
 * notification image, with a switch that turns that notification on or off. After the service
 * binds, a GetImageResources request is sent. A successful reply fills m_UrlList, which SteAdapter
 * shows in a grid, rebuilding the layout first if the reload prompt has replaced it. Tapping an
 * image stores or clears the saved path, shows the notification again and closes the screen. Send
 * failures, connection changes, empty results and nonzero result codes all lead to the reload
 * prompt.
 */
package com.zalmevex.chedeer;

import DataClass.ImageResourcesItem;

import Utils.LogTool;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import myAdapter.ImagesAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;
import services.UserLoginInfo;

public class SelectPinganImageActivity extends NewBaseActivity {

	/**
	 * GridView
	 */
	GridView imagges_gridView;
	
	/**
	 * ImagesAdapter 图片列表
	 */
	ImagesAdapter m_ImagesAdapter;
	
	/**
	 * 开关
	 */
	Switch switch_shezhi;
	
	/**
	 * 网址
	 */
	List<String> m_UrlList = new ArrayList<String >();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		LoadLayout();
	}
	
	// The picker's layout with its title bar; put back when the reload prompt has replaced it.
	void LoadLayout() {
		setContentView(R.layout.activity_select_pingan_image);
		// Both fields are nulled each time the content view is set, before SetTitle and the left
		// button listener are applied.
		top_tv_title = null;
		top_bt_left = null;
		SetTitle("选择平安大使");
		
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				GoBack(arg0);
			}
		});
	}
	
	void initView(){
		imagges_gridView = (GridView) findViewById(R.id.imagges_gridView);
		imagges_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
			}	    	
	    });
		
		switch_shezhi = (Switch) findViewById(R.id.switch_shezhi);
		// The switch starts from the stored setting. Toggling it saves the new value and at once
		// shows or clears the sign-in notification through the bound service, so the service must
		// already be bound.
		boolean IsNotfication = UserLoginInfo.GetSignInNotfication(SelectPinganImageActivity.this);
		switch_shezhi.setChecked(IsNotfication);
		switch_shezhi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				UserLoginInfo.SetSignInNotfication(SelectPinganImageActivity.this, arg1);
				if (arg1) {
					m_ServiceManage.bindService.m_MyNotificationManager.m_SignInNotification.Show();
				}else {
					m_ServiceManage.bindService.m_MyNotificationManager.m_SignInNotification.ClearNotification();
				}
			}
		});
	}
	
	//设置Adapter
	void SteAdapter(){
		// A missing grid view means another content view is showing, so the picker layout is
		// restored before its views are looked up.
		if (findViewById(R.id.imagges_gridView) == null) {
			LoadLayout();
		}
		initView();
		// The adapter shares m_UrlList and the service's image loader, so it must be built after
		// the service binds.
		m_ImagesAdapter = new ImagesAdapter(this,HandleListItem,m_UrlList,m_ServiceManage.bindService.imageLoader);
		imagges_gridView.setAdapter(m_ImagesAdapter);
	}
	
	//获取资源图片列表数据
	int LoadData()
	{
		SocketTransferData data = DataRequest.GetImageResources("Safety");
		int state = Send(data,false);
		return state;
	}
	
	/**
	 * 列表处理
	 * @param viewId
	 */
	@Override
	public void onListItemClick(int viewId, int position) 
	{
		super.onListItemClick(viewId, position);
		String Url = m_UrlList.get(position);
		String Old = UserLoginInfo.PingAnImagePath(SelectPinganImageActivity.this);
		// Tapping the image already saved clears the choice: with the saved path "a.png", tapping
		// "a.png " compares equal after trimming and stores an empty path. Any other non-empty URL
		// replaces the saved one; an empty URL leaves the old one.
		if (Url.trim().equals(Old.trim())) {
			UserLoginInfo.SetPingAnImagePath(SelectPinganImageActivity.this, "");
		}else {
			LogTool.i("SelectImages",Url);
			if (!Url.equals("")) {
				UserLoginInfo.SetPingAnImagePath(SelectPinganImageActivity.this, Url);
			}
		}
		
		m_ImagesAdapter.notifyDataSetChanged();
		// The notification is shown even after the choice is cleared, and then the screen closes.
		m_ServiceManage.bindService.m_MyNotificationManager.m_SignInNotification.Show();		
		finish();
	}
	
	void onReloadEvent() {
		int r = LoadData();
		// A nonzero send result replaces the screen with the reload prompt; this method also
		// serves as the reload handler.
		if(r != 0)
		{
			Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
		}
	}

	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		
		onReloadEvent();		
	}

	@Override
	void onChangeConnedStateEvent(int ConnedState, Object object) {
		super.onChangeConnedStateEvent(ConnedState, object);
		// Unlike the other lists, every connection state change shows the reload prompt, with no
		// check on the state value.
		Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		// Replies to other request types, or with a dispose state other than 3, are ignored here.
		if(data.requestType.equals("Chedeer.GetImageResources") && data.DisposeState == 3)
		{
			int Success = data.GetCode();
			if(Success == 0)
			{
				
				List<BSONObject> list = data.getItemList();	
				// Cleared before refilling so that a repeated reply does not append duplicate
				// URLs.
				m_UrlList.clear();
				for(int n=0;n<list.size();n++)
				{
					ImageResourcesItem item = new ImageResourcesItem(list.get(n));
					m_UrlList.add(item.get_Url());
				}
				
				if(m_UrlList.size() > 0)
				{
					SteAdapter();
				}else 
				{
					Layout_Reload("没有找到您找的东西\n重新加载试试！！！");
				}
			}else {
				// A nonzero result code shows the prompt to check the network connection.
				Layout_Reload("请检查网络连接!");
			}
		}
	}

}
