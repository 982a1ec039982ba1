/*
 * Shows a grid of images given as URI strings, loading each through the supplied ImageLoader and
 * marking the one whose trimmed string equals the image path currently stored in UserLoginInfo.
 * Taps on an image go to an OnItemChildClickListener built with the row position and the handler
 * inherited from MyBaseAdapter; the tapped row then rechecks the stored path and updates its own
 * marker. Other rows' markers change only when getView runs for them again.
 */
package myAdapter;

import CustomEvent.OnItemChildClickListener;

import Utils.ImageLoaderTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalmevex.chedeer.R;

import java.util.ArrayList;
import java.util.List;

import services.UserLoginInfo;

public class ImagesAdapter extends MyBaseAdapter {

	/**
	 * The handler is kept in mHandle for the click listeners, and the inflater is built from the
	 * given context.
	 */
	public ImagesAdapter(Context m_Context, Handler handle,
			List<String> List, ImageLoader imageLoader) {
		super();
		this.m_Context = m_Context;
		m_List = List;
		mHandle = handle;
		m_LayoutInflater = LayoutInflater.from(m_Context);
		this.imageLoader = imageLoader;
	}

	private ImageLoader imageLoader;
	public Context m_Context;
	public LayoutInflater m_LayoutInflater;
	List<String> m_List = new ArrayList<String>();

	public int getCount() {
		return m_List.size();
	}

	public String getItem(int position) {
		return m_List.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	private class ViewHolder 
	{ 
			ImageView grid_button_iv_icon; 
			ImageView grid_button_iv_icon1;
	} 
	public View getView(final int position, View convertView, ViewGroup parent) {
		final String item=m_List.get(position);
		// A new holder is made on every call but is replaced by the cached one when a row is
		// reused.
		ViewHolder viewholder = new ViewHolder();;
		if (convertView == null) {
			convertView=m_LayoutInflater.inflate(R.layout.item_image, null);
			viewholder.grid_button_iv_icon = (ImageView) convertView
					.findViewById(R.id.grid_button_iv_icon);
			viewholder.grid_button_iv_icon1=(ImageView) convertView.findViewById(R.id.grid_button_iv_icon1);
			convertView.setTag(viewholder);
		}else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		String currentPath=UserLoginInfo.PingAnImagePath(m_Context);
		// The path is read from UserLoginInfo on each bind, so a change made elsewhere shows the
		// next time a row is drawn.
		if(item.trim().equals(currentPath))
		{
			viewholder.grid_button_iv_icon1.setVisibility(View.VISIBLE);
		}else{
			viewholder.grid_button_iv_icon1.setVisibility(View.GONE);
		}
		final ImageView icon=viewholder.grid_button_iv_icon1;
				viewholder.grid_button_iv_icon.setOnClickListener(
						new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new OnItemChildClickListener(position, mHandle)
							.onClick(v);
							// Read again after the click has been handled, so this row's marker
							// reflects the stored path as it stands at that moment.
							String currentPath=UserLoginInfo.PingAnImagePath(m_Context);
							if(item.trim().equals(currentPath))
							{
								icon.setVisibility(View.VISIBLE);
							}else{
								icon.setVisibility(View.GONE);
							}
						} 
					});
		// The loading callbacks do nothing; display depends only on the options from
		// ImageLoaderTools.GetOptions.
		imageLoader.displayImage(item, viewholder.grid_button_iv_icon, ImageLoaderTools.GetOptions(),new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
				
			}
			
			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				
				
			}
			
			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				
			}
			
			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
				
			}
		});
		return convertView;
	}

}
