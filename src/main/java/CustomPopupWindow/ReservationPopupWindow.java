/*
 * A full-screen popup for booking a service, where the user picks a coupon and a car on other
 * screens and can also pick a date and time; the host reads the choices from the public fields.
 * Tapping the ticket or car row calls GoTo with request codes 100 or 200, and the host must pass
 * its onActivityResult here, or call SelectTicket/SelectCar, to fill the IDs and labels. A radio
 * group sets SelectTimeType and shows or hides the date/time rows. The host attaches its OK
 * handler through SetOnClickListener, checks that GetState returns an empty string before it
 * submits, and switches the button with setButtonOKState.
 */
package CustomPopupWindow;

import CustomClass.GoTo;

import Utils.DateTimeConversion;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalmevex.chedeer.R;

import java.util.Calendar;
import java.util.Date;

public class ReservationPopupWindow extends PopupWindow implements
		OnClickListener,RadioGroup.OnCheckedChangeListener {

	public OnClickListener m_onClickListener = null;
	/**
	 * An empty string means no car is chosen yet, and GetState reports that case.
	 */
	public String selectCarID = "";
	public String selectTicketID = ""; 
	/**
	 * 0 when rb_xitongfenpei is checked and 1 when rb_yonghuzhiding is checked; GetState requires
	 * a time only when this is 1.
	 */
	public int SelectTimeType = 0;
	/**
	 * Starts as the current date formatted with the pattern yyyy/MM/dd; the date picker replaces
	 * it with unpadded year/month/day parts.
	 */
	public String SelectDate = "";
	public String SelectTime = "";
	LinearLayout main_layout;
	LinearLayout main_layout1;
	LinearLayout merchant_info_ll_select_ticket;
	LinearLayout merchant_info_ll_select_car;
	TextView merchant_info_ll_select_ticket_value;
	TextView merchant_info_ll_select_car_value;
	LinearLayout merchant_info_ll_select_yuyue;
	LinearLayout merchant_info_ll_select_yuyueriqi;
	LinearLayout merchant_info_ll_select_yuyueshijian;
	RadioGroup merchant_info_tv_select_yuyuefangshi;
	TextView merchant_info_tv_select_yuyueriqi;
	TextView merchant_info_tv_select_yuyueshijian;
	Button bt_OK;
	private Context m_context;
	private LinearLayout m_Layout;
	private LinearLayout center_layout;
	/**
	 * Set again to the current moment each time a picker is built, so every picker opens at the
	 * current date or time rather than at the last choice.
	 */
	private Calendar c = null;
	public ReservationPopupWindow(Context context) {
		super(context);
		m_context = context;

		m_Layout = (LinearLayout) LayoutInflater.from(m_context).inflate(
				R.layout.popup_reservation, null);

		center_layout = (LinearLayout) m_Layout.findViewById(R.id.center_layout);
		setView();
		setContentView(m_Layout);
		// Color 0 is fully transparent, so only the inflated layout's own drawing shows.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setAnimationStyle(R.style.popwindstyle);
	}

	void setView() {
		this.main_layout = (LinearLayout) m_Layout
				.findViewById(R.id.main_layout);
		this.main_layout.setOnClickListener(this);

		this.main_layout1 = (LinearLayout) m_Layout
				.findViewById(R.id.main1_layout);
		// main1_layout gets a listener but has no case in onClick, so taps on it do nothing.
		this.main_layout1.setOnClickListener(this);
		
		merchant_info_ll_select_ticket = (LinearLayout) m_Layout
				.findViewById(R.id.merchant_info_ll_select_ticket);
		merchant_info_ll_select_ticket.setOnClickListener(this);
		merchant_info_ll_select_car = (LinearLayout) m_Layout
				.findViewById(R.id.merchant_info_ll_select_car);
		merchant_info_ll_select_car.setOnClickListener(this);
		merchant_info_ll_select_ticket_value = (TextView) m_Layout
				.findViewById(R.id.merchant_info_ll_select_ticket_value);
		merchant_info_ll_select_car_value = (TextView) m_Layout
				.findViewById(R.id.merchant_info_ll_select_car_value);

		merchant_info_ll_select_yuyue = (LinearLayout) m_Layout
				.findViewById(R.id.merchant_info_ll_select_yuyue);

		 merchant_info_tv_select_yuyuefangshi = (RadioGroup)
		 m_Layout.findViewById(R.id.merchant_info_tv_select_yuyuefangshi);
		 merchant_info_tv_select_yuyuefangshi.setOnCheckedChangeListener(this);
		merchant_info_tv_select_yuyueriqi = (TextView) m_Layout
				.findViewById(R.id.merchant_info_tv_select_yuyueriqi);

		merchant_info_tv_select_yuyueshijian = (TextView) m_Layout
				.findViewById(R.id.merchant_info_tv_select_yuyueshijian);

		merchant_info_ll_select_yuyueriqi = (LinearLayout) m_Layout
				.findViewById(R.id.merchant_info_ll_select_yuyueriqi);
		merchant_info_ll_select_yuyueshijian = (LinearLayout) m_Layout
				.findViewById(R.id.merchant_info_ll_select_yuyueshijian);

		merchant_info_ll_select_yuyueriqi.setOnClickListener(this);
		merchant_info_ll_select_yuyueshijian.setOnClickListener(this);
		
		// Clears the selections, so a new popup fails GetState until both a ticket and a car are
		// set.
		selectCarID = ""; 
		selectTicketID = "";
		SelectDate = DateTimeConversion.DateToString(new Date(), "yyyy/MM/dd");
		SelectTime = "";
		this.bt_OK = (Button) this.m_Layout.findViewById(R.id.bt_OK);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.merchant_info_ll_select_ticket:
			// m_context must be an Activity or this cast throws; onActivityResult matches the
			// request code 100.
			GoTo.SelectTicket((Activity) m_context, false, true,
					100);
			break;
		case R.id.merchant_info_ll_select_car:
			GoTo.SelectCar((Activity) m_context, true, 200);
			break;
		case R.id.merchant_info_ll_select_yuyueriqi:
			onCreateDialog(0).show();
			break;
		case R.id.merchant_info_ll_select_yuyueshijian:
			onCreateDialog(1).show();
			break;

		// Only main_layout dismisses the popup; no other view in this switch does.
		case R.id.main_layout:
			this.dismiss();
			break;		
		}
	}

	/**
	 * Builds a date picker for id 0 or a time picker for id 1; any other id returns null, and
	 * onClick passes only 0 or 1.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			c = Calendar.getInstance();
			dialog = new DatePickerDialog(m_context,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// monthOfYear is zero-based, so 0 becomes month 1 in both the label
							// and SelectDate.
							merchant_info_tv_select_yuyueriqi
									.setText(year
											+ "年" + (monthOfYear + 1)
											+ "月" + dayOfMonth + "日");
							SelectDate = year
									+ "/" + (monthOfYear + 1)
									+ "/" + dayOfMonth;
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));

			break;
		case 1:
			c = Calendar.getInstance();
			dialog = new TimePickerDialog(m_context,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							merchant_info_tv_select_yuyueshijian
									.setText(hourOfDay
											+ "点" + minute + "分");
							// The parts are not zero-padded: hour 9 and minute 5 give 9:5:00.
							SelectTime = hourOfDay + ":" + minute + ":00";
						}
					}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
					false);
			break;
		}
		return dialog;
	}

    @Override
    public void onCheckedChanged(RadioGroup arg0, int arg1) {
        // Each button sets both the visibility of the date/time rows and SelectTimeType, which
        // keeps the GetState time check in step with what is shown.
        switch (arg1) {
        case R.id.rb_xitongfenpei:
        	merchant_info_ll_select_yuyue.setVisibility(View.GONE);
        	SelectTimeType = 0;
            break;
        case R.id.rb_yonghuzhiding:
        	merchant_info_ll_select_yuyue.setVisibility(View.VISIBLE);
        	SelectTimeType = 1;
            break;
        default:
            break;
        }
    }
	 

	/**
	 * The host activity must call this with its own results, because nothing else routes them
	 * here; a null intent is ignored and unknown request codes fall through.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}

		switch (requestCode) {
		case 100: {
			String ID = data.getStringExtra("ID");
			// Extras that are missing fall back to -1.
			int Type = data.getIntExtra("Type", -1);	 
			int Value = data.getIntExtra("Value", -1);
			 
			String str = "";
			this.selectTicketID = ID;
			if (Type == 1) {
				// Type 1 reads Value as hundredths, so 1550 shows 15.5; any other type shows Value
				// unchanged with the discount label.
				str = "代金券 ：" + Value / 100.0 + " 元";
			} else {
				str = "折扣券 ：" + Value + " 折";
			}
			merchant_info_ll_select_ticket_value.setText(str);

		}
			break;
		case 200: {
			String ID = data.getStringExtra("ID");
			String Value = data.getStringExtra("Value");
			this.selectCarID = ID;
			merchant_info_ll_select_car_value.setText(Value);

		}
			break;
		}
	}
	
	/**
	 * Sets the ticket label and ID directly, without the activity-result path.
	 */
	public void SelectTicket(String Title,String TicketID){
		merchant_info_ll_select_ticket_value.setText(Title);
		selectTicketID = TicketID;
	}
	
	public void SelectCar(String Title,String CarID){
		merchant_info_ll_select_car_value.setText(Title);
		selectCarID = CarID;
	}	
	
	/**
	 * A null listener clears the field but leaves any listener that bt_OK already has.
	 */
	public void SetOnClickListener(OnClickListener onClickListener) {
		this.m_onClickListener = onClickListener;
		if (m_onClickListener != null) {
			this.bt_OK.setOnClickListener(m_onClickListener);
		}

	}
	
	/**
	 * Returns an empty string when the booking can go ahead; otherwise it returns the first unmet
	 * requirement in the order ticket, car, time, and time counts only when SelectTimeType is 1.
	 * SelectDate is not checked.
	 */
	public String GetState() {
		String message = "";
		if (selectTicketID.equals("")) {			
			message = "请选择一张优惠券";
		} else if (selectCarID.equals("")) {
			message = "请选择需要服务的车辆";			
		} else if (SelectTimeType == 1 && (SelectTime.equals("") || merchant_info_tv_select_yuyueshijian.getText().toString().equals(""))) {
			message= "请选择预约时间";						
		}
		return message;
		}
	
	/**
	 * true re-enables the button with its start label; false disables it and shows a waiting label
	 * while a request is in progress.
	 */
	public void setButtonOKState(boolean stat){
		bt_OK.setEnabled(stat);
		if(stat){
			bt_OK.setText("开始预约") ;
		}else{
			bt_OK.setText("正在处理预约请求,请等待...") ;
		}
	}
}
