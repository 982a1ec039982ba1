/*
 * Collects a star rating and a text comment for one order and submits them to the server through
 * the bound service. The order id, title and merchant id arrive as intent extras, and the form is
 * built only when the order id and title are present. Four detail rating bars drive an overall bar
 * that holds their average. The click handler packs all five ratings and the text into one
 * request. The reply reaches onReceiveData, which on code 0 returns RESULT_OK to the caller and
 * closes the screen.
 */
package com.zalmevex.chedeer;

import DataClass.CommentItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import services.DataRequest;
import services.MainService;
import services.SocketTransferData;

public class AddCommentActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

	Button Add_Comment_bt_OK;
	
	RatingBar Add_Comment_Stars, Add_Comment_FacadeCleanStars, Add_Comment_IndoorCleanStars
	, Add_Comment_ServiceAttitudeStars, Add_Comment_ServiceRateStars;
	
	EditText Add_Comment_et_Content;
	TextView Add_Comment_Title;
	
	String OrderID = "";
	String Title = "";
	String MerchantID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_comment);
		SetTitle("评价");
		
		// getStringExtra returns null for a missing key, replacing the empty-string defaults
		// above; MerchantID is not checked and is sent as read.
		OrderID = this.getIntent().getStringExtra("OrderID");
		Title= this.getIntent().getStringExtra("Title");
		MerchantID= this.getIntent().getStringExtra("MerchantID");
		
		// Without both values the views are never looked up or wired, so the OK button has no
		// listener.
		if (OrderID != null && Title != null) {
			initView();
		}
	}
	
	public void initView() {
		Add_Comment_bt_OK = (Button) findViewById(R.id.Add_Comment_bt_OK);
		Add_Comment_bt_OK.setOnClickListener(this);
		
		Add_Comment_et_Content = (EditText) findViewById(R.id.Add_Comment_et_Content);
		
		Add_Comment_Stars = (RatingBar) findViewById(R.id.Comment_Stars);
		Add_Comment_FacadeCleanStars = (RatingBar) findViewById(R.id.Add_Comment_FacadeCleanStars);
		Add_Comment_IndoorCleanStars = (RatingBar) findViewById(R.id.Add_Comment_IndoorCleanStars);
		Add_Comment_ServiceAttitudeStars = (RatingBar) findViewById(R.id.Add_Comment_ServiceAttitudeStars);
		Add_Comment_ServiceRateStars = (RatingBar) findViewById(R.id.Add_Comment_ServiceRateStars);
		// Every bar starts at five stars; the listeners are attached only afterwards, so these
		// initial values do not trigger onRatingChanged.
		Add_Comment_Stars.setRating(5);
		Add_Comment_FacadeCleanStars.setRating(5);
		Add_Comment_IndoorCleanStars.setRating(5);
		Add_Comment_ServiceAttitudeStars.setRating(5);
		Add_Comment_ServiceRateStars.setRating(5);
		
		// The overall bar gets no listener, so setting it from onRatingChanged cannot call back
		// into that method.
		Add_Comment_FacadeCleanStars.setOnRatingBarChangeListener(this);
		Add_Comment_IndoorCleanStars.setOnRatingBarChangeListener(this);
		Add_Comment_ServiceAttitudeStars.setOnRatingBarChangeListener(this);
		Add_Comment_ServiceRateStars.setOnRatingBarChangeListener(this);
		
		Add_Comment_Title = (TextView) findViewById(R.id.Add_Comment_Title);
		Add_Comment_Title.setText("商户名称："+Title);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		// The overall rating is the plain mean of the four detail bars, whichever one changed; for
		// example 5 + 4 + 3 + 4 = 16 gives 16 / 4 = 4 stars.
		float value = Add_Comment_FacadeCleanStars.getRating()
				+ Add_Comment_IndoorCleanStars.getRating()
				+ Add_Comment_ServiceAttitudeStars.getRating()
				+ Add_Comment_ServiceRateStars.getRating();
				
		Add_Comment_Stars.setRating(value/4);
	}

	@Override
	void onReceiveData(SocketTransferData data) {
		super.onReceiveData(data);
		// The server Code is read only when DisposeState is 3; any other Code or state is reported
		// as a failure.
		if (data.DisposeState == 3) {
			int Success = (Integer)data.ResultData.get("Code");
			if (Success == 0) {
				// finish() hands back the result set so far, so setResult comes first.
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				
				m_Toast.ShowToast(data, "评论成功！");
			}
			else {
				m_Toast.ShowToast(data, "评论失败");
			}
		}
		else {
			m_Toast.ShowToast(data, "评论失败");
		}
	}

	@Override
	void onServiceBindSucceed(MainService service) {
		super.onServiceBindSucceed(service);
	}

	@Override
	public void onClick(View view) {
		CommentItem item = new CommentItem();
		item.set_Content(Add_Comment_et_Content.getText().toString());
		item.set_Stars(Add_Comment_Stars.getRating());
		item.set_IndoorCleanStars(Add_Comment_IndoorCleanStars.getRating());
		item.set_FacadeCleanStars(Add_Comment_FacadeCleanStars.getRating());
		item.set_ServiceAttitudeStars(Add_Comment_ServiceAttitudeStars.getRating());
		item.set_ServiceRateStars(Add_Comment_ServiceRateStars.getRating());
		
		SocketTransferData data = DataRequest.AddComment(item, OrderID, MerchantID);
		// Send returns 0 when the service accepted the request; otherwise it has already shown an
		// error toast and closed any dialog.
		int r = Send(data, false);
		if (r == 0) {
			ShowDialog("通讯", "正在提交评论数据，请稍后...");
		}
		else {
			m_Toast.ShowToast("评论失败", "请检查网络连接!");
		}
		
		super.onClick(view);
	}

}
