/*
 * Shows the user's complaints as list rows. Each row has the merchant name, the labelled type and
 * content, and a display-formatted creation time. When present, the merchant's reply and its time
 * are shown too. Rows are recycled through a ViewHolder stored in the view tag, so each bind
 * overwrites the fields it shows.
 */
package myAdapter;

import DataClass.ComplaintItem;

import Utils.DateTimeConversion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class ComplaintAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The empty list set here is replaced by the constructor argument, which is held by reference,
	 * so row count and content follow that list.
	 */
	private ArrayList<ComplaintItem> arrayList=new ArrayList<ComplaintItem>();
	
	public ComplaintAdapter(Context context,ArrayList<ComplaintItem> arrayList){
		this.context=context;
		this.arrayList=arrayList;
	}
	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			
			// The holder is built only for new rows; recycled rows hand back their holder from the
			// tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_complaint, null);
			holder = new ViewHolder();
			holder.tv_complaint_type=(TextView) convertView.findViewById(R.id.tv_complaint_type);
			holder.tv_complaint_content=(TextView) convertView.findViewById(R.id.tv_complaint_content);
			holder.tv_complaint_time=(TextView) convertView.findViewById(R.id.tv_complaint_time);
			holder.ll_complaint_Reply=(LinearLayout) convertView.findViewById(R.id.ll_complaint_Reply);
			holder.tv_reply_content=(TextView) convertView.findViewById(R.id.tv_reply_content);
			holder.tv_reply_time=(TextView) convertView.findViewById(R.id.tv_reply_time);
			holder.Complaint_tv_Name=(TextView) convertView.findViewById(R.id.Complaint_tv_Name);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();  
		}
		ComplaintItem item=arrayList.get(position);
		
		holder.Complaint_tv_Name.setText(item.get_GarageName());
		
		// Type and content carry fixed label prefixes, and both times go through
		// formatDisplayTime.
		holder.tv_complaint_type.setText("投诉类型："+item.get_ComplaintType());
		holder.tv_complaint_content.setText("投诉内容："+item.get_Content());
		holder.tv_complaint_time.setText(DateTimeConversion.formatDisplayTime(item.get_CreateTime()));
		
		// The reply block is shown and filled only when the reply content is neither null nor
		// empty. Otherwise it is hidden.
		if (item.get_ReplyContent()!=null && !item.get_ReplyContent().equals("")) {
			holder.ll_complaint_Reply.setVisibility(View.VISIBLE);
			holder.tv_reply_content.setText(item.get_ReplyContent());
			holder.tv_reply_time.setText(DateTimeConversion.formatDisplayTime(item.get_ReplyTime()));
		} else {
			// Hiding the block on each bind keeps a recycled row from still showing the reply of
			// an earlier complaint.
			holder.ll_complaint_Reply.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Being static, the holder keeps no reference to the adapter.
	 */
	private static class ViewHolder{
		TextView tv_complaint_type,tv_complaint_content,tv_complaint_time;
		LinearLayout ll_complaint_Reply;
		TextView tv_reply_content,tv_reply_time;//回复内容
		TextView Complaint_tv_Name;//商户名
	}

}
