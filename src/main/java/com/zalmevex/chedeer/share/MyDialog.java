/*
 * Builds its whole layout in code: a title, editable text, an optional image and two buttons. When
 * the user presses send, it posts the text to the Weibo API, with the image when one was given.
 * Both constructors go through init, which stores the bitmap first because send later reads the
 * same field to choose the endpoint. The request runs asynchronously, so the dialog closes at once
 * and the outcome arrives later as a toast.
 */
package com.zalmevex.chedeer.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 新浪微博分享预览：可修改的微博内容和要上传的图片，点“发送”用 shareClass.mAccessToken 发出微博。
 */
public class MyDialog extends Dialog {
	private Bitmap m_Bitmap;
	private EditText et_status;

	/**
	 * 没有图片、内容为空的预览，由用户输入微博内容。
	 */
	public MyDialog(Context context) {
		super(context);
		init(null, "");
	}

	public MyDialog(Context context, int theme, Bitmap bitmap, String message) {
		super(context, theme);
		init(bitmap, message);
	}

	private void init(Bitmap bitmap, String message) {
		m_Bitmap = bitmap;
		// Has to come before setContentView at the end of init, because a window accepts features
		// only before its content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Context context = getContext();
		// Ten density-independent pixels converted to pixels: at density 2.0 this gives 20, and
		// the cast drops any fraction.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(pad, pad, pad, pad);

		TextView tv_title = new TextView(context);
		tv_title.setText("分享到新浪微博");
		tv_title.setTextSize(18);
		tv_title.setTextColor(Color.BLACK);
		layout.addView(tv_title);

		// Kept in a field because send reads the possibly edited text from it, not the message
		// that was passed in.
		et_status = new EditText(context);
		et_status.setText(message);
		layout.addView(et_status, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		if (m_Bitmap != null) {
			ImageView iv_pic = new ImageView(context);
			iv_pic.setImageBitmap(m_Bitmap);
			iv_pic.setAdjustViewBounds(true);
			layout.addView(iv_pic);
		}

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button bt_cancel = new Button(context);
		bt_cancel.setText("取消");
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button bt_send = new Button(context);
		bt_send.setText("发送");
		bt_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// send returns once the request is queued, so the dialog closes before any reply
				// comes back.
				send();
				dismiss();
			}
		});
		// Zero width with a weight of 1 on each button splits the row evenly, so each button gets
		// half.
		buttons.addView(bt_cancel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(bt_send, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);

		setContentView(layout);
	}

	/**
	 * 与 ShareActivity 的新浪分享相同的请求；有图片时上传图片，没有时只发文字。
	 */
	private void send() {
		// Captured before the request starts, so the listener, which runs after the dialog is
		// dismissed, still has a context for its toasts.
		final Context context = getContext();
		WeiboParameters params = new WeiboParameters();
		params.put("access_token", shareClass.mAccessToken.getToken());
		params.put("status", et_status.getText().toString());
		// 所有人可见
		params.put("visible", "0");
		String url = "https://api.weibo.com/2/statuses/update.json";
		if (m_Bitmap != null) {
			params.put("pic", m_Bitmap);
			url = "https://api.weibo.com/2/statuses/upload.json";
		}
		AsyncWeiboRunner.requestAsync(url, params, "POST", new RequestListener() {
			@Override
			public void onWeiboException(WeiboException e) {
				Log.d("111", e.getMessage());
				Toast.makeText(context, "分享失败\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(String response) {
				Toast.makeText(context, "新浪微博分享成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
