/*
 * Lets the user file a complaint against a merchant that is read from the launching intent. When
 * the service binds, complaint types from shared application data become radio buttons wrapped
 * into horizontal rows inside a RadioGroup, and tapping one unchecks the rest and records it as
 * the selection. Submitting builds a complaint from the merchant name, the chosen type and the
 * typed text, sends it and shows a loading dialog. The socket reply then either confirms and
 * closes the screen or shows the failure reason.
 */
package com.zalmevex.chedeer;

import DataClass.ComplaintItem;
import DataClass.MerchantItem;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

// 商户投诉界面
public class GarageComplaintActivity extends NewBaseActivity {

	private TextView tv_garage_name;

	private RadioGroup rgp_complaint;
	private EditText Add_complaint_et_Content; 
	
	private Button bt_OK;


	private RadioButton rbt_no_business;

	private RadioButton rbt_no_address;

	private RadioButton rbt_no_pay;

	private RadioButton rbt_no_time;

	private RadioButton rbt_other;

	private MerchantItem m_MerchantItem = null;

	@SuppressWarnings("unused")
	private String Complaint_tv_type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView runs, because initView shows this merchant's name.
		m_MerchantItem = MerchantItem.ReadIntent(getIntent());
		setContentView(R.layout.activity_garage_complaint);

		// 初始化部件
		initView();
		
		SetTitle("商户投诉");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoBack(v);
			}
		});
	}

	private void initView() {

		tv_garage_name = (TextView) findViewById(R.id.tv_garage_name);//汽修厂名称
		tv_garage_name.setText(m_MerchantItem.get_Name());
		
		rgp_complaint=(RadioGroup)findViewById(R.id.rgp_complaint);
		
		Add_complaint_et_Content = (EditText) findViewById(R.id.Add_complaint_et_Content);//投诉内容
		
		bt_OK = (Button) findViewById(R.id.bt_OK);// 提交投诉
		bt_OK.setOnClickListener(this);

	}


	@Override
	void onServiceBindSucceedEvent(MainService service) {
		super.onServiceBindSucceedEvent(service);
		
		//添加标签控件
		AddTags();
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);

		if (data.requestType.equals("Chedeer.Complaint")) {
			// Only state 3 counts as a handled reply, and its code decides success (0) or failure.
			// Any other state gets the generic failure toast.
			if (data.DisposeState == 3) {// 已经处理
				int Success = data.GetCode();
				if (Success == 0) {
					// 投诉成功
					m_Toast.ShowToast(
							data,
							"尊敬的用户：\n"
									+ "    我们已经受理的您的投诉，我们将会在1-3个工作是处理您的问题，\n"
									+ "并与您联系。感谢您对车嘚儿的支持！", 0);
					finish();//关闭Activity
				} else {
					m_Toast.ShowToast(data);// 显示失败理由
				}
			} else {
				m_Toast.ShowToast("投诉失败！");
			}
		}
		// Runs for every received packet, not only complaint replies, so any reply dismisses the
		// loading dialog.
		m_Dialog.CloseAllDialog();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_OK://提交 
			// Stays null until a tag is tapped, because selection is tracked by the tag click
			// listeners rather than by the RadioGroup.
			if (m_SelectRadioButton == null) {
				m_Toast.ShowToast("请选择投诉类型", 0);
				break;
			}
			
			// 投诉类型
			String ComplaintType = m_SelectRadioButton.getText().toString();
			if (ComplaintType.equals("")) {
				m_Toast.ShowToast("请选择投诉类型", 0);
				break;
			}
		
			if (m_MerchantItem == null || m_MerchantItem.get_ID().equals("")) {
				m_Toast.ShowToast("请检查网络连接!");
				break;
			}

			ComplaintItem Complaint = new ComplaintItem();
			Complaint.set_GarageName(m_MerchantItem.get_Name());// 投诉商户名称
			Complaint.set_ComplaintType(ComplaintType);// 投诉类型
			// Only the type is validated, so empty content is sent as-is.
			Complaint.set_Content(Add_complaint_et_Content.getText().toString());// 投诉内容

			// 发起一个添加投诉请求
			SocketTransferData data = DataRequest.Complaint(m_MerchantItem.get_ID(), Complaint);
			// A non-zero result means the send failed, so no loading dialog is shown and no reply
			// is expected.
			int re = Send(data, true);

			if (re != 0) {
				m_Toast.ShowToast("提交失败", 0);
				break;
			}
			m_Dialog.ShowDialog("通讯", "正在加载...");
			break;

		default:
			break;
		}
	}

	// ************************标签控件********************
	// 标签之间的间隔
	final int itemMargins = 30;
	// 行间距
	final int lineMargins = 10;
	
	List<RadioButton> m_RadioButtons = new ArrayList<RadioButton>();
    RadioButton m_SelectRadioButton = null;
	/**
	 * RadioGroup动态添加RadioButton选项
	 */
	public void AddTags() {

		//删除已有的所有标签
		rgp_complaint.removeAllViews();
		// 获取控件总宽度
		int cWidth = rgp_complaint.getMeasuredWidth()-rgp_complaint.getPaddingRight()-rgp_complaint.getPaddingLeft();
		LayoutInflater inflater = this.getLayoutInflater();
		Paint paint = new Paint();

		// 生成第一个Item,计算单个Item边框宽度,边距值
		RadioButton textView = (RadioButton) inflater.inflate(
				R.layout.layout_complaint_type, null);
		// The horizontal padding of one sample button is added to each measured text width to
		// estimate that button's full width.
		int paddingAll = textView.getCompoundPaddingLeft()
				+ textView.getCompoundPaddingRight();
		LinearLayout.LayoutParams linePararms = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		linePararms.setMargins(0, 0, itemMargins, 0);
		// Measuring with the button's own text size makes measureText match the rendered label.
		paint.setTextSize(textView.getTextSize());

		// 计算变量初始化
		LinearLayout layout = new LinearLayout(this);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.setOrientation(LinearLayout.HORIZONTAL);
		rgp_complaint.addView(layout);
		// Rows after the first get a top margin and top padding to separate them.
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lineParams.setMargins(0, lineMargins, 0, 0);
		int mWidth = cWidth;
		// 初始化集合
		m_RadioButtons.clear();

		List<String> strs = CarWashApplication.m_Data.getComplaintType();
		
		// 添加新的标签
		for (String text : strs) {
			float textLen = paint.measureText(text);
			textLen += paddingAll;
			// 判断当前行是否能容纳当前子元素
			if (mWidth > textLen) {
				addItemView(inflater, layout, linePararms, text);
			} else {
				// Before a new row starts, the last tag of the full row loses its right margin so
				// the row has no trailing gap.
				resetTextViewMarginsRight(layout);
				// 换行
				layout = new LinearLayout(this);
				layout.setLayoutParams(lineParams);
				layout.setPadding(0, lineMargins, 0, 0);
				layout.setOrientation(LinearLayout.HORIZONTAL); // 设置子控件水平方向排列
				addItemView(inflater, layout, linePararms, text);
				rgp_complaint.addView(layout);

				mWidth = cWidth; // 重置控件宽度
			}
			// 重新计算剩余宽度
			mWidth = (int) (mWidth - textLen + 0.5f);
			mWidth -= itemMargins;
		}
		// 重置最后一行的边距
		resetTextViewMarginsRight(layout);
	}

	/** 去掉一行中最后一个元素的右边距 **/
	private void resetTextViewMarginsRight(ViewGroup v) {
		// If the row has no children, the exception is swallowed, for example when the type list
		// is empty.
		try {
			RadioButton tempTextView = (RadioButton) v.getChildAt(v
					.getChildCount() - 1);
			tempTextView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} catch (Exception e) {
		}// 忽略
	}

	/** 布局中添加一个子元素 **/
	private void addItemView(LayoutInflater inflater, ViewGroup v,
			ViewGroup.LayoutParams pararms, String text) {
		RadioButton tv = (RadioButton) inflater.inflate(
				R.layout.layout_complaint_type, null);
		tv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				RadioButton tv =  (RadioButton)v;
				// The buttons sit in nested rows, not directly in the RadioGroup, so single choice
				// is enforced here by unchecking every tracked button first.
				for(int n = 0 ;n < m_RadioButtons.size(); n++){
					m_RadioButtons.get(n).setChecked(false);
				}
				tv.setChecked(true);
				m_SelectRadioButton = tv;
			}});
		tv.setText(text);
		v.addView(tv, pararms);
		m_RadioButtons.add(tv);
	}
}
