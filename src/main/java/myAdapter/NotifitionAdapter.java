/*
 * Binds notification items to recycled item_notice rows showing title, formatted time and message.
 * Child views are looked up once per inflated row and kept in a Holder tag, and the timestamp is
 * turned into a Date before the shared formatter prints it.
 */
package myAdapter;

import DataClass.NotificationItem;

import Utils.DateTimeConversion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NotifitionAdapter extends BaseAdapter {
	
	/**
	 * "HH" is the 24-hour clock, so 14:05 and 02:05 print differently.
	 * This SimpleDateFormat is one static instance shared by every adapter.
	 */
	protected static Format format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	private Context context;
	private List<NotificationItem> nList;
	private LayoutInflater inflater;
	
	
	public NotifitionAdapter(Context context, List<NotificationItem> nList) {
		this.context = context;
		this.nList = nList;
		inflater=LayoutInflater.from(context);
	}

	
	@Override
	public int getCount() {
		return nList.size();
	}

	@Override
	public NotificationItem getItem(int position) {
		return nList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are the positions, so an item's id changes if items before it are inserted or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		NotificationItem noticeItem = nList.get(position);
		// Only a newly inflated row does the findViewById lookups; a recycled one reads its Holder
		// back from the tag.
		if (null == convertView) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item_notice,null);
			
			holder.notice_title = (TextView) convertView.findViewById(R.id.notice_title);
			holder.notice_time = (TextView) convertView.findViewById(R.id.notice_time);
			holder.notice_content = (TextView) convertView.findViewById(R.id.notice_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.notice_title.setText(noticeItem.getTitle());
		//毫秒转Date
		Date date = DateTimeConversion.LongToDate(noticeItem.getTime());
		// Output has the form yyyy-MM-dd HH:mm:ss, nineteen characters long.
		holder.notice_time.setText(format.format(date));
		holder.notice_content.setText(noticeItem.getMessage());
		return convertView;
	}

	
	/**
	 * Cached child views of one notice row, stored as its tag.
	 */
	private class Holder {
		TextView notice_title; // 消息提醒标题
		TextView notice_time; // 消息提醒时间
		TextView notice_content; // 消息提醒内容
	}

}
