/*
 * Feeds a list of mixed order records to an Android list view, building one row per record with a
 * layout chosen by the record's order type. getView reads the type, casts the record to the
 * matching subtype and hands it to one of three builders. Each builder inflates a new row layout,
 * looks up its child views and fills them from the record. The wash and repair builders share the
 * same mapping from state text to text colour. The adapter holds the caller's list itself, so
 * later changes to that list change what getCount and getView return.
 */
package myAdapter;

import CustomEnum.OrderTypeEnum;

import DataClass.DiscussionOrderItem;
import DataClass.OrderBaseItem;
import DataClass.OrderItem;
import DataClass.RepairOrderItem;

import Utils.DateTimeConversion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.math.BigDecimal;
import java.util.ArrayList;

public class WashOrderAdapter extends BaseAdapter {
	private Context context;

	/**
	 * The empty list is replaced by the constructor's argument, so a null orderList makes getCount
	 * throw a NullPointerException.
	 */
	private ArrayList<OrderBaseItem> mArrayList = new ArrayList<OrderBaseItem>();

	public WashOrderAdapter(Context context, ArrayList<OrderBaseItem> orderList) {
		this.context = context;
		this.mArrayList = orderList;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is only the position, so ids are not stable when the list is reordered or
		// changed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderBaseItem item= mArrayList.get(position);
		View view;
		// The order type tag picks the builder, and each case casts the same element to its
		// subtype; a record whose tag does not match its class throws ClassCastException. Unknown
		// types get a blank View so the row slot is still filled.
		switch(item.get_OrderType()){
		case WashOrder:
			OrderItem WashItem = (OrderItem) mArrayList.get(position);
			view =getWashOrderView(convertView, parent,WashItem);

			break;
		case RepairOrder:
			RepairOrderItem RepairItem = (RepairOrderItem) mArrayList.get(position);
			view =getRepairOrderView(convertView, parent,RepairItem);
			break;
		case DiscussionOrder:
			DiscussionOrderItem DiscussionItem = (DiscussionOrderItem) mArrayList.get(position);
			view =getDiscussionOrder(convertView, parent,DiscussionItem);
			break;
		default:
			 view= new View(context);
		}
		return view;
	}

	/**
	 * Every call inflates a fresh layout; convertView and parent are not used, so rows are never
	 * recycled.
	 */
	private View getWashOrderView(View convertView, ViewGroup parent, OrderItem iteItem){
		final OrderItem item = iteItem;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_wash_order, null);
		TextView tv_order_Car = (TextView) view.findViewById(R.id.tv_order_Car);
		TextView tv_order_CreateTime = (TextView) view.findViewById(R.id.tv_order_CreateTime);
		TextView tv_order_Merchant = (TextView) view.findViewById(R.id.tv_order_Merchant);
		TextView tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
		TextView tv_order_ServicePrice = (TextView) view
				.findViewById(R.id.tv_order_ServicePrice);
		TextView tv_order_checkoutcode = (TextView) view.findViewById(R.id.tv_order_checkoutcode);
		TextView tv_service_price = (TextView) view.findViewById(R.id.tv_service_price);
		TextView tv_order_state = (TextView) view.findViewById(R.id.tv_order_state);
		TextView tv_reservation_time = (TextView) view.findViewById(R.id.tv_reservation_time);
		ImageView iv_ReservationType = (ImageView) view.findViewById(R.id.iv_ReservationType);
		LinearLayout ll_reservation_time = (LinearLayout) view.findViewById(R.id.ll_reservation_time);
		LinearLayout ll_order_checkoutcode = (LinearLayout) view.findViewById(R.id.ll_order_checkoutcode);
		// Reservation types 1 and 2 both show the appointment label and the expected time, type 3
		// shows the other label and hides the time row, and any other value hides both.
		switch(item.get_ReservationType()){
		case 1:	
		case 2:
			iv_ReservationType.setBackgroundResource(R.drawable.new_icon_label_yuyue);
			iv_ReservationType.setVisibility(View.VISIBLE);
			tv_reservation_time.setText(DateTimeConversion.DateToString(item.get_ExpectTime()));
			ll_reservation_time.setVisibility(View.VISIBLE);
			break;
		case 3:
			iv_ReservationType.setBackgroundResource(R.drawable.new_icon_label_zhifu);
			iv_ReservationType.setVisibility(View.VISIBLE);
			ll_reservation_time.setVisibility(View.GONE);
			break;
		default:
			iv_ReservationType.setVisibility(View.GONE);
			ll_reservation_time.setVisibility(View.GONE);
			break;
		}
		// The creation time is first turned into a string, then passed with this pattern to
		// formatDisplayTime for display.
		tv_order_CreateTime.setText(DateTimeConversion.formatDisplayTime(DateTimeConversion.DateToString(item.get_Time()), "yyyy-MM-dd HH:mm:ss"));
		// The plate number is followed directly by the car size text, with no separator.
		tv_order_Car.setText(item.get_Car().get_PlateNumber()+ item.get_Car().FullSizeToString());
		
		// Without a service price, the name and price views keep whatever text the layout gives
		// them.
		if(item.get_ServicePrice()!=null){
			tv_order_ServicePrice.setText(item.get_ServicePrice().get_Name());
			// MemberPrice is in fen and is shown in yuan with the fraction kept: 1999 shows as
			// "￥19.99元".
			tv_service_price.setText("￥"+BigDecimal.valueOf(item.get_ServicePrice().get_MemberPrice().intValue()).movePointLeft(2).stripTrailingZeros().toPlainString()+"元");
		}
		tv_order_Merchant.setText(item.get_Merchant().get_Name());
		// A checkout code of 0 means none: the text becomes 无 and its row is hidden.
		if(item.get_CheckOutCode()!=0){
			tv_order_checkoutcode.setText(item.get_CheckOutCode()+"");
			ll_order_checkoutcode.setVisibility(View.VISIBLE);
		}else{
			tv_order_checkoutcode.setText("无");
			ll_order_checkoutcode.setVisibility(View.GONE);
		}
		// The payment label depends on the checkout type code, and any code other than TP, GM or
		// PS keeps this default. Cash is divided by 100 with integer division, so 250 shows as 2积分
		// and the remainder is dropped; TP appends this only when cash is above zero.
		String payType = "其他方式支付";
		if (item.get_CheckOutType().equals("TP")) {
			payType = item.get_Ticket().ToValueString() + " "
					+ item.get_Ticket().ToTypeString();
			if (item.get_Cash() > 0) {
				payType += " + " + item.get_Cash() / 100 + "积分";
			}
		} else if (item.get_CheckOutType().equals("GM")) {
			payType = "店铺会员卡";
		} else if (item.get_CheckOutType().equals("PS")) {
			payType = item.get_Cash() / 100 + "积分";
		}
		tv_pay_type.setText(payType);
		// The state text is both shown and used to pick the colour. For 已支付 the shown text is
		// replaced by 等待评价, while matching is still done on the original string.
		String State = item.StateToString();
		tv_order_state.setText(State);
		if(State.equals("已取消")){
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_text_color_orange));
		}else if (State.equals("下单成功")) {
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_time_color));
		}else if(State.equals("已支付")){
			tv_order_state.setText("等待评价");
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_text_color_black));
		}else if(State.equals("已评价")){
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_text_color_black));
		}else if(State.equals("商户确认")){
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_text_color));
		}else {
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_background_color));
		}
 
		return view;
	}
	
	/**
	 * A discussion row has no merchant, state or payment fields. It shows mileage, the description
	 * and the unread message count instead.
	 */
	private View getDiscussionOrder(View convertView, ViewGroup parent, DiscussionOrderItem iteItem){
		final DiscussionOrderItem item = iteItem;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_repair_discussionorder, null);
		TextView tv_order_CreateTime = (TextView)view.findViewById(R.id.tv_order_CreateTime);
		TextView tv_order_Car = (TextView)view.findViewById(R.id.tv_order_Car);
		TextView tv_order_ServicePrice = (TextView)view.findViewById(R.id.tv_order_ServicePrice);
		TextView tv_order_UnReadMessage =(TextView)view.findViewById(R.id.tv_order_UnReadMessage);
		LinearLayout ll_order_UnReadMessage = (LinearLayout) view.findViewById(R.id.ll_order_UnReadMessage);
		TextView tv_service_Number =(TextView)view.findViewById(R.id.tv_service_Number);
		

		tv_order_CreateTime.setText(DateTimeConversion.formatDisplayTime(DateTimeConversion.DateToString(item.get_Time()), "yyyy-MM-dd HH:mm:ss"));
		tv_order_Car.setText(item.get_Car().get_PlateNumber()+ item.get_Car().FullSizeToString());
		// A mileage of 0 is shown as 未设置 rather than as a number.
		if(item.get_Car().get_Miles() == 0){
			tv_service_Number.setText("未设置");
		}else{
			tv_service_Number.setText(item.get_Car().get_Miles() + "");
		}
		// A null or empty description falls back to 无描述.
		if(item.get_Description()!=null&&!item.get_Description().equals("")){
			tv_order_ServicePrice.setText(item.get_Description());
		}else{
			tv_order_ServicePrice.setText("无描述");
		}

		// Any nonzero unread count shows the row with the count in a sentence; for example, 3
		// gives 您有3条未读消息. A count of zero hides the row.
		if(item.get_UnReadMessage() != 0){				
			ll_order_UnReadMessage.setVisibility(View.VISIBLE);
			tv_order_UnReadMessage.setText("您有"+item.get_UnReadMessage()+"条未读消息");
		}else{
			ll_order_UnReadMessage.setVisibility(View.GONE);
		}
		return view;
	}
	
	/**
	 * A repair row always uses the repair label. Unlike the wash row, it shows the expected time
	 * and the description without checking a reservation type or a null value.
	 */
	private View getRepairOrderView(View convertView, ViewGroup parent, RepairOrderItem iteItem){
		final RepairOrderItem item = iteItem;
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_repair_order, null);
		ImageView iv_ReservationType = (ImageView) view.findViewById(R.id.iv_ReservationType);
		TextView tv_order_Merchant = (TextView) view.findViewById(R.id.tv_order_Merchant);
		LinearLayout ll_order_UnReadMessage = (LinearLayout) view.findViewById(R.id.ll_order_UnReadMessage);
		TextView tv_order_UnReadMessage =(TextView)view.findViewById(R.id.tv_order_UnReadMessage);
		TextView tv_order_CreateTime = (TextView)view.findViewById(R.id.tv_order_CreateTime);
		TextView tv_order_Car = (TextView)view.findViewById(R.id.tv_order_Car);
		TextView tv_reservation_time = (TextView)view.findViewById(R.id.tv_reservation_time);
		TextView tv_order_ServicePrice = (TextView)view.findViewById(R.id.tv_order_ServicePrice);
		TextView tv_order_state = (TextView)view.findViewById(R.id.tv_order_state);
		TextView tv_service_Number =(TextView)view.findViewById(R.id.tv_service_Number);
		
		iv_ReservationType.setBackgroundResource(R.drawable.new_icon_label_repair);
		tv_order_Merchant.setText(item.get_Merchant().get_Name());
		tv_order_CreateTime.setText(DateTimeConversion.formatDisplayTime(DateTimeConversion.DateToString(item.get_Time()), "yyyy-MM-dd HH:mm:ss"));
		tv_order_Car.setText(item.get_Car().get_PlateNumber()+ item.get_Car().FullSizeToString());
		tv_reservation_time.setText(DateTimeConversion.DateToString(item.get_ExpectTime()));
		tv_order_ServicePrice.setText(item.get_Description());
		String State = item.StateToString();
		tv_order_state.setText(State);
		// As in the discussion row, a mileage of 0 is shown as 未设置.
		if(item.get_Car().get_Miles() == 0){
			tv_service_Number.setText("未设置");
		}else{
			tv_service_Number.setText(item.get_Car().get_Miles() + "");
		}
		if(item.get_UnReadMessage() != 0){				
			ll_order_UnReadMessage.setVisibility(View.VISIBLE);
			tv_order_UnReadMessage.setText("您有"+item.get_UnReadMessage()+"条未读消息");
		}else{
			ll_order_UnReadMessage.setVisibility(View.GONE);
		}
		
		// This colour mapping is the same as the one in getWashOrderView, so the two need to be
		// changed together.
		if(State.equals("已取消")){
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_text_color_orange));
		}else if (State.equals("下单成功")) {
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_time_color));
		}else if(State.equals("已支付")){
			tv_order_state.setText("等待评价");
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_text_color_black));
		}else if(State.equals("已评价")){
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_text_color_black));
		}else if(State.equals("商户确认")){
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_text_color));
		}else {
			tv_order_state.setTextColor(context.getResources().getColor(R.color.new_background_color));
		}
		
		return view;
	}

}
