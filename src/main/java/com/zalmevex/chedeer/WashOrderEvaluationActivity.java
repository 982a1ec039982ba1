/*
 * Collects a rating and a text comment for a wash order and submits them. The OrderID, Title and
 * MerchantID extras identify the order and the merchant. The four category rating bars start at 5,
 * and each change recomputes m_Rating as their mean. The OK button builds a CommentItem, sends it
 * and disables itself while waiting; the reply handler re-enables it and, on code 0, returns
 * RESULT_OK and closes the screen.
 */
package com.zalmevex.chedeer;

import CustomClass.GoTo;

import DataClass.CommentItem;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import services.DataRequest;
import services.SocketTransferData;

//洗车单评论
public class WashOrderEvaluationActivity extends NewBaseActivity implements
		View.OnClickListener, RatingBar.OnRatingBarChangeListener {
	Button bt_OK;
	RatingBar Add_Comment_Stars, Add_Comment_FacadeCleanStars,
			Add_Comment_IndoorCleanStars, Add_Comment_ServiceAttitudeStars,
			Add_Comment_ServiceRateStars;
	EditText Add_Comment_et_Content;
	TextView tv_garage_name;
	String OrderID = "";
	String Title = "";
	String MerchantID= "";
	/**
	 * Starts at 5 to match the four bars' initial rating, so a submit without touching them sends
	 * 5.
	 */
	float m_Rating = 5f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wash_order_evaluation);
		OrderID = getIntent().getStringExtra("OrderID");
		Title = getIntent().getStringExtra("Title");
		MerchantID = getIntent().getStringExtra("MerchantID");

		// The views and their listeners are set up only when both the OrderID and Title extras are
		// present.
		if (OrderID != null && Title != null) {
			initView();
			bt_OK.setEnabled(true);
		}
		
		SetTitle("服务评价");
		SetLeftButtonOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoBack(v);
			}
		});
		SetRightButtonIco(R.drawable.new_icon_shangcheng);
		SetRightButtonVisibility(View.VISIBLE);
		SetRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GoTo.BuyRecords(WashOrderEvaluationActivity.this);
			}
		});
	}

	private void initView() {
		bt_OK = (Button) findViewById(R.id.bt_OK);
		bt_OK.setOnClickListener(this);
		Add_Comment_et_Content = (EditText) findViewById(R.id.Add_Comment_et_Content);
		Add_Comment_FacadeCleanStars = (RatingBar) findViewById(R.id.Add_Comment_FacadeCleanStars);
		Add_Comment_IndoorCleanStars = (RatingBar) findViewById(R.id.Add_Comment_IndoorCleanStars);
		Add_Comment_ServiceAttitudeStars = (RatingBar) findViewById(R.id.Add_Comment_ServiceAttitudeStars);
		Add_Comment_ServiceRateStars = (RatingBar) findViewById(R.id.Add_Comment_ServiceRateStars);
		Add_Comment_FacadeCleanStars.setRating(5.0f);
		Add_Comment_IndoorCleanStars.setRating(5.0f);
		Add_Comment_ServiceAttitudeStars.setRating(5.0f);
		Add_Comment_ServiceRateStars.setRating(5.0f);
		Add_Comment_FacadeCleanStars.setOnRatingBarChangeListener(this);
		Add_Comment_IndoorCleanStars.setOnRatingBarChangeListener(this);
		Add_Comment_ServiceAttitudeStars.setOnRatingBarChangeListener(this);
		Add_Comment_ServiceRateStars.setOnRatingBarChangeListener(this);
		tv_garage_name = (TextView) findViewById(R.id.tv_garage_name);
		tv_garage_name.setText("商户名称：" + Title);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The mean ignores which bar fired; e.g. ratings of 5, 4, 3 and 4 give 16/4 = 4.0.
		m_Rating = (Add_Comment_FacadeCleanStars.getRating() + 
				Add_Comment_IndoorCleanStars.getRating()
		+Add_Comment_ServiceAttitudeStars.getRating()
		+ Add_Comment_ServiceRateStars.getRating())/4;
	}

	@Override
	void onReceiveDataEvent(SocketTransferData data) {
		super.onReceiveDataEvent(data);
		if (data.DisposeState == 3) {
			// The code is read straight from ResultData as an Integer rather than through GetCode.
			int Success = (Integer) data.ResultData.get("Code");
			if (Success == 0) {
				Intent intent = new Intent();
				// The empty intent carries RESULT_OK back so a caller waiting for a result can
				// tell the comment was posted.
				setResult(Activity.RESULT_OK, intent);
				m_Toast.ShowToast(data, "评论成功！", 0);
				finish();
			} else {
				m_Toast.ShowToast(data, "评论失败", 0);
			}
		} else {
			m_Toast.ShowToast(data, "评论失败", 0);
		}
		// Re-enabled for every reply, undoing the disable done when the request went out, so a
		// failed submit can be retried.
		bt_OK.setEnabled(true);
		m_Dialog.CloseAllDialog();
	}

	@Override
	public void onClick(View v) {
		// The clicked view is not checked, so every click routed here builds and sends a comment.
		CommentItem item = new CommentItem();
		item.set_Content(Add_Comment_et_Content.getText().toString());
		// The overall stars are the mean kept in m_Rating, sent along with the four individual
		// ratings.
		item.set_Stars(m_Rating);
		item.set_IndoorCleanStars(Add_Comment_IndoorCleanStars.getRating());
		item.set_FacadeCleanStars(Add_Comment_FacadeCleanStars.getRating());
		item.set_ServiceAttitudeStars(Add_Comment_ServiceAttitudeStars
				.getRating());
		item.set_ServiceRateStars(Add_Comment_ServiceRateStars.getRating());
		SocketTransferData data = DataRequest.AddComment(item,OrderID,MerchantID);

		int r = Send(data, false);
		// The button is disabled and the dialog shown only when Send returns 0; any other result
		// leaves the button active and shows nothing.
		if (r == 0) {
			bt_OK.setEnabled(false);
			m_Dialog.ShowDialog("通讯", "正在提交,请稍后...");
		}

		super.onClick(v);
	}
}
