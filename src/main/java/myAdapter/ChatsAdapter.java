/*
 * Renders chat messages as rows in one of three layouts: text, image or voice. Each layout appears
 * on the left for other senders and on the right for the current user. The content list comes from
 * the constructor, while the list that gives each row's type is supplied later through
 * getChatItems. getView reads both lists at the same position and hands off to getTextView,
 * getImageView or getAudioView. Each row is inflated anew with its own holder, and the sender side
 * is decided by comparing the message's user ID with the ID read from preferences at construction.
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

public class ChatsAdapter extends MyBaseAdapter {
	private ArrayList<ChatItem> chatItem=new ArrayList<ChatItem>();
	ArrayList<ChatContentItem> mArrayList = new ArrayList<ChatContentItem>();
	private String UserID="";
	private int mMaxItemWidth;  
    private int mMinItemWidth;  
	public ChatsAdapter(Context context,Handler handle,ArrayList<ChatContentItem> arrayList ) {
		this.mContext=context;
		this.mHandle=handle;
		
		WindowManager wm = (WindowManager) context
	            .getSystemService(Context.WINDOW_SERVICE);
	        DisplayMetrics outMetrics = new DisplayMetrics();
	        wm.getDefaultDisplay().getMetrics(outMetrics);
	        // Voice bubbles are sized between 15% and 70% of the screen width. On a
	        // 1080-pixel-wide screen these bounds are 162 and 756 pixels.
	        mMaxItemWidth = (int) (outMetrics.widthPixels * 0.7f);
	        mMinItemWidth = (int) (outMetrics.widthPixels * 0.15f);
		
		mLayoutInflater = LayoutInflater.from(mContext);
		this.mArrayList=arrayList;
		// The ID is read once, so a later change to the stored value is not seen by this adapter.
		this.UserID=PreferenceUtils.getPrefString(mContext, "UserID", "");
	}
	/**
	 * uri is shared across calls. When conversion fails, getImage returns whatever path an earlier
	 * successful call stored, or the field's initial value if none has succeeded.
	 */
	String uri="";
	public String getImage(String image){
		try {
			File file= FileUtil.stringToFile(image);
			uri=file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uri;		
		
	}
	 /**
	  * Replaces the type list by reference. It must line up index for index with the content list,
	  * because getView reads the type at the row's own position.
	  */
	 public void getChatItems(ArrayList<ChatItem> chatItem ){
		 this.chatItem=chatItem;		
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
	public View getView(int position, View contentView, ViewGroup arg2) {
		ChatContentItem cci=mArrayList.get(position);
		View view;
		// When chatItem is empty, or the type is none of Text, Image or Voice, no branch returns
		// and a blank View is handed back.
		for (int i = 0; i < chatItem.size(); ++i) {
			if (chatItem.get(position).get_Type().equals("Text")) {
				return getTextView(contentView,arg2,cci);
			}
			if (chatItem.get(position).get_Type().equals("Image")) {
				return getImageView(contentView,arg2,cci,position);
			}
			if (chatItem.get(position).get_Type().equals("Voice")) {
				return getAudioView(contentView,arg2,cci);
			}
		}
		view = new View(mContext);
		return view;
	}
	public View getTextView(View contentView,ViewGroup arg2,ChatContentItem cci){
		// The content item must be a ChatContentTextItem, or the cast throws ClassCastException.
		ChatContentTextItem CCTI=(ChatContentTextItem) cci;
		View view;
		if (!UserID.equals(cci.get_UserID())) {
			view = mLayoutInflater.inflate(R.layout.item_chat_left_text, arg2,false);

		} else {
			view = mLayoutInflater.inflate(R.layout.item_chat_right_text, arg2,false);
		}
		TextViewHolder textHolder=new TextViewHolder();		
		textHolder.id_Textname = (TextView) view.findViewById(R.id.id_Textname);
		textHolder.id_Texttext = (TextView) view.findViewById(R.id.id_Texttext);
		textHolder.id_hand = (ImageView) view.findViewById(R.id.id_hand);
		textHolder.id_TextTime = (TextView) view.findViewById(R.id.id_TextTime);
		textHolder.id_Textname.setText(CCTI.get_UserName());
		// The message map must contain a Content entry, whose value is shown through toString.
		String content = CCTI.get_Message().get("Content").toString();
		textHolder.id_Texttext.setText(content);
		
		view.setTag(textHolder);
		return view;
	}
	public View getImageView(View contentView,ViewGroup arg2,ChatContentItem cci,int position){
		ImageViewHolder imageHolder = null;
		ChatContentImageItem CCII=(ChatContentImageItem) cci;
		View view;
		
		if (!UserID.equals(cci.get_UserID())) {
			view = mLayoutInflater.inflate(R.layout.item_chat_left_image, arg2,false);
		} else {
			view = mLayoutInflater.inflate(R.layout.item_chat_right_image, arg2,false);
		}
		imageHolder=new ImageViewHolder(view);
		imageHolder.setText(CCII.get_UserName());
		// Other senders' images load straight from their path. For the user's own message, an
		// empty path shows the app icon instead of decoding a file.
		if (!UserID.equals(cci.get_UserID())) {
			imageHolder.setImageFile(CCII.get_UriPath());
		} else {
			String filename = CCII.get_UriPath();
			if (filename.isEmpty()) {
				imageHolder.id_image.setImageResource(com.actionbarsherlock.R.drawable.ic_launcher);
			} else
			imageHolder.setImageFile(filename);
		}
		imageHolder.id_recoder_lenght.setVisibility(View.VISIBLE);
		view.setTag(imageHolder);
		return view;
	}

	public View getAudioView(View contentView,ViewGroup arg2,ChatContentItem cci){
		ChatContentAudioItem CCAI=(ChatContentAudioItem) cci;
		View view;
		if (!UserID.equals(cci.get_UserID())) {
			view = mLayoutInflater.inflate(R.layout.item_chat_left_audio, arg2,false);
		} else {
			view = mLayoutInflater.inflate(R.layout.item_chat_right_audio, arg2,false);
		}
		AudioViewHolder audioHolder=new AudioViewHolder();
		audioHolder.seconds=(TextView) view.findViewById(R.id.id_recoder_time); 
		audioHolder.id_Textname = (TextView) view.findViewById(R.id.id_Textname);
		audioHolder.id_TextTime = (TextView) view.findViewById(R.id.id_TextTime);
		audioHolder.length=view.findViewById(R.id.id_recoder_lenght);
		audioHolder.id_hand=(ImageView) view.findViewById(R.id.id_hand);
		audioHolder.id_Textname.setText(CCAI.get_UserName());
		// Voice length is in milliseconds, and the label rounds seconds up. For example, 1500
		// gives ceil(1.5) = 2, shown as 2 followed by two apostrophes.
		Double time = CCAI.get_VicoeTime();
		String timelong1 = (int) Math.ceil(time / 1000) + "''";
		audioHolder.seconds.setText(timelong1);
		
		ViewGroup.LayoutParams lp = audioHolder.length.getLayoutParams();
		// Width grows linearly from the minimum. On a 1080-pixel screen a 30000 ms clip gives 162
		// + 756 / 60000 * 30000 = 540 pixels, and a full minute gives 918.
		lp.width = (int)(mMinItemWidth + mMaxItemWidth / 60000f * time);
		view.setTag(audioHolder);
		return view;
	}
	public class TextViewHolder
	{
	    TextView id_Textname;
	    TextView id_Texttext;
	    ImageView id_hand;
	   
	    TextView id_TextTime;
	}
	public class ImageViewHolder {
		LinearLayout id_recoder_lenght;
		ImageView id_image;
		ImageView id_hand;
		TextView id_Textname;
		TextView id_TextTime;
		String filename;
		public ImageViewHolder(View v) {
			id_recoder_lenght = (LinearLayout) v
					.findViewById(R.id.id_recoder_lenght);
			id_image = (ImageView) v.findViewById(R.id.id_image);
			id_Textname = (TextView) v.findViewById(R.id.id_Textname);

			id_TextTime = (TextView) v.findViewById(R.id.id_TextTime);
			id_hand= (ImageView) v.findViewById(R.id.id_hand);
		}

		void setText(String text) {
			id_Textname.setText(text);
		}

		void setTime(Date Time) {
			String TidmeStr = DateTimeConversion.DateToString(Time);
			id_TextTime.setText(TidmeStr);
		}

		void setImageFile(String filename) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inPurgeable = true;// 内存不足时是否回收
			try {
				// decodeFile returns null for a missing or undecodable file. In that case the
				// image view is left unchanged and filename keeps its earlier value.
				Bitmap bitmap = BitmapFactory.decodeFile(filename, opts);
				if (bitmap != null) {
					id_image.setImageBitmap(bitmap);
					this.filename = filename;
				}
			} catch (OutOfMemoryError e) {
				Toast toast = Toast
						.makeText(mContext, "缓存不足无法加载图片", Toast.LENGTH_SHORT);
				toast.show();
				id_image.setImageResource(com.actionbarsherlock.R.drawable.ic_launcher);

			}
		}
	}
	public class AudioViewHolder{
        TextView seconds;
        ImageView id_hand;
        TextView  id_Textname;
        TextView  id_TextTime;
		View length;
	}
}
