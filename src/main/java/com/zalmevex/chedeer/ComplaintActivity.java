/*
 * Lets the user file a complaint against one merchant and browse existing complaints in a
 * pull-to-refresh list, with a radio group switching between the two panes. The merchant comes
 * from the launching intent in onCreate. The complaint list is first requested only after the
 * service bind callback. Both the submit request and the list request are answered through
 * onReceiveData, which dispatches on the request type. The list and its adapter are shared fields:
 * initMember binds them empty, and each successful list reply rebuilds them.
 */
package com.zalmevex.chedeer;

import CustomControls.DragListView;
import CustomControls.PopMenu;

import DataClass.ComplaintItem;
import DataClass.MerchantItem;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import myAdapter.ComplaintAdapter;

import org.bson.BSONObject;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class ComplaintActivity extends BaseActivity {

	MerchantItem m_MerchantItem = null;
	TextView Complaint_tv_Name;
	TextView Complaint_tv_type;
	EditText Complaint_et_Content;
	Button Complaint_bt_OK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Can leave m_MerchantItem null, so the name label and the submit check both guard against
		// null.
		m_MerchantItem = MerchantItem.ReadIntent(getIntent());
		setContentView(R.layout.activity_complaint);
		SetTitle("商户投诉");
		initMember();
	}

	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
		// The first list load runs from this bind callback, not from onCreate.
		LoadNewData();
	}

	@Override
	void onReceiveData(SocketTransferData data) {
		super.onReceiveData(data);
		// Every reply closes the progress dialog, whichever request it answers.
		CloseDialog();

		if (data.requestType.equals("Chedeer.Complaint")) {
			// Only a DisposeState of 3 goes on to the code check, where 0 is treated as success
			// and finishes the screen; any other code is shown through the toast.
			if (data.DisposeState == 3) {

				int Success = data.GetCode();
				if (Success == 0) {
					m_Toast.ShowToast(data, "投诉成功！");
					this.finish();
				} else {
					m_Toast.ShowToast(data);
				}
			} else {
				m_Toast.ShowToast("投诉失败！");
			}

		} else if (data.requestType.equals("Chedeer.GetComplaint")) {
			if (data.DisposeState == 3) {

				int Success = data.GetCode();
				if (Success == 0) {
					List<BSONObject> list = data.getItemList();
					// The list is cleared and refilled one ComplaintItem per returned object, so a
					// reply with 3 objects leaves exactly 3 rows and an empty reply leaves none.
					arrayList.clear();
					for (int i = 0; i < list.size(); i++) {
						arrayList.add(new ComplaintItem(list.get(i)));

					}
					// A new adapter is built over the same list instead of notifying the old one.
					complaintAdapter = new ComplaintAdapter(this, arrayList);
					complaint_listview.setAdapter(complaintAdapter);
				} else {
					m_Toast.ShowToast(data);
				}
			} else {
				m_Toast.ShowToast(data);
			}

		}

		// Runs for every reply, including complaint submissions and failures, so the refresh
		// indicator never stays stuck.
		complaint_listview.onRefreshComplete();
	}

	private void initMember() {
		Complaint_tv_Name = (TextView) this.findViewById(R.id.Complaint_tv_Name);
		if (m_MerchantItem != null) {
			Complaint_tv_Name.setText(m_MerchantItem.get_Name());
		}
		Complaint_tv_type = (TextView) this.findViewById(R.id.Complaint_tv_type);
		// The type label works as a button that opens the type menu handled in onClick.
		Complaint_tv_type.setOnClickListener(this);
		Complaint_et_Content = (EditText) this.findViewById(R.id.Complaint_et_Content);
		Complaint_bt_OK = (Button) this.findViewById(R.id.Complaint_bt_OK);
		Complaint_bt_OK.setOnClickListener(this);

		ll_my_complaint = (LinearLayout) findViewById(R.id.ll_my_complaint);
		ll_complaint = (LinearLayout) findViewById(R.id.ll_complaint);
		rbt_state_my_complaint = (RadioButton) findViewById(R.id.rbt_state_my_complaint);
		rbt_state_complaint = (RadioButton) findViewById(R.id.rbt_state_complaint);
		rgp_state = (RadioGroup) findViewById(R.id.rgp_state);
		// arg1 is the newly checked button id; any id other than rbt_state_complaint shows the
		// my-complaint pane.
		rgp_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == R.id.rbt_state_complaint) {
					ll_complaint.setVisibility(View.VISIBLE);
					ll_my_complaint.setVisibility(View.GONE);
				} else {
					ll_complaint.setVisibility(View.GONE);
					ll_my_complaint.setVisibility(View.VISIBLE);
				}
			}
		});

		complaint_listview = (DragListView) this.findViewById(R.id.complaint_listview);
		// An adapter over the still-empty list is bound so the list view works before the first
		// reply arrives.
		complaintAdapter = new ComplaintAdapter(this, arrayList);
		complaint_listview.setAdapter(complaintAdapter);
		complaint_listview.setOnRefreshListener(new DragListView.OnRefreshLoadingMoreListener() {

			@Override
			public void onRefresh() {
				LoadNewData();
			}

			@Override
			public void onLoadMore() {

			}
		});
	}

	private void LoadNewData() {
		SocketTransferData data = DataRequest.GetComplaint();
		int r = Send(data, true);
		// A nonzero return from Send counts as failure and only shows a toast; the refresh is then
		// ended only by a later reply.
		if (r != 0) {

			m_Toast.ShowToast("提交失败");
			return;
		}

	}

	void onChangeConnedState(int ConnedState, Object object) {
		super.onChangeConnedState(ConnedState, object);

	}

	public void onClick(View arg0) {

		switch (arg0.getId()) {
		case R.id.Complaint_tv_type:
			initComplaintTypeData();
			m_ComplaintTypeMenu.showAsDropDown(Complaint_tv_type);
			break;
		case R.id.Complaint_bt_OK:
			// Checks run in order: a type must be chosen, then the merchant must exist with a
			// non-empty ID; either failure returns before super.onClick.
			if (Complaint_tv_type.getText().toString().trim().equals("")) {

				m_Toast.ShowToast("请选择投诉类型");
				return;
			}

			if (m_MerchantItem == null || m_MerchantItem.get_ID().equals("")) {
				m_Toast.ShowToast("请检查网络连接!");
				return;
			}
			ComplaintItem Complaint = new ComplaintItem();
			Complaint.set_GarageName(m_MerchantItem.get_Name());
			Complaint.set_ComplaintType(Complaint_tv_type.getText().toString().trim());
			Complaint.set_Content(Complaint_et_Content.getText().toString());
			// The merchant ID travels as its own argument, while the item carries the name, the
			// trimmed type and the untrimmed content.
			SocketTransferData data = DataRequest.Complaint(m_MerchantItem.get_ID(), Complaint);
			int r = Send(data, true);
			if (r != 0) {

				m_Toast.ShowToast("提交失败");

			} else {
				// The dialog opens only after Send returned 0, and onReceiveData closes it on the
				// reply.
				ShowDialog("通讯", "正在提交投诉信息...");
			}

			break;

		default:

			break;
		}
		super.onClick(arg0);
	}

	private PopMenu m_ComplaintTypeMenu;
	List<String> m_ComplaintTyps = new ArrayList<String>();

	void initComplaintTypeData() {
		// The menu is built once; the size check skips rebuilding once the resource array has
		// filled m_ComplaintTyps.
		if (m_ComplaintTyps.size() <= 0) {
			String[] list = getResources().getStringArray(R.array.complainttype);
			// Arrays.asList gives a fixed-size list backed by the resource array.
			m_ComplaintTyps = Arrays.asList(list);

			m_ComplaintTypeMenu = new PopMenu(this, Complaint_tv_type);
			m_ComplaintTypeMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
					// The clicked index maps straight into m_ComplaintTyps because the items were
					// added to the menu in the same order.
					Complaint_tv_type.setText(m_ComplaintTyps.get(index));
					m_ComplaintTypeMenu.dismiss();
				}
			});
			m_ComplaintTypeMenu.clear();
			if (m_ComplaintTyps != null) {
				for (int n = 0; n < m_ComplaintTyps.size(); n++) {
					String _item = m_ComplaintTyps.get(n);
					m_ComplaintTypeMenu.addItem(_item);
				}
			}

		}
	}

	private DragListView complaint_listview;
	private ArrayList<ComplaintItem> arrayList = new ArrayList<ComplaintItem>();
	private ComplaintAdapter complaintAdapter;
	private RadioButton rbt_state_my_complaint;
	private RadioButton rbt_state_complaint;
	private LinearLayout ll_my_complaint;
	private LinearLayout ll_complaint;
	private RadioGroup rgp_state;

}
