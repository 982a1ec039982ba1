/*
 * Fills one list row per WaresOrderItem with an order's status: the unit and paid prices in yuan,
 * the description, the creation time, the first ware's count, and a status label, status text,
 * cancel button and tip chosen by the newest order state. Rows are reused through a ViewHolder
 * kept as the view's tag, so each getView call resets every view that some state branch may have
 * changed for an earlier row. The context, handler and inflater are inherited fields set in the
 * constructor. Clicks on the status and cancel views are wired through SetViewClick with the row's
 * position.
 */
package myAdapter;

import CustomEnum.BuyOrderStateEnum;

import DataClass.BuyOrderStateItem;
import DataClass.WaresItem;
import DataClass.WaresOrderItem;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

/**
 * Describe:订单取消适配器
 */
public class TicketCancelAdapter extends MyBaseAdapter {
	/**
	 * Holds the caller's list by reference, so size and items are read fresh on each adapter call.
	 */
	ArrayList<WaresOrderItem> mArrayList;

	public TicketCancelAdapter(Context context, Handler mHandler, ArrayList<WaresOrderItem> arrayList) {
		mContext = context;
		this.mHandle = mHandler;
		// The inflater is built from mContext, so the context must be assigned first.
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = arrayList;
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
		// The id is just the position, so it is not stable when items are added or removed.
		return position;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		WaresOrderItem wares = mArrayList.get(postion);
		ViewHolder holder = null;

		if (convertView == null) {
			// Inflating with a null parent means the layout's own root layout_ attributes are not
			// applied.
			convertView = mLayoutInflater.inflate(R.layout.ticket_states, null);

			holder = new ViewHolder();

			holder.TicketContent = (TextView) convertView.findViewById(R.id.ticket_states_content);
			holder.time = (TextView) convertView.findViewById(R.id.states_time);

			holder.ticket_states_Price = (TextView) convertView.findViewById(R.id.ticket_states_Price);
			holder.ticket_states_AllPrice = (TextView) convertView.findViewById(R.id.ticket_states_AllPrice);

			holder.ticket_state = (TextView) convertView.findViewById(R.id.ticket_states_state);
			holder.states = (TextView) convertView.findViewById(R.id.states_button);
			holder.cancel = (Button) convertView.findViewById(R.id.states_button_cancel);
			holder.tips = (TextView) convertView.findViewById(R.id.ticket_states_tips);

			holder.tv_ware_num = (TextView) convertView.findViewById(R.id.tv_ware_num);
			holder.tv_ware_name = (TextView) convertView.findViewById(R.id.tv_ware_name);

			// Stores the holder on the view so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Wired on every call, new or recycled, so the handler gets this row's current position.
		SetViewClick(holder.states, postion);
		SetViewClick(holder.cancel, postion);

		// Prices are in hundredths and divided by 100.0 into a double, e.g. 1250 shows as "12.5元"
		// and 1200 as "12.0元".
		holder.ticket_states_Price.setText(wares.get_Price() / 100.0 + "元");
		holder.ticket_states_AllPrice.setText(wares.get_PayPrice() / 100.0 + "元");

		holder.TicketContent.setText(wares.get_Description());

		// Default tip: the Create/Paying, Cancel, PaySucceed and HandOutSucceed branches overwrite
		// it, while the refund branches and the default branch keep it.
		holder.tips.setText("订单过时自动取消");

		// Both start hidden for every row; each switch branch shows only what it needs, and the
		// default branch shows neither.
		holder.states.setVisibility(View.GONE);
		holder.cancel.setVisibility(View.GONE);

		// The count appears only when the first ware has a positive BuyCount, e.g. 3 shows "3"; an
		// empty ware list or a count of 0 hides it.
		if (wares.get_Wares().size() > 0) {
			if (((WaresItem) wares.get_Wares().get(0)).get_BuyCount() > 0) {
				holder.tv_ware_num.setText(((WaresItem) wares.get_Wares().get(0)).get_BuyCount() + "");
				holder.tv_ware_num.setVisibility(View.VISIBLE);
			}else{
				holder.tv_ware_num.setVisibility(View.GONE);
			}
		} else {
			holder.tv_ware_num.setVisibility(View.GONE);
		}
		holder.tv_ware_name.setText(wares.get_Description());

		// When no Create record is found the time view is not set for this row.
		BuyOrderStateItem buyOrderStateItem = wares.getBuyOrderStateItem(BuyOrderStateEnum.Create);
		if (buyOrderStateItem != null) {
			holder.time.setText("订单时间:"+ buyOrderStateItem.TimeToString());
		}

		// Refund states set ticket_state to the same label as the states text, with a matching
		// background.
		switch (wares.getNewBuyOrderState()) {
		// Create and Paying share one branch that shows both views in orange; Paying then hides
		// cancel again and uses a blue label, Create keeps cancel with a yellow label.
		case Create:
		case Paying:
			holder.states.setVisibility(View.VISIBLE);
			holder.cancel.setVisibility(View.VISIBLE);
			holder.states.setTextColor(mContext.getResources().getColor(R.color.new_text_color_orange));

			if(wares.getNewBuyOrderState() == BuyOrderStateEnum.Paying){
			    holder.ticket_state.setBackgroundResource(R.drawable.color_blue_normal);
			    holder.cancel.setVisibility(View.GONE);
                holder.ticket_state.setText("等待支付");
                holder.states.setText("等待支付");
            }else{
                holder.ticket_state.setBackgroundResource(R.drawable.color_yellow_normal);
                holder.cancel.setText("取消订单");
                holder.ticket_state.setText("支付方式");
                holder.states.setText("等待选择支付方式");
            }
			// Calls getName on the pay method, so both states need a non-null pay method.
			holder.tips.setText("支付方式：" + wares.get_PayMethod().getName());
			break;
		// The cancel button stays hidden.
		case Cancel:
			holder.states.setVisibility(View.VISIBLE);
			holder.states.setText("订单已取消");
			holder.states.setTextColor(mContext.getResources().getColor(R.color.new_text_color_orange));
			// Only this branch turns clicks off; SetViewClick above turns them on again for a
			// reused row.
			holder.states.setClickable(false);
			holder.tips.setText("您已成功取消订单");
			holder.cancel.setVisibility(View.GONE);
			holder.ticket_state.setBackgroundResource(R.drawable.color_red_normal);
			holder.ticket_state.setText("已取消");
			break;
		case PaySucceed:
			holder.states.setVisibility(View.VISIBLE);
			holder.states.setText("支付成功");
			holder.states.setTextColor(mContext.getResources().getColor(R.color.new_text_color_orange));
			holder.tips.setText("此订单已完成支付！");
			holder.cancel.setVisibility(View.GONE);
			holder.ticket_state.setBackgroundResource(R.drawable.color_green_normal);
			holder.ticket_state.setText("支付成功");
			break;
		case HandOutSucceed:
			holder.states.setVisibility(View.VISIBLE);
			holder.states.setText("已发货");
			holder.states.setTextColor(mContext.getResources().getColor(R.color.new_text_color_orange));
			holder.tips.setText("此订单已完成支付且已发货！");
			holder.cancel.setVisibility(View.GONE);
			holder.ticket_state.setBackgroundResource(R.drawable.color_green_normal);
			holder.ticket_state.setText("已发货");
			break;
		// The four refund states only set the status text, its color and the label; the cancel
		// button and the default tip stay as set above.
		case ApplicationRefund:
			holder.states.setVisibility(View.VISIBLE);
			holder.states.setText("申请退款");
			holder.states.setTextColor(mContext.getResources().getColor(R.color.blue));
			holder.ticket_state.setBackgroundResource(R.drawable.color_blue_normal);
			holder.ticket_state.setText("申请退款");
			break;
		case RefundProcess:
			holder.states.setVisibility(View.VISIBLE);
			holder.states.setText("退款中");
			holder.states.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.ticket_state.setBackgroundResource(R.drawable.color_green_normal);
			holder.ticket_state.setText("退款中");
			break;
		case RefundFailure:
			holder.states.setVisibility(View.VISIBLE);
			holder.states.setText("退款失败");
			holder.states.setTextColor(mContext.getResources().getColor(R.color.red));
			holder.ticket_state.setBackgroundResource(R.drawable.color_red_normal);
			holder.ticket_state.setText("退款失败");
			break;
		case RefundSucceed:
			holder.states.setVisibility(View.VISIBLE);
			holder.states.setText("退款成功");
			holder.states.setTextColor(mContext.getResources().getColor(R.color.green));
			holder.ticket_state.setBackgroundResource(R.drawable.color_green_normal);
			holder.ticket_state.setText("退款成功");
			break;
		// Any other state leaves both views hidden and shows a red error label; a null state
		// throws before reaching any case, since switching on a null enum fails.
		default:
			holder.ticket_state.setBackgroundResource(R.drawable.color_red_normal);
			holder.ticket_state.setText("订单出错啦！");
			break;
		}
		return convertView;
	}

	@Override
	public void SetViewClick(View v, int postion) {
		super.SetViewClick(v, postion);
	}

	/**
	 * Non-static inner class caching one row's views after the first inflate.
	 */
	class ViewHolder {
		// 车票内容
		TextView TicketContent;
		// 车票时间
		TextView time;

		TextView ticket_states_Price;
		TextView ticket_states_AllPrice;

		// 车票状况
		TextView ticket_state;
		TextView states;
		Button cancel;

		// 车票状况描述
		TextView tips;

		// 订单商品数量
		TextView tv_ware_num;
		// 订单商品名称
		TextView tv_ware_name;
	}
}
