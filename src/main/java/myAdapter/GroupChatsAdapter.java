/*
 * Renders group chat messages as text, image or voice bubbles. The row kind comes from the type
 * string of the `chatItem` entry at the same position, so `getChatItems` must supply a list
 * aligned with the message list. The side is chosen by comparing each message's user id with the
 * `UserID` read from preferences at construction: the left layout is for others and the right
 * layout for the current user. Every row is freshly inflated. Voice bubble width grows with
 * duration from a minimum set by screen width.
 */
package myAdapter;

import CustomChats.ChatContentAudioItem;
import CustomChats.ChatContentImageItem;
import CustomChats.ChatContentItem;
import CustomChats.ChatContentTextItem;
import CustomChats.ChatItem;

import Utils.DateTimeConversion;
import Utils.FileUtil;
import Utils.PreferenceUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalmevex.chedeer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class GroupChatsAdapter extends MyBaseAdapter

{

	/**
	 * Filled by `getChatItems` and indexed in step with `mArrayList`.
	 */
	private ArrayList<ChatItem> chatItem = new ArrayList<ChatItem>();

	private int mMaxItemWidth;
	private int mMinItemWidth;

	ArrayList<ChatContentItem> mArrayList = new ArrayList<ChatContentItem>();

	public GroupChatsAdapter(Context c, Handler handler,
			ArrayList<ChatContentItem> nArrayList) {
		mContext = c;
		mHandle = handler;
		WindowManager wm = (WindowManager) c
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Both widths come from the screen width. A 1080-pixel-wide screen gives a maximum of 756
		// and a minimum of 162.
		mMaxItemWidth = (int) (outMetrics.widthPixels * 0.7f);
		mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);

		mLayoutInflater = LayoutInflater.from(mContext);
		mArrayList = nArrayList;
		// Read once. When the preference is missing the default "" is used, so every message with
		// a non-empty user id goes to the left layout.
		UserID = PreferenceUtils.getPrefString(mContext, "UserID", "");
	}

	/**
	 * Field initialisers run before the constructor body, so this "" is set first and then
	 * overwritten above, even though it appears later in the file.
	 */
	private String UserID = "";
	/**
	 * Holds the last path that resolved. If conversion fails, `getImage` returns this earlier path
	 * or "".
	 */
	String uri = "";

	public String getImage(String id) {
		File file;
		try {

			file = FileUtil.stringToFile(id);
			uri = file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;
	}

	/**
	 * Keeps the caller's list reference. `getView` reads it by position on every call.
	 */
	public void getChatItems(ArrayList<ChatItem> chatItems) {
		this.chatItem = chatItems;
	}

	@Override
	public int getCount() {

		return mArrayList.size();

	}

	@Override
	public ChatContentItem getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatContentItem item = mArrayList.get(position);
		// The loop body always tests the entry at `position`, so it returns on the first pass when
		// that type is "Text", "Image" or "Voice". When `chatItem` is empty or the type is none of
		// these, a blank view is returned.
		for (int i = 0; i < chatItem.size(); i++) {
			if (chatItem.get(position).get_Type().equals("Text")) {
				return getTextView(convertView, parent, item);
			} else if (chatItem.get(position).get_Type().equals("Image")) {
				return getImageView(convertView, parent, item, position);
			} else if (chatItem.get(position).get_Type().equals("Voice")) {
				return getAudioView(convertView, parent, item);
			}
		}

		return new View(mContext);
	}

	public View getTextView(View convertView, ViewGroup parent,
			ChatContentItem item) {
		ChatContentTextItem textItem = (ChatContentTextItem) item;
		TextViewHolder holderView = null;
		// The two branches differ only in layout. The bubble text is the string form of the
		// message's "Content" entry.
		if (!(UserID.equals(item.get_UserID()))) {

			convertView = (View) mLayoutInflater.inflate(
					R.layout.item_chat_left_text, parent, false);
			holderView = new TextViewHolder();
			holderView.id_Textname = (TextView) convertView
					.findViewById(R.id.id_Textname);
			holderView.id_Texttext = (TextView) convertView
					.findViewById(R.id.id_Texttext);
			holderView.id_hand = (ImageView) convertView
					.findViewById(R.id.id_hand);
			holderView.id_TextTime = (TextView) convertView
					.findViewById(R.id.id_TextTime);
			holderView.id_Textname.setText(textItem.get_UserName());
			String text = textItem.get_Message().get("Content").toString();
			holderView.id_Texttext.setText(text);
			convertView.setTag(holderView);
		} else {
			convertView = (View) mLayoutInflater.inflate(
					R.layout.item_chat_right_text, parent, false);
			holderView = new TextViewHolder();
			holderView.id_Textname = (TextView) convertView
					.findViewById(R.id.id_Textname);
			holderView.id_Texttext = (TextView) convertView
					.findViewById(R.id.id_Texttext);
			holderView.id_hand = (ImageView) convertView
					.findViewById(R.id.id_hand);
			holderView.id_TextTime = (TextView) convertView
					.findViewById(R.id.id_TextTime);
			holderView.id_Textname.setText(textItem.get_UserName());
			String text = textItem.get_Message().get("Content").toString();
			holderView.id_Texttext.setText(text);
			convertView.setTag(holderView);
		}
		return convertView;
	}

	public View getImageView(View convertView, ViewGroup parent,
			ChatContentItem item, int position) {
		ChatContentImageItem imgItem = (ChatContentImageItem) item;
		ImageViewHolder holderView = null;
		// The other party's image is decoded straight from its path. The user's own image with an
		// empty path shows the launcher icon instead.
		if (!(UserID.equals(item.get_UserID()))) {
			convertView = (View) mLayoutInflater.inflate(
					R.layout.item_chat_left_image, parent, false);

			holderView = new ImageViewHolder(convertView);
			holderView.setText(imgItem.get_UserName());
			holderView.setImageFile(imgItem.get_UriPath());

			holderView.id_recoder_lenght.setVisibility(View.VISIBLE);
			convertView.setTag(holderView);
		} else {
			convertView = (View) mLayoutInflater.inflate(
					R.layout.item_chat_right_image, parent, false);
			holderView = new ImageViewHolder(convertView);
			holderView.setText(imgItem.get_UserName());

			String filename = imgItem.get_UriPath();

			if (filename.isEmpty()) {
				holderView.id_image
						.setImageResource(com.actionbarsherlock.R.drawable.ic_launcher);
			} else {
				holderView.setImageFile(filename);
			}
			holderView.id_recoder_lenght.setVisibility(View.VISIBLE);

			convertView.setTag(holderView);
		}
		return convertView;
	}

	public View getAudioView(View convertView, ViewGroup parent,
			ChatContentItem item) {
		ChatContentAudioItem audioItem = (ChatContentAudioItem) item;
		AudioViewHolder holderView = null;
		if (!(UserID.equals(item.get_UserID()))) {
			convertView = (View) mLayoutInflater.inflate(
					R.layout.item_chat_left_audio, parent, false);
			holderView = new AudioViewHolder();
			holderView.seconds = (TextView) convertView
					.findViewById(R.id.id_recoder_time);
			holderView.id_Textname = (TextView) convertView
					.findViewById(R.id.id_Textname);
			holderView.id_TextTime = (TextView) convertView
					.findViewById(R.id.id_TextTime);
			holderView.length = convertView.findViewById(R.id.id_recoder_lenght);
			holderView.id_hand = (ImageView) convertView
					.findViewById(R.id.id_hand);
			holderView.id_Textname.setText(audioItem.get_UserName());
			Double timelong = (audioItem.get_VicoeTime());
			// Duration is in milliseconds and rounds up to whole seconds, so 2300 becomes "3''".
			int Second = (int) Math.ceil(timelong / 1000);
			String timelong1 = "" + Second + "''";

			holderView.seconds.setText(timelong1);// 设置语音时间
			ViewGroup.LayoutParams lp = holderView.length.getLayoutParams();
			// The width is the minimum plus a share of the maximum that grows with duration. On a
			// 1080-pixel screen, 2300 ms gives 162 + 756/60000*2300 = 190, and 60000 ms gives 918.
			lp.width = (int) (mMinItemWidth + (mMaxItemWidth / 60000f * timelong));
			convertView.setTag(holderView);
		} else {
			convertView = (View) mLayoutInflater.inflate(
					R.layout.item_chat_right_audio, parent, false);
			holderView = new AudioViewHolder();
			holderView.seconds = (TextView) convertView
					.findViewById(R.id.id_recoder_time);
			holderView.id_Textname = (TextView) convertView
					.findViewById(R.id.id_Textname);
			holderView.id_TextTime = (TextView) convertView
					.findViewById(R.id.id_TextTime);
			holderView.length = convertView.findViewById(R.id.id_recoder_lenght);
			holderView.id_hand = (ImageView) convertView
					.findViewById(R.id.id_hand);
			holderView.id_Textname.setText(audioItem.get_UserName());
			Double timelong = (audioItem.get_VicoeTime());
			int Second = (int) Math.ceil(timelong / 1000);
			String timelong1 = "" + Second + "''";
			holderView.seconds.setText(timelong1);// 设置语音时间
			ViewGroup.LayoutParams lp = holderView.length.getLayoutParams();
			lp.width = (int) (mMinItemWidth + (mMaxItemWidth / 60000f * timelong));

			convertView.setTag(holderView);
		}

		return convertView;
	}

	/**
	 * Looks up the image row's views once, in its constructor.
	 */
	public class ImageViewHolder {
		ImageView id_hand;// 头像
		ImageView id_image;
		TextView id_TextTime;// 时间
		TextView id_Textname;// 姓名
		String filename;
		LinearLayout id_recoder_lenght;

		public ImageViewHolder(View view) {
			id_recoder_lenght = (LinearLayout) view
					.findViewById(R.id.id_recoder_lenght);
			id_image = (ImageView) view.findViewById(R.id.id_image);
			id_Textname = (TextView) view.findViewById(R.id.id_Textname);
			id_TextTime = (TextView) view.findViewById(R.id.id_TextTime);
			id_hand = (ImageView) view.findViewById(R.id.id_hand);
		}

		void setText(String text) {
			id_Textname.setText(text);
		}

		/**
		 * Formats the date through the shared date helper into the time label.
		 */
		void setTime(Date time) {
			String datetime;
			datetime = DateTimeConversion.DateToString(time);
			id_TextTime.setText(datetime);

		}

		/**
		 * A null decode result, for a missing or unreadable file, leaves the image unchanged and
		 * the filename unrecorded. Running out of memory instead shows a toast and the launcher
		 * icon.
		 */
		void setImageFile(String filename) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(filename, opts);

				if (bitmap == null)
					return;
				else {
					id_image.setImageBitmap(bitmap);
					this.filename = filename;
				}
			} catch (OutOfMemoryError e) {
				Toast.makeText(mContext, "缓存不足无法加载图片", Toast.LENGTH_SHORT).show();
				id_image.setImageResource(com.actionbarsherlock.R.drawable.ic_launcher);
			}

		}

	}

	public class AudioViewHolder {
		View length;
		TextView seconds;
		ImageView id_hand;// 头像
		TextView id_TextTime;// 时间
		TextView id_Textname;// 姓名
	}

	public class TextViewHolder {
		TextView id_Texttext;
		ImageView id_hand;// 头像
		TextView id_TextTime;// 时间
		TextView id_Textname;// 姓名

	}
}
