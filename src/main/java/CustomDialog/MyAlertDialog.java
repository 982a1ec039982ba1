/*
 * A two-button alert dialog built in code. The Builder collects a title, a message or a custom
 * view, and up to two button texts with listeners. create stacks a white vertical layout: the
 * title on top, then either the custom view or the message, then a button row with the negative
 * button left of the positive. Each part is added only if set, so an untouched Builder yields a
 * blank white dialog. Each button calls its listener with the dialog and BUTTON_NEGATIVE or
 * BUTTON_POSITIVE.
 */
package CustomDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 应用统一样式的提示对话框：标题、消息（或自定义内容）、左右两个按钮。
 * 按钮先调用各自的监听，再关闭对话框。
 */
public class MyAlertDialog extends Dialog {

	public MyAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		/**
		 * When set, this replaces the message, so the two are never shown together.
		 */
		private View contentView;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * 自定义内容，显示在消息的位置。
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public MyAlertDialog create() {
			// Created first so the button listeners can capture it before the layout exists.
			final MyAlertDialog dialog = new MyAlertDialog(context);
			// Must come before setContentView, since window features cannot be requested once
			// content is set.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 12 dp in pixels, used as padding around the title and the message.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setBackgroundColor(Color.WHITE);

			if (title != null) {
				TextView tv_title = new TextView(context);
				tv_title.setText(title);
				tv_title.setTextSize(18);
				tv_title.setTypeface(Typeface.DEFAULT_BOLD);
				tv_title.setTextColor(Color.BLACK);
				tv_title.setPadding(pad, pad, pad, pad);
				layout.addView(tv_title);
			}
			if (contentView != null) {
				// The custom view gets no padding; it fills the width and sizes its own height.
				layout.addView(contentView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));
			} else if (message != null) {
				TextView tv_message = new TextView(context);
				tv_message.setText(message);
				tv_message.setTextSize(16);
				tv_message.setTextColor(Color.DKGRAY);
				tv_message.setPadding(pad, pad, pad, pad);
				layout.addView(tv_message);
			}

			if (positiveButtonText != null || negativeButtonText != null) {
				LinearLayout buttons = new LinearLayout(context);
				buttons.setOrientation(LinearLayout.HORIZONTAL);
				buttons.setGravity(Gravity.CENTER);
				if (negativeButtonText != null) {
					// Buttons have width 0 and weight 1, so one button spans the row and two split
					// it evenly.
					buttons.addView(createButton(dialog, negativeButtonText, negativeButtonClickListener,
							DialogInterface.BUTTON_NEGATIVE), new LinearLayout.LayoutParams(0,
							LayoutParams.WRAP_CONTENT, 1));
				}
				if (positiveButtonText != null) {
					buttons.addView(createButton(dialog, positiveButtonText, positiveButtonClickListener,
							DialogInterface.BUTTON_POSITIVE), new LinearLayout.LayoutParams(0,
							LayoutParams.WRAP_CONTENT, 1));
				}
				layout.addView(buttons);
			}

			dialog.setContentView(layout);
			return dialog;
		}

		private Button createButton(final MyAlertDialog dialog, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = new Button(context);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A button with a null listener still closes the dialog.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
					// Runs after the listener, so the listener can still read views in the dialog
					// before it closes.
					dialog.dismiss();
				}
			});
			return button;
		}
	}
}
