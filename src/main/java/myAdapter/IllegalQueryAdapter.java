/*
 * Binds a list of IllegalItem records to ListView rows, one row per item, filling five text fields
 * with the area, the formatted date and labelled act, points and fine values. Rows are recycled
 * through a ViewHolder kept in the view's tag, so findViewById runs only when a new row is
 * inflated.
 */
package myAdapter;

import DataClass.IllegalItem;

import Utils.DateTimeConversion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class IllegalQueryAdapter extends BaseAdapter {
	
	/**
	 * The empty list is replaced by the constructor's argument; the adapter keeps that same
	 * reference, so later changes to it show after notifyDataSetChanged.
	 */
	private ArrayList<IllegalItem> illegalItems=new ArrayList<IllegalItem>();
	private Context context;
	
	public IllegalQueryAdapter(Context context,ArrayList<IllegalItem> illegalItems) {
		super();
		this.context=context;
		this.illegalItems=illegalItems;
	}

	@Override
	public int getCount() {
		return illegalItems.size();
	}

	@Override
	public Object getItem(int position) {
		return illegalItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions serve as ids, so an id follows the row index rather than the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// A null convertView means no row is available for reuse; the holder is built once here
		// and cached in the tag.
		if (convertView==null) {
			viewholder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(
					R.layout.item_illegal_query, null);
			viewholder.tv_illegal_place=(TextView)convertView.findViewById(R.id.tv_illegal_place);
			viewholder.tv_illegal_data=(TextView)convertView.findViewById(R.id.tv_illegal_data);
			viewholder.tv_illegal_act=(TextView)convertView.findViewById(R.id.tv_illegal_act);
			viewholder.tv_illegal_fen=(TextView)convertView.findViewById(R.id.tv_illegal_fen);
			viewholder.tv_illegal_money=(TextView)convertView.findViewById(R.id.tv_illegal_money);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		IllegalItem item=illegalItems.get(position);
		viewholder.tv_illegal_place.setText(item.getArea());
		// The Date is first turned into text by DateToString, and that text is passed with its
		// pattern to formatDisplayTime for display.
		viewholder.tv_illegal_data.setText(DateTimeConversion
				.formatDisplayTime(DateTimeConversion.DateToString(item.getDate()),
						"yyyy-MM-dd HH:mm:ss"));
		viewholder.tv_illegal_act.setText("违章行为："+item.getAct());
		viewholder.tv_illegal_fen.setText("违章扣分："+item.getFen());
		viewholder.tv_illegal_money.setText("违章罚款："+item.getMoney());
		return convertView;
	}
	
	private static class ViewHolder{
		TextView tv_illegal_place;
		TextView tv_illegal_data;
		TextView tv_illegal_act;
		TextView tv_illegal_fen;
		TextView tv_illegal_money;
	}

}
