/*
 * Base adapter with empty defaults (no rows, null views) that subclasses override; subclasses fill
 * in the context, inflater and handler it holds.
 */
package myAdapter;

import CustomEvent.OnItemChildClickListener;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class MyBaseAdapter extends BaseAdapter {

	public Context mContext;
	LayoutInflater mLayoutInflater;
	public Handler mHandle = null;

	@Override
	public View getView(int postion, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * 设置 view 响应事件
	 * 
	 * @param view
	 * @param position
	 */
	public void SetViewClick(View view, int position) {
		// Without a handler no listener is attached; otherwise clicks send the row position to the
		// handler through OnItemChildClickListener.
		if (mHandle != null) {
			view.setOnClickListener(new OnItemChildClickListener(position,
					mHandle));
		}
	}

}
