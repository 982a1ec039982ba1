/*
 * Adapts the caller's ArrayList of questions for a list view. The list is kept by reference and
 * not copied, so later changes to it show on rows built afterwards. Each row looks up its two
 * TextViews once and caches them in a ViewHolder.
 */
package myAdapter;

import DataClass.CommonQuestionItem;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;

/**
 * 常见问题列表，每行一个问题和它的回答。
 */
public class CommonQuestionAdapter extends MyBaseAdapter {
	ArrayList<CommonQuestionItem> mArrayList;

	public CommonQuestionAdapter(Context context, ArrayList<CommonQuestionItem> arrayList) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = arrayList;
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public CommonQuestionItem getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so an id stays tied to an item only while the list
		// keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonQuestionItem item = mArrayList.get(position);
		ViewHolder viewHolder;
		// A new row is inflated only when there is no view to reuse; a recycled row brings its
		// ViewHolder back through its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_common_question, null);
			viewHolder.tv_question = (TextView) convertView.findViewById(R.id.tv_question);
			viewHolder.tv_answer = (TextView) convertView.findViewById(R.id.tv_answer);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 缺少的问题或回答为 null，显示为空
		viewHolder.tv_question.setText(item.get_Question());
		viewHolder.tv_answer.setText(item.get_Answer());
		return convertView;
	}

	class ViewHolder {
		TextView tv_question;
		TextView tv_answer;
	}
}
