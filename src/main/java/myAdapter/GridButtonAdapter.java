/*
 * Supplies grid cells, each showing a button item's name, main icon, optional state icon and a
 * "new" marker. Every `getView` call inflates a fresh cell and ignores `convertView`, so no cell
 * state carries over between items. The holder is attached as a tag but is never read back here.
 */
package myAdapter;

import DataClass.ButtonItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;
import java.util.List;

public class GridButtonAdapter extends BaseAdapter
{
	public Context m_Context;
	public LayoutInflater m_LayoutInflater;
	/**
	 * The constructor replaces this default with the caller's list, which is shared rather than
	 * copied.
	 */
	List<ButtonItem> m_List = new ArrayList<ButtonItem>();

	public GridButtonAdapter(Context context, List<ButtonItem> nList)
	{
		m_Context = context;
		m_List = nList;
		m_LayoutInflater = LayoutInflater.from(m_Context);
	}

	@Override
	public int getCount()
	{
		return m_List.size();
	}

	@Override
	public ButtonItem getItem(int position)
	{
		return m_List.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ButtonItem item = m_List.get(position);
		ViewHolder holderView = null;
		// A new cell is inflated on every call, even when a reusable view is passed in.
		convertView = m_LayoutInflater.inflate( R.layout.item_grid_button, null);
		holderView = new ViewHolder();
		holderView.grid_button_tv_name = (TextView) convertView
				.findViewById(R.id.grid_button_tv_name);
		holderView.grid_button_iv_icon = (ImageView) convertView
				.findViewById(R.id.grid_button_iv_icon);
		holderView.grid_button_iv_icon1 = (ImageView) convertView
				.findViewById(R.id.grid_button_iv_icon1);
		holderView.grid_button_tv_isnew = (TextView) convertView
				.findViewById(R.id.grid_button_tv_isnew);

		
		holderView.grid_button_tv_name.setText(item.getName());
		// A resource id of 0 means no icon. The main icon uses `INVISIBLE`, which keeps its space
		// in the cell, while the state icon below uses `GONE` and collapses.
		if (item.getResID()!=0) {
			holderView.grid_button_iv_icon.setImageResource(item.getResID());
		}else {
			holderView.grid_button_iv_icon.setVisibility(View.INVISIBLE);
		}
		if (item.getStateResID()!=0) {
			holderView.grid_button_iv_icon1.setImageResource(item.getStateResID());
			holderView.grid_button_iv_icon1.setVisibility(View.VISIBLE);
		}else {
			holderView.grid_button_iv_icon1.setVisibility(View.GONE);
		}
		
		// The marker is set in both branches, matching the visibility logic of the icons above.
		if (item.isIsNew()) {
			holderView.grid_button_tv_isnew.setVisibility(View.VISIBLE);
		}else {
			holderView.grid_button_tv_isnew.setVisibility(View.GONE);
		}
		
		

		convertView.setTag(holderView);
		return convertView;
	}
	private class ViewHolder
	{
		TextView grid_button_tv_name;
		ImageView grid_button_iv_icon;
		ImageView grid_button_iv_icon1;
		TextView grid_button_tv_isnew;
	}

}
