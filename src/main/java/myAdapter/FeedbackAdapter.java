/*
 * Lists feedback the user has sent, with its creation time and, once answered, a reply block
 * holding the reply text and time. Either constructor stores the context, an inflater and the list
 * by reference, and the second one also keeps a handler. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package myAdapter;

import DataClass.FeedbackItem;

import Utils.DateTimeConversion;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

public class FeedbackAdapter extends MyBaseAdapter{
	ArrayList<FeedbackItem> mArrayList;
	private Context mContext;
	LayoutInflater mLayoutInflater;
	
	/**
	 * This constructor stores no handler.
	 */
	public  FeedbackAdapter(Context context,ArrayList<FeedbackItem> arrayList){
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = arrayList;
	}
	
	public FeedbackAdapter(Context context, Handler handle, ArrayList<FeedbackItem> arrayList) {
		mHandle = handle;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public FeedbackItem getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeedbackItem item = mArrayList.get(position);
		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_feedback, null);
			viewHolder.tv_content = (TextView)convertView.findViewById(R.id.tv_content);
			viewHolder.tv_ReplyContent = (TextView)convertView.findViewById(R.id.tv_ReplyContent);
			viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			viewHolder.tv_Replytime = (TextView)convertView.findViewById(R.id.tv_Replytime);
			viewHolder.ll_Reply = (LinearLayout)convertView.findViewById(R.id.ll_Reply);			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.tv_content.setText(item.get_Content());
		viewHolder.tv_time.setText(DateTimeConversion.formatDisplayTime(item.get_CreateTime()));
		
		// Reply content must not be null, since it is trimmed. Empty or whitespace-only replies
		// hide the whole block. Setting visibility on every bind stops a recycled row from showing
		// another item's reply.
		if (item.get_ReplyContent().trim().equals("")) {
			viewHolder.ll_Reply.setVisibility(View.GONE);
		}else {
			viewHolder.ll_Reply.setVisibility(View.VISIBLE);
			// The reply text views are rewritten only when the block is shown, so a hidden block
			// may still hold earlier text out of sight.
			viewHolder.tv_ReplyContent.setText(item.get_ReplyContent());
			viewHolder.tv_Replytime.setText(DateTimeConversion.formatDisplayTime(item.get_ReplyTime()));
		}
		return convertView;
	}
	public class ViewHolder{
		LinearLayout ll_Reply;
		TextView tv_content,tv_time,tv_ReplyContent,tv_Replytime;
	}
}
