/*
 * Binds a list of TicketStringItem objects to recycled item_personal_ticket rows. getView reuses
 * convertView and keeps its views in a ViewHolder stored as the view tag. Each row's background
 * depends on is_Used, and the value, type, description and state strings go through Html.fromHtml,
 * so they may carry markup. Because rows are recycled, every visibility and background is set in
 * both branches on each call; leaving one out would let a reused row keep the previous item's
 * look.
 */
package myAdapter;

import DataClass.TicketStringItem;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class PersonalTicketAdapter extends MyBaseAdapter{
	ArrayList<TicketStringItem> mArrayList;
	private Context mContext;
	LayoutInflater mLayoutInflater;
	
	/**
	 * Keeps a reference to the caller's list, so changes to that list appear only after the
	 * adapter is told to refresh.
	 */
	public PersonalTicketAdapter(Context context,ArrayList<TicketStringItem> datalist)
	{
		mContext=context;
		mLayoutInflater=LayoutInflater.from(mContext);
		mArrayList=datalist;
	}
	@Override
	public int getCount() {
		return mArrayList.size();
	}
	@Override
	public TicketStringItem getItem(int arg0) {
		return mArrayList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position is used as the id, so ids shift when items are inserted or removed.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		TicketStringItem ticketstringitem=mArrayList.get(position);
		if(convertView==null)
		{
			viewHolder=new ViewHolder();
			// Runs only for a new row: the six views are looked up once and cached in the holder,
			// and the tag lets the else branch recover them.
			convertView=mLayoutInflater.inflate(R.layout.item_personal_ticket, null);
			viewHolder.ll_ticket_bg=(LinearLayout)convertView.findViewById(R.id.ll_ticket_bg);
			viewHolder.tv_wares_Label1=(TextView)convertView.findViewById(R.id.tv_wares_Label1);
			viewHolder.tv_wares_Label=(TextView)convertView.findViewById(R.id.tv_wares_Label);
			viewHolder.tv_wares_type=(TextView)convertView.findViewById(R.id.tv_wares_type);
			viewHolder.tv_wares_description=(TextView)convertView.findViewById(R.id.tv_wares_description);
			viewHolder.tv_wares_state=(TextView)convertView.findViewById(R.id.tv_wares_state);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}
	
		if(ticketstringitem.is_Used())
		{
			viewHolder.ll_ticket_bg.setBackgroundResource(R.drawable.new_ticket_bg_blue);
		}else{
			viewHolder.ll_ticket_bg.setBackgroundResource(R.drawable.new_ticket_bg_huise);
		}
		
		// show the extra label only when the value is a plain number
		try {
			// For example "50" parses and keeps the label shown, while "8.5" or "<b>50</b>" throws
			// NumberFormatException and hides it.
			Integer.valueOf(ticketstringitem.get_Value());
			viewHolder.tv_wares_Label1.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			viewHolder.tv_wares_Label1.setVisibility(View.GONE);
		}
		viewHolder.tv_wares_Label.setText(Html.fromHtml( ticketstringitem.get_Value()));
		viewHolder.tv_wares_type.setText(Html.fromHtml(ticketstringitem.get_Type()));
		// A description made only of spaces counts as empty and hides the view, but its text is
		// still set below.
		if(ticketstringitem.get_Description().trim().equals(""))
		{
			viewHolder.tv_wares_description.setVisibility(View.GONE);
		}else{
			viewHolder.tv_wares_description.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_wares_description.setText(Html.fromHtml(ticketstringitem.get_Description()));
		viewHolder.tv_wares_state.setText(Html.fromHtml(ticketstringitem.get_State()));
		return convertView;
	}
	public class ViewHolder{
		LinearLayout ll_ticket_bg;
		TextView tv_wares_Label1;
		TextView tv_wares_Label;
		TextView tv_wares_type;
		TextView tv_wares_description;
		TextView tv_wares_state;
	}
}
