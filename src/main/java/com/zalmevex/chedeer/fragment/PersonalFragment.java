/*
 * Hosts the personal page, whose view comes from CommonFragment's onCreateView. The ServiceManage
 * subclass built in onActivityCreated passes each of its four callbacks straight to the base
 * class, and setupViews adds no views or listeners.
 */
package com.zalmevex.chedeer.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import services.MainService;
import services.ServiceManage;
import services.SocketTransferData;

public class PersonalFragment extends CommonFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        // ServiceManage receives the inherited mView as the base onCreateView left it; context is
        // set only after the manager is built.
        m_ServiceManage =new ServiceManage(getActivity(),mView)
        {
            @Override
            public void onReceiveData(SocketTransferData data){
                super.onReceiveData(data);
            }
            @Override
            public void onChangeConnedState(int ConnedState,Object object){
                super.onChangeConnedState(ConnedState,object);
            }
            @Override
            public void onServiceBindSucceed(MainService service){
                super.onServiceBindSucceed(service);
            }
            @Override
            public void onChangeLoginState(final int LoginState) {
                super.onChangeLoginState(LoginState);
            }
        };
		context=getActivity();
        setupViews();
    }
        private void setupViews() {

        }
	@Override
	public void onDestroy() {
        // The null check covers the case where onActivityCreated never created the manager.
        if(m_ServiceManage!=null)m_ServiceManage.Destroy();
		super.onDestroy();
	}
}
