/*
 * Binds review records to rows showing a star rating, the comment text, an optional merchant reply
 * and the review time. The caller chooses the row layout by passing its resource ID. That layout
 * must contain the rating, time, content and reply views looked up here.
 */
package myAdapter;

import DataClass.CommentItem;

import Utils.DateTimeConversion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private List<CommentItem> nList;
	private LayoutInflater inflater;
	private Context context;
	private int view;
	public CommentListAdapter(Context context, List<CommentItem> eCommentList,int view) {
		this.context = context;
		this.nList = eCommentList;
		inflater = LayoutInflater.from(context);
		this.view=view;
	}
	
	@Override
	public int getCount() {
		return nList.size();
	}

	@Override
	public Object getItem(int position) {
		return nList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		View view=null;
		
		CommentItem eitem=nList.get(position);
		
			// A new row is inflated on every call and the recycled view is never used, so no state
			// carries over between rows.
			view = inflater.inflate(this.view, null);
			ViewHolder viewholder=new ViewHolder();
			
			viewholder.time=(TextView) view.findViewById(R.id.pinglun_time);
			viewholder.judge=(RatingBar) view.findViewById(R.id.ratingBar_pinglun);
			viewholder.content=(TextView) view.findViewById(R.id.judge_content_textview);
			viewholder.tv_ReplyContent=(TextView) view.findViewById(R.id.tv_ReplyContent);
			
			viewholder.judge.setRating((float) eitem.get_Stars());
			// A null or empty comment shows fixed praise text in place of the missing content.
			if (eitem.get_Content()==null||eitem.get_Content().equals("")) {
				viewholder.content.setText("洗车很方便，洗的很干净");
			}else {
				viewholder.content.setText(eitem.get_Content().trim());
			}
			// Reply content must not be null, since it is trimmed. A reply made only of whitespace
			// counts as no reply and hides the reply line.
			if (eitem.get_ReplyContent().trim().equals("")) {
				viewholder.tv_ReplyContent.setVisibility(View.GONE);
			}else {
				viewholder.tv_ReplyContent.setVisibility(View.VISIBLE);
				viewholder.tv_ReplyContent.setText("[商家回复] "+eitem.get_ReplyContent());
			}
			// The time is formatted with an explicit 24-hour pattern down to minutes.
			viewholder.time.setText(DateTimeConversion.DateToString(eitem.get_Time(), "yyyy-MM-dd HH:mm"));
			view.setTag(viewholder);
		
		return view;
	}
	public class ViewHolder{
		RatingBar judge;
		TextView shopName,time,content,tv_ReplyContent;
	}

}
