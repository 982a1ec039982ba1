/*
 * Adapts a grid of SelectTimeItem slots, showing each time as HH:mm with an optional marker image.
 * One chosen position is held in Selectindex, set through SetSelectIndex and read back with
 * GetSelectItem. getView compares each position with it to pick the cell style. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package myAdapter;

import DataClass.SelectTimeItem;

import Utils.DateTimeConversion;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;
import java.util.List;

public class SelectTimesGridAdapter extends MyBaseAdapter {

	private class ViewHolder {
		public TextView tv_time;
		public ImageView iv_image;
	}

	List<SelectTimeItem> m_times = new ArrayList<SelectTimeItem>();
	/**
	 * -1 means nothing is chosen, and any value outside 0..size-1 makes GetSelectItem return null.
	 */
	private int Selectindex = -1;

	public SelectTimesGridAdapter(Context context, List<SelectTimeItem> times) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.m_times = times;

	}

	public void SetSelectIndex(int index) {
		Selectindex = index;
		// Redraws the grid so the old and new chosen cells change style; it makes no range or
		// availability check.
		this.notifyDataSetChanged();
	}

	public SelectTimeItem GetSelectItem() {
		// With five times, index 5 or -1 returns null, while index 4 returns the last item.
		if (Selectindex < 0 || Selectindex > m_times.size() - 1)
			return null;
		return this.getItem(Selectindex);
	}

	@Override
	public SelectTimeItem getItem(int position) {
		return m_times.get(position);
	}

	@Override
	public int getCount() {
		return m_times.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		SelectTimeItem item = m_times.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.item_time, null);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Resources resource = mContext.getResources();
		holder.tv_time.setText(DateTimeConversion.DateToString(item.get_Time(),
				"HH:mm"));
		// Items whose get_IsSelect is false always get the third style with its own image, even at
		// Selectindex; only items where it is true can show the checked look.
		if (item.get_IsSelect()) {
			if (position == Selectindex) {
				holder.tv_time.setBackgroundResource(R.drawable.bg_select_time_checkd);
				holder.tv_time.setTextColor(resource.getColor(R.color.white));
				holder.iv_image.setBackgroundResource(R.drawable.new_image_select_time_selectd);
				holder.iv_image.setVisibility(View.VISIBLE);
			} else {
				holder.tv_time.setBackgroundResource(R.drawable.bg_select_time);
				holder.tv_time.setTextColor(resource.getColor(R.color.black));
				holder.iv_image.setVisibility(View.GONE);
			}
		} else {
			holder.tv_time.setBackgroundResource(R.drawable.bg_select_time_focused);
			holder.tv_time.setTextColor(resource.getColor(R.color.white));
			holder.iv_image.setBackgroundResource(R.drawable.new_image_select_time_bukeyong);
			holder.iv_image.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
