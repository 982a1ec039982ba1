/*
 * Shows member-card records and puts a monthly summary header on the first row of each month. The
 * constructor walks the records once, keying months by creation time formatted as "yyyy年MM月":
 * Statistics_weizhi maps the position of a month's first record to its label, and the two other
 * maps count Recharge and CarWash records per label. getView shows the header only for positions
 * in Statistics_weizhi, reading both counters for that label, then fills in the record's date,
 * type, amount and remarks.
 */
package myAdapter;

import CustomEnum.CardRecordTypeEnum;
import CustomEnum.CardTypeEnum;

import DataClass.MemberCardRecordItem;

import Utils.DateTimeConversion;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberCardRecordAdapter extends MyBaseAdapter {

	ArrayList<MemberCardRecordItem> mArrayList;
	/**
	 * Keyed by position so getView can test each row directly; months are looked up by value with
	 * containsValue, a linear scan over the months seen so far.
	 */
	public HashMap<Integer, String> Statistics_weizhi = new HashMap<Integer, String>();
	public HashMap<String, Integer> Statistics_shiyong = new HashMap<String, Integer>();
	public HashMap<String, Integer> Statistics_chongzhi = new HashMap<String, Integer>();

	public MemberCardRecordAdapter(Context Context, Handler handle,
			ArrayList<MemberCardRecordItem> arrayList) {
		this.mContext = Context;
		this.mHandle = handle;
		this.mLayoutInflater = LayoutInflater.from(mContext);
		this.mArrayList = arrayList;
		for (int n = 0; n < arrayList.size(); n++) {
			MemberCardRecordItem item = mArrayList.get(n);
			String _time = DateTimeConversion.DateToString(
					item.get_CreateTime(), "yyyy年MM月");
			// A month seen earlier is counted under its first occurrence even if other months lie
			// between, so totals do not depend on sorting, while the header stays on that first
			// row.
			if (Statistics_weizhi.containsValue(_time)) {
				switch (item.get_RecordType()) {
				case Recharge:
					// remove followed by put acts as a plain put. Example: Recharge at 0 and
					// CarWash at 1 in one month, then CarWash at 2 in the next, give
					// Statistics_weizhi keys 0 and 2, counts 1 and 1 for the first month, and 0
					// and 1 for the second.
					int _chongzhi = Statistics_chongzhi.get(_time) + 1;
					Statistics_chongzhi.remove(_time);
					Statistics_chongzhi.put(_time, _chongzhi);
					break;
				case CarWash:
					int _shiyong = Statistics_shiyong.get(_time) + 1;
					Statistics_shiyong.remove(_time);
					Statistics_shiyong.put(_time, _shiyong);
					break;
				}
			} else {
				// Every record type starts both counters for a new month, so a later Recharge or
				// CarWash in the same month can unbox them safely.
				Statistics_weizhi.put(n, _time);
				Statistics_chongzhi.put(_time, 0);
				Statistics_shiyong.put(_time, 0);
				// These puts overwrite the zeros just set, giving the new month a count of 1 for
				// its own record type; any other type leaves both at 0.
				switch (item.get_RecordType()) {
				case Recharge:
					Statistics_chongzhi.put(_time, 1);
					Statistics_shiyong.put(_time, 0);
					break;
				case CarWash:
					Statistics_shiyong.put(_time, 1);
					Statistics_chongzhi.put(_time, 0);
					break;
				}
			}
		}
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
		return position;

	}

	public class ViewHolder {
		TextView tv_member_1;
		TextView tv_member_2;
		TextView tv_member_3;
		TextView tv_member_4;
		TextView tv_type;
		TextView tv_Statistics_riqi;
		TextView tv_Statistics_shiyong;
		TextView tv_Statistics_chongzhi;
		LinearLayout ll_Statistics;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberCardRecordItem item = mArrayList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_member_card_record, null);
			viewHolder = new ViewHolder();
			viewHolder.tv_member_1 = (TextView) convertView
					.findViewById(R.id.tv_member_recodr_1);
			viewHolder.tv_member_2 = (TextView) convertView
					.findViewById(R.id.tv_member_recodr_2);
			viewHolder.tv_member_3 = (TextView) convertView
					.findViewById(R.id.tv_member_recodr_3);
			viewHolder.tv_member_4 = (TextView) convertView
					.findViewById(R.id.tv_member_recodr_4);
			viewHolder.tv_type = (TextView) convertView
					.findViewById(R.id.tv_type);
			viewHolder.ll_Statistics = (LinearLayout) convertView
					.findViewById(R.id.ll_Statistics);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		try {
			if (Statistics_weizhi.containsKey(position)) {
				try {
					// The summary views are not looked up when the holder is built, so they are
					// found here each time a header row is bound.
					viewHolder.tv_Statistics_riqi = (TextView) convertView
							.findViewById(R.id.tv_Statistics_riqi);
					viewHolder.tv_Statistics_shiyong = (TextView) convertView
							.findViewById(R.id.tv_Statistics_shiyong);
					viewHolder.tv_Statistics_chongzhi = (TextView) convertView
							.findViewById(R.id.tv_Statistics_chongzhi);
					String _time = Statistics_weizhi.get(position);
					viewHolder.tv_Statistics_riqi.setText(_time);
					Integer _shiyong = Statistics_shiyong.get(_time);
					Integer _chongzhi = Statistics_chongzhi.get(_time);

					viewHolder.tv_Statistics_shiyong.setText("使用:"
							+ _shiyong.intValue() + "次");
					viewHolder.tv_Statistics_chongzhi.setText("充值:"
							+ _chongzhi.intValue() + "次");
					viewHolder.ll_Statistics.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			} else {
				// Hiding the header is needed because a reused row may have shown one for another
				// position.
				viewHolder.ll_Statistics.setVisibility(View.GONE);
			}
			viewHolder.tv_member_1.setText(DateTimeConversion
					.formatDisplayTime(item.get_CreateTime()));
			viewHolder.tv_type.setText(item.get_RecordType().getName());
			switch (item.get_RecordType()) {
			case Recharge:
				viewHolder.tv_type.setBackgroundResource(R.drawable.color_blue_normal);
				// The label after the count depends on whether the card is a CountCard or a
				// TimeFrameCard.
				if (item.get_CardType() == CardTypeEnum.CountCard) {
					viewHolder.tv_member_2.setText("充值："
							+ item.get_Count() + "次");
				} else if (item.get_CardType() == CardTypeEnum.TimeFrameCard) {
					viewHolder.tv_member_2.setText("充值："
							+ item.get_Count() + "天");
				}
				viewHolder.tv_member_2.setTextColor(Color.GREEN);
				// A blank or empty remark hides the remark line; otherwise the remark is shown
				// after its label.
				if (item.get_Remarks().trim().equals("")) {
					viewHolder.tv_member_3.setVisibility(View.GONE);
				} else {
					viewHolder.tv_member_3.setText("备注："
							+ item.get_Remarks());
					viewHolder.tv_member_3.setVisibility(View.VISIBLE);
				}
				viewHolder.tv_member_4.setVisibility(View.GONE);
				break;
			case CarWash:
				viewHolder.tv_type.setBackgroundResource(R.drawable.color_red_normal);
				viewHolder.tv_member_2.setText(item.get_PlateID()
						+ "  【使用"+Math.abs(item.get_Count())+"次】");
				viewHolder.tv_member_2.setTextColor(Color.RED);
				if (item.get_Remarks().trim().equals("")) {
					viewHolder.tv_member_3.setVisibility(View.GONE);
				} else {
					viewHolder.tv_member_3.setText("备注："
							+ item.get_Remarks());
					viewHolder.tv_member_3.setVisibility(View.VISIBLE);
				}
				viewHolder.tv_member_4.setVisibility(View.GONE);
				break;
			}
		} catch (Exception e) {
		}
		return convertView;
	}

}
