/*
 * Lists the user's member cards with one item_membercard row per MemberCardItem, and reuses
 * recycled rows through a view holder so that only the text is rebound. Each row shows the card
 * type, service and garage name, an expiry line, and a remaining figure whose meaning depends on
 * the card type. Tapping the garage name opens the merchant page through GoTo. Both constructors
 * store the context and list, and only the second also stores the handler.
 */
package myAdapter;

import CustomClass.GoTo;

import DataClass.MemberCardItem;

import Utils.DateTimeConversion;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;
import java.util.Date;

public class PersonalMemberCardAdapter extends MyBaseAdapter {

	ArrayList<MemberCardItem> mArrayList;
	/**
	 * These fields hide the same-named ones used through MyBaseAdapter in OrderAdapter. Code in
	 * this class reads only these copies.
	 */
	private Context mContext;
	LayoutInflater mLayoutInflater;

	public PersonalMemberCardAdapter(Context c,
			ArrayList<MemberCardItem> arrayList) {
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = arrayList;
	}

	public PersonalMemberCardAdapter(Context c,Handler handle,
			ArrayList<MemberCardItem> arrayList) {
		mHandle=handle;
		mContext = c;
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public MemberCardItem getItem(int position) {

		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MemberCardItem item = mArrayList.get(position);
		ViewHolder viewHolder;
		// A row is inflated and its views are looked up only when there is nothing to recycle. A
		// recycled row brings its holder back through the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_membercard,
					null);

			viewHolder.tv_member_card_type = (TextView) convertView
					.findViewById(R.id.tv_member_card_type);
			viewHolder.tv_service = (TextView) convertView
					.findViewById(R.id.tv_service);
			viewHolder.tv_failure_time = (TextView) convertView
					.findViewById(R.id.tv_failure_time);
			viewHolder.tv_text = (TextView) convertView
					.findViewById(R.id.tv_text);
			viewHolder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			viewHolder.tv_garage_name=(TextView) convertView.findViewById(R.id.tv_garage_name);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_service.setText(item.get_ServicePriceName());
		viewHolder.tv_garage_name.setText(item.get_Garage().get_Name());
		// This mapping uses 1, 2 and 3, and every other value shows "未知卡".
		switch (item.get_CardType()) {
		case 1:
			viewHolder.tv_member_card_type.setText("年费卡");
			break;
		case 2:
			viewHolder.tv_member_card_type.setText("次数卡");
			break;
		case 3:
			viewHolder.tv_member_card_type.setText("储值卡");
			break;
		default:
			viewHolder.tv_member_card_type.setText("未知卡");
			break;
		}

		// A null expiry means the card was never topped up, so the rows show the not-recharged
		// texts and no count.
		if (item.get_FailureTime() != null) {

			// This value is computed before the zero check and is reused below as the
			// remaining-day count for card type 1.
			int date = DateTimeConversion.Difference(item.get_FailureTime(),
					new Date());
			// An expiry at epoch millisecond 0 is shown as "永久有效" instead of a date.
			if(item.get_FailureTime().getTime()==0){
				viewHolder.tv_failure_time.setText("永久有效");
			}else{
			
			if (date < 0) {
				viewHolder.tv_failure_time
						.setText(DateTimeConversion.DateToString(
								item.get_FailureTime(), "yyyy-MM-dd")
								+ " 已过期");
			} else {
				viewHolder.tv_failure_time.setText("到期时间："
						+ DateTimeConversion.DateToString(
								item.get_FailureTime(), "yyyy-MM-dd"));
			}
			
			}

			switch (item.get_CardType()) {
			case 1:
				viewHolder.tv_text.setText("剩余天数");

				// A negative difference is clamped, so -3 shows "0".
				if (date < 0) {
					viewHolder.tv_count.setText("0");
				} else {
					viewHolder.tv_count.setText(date + "");
				}

				break;
			case 2:
				viewHolder.tv_text.setText("剩余次数");
				viewHolder.tv_count.setText(item.get_Count() + "");
				break;
			case 3:
				viewHolder.tv_text.setText("剩余金额");
				// Type 3 always shows "0" and does not read any value from the card.
				viewHolder.tv_count.setText("0");
				break;
			default:
				viewHolder.tv_text.setText("未知卡");
				viewHolder.tv_count.setText("");
				break;
			}

		} else {

			

			viewHolder.tv_text.setText("未充值");
			viewHolder.tv_failure_time.setText("该卡还未充值");
			viewHolder.tv_count.setText("");
		}
		// The listener is replaced on every bind, so a recycled row opens the garage of its
		// current position. mContext must be an Activity, or the cast fails when the row is
		// clicked.
		viewHolder.tv_garage_name.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GoTo.MerChantInfo((Activity)mContext, mArrayList.get(position).get_Garage().get_ID());
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView tv_member_card_type, tv_service, tv_failure_time,
				tv_text, tv_count,tv_garage_name;
	}

}
