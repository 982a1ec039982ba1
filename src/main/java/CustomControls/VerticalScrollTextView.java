/*
 * Shows one line of m_List at a time and slides it upward to reveal the next. updateUI resets to
 * the first line and posts m_Scroll. m_Scroll raises m_Offset by 2 px every 30 ms until it reaches
 * the view height, then advances m_Index and waits 3 s. onDraw paints the current line shifted up
 * by the offset and, while moving, the next line one view height below it. Leaving the window
 * removes the pending callback.
 */
package CustomControls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次显示一行、逐行向上滚动的文字（首页的优惠时段）。只有一行时不滚动。
 */
public class VerticalScrollTextView extends TextView {
	/** 每行停留时间 */
	private static final int PAUSE_MILLIS = 3000;
	/** 滚动时每帧间隔 */
	private static final int FRAME_MILLIS = 30;
	/** 滚动时每帧移动的像素 */
	private static final int STEP = 2;

	private List<Sentence> m_List = new ArrayList<Sentence>();
	private int m_Index = 0;
	private int m_Offset = 0;
	private Paint m_Paint;

	public VerticalScrollTextView(Context context) {
		super(context);
		init();
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public VerticalScrollTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Text size and colour are copied once at construction, so later setTextSize or
		// setTextColor calls don't affect onDraw.
		m_Paint.setTextSize(getTextSize());
		m_Paint.setColor(getCurrentTextColor());
	}

	/**
	 * Only swaps the list and resets the position; scrolling starts or stops in updateUI.
	 */
	public void setList(List<Sentence> list) {
		m_List = list;
		m_Index = 0;
		m_Offset = 0;
	}

	/**
	 * 从第一行开始重新显示，多于一行时开始滚动。
	 */
	public void updateUI() {
		// Removing first keeps repeated calls from running two scroll loops at once.
		removeCallbacks(m_Scroll);
		m_Index = 0;
		m_Offset = 0;
		showIndex();
		if (m_List.size() > 1) {
			postDelayed(m_Scroll, PAUSE_MILLIS);
		}
	}

	private Runnable m_Scroll = new Runnable() {
		@Override
		public void run() {
			m_Offset += STEP;
			// At 2 px per 30 ms frame, a 48 px tall view takes 24 frames, about 0.7 s, per line
			// change.
			if (m_Offset >= getHeight()) {
				// 下一行已完全移入，停留后再滚
				m_Offset = 0;
				m_Index = (m_Index + 1) % m_List.size();
				showIndex();
				postDelayed(this, PAUSE_MILLIS);
			} else {
				postDelayed(this, FRAME_MILLIS);
			}
			invalidate();
		}
	};

	/**
	 * 当前行也作为本控件的文字，getText() 得到正在显示的那一行。
	 */
	private void showIndex() {
		setText(m_List.size() > 0 ? m_List.get(m_Index).getName() : "");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (m_List.size() == 0) {
			return;
		}
		Paint.FontMetrics fm = m_Paint.getFontMetrics();
		// 文字在本控件内垂直居中的基线
		float baseline = (getHeight() - fm.bottom - fm.top) / 2;
		float x = getPaddingLeft();
		canvas.drawText(m_List.get(m_Index).getName(), x, baseline - m_Offset, m_Paint);
		if (m_Offset > 0) {
			Sentence next = m_List.get((m_Index + 1) % m_List.size());
			canvas.drawText(next.getName(), x, baseline - m_Offset + getHeight(), m_Paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(m_Scroll);
		super.onDetachedFromWindow();
	}
}
