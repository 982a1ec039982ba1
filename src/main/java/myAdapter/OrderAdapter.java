/*
 * Builds one row of an order list for each OrderItem. Every call inflates a fresh item_order
 * layout and fills it with the merchant, car, voucher or member card, payment, state and
 * timestamps. It also adds a collapsible timeline built from the order's state history. The
 * constructor stores the context, handler and list on fields inherited from MyBaseAdapter, and
 * getCount, getItem and getView all index that one list. The merchant name and the four action
 * buttons are passed to the inherited SetViewClick together with the row position, while the
 * expand icon only toggles the timeline inside the row.
 */
package myAdapter;

import CustomEnum.PayType;

import DataClass.OrderItem;
import DataClass.OrderStateItem;

import Utils.DateTimeConversion;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class OrderAdapter extends MyBaseAdapter{
    /**
     * This is the list reference handed to the constructor, not a copy, so a position in getView
     * is a direct index into the caller's list.
     */
    ArrayList<OrderItem> mArrayList;
	public OrderAdapter(Context context,Handler handle,ArrayList<OrderItem> arrayList) {
		mContext=context;
		mHandle=handle;
		mLayoutInflater=LayoutInflater.from(mContext);
		mArrayList=arrayList;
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
		// The position also serves as the id, so ids change whenever the list is reordered.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final OrderItem orderitem=mArrayList.get(position);
		// convertView is ignored and a new row is inflated on every call, so the timeline
		// TextViews added below never pile up on a recycled row. With a null parent, the root
		// layout params of item_order are not applied.
		View view=mLayoutInflater.inflate(R.layout.item_order, null);
		final ViewHolder viewHolder=new ViewHolder();
		viewHolder.ll_order_Queue=(LinearLayout)view.findViewById(R.id.ll_order_Queue);
		viewHolder.iv_order_chakanxiangqing=(ImageView)view.findViewById(R.id.iv_order_chakanxiangqing);
		viewHolder.tv_order_Merchant=(TextView)view.findViewById(R.id.tv_order_Merchant);
		viewHolder.tv_order_ServicePrice = (TextView) view.findViewById(R.id.tv_order_ServicePrice);
		SetViewClick(viewHolder.tv_order_Merchant, position);
		viewHolder.tv_order_Car=(TextView)view.findViewById(R.id.tv_order_Car);
		viewHolder.tv_order_checkoutcode = (TextView) view.findViewById(R.id.tv_order_checkoutcode);
		viewHolder.tv_order_Ticket=(TextView)view.findViewById(R.id.tv_order_Ticket);
		viewHolder.tv_order_Queue=(TextView)view.findViewById(R.id.tv_order_Queue);
		viewHolder.tv_order_CreateTime=(TextView)view.findViewById(R.id.tv_order_CreateTime);
		viewHolder.tv_order_type=(TextView)view.findViewById(R.id.tv_order_type);
		viewHolder.tv_order_Cash=(TextView)view.findViewById(R.id.tv_order_Cash);
		viewHolder.tv_order_State=(TextView)view.findViewById(R.id.tv_order_State);
		viewHolder.tv_order_yuyueshijian=(TextView)view.findViewById(R.id.tv_order_yuyueshijian);
		// A checkout code of 0 means there is no code, so the line is hidden. A code such as 1234
		// is shown after the label. Reservation type 3 hides this line again further down.
		if (orderitem.get_CheckOutCode() != 0) {
			viewHolder.tv_order_checkoutcode.setText("结账码:    "
					+ orderitem.get_CheckOutCode());
			viewHolder.tv_order_checkoutcode.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tv_order_checkoutcode.setVisibility(View.GONE);
		}
		viewHolder.bt_order_querenzhifu=(Button)view.findViewById(R.id.bt_order_querenzhifu);
		// Each action button is registered with the position but made visible only when its
		// IsDisplay flag is true. Otherwise it keeps the visibility declared in item_order, which
		// is fresh for every row.
		SetViewClick(viewHolder.bt_order_querenzhifu, position);
		if(orderitem.IsDisplayCheckOutButton()){
			viewHolder.bt_order_querenzhifu.setVisibility(View.VISIBLE);
		}
		viewHolder.bt_order_pingjia =(Button) view.findViewById(R.id.bt_order_pingjia);
		SetViewClick(viewHolder.bt_order_pingjia,position);
		if (orderitem.IsDisplayCommentButton()) {
			viewHolder.bt_order_pingjia.setVisibility(View.VISIBLE);
		}
		viewHolder.bt_order_quxiaodingdan=(Button) view.findViewById(R.id.bt_order_quxiaodingdan);
		SetViewClick(viewHolder.bt_order_quxiaodingdan,position);
		if(orderitem.IsDisplayCancelButton()){
			viewHolder.bt_order_quxiaodingdan.setVisibility(View.VISIBLE);
		}
		viewHolder.bt_order_querendaodian=(Button) view.findViewById(R.id.bt_order_querendaodian);
		SetViewClick(viewHolder.bt_order_querendaodian,position);
		if(orderitem.IsDisplayArriveButton()){
			viewHolder.bt_order_querendaodian.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_order_chakanxiangqing=(TextView)view.findViewById(R.id.tv_order_chakanxiangqing);
		// The listener reads ll_order_xiangqing only at click time, after the assignment below has
		// run. Each click flips the timeline between GONE and VISIBLE and swaps icon_close1 and
		// icon_open1.
		viewHolder.iv_order_chakanxiangqing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(viewHolder.ll_order_xiangqing.getVisibility()==View.GONE){
					viewHolder.ll_order_xiangqing.setVisibility(View.VISIBLE);
					viewHolder.iv_order_chakanxiangqing.setImageResource(R.drawable.icon_close1);
				}else{
					viewHolder.ll_order_xiangqing.setVisibility(View.GONE);
					viewHolder.iv_order_chakanxiangqing.setImageResource(R.drawable.icon_open1);
				}
			}
		});
		viewHolder.ll_order_xiangqing=(LinearLayout)view.findViewById(R.id.ll_order_xiangqing);
		// Adds one TextView per state entry, in list order, to form a vertical timeline.
		for (int i = 0; i < orderitem.get_OrderStateItem().size(); i++) {
			OrderStateItem item=orderitem.get_OrderStateItem().get(i);
			TextView tv=new TextView(mContext);
			// Entries equal to "评价服务" also carry the stars and the comment text, so they get a
			// minimum height of 80 and can grow. Other entries are fixed at height 80.
			if(item.StateToString().equals("评价服务")){
				tv.setText(item.TimeToString()+"\n"+item.StateToString()+"\n"+"评价等级："+item.get_Stars()+"\n"+"评价内容："+item.get_Content());
				tv.setMinHeight(80);
			}else{
				tv.setText(item.TimeToString()+"\n"+item.StateToString());
				tv.setHeight(80);
			}
			// Only the final entry gets icon_time_1, unless it is a "评价服务" entry with a non-blank
			// reply. In that case the reply row added below becomes the last row and takes
			// icon_time_1 instead.
			if(i==(orderitem.get_OrderStateItem().size()-1)){
				if(item.StateToString().equals("评价服务")&&!item.get_ReplyContent().trim().equals("")){
					tv.setBackgroundResource(R.drawable.icon_time_2);
				}else {
					tv.setBackgroundResource(R.drawable.icon_time_1);
				}
			}else{
				tv.setBackgroundResource(R.drawable.icon_time_2);
			}
			viewHolder.ll_order_xiangqing.addView(tv);
			// A non-blank merchant reply adds a second row under the review, in brown, with the
			// reply time and the trimmed reply text.
			if(item.StateToString().equals("评价服务")&&!item.get_ReplyContent().trim().equals("")){
				TextView tv1=new TextView(mContext);
				tv1.setMinHeight(80);
				tv1.setPadding(0, 5, 0, 5);
				tv.setBackgroundResource(R.drawable.icon_time_2);
				tv1.setText(DateTimeConversion.DateToString(item.get_ReplyTime())+"\n"+"商家回复\n"+"[回复内容]"+item.get_ReplyContent().trim());
				tv1.setTextColor(mContext.getResources().getColor(R.color.brown));
				if(i==(orderitem.get_OrderStateItem().size()-1)){
					tv1.setBackgroundResource(R.drawable.icon_time_1);
				}else{
					tv1.setBackgroundResource(R.drawable.icon_time_2);
				}
				viewHolder.ll_order_xiangqing.addView(tv1);
			} 
			
		}
		view.setTag(viewHolder);
		viewHolder.tv_order_Merchant.setText(orderitem.get_Merchant().get_Name());
		viewHolder.tv_order_Car.setText("车 牌 号: "+orderitem.get_Car().get_PlateNumber()+orderitem.get_Car().FullSizeToString());
		// Reservation types 1, 2 and 3 fill the voucher and cash lines. Any other value leaves
		// both lines as the layout declares them.
		switch(orderitem.get_ReservationType()){
		case 1:viewHolder.tv_order_Ticket.setText(orderitem.get_Ticket().ToTypeString()
				+ ": " + orderitem.get_Ticket().ToValueString());
		// Without a service price, the cash line is left untouched and the service line shows the
		// waiting message. The code after the switch does not overwrite it, because it only runs
		// for a non-null price.
		if (orderitem.get_ServicePrice() != null) {
			// The sign of get_Cash()/100 picks the label. When it is positive, TP shows points, TC
			// shows cash in yuan, and any other type shows the mixed label. When it is negative,
			// the line shows returned points. When it is zero, the line is hidden.
			if (orderitem.get_Cash() / 100 > 0) {
				if (orderitem.get_CheckOutType().equals("TP")) {
					viewHolder.tv_order_Cash.setText("支付积分: "
							+ orderitem.CashToString());
				} else if (orderitem.get_CheckOutType().equals("TC")) {
					viewHolder.tv_order_Cash.setText("支付现金: "
							+ orderitem.CashToString() + " 元");
				} else {
					viewHolder.tv_order_Cash.setText("需支付现金/积分: "
							+ orderitem.CashToString() + " 元");
				}
			} else if (orderitem.get_Cash() / 100 < 0) {
				viewHolder.tv_order_Cash.setText("返还积分: "
						+ orderitem.CashToString());
			} else {
				viewHolder.tv_order_Cash.setVisibility(View.GONE);
			}
		} else {
			viewHolder.tv_order_ServicePrice.setText("等待商户设置服务项目");
		}
		break;
		case 2:
			viewHolder.tv_order_Cash.setVisibility(View.GONE);
			// Card types 0, 1 and 2 get bracketed labels. Any other type keeps the plain initial
			// text.
			String _Text = "未知卡";
			switch (orderitem.get_MemberCard().get_CardType()) {
			case 0:
				_Text = "【未知卡】  ";
				break;
			case 1:
				_Text = "【 年  卡 】  ";
				break;
			case 2:
				_Text = "【次数卡】  ";
				break;
			}
			viewHolder.tv_order_Ticket.setText("店铺会员卡: " + _Text);
			break;
		case 3:
			// Enum.valueOf throws IllegalArgumentException for a checkout type with no matching
			// PayType constant, and NullPointerException for null.
			PayType m_PayType = PayType.valueOf(orderitem.get_CheckOutType());
             switch(m_PayType){
             case TP:viewHolder.tv_order_Ticket.setText(orderitem.get_Ticket().ToTypeString()
     				+ ": " + orderitem.get_Ticket().ToValueString());
     		if (orderitem.get_Cash() / 100 > 0) {
				if (orderitem.get_CheckOutType().equals("TP")) {
					viewHolder.tv_order_Cash.setText("支付积分: "
							+ orderitem.CashToString());
				} else if (orderitem.get_CheckOutType().equals("TC")) {
					viewHolder.tv_order_Cash.setText("支付现金: "
							+ orderitem.CashToString() + " 元");
				} else {
					viewHolder.tv_order_Cash.setText("需支付现金/积分: "
							+ orderitem.CashToString() + " 元");
				}
			} else if (orderitem.get_Cash() / 100 < 0) {
				viewHolder.tv_order_Cash.setText("返还积分: "
						+ orderitem.CashToString());
			} else {
				viewHolder.tv_order_Cash.setVisibility(View.GONE);
			} break;
     
			// For GM the cash line is hidden and the member card label is built the same way as
			// for reservation type 2.
			case GM: viewHolder.tv_order_Cash.setVisibility(View.GONE);
			String _Text_1 = "未知卡";
			switch (orderitem.get_MemberCard().get_CardType()) {
			case 0:
				_Text_1= "【未知卡】  ";
				break;
			case 1:
				_Text_1 = "【 年  卡 】  ";
				break;
			case 2:
				_Text_1 = "【次数卡】  ";
				break;
			}
			viewHolder.tv_order_Ticket.setText("店铺会员卡: " + _Text_1); break;
			// For PS the voucher line is hidden and the cash is always shown as points, whatever
			// its sign.
			case PS :viewHolder.tv_order_Ticket.setVisibility(View.GONE);
			viewHolder.tv_order_Cash.setText("支付积分: "+orderitem.CashToString()); break;
			default:break;
             }viewHolder.tv_order_yuyueshijian.setVisibility(View.GONE);
             viewHolder.tv_order_checkoutcode.setVisibility(View.GONE);
		    break;
		}
		if(orderitem.IsPaiDuiZhong()){
			viewHolder.ll_order_Queue.setVisibility(View.GONE);
		}else{
			viewHolder.ll_order_Queue.setVisibility(View.GONE);
		}
		viewHolder.tv_order_Queue.setText(""+String.valueOf(orderitem.get_Queue()));
		viewHolder.tv_order_CreateTime.setText((DateTimeConversion.formatDisplayTime(DateTimeConversion.DateToString(orderitem.get_Time()),"yyyy-MM-dd HH:mm:ss")));
		String  State=orderitem.StateToString();
		viewHolder.tv_order_State.setText(State);
		// "已取消" is red and "下单成功" is blue. "已支付", "已评价" and "商户确认" are yellow, and any other state
		// text is green.
		if(State.equals("已取消")){
			viewHolder.tv_order_State.setBackgroundResource(R.drawable.color_red_normal);
		}else if(State.equals("下单成功")){
			viewHolder.tv_order_State.setBackgroundResource(R.drawable.color_blue_normal);
		}else if(State.equals("已支付")||State.equals("已评价")){
			viewHolder.tv_order_State.setBackgroundResource(R.drawable.color_yellow_normal);
		}else if(State.equals("商户确认")){
			viewHolder.tv_order_State.setBackgroundResource(R.drawable.color_yellow_normal);
		}else{
			viewHolder.tv_order_State.setBackgroundResource(R.drawable.color_green_normal);
		}
		// The member price is in hundredths. For example, intValue() 2550 divided by 100.00 gives
		// 25.5, shown as "￥25.5元".
		if(orderitem.get_ServicePrice()!=null){
			viewHolder.tv_order_ServicePrice.setText("服务项目："+orderitem.get_ServicePrice().get_Name()+"  ￥"
					+orderitem.get_ServicePrice().get_MemberPrice().intValue()/ 100.00+"元");
		}
		// The appointment time is set even when case 3 has already hidden it.
		viewHolder.tv_order_yuyueshijian.setText("预约时间: "+DateTimeConversion.DateToString(orderitem.get_ExpectTime()));
		return view;
	}
	/**
	 * One holder is created per row and stored as the view's tag. getView never reads it back,
	 * because it always inflates a new row.
	 */
	public class ViewHolder{
		TextView tv_order_id;
        TextView tv_order_type;
		LinearLayout ll_order_xiangqing,ll_order_chakanxiangqing,ll_order_Queue;
		TextView tv_order_Merchant, tv_order_Car, tv_order_Ticket, tv_order_Queue,
		         tv_order_CreateTime,tv_order_Cash, tv_order_State,tv_order_chakanxiangqing,tv_order_yuyueshijian;
		TextView tv_order_checkoutcode,tv_order_ServicePrice;
		ImageView iv_order_chakanxiangqing;
		Button bt_order_querendaodian,bt_order_querenzhifu,bt_order_pingjia,bt_order_quxiaodingdan;
		
	}
}
