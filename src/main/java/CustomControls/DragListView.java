/*
 * A ListView with a pull-down refresh header and load-more at the bottom. The header's top padding
 * hides or reveals it. onTouchEvent tracks the finger once row 0 is visible and steps through
 * DONE, PULL, RELEASE and REFRESHING, calling onRefresh on release past the header height.
 * onScrollStateChanged calls onLoadMore once when scrolling stops on the last row.
 * onRefreshComplete ends either action and collapses the header. All gesture state lives in
 * m_State, m_StartY and m_LoadingMore.
 */
package CustomControls;

import Utils.DateTimeConversion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

/**
 * 下拉刷新、滑到底部加载更多的列表。列表第0行固定是下拉刷新的表头，
 * 所以数据行的 position 比数据下标大1（调用方用 position-1）。
 */
public class DragListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshLoadingMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	// 表头状态
	private static final int STATE_DONE = 0;// 收起
	private static final int STATE_PULL = 1;// 下拉中，未到刷新距离
	private static final int STATE_RELEASE = 2;// 松开即可刷新
	private static final int STATE_REFRESHING = 3;// 正在刷新

	/** 手指移动距离与表头露出距离之比 */
	private static final int RATIO = 2;

	private LinearLayout m_Header;
	private TextView m_HeaderText;
	private TextView m_HeaderTime;
	/**
	 * Measured header height in pixels, both paddings included; a top of minus this value hides
	 * the header completely.
	 */
	private int m_HeaderHeight;
	private int m_HeaderPad;
	private int m_State = STATE_DONE;
	/**
	 * -1 means no drag start is recorded; it is set only while row 0 is on screen, so pulling in
	 * mid-list does nothing.
	 */
	private float m_StartY = -1;
	private boolean m_LoadingMore = false;
	private OnRefreshLoadingMoreListener m_Listener;

	public DragListView(Context context) {
		super(context);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		m_Header = new LinearLayout(context);
		m_Header.setOrientation(LinearLayout.VERTICAL);
		m_Header.setGravity(Gravity.CENTER);
		m_HeaderText = new TextView(context);
		m_HeaderText.setGravity(Gravity.CENTER);
		m_HeaderText.setText("下拉刷新");
		m_HeaderTime = new TextView(context);
		m_HeaderTime.setGravity(Gravity.CENTER);
		m_HeaderTime.setTextSize(12);
		m_HeaderTime.setText("最近更新：" + DateTimeConversion.DateToString(new Date(), "HH:mm"));
		m_Header.addView(m_HeaderText);
		m_Header.addView(m_HeaderTime);
		// 10 dp in pixels, used as the header's top and bottom padding.
		m_HeaderPad = (int) (10 * context.getResources().getDisplayMetrics().density);
		m_Header.setPadding(0, m_HeaderPad, 0, m_HeaderPad);
		m_Header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		m_HeaderHeight = m_Header.getMeasuredHeight();
		// Makes the header's height zero: measured 60 px with 10 px pads gives top padding -50,
		// and -50 + 40 content + 10 = 0.
		setHeaderTop(-m_HeaderHeight);
		// 表头不可点击，点击回调只会收到数据行
		addHeaderView(m_Header, null, false);
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshLoadingMoreListener listener) {
		m_Listener = listener;
	}

	/**
	 * 刷新或加载结束，收起表头。没有刷新在进行时调用也无妨。
	 */
	public void onRefreshComplete() {
		// Only a finished pull refresh updates the time; a finished load-more leaves it unchanged.
		if (m_State == STATE_REFRESHING) {
			m_HeaderTime.setText("最近更新：" + DateTimeConversion.DateToString(new Date(), "HH:mm"));
		}
		m_LoadingMore = false;
		setState(STATE_DONE);
	}

	/**
	 * 表头露出的位置：-m_HeaderHeight 完全收起，0 完全露出，大于0 是拉过了头。
	 */
	private void setHeaderTop(int top) {
		m_Header.setPadding(0, top + m_HeaderPad, 0, m_HeaderPad);
	}

	private void setState(int state) {
		m_State = state;
		switch (state) {
		case STATE_DONE:
			m_HeaderText.setText("下拉刷新");
			setHeaderTop(-m_HeaderHeight);
			break;
		case STATE_PULL:
			m_HeaderText.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			m_HeaderText.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			m_HeaderText.setText("正在刷新...");
			setHeaderTop(0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records a start point only when the header row is showing, otherwise -1.
			m_StartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// While refreshing, the header does not follow the finger, but the event still reaches
			// super so the list scrolls.
			if (m_State == STATE_REFRESHING) {
				break;
			}
			// If the list reached the top during this gesture, measuring starts from here.
			if (m_StartY < 0 && getFirstVisiblePosition() == 0) {
				m_StartY = ev.getY();
			}
			if (m_StartY >= 0) {
				// The header shows half the finger travel: moving 200 px down gives pulled 100,
				// which with a 60 px header means RELEASE.
				int pulled = (int) (ev.getY() - m_StartY) / RATIO;
				if (pulled > 0) {
					setHeaderTop(pulled - m_HeaderHeight);
					setState(pulled >= m_HeaderHeight ? STATE_RELEASE : STATE_PULL);
				} else if (m_State != STATE_DONE) {
					setState(STATE_DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			m_StartY = -1;
			// 拉过表头高度才刷新，否则收回
			if (m_State == STATE_RELEASE) {
				setState(STATE_REFRESHING);
				if (m_Listener != null) {
					m_Listener.onRefresh();
				}
			} else if (m_State == STATE_PULL) {
				setState(STATE_DONE);
			}
			break;
		}
		// The event is always passed on, so normal scrolling and clicks keep working while
		// pulling.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在最后一行时加载更多，直到 onRefreshComplete 之前不重复触发
		if (scrollState == SCROLL_STATE_IDLE && !m_LoadingMore && m_State != STATE_REFRESHING
				&& getCount() > getHeaderViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header, so the count check above skips an empty list, where
			// the header alone would be the last row.
			m_LoadingMore = true;
			if (m_Listener != null) {
				m_Listener.onLoadMore();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
