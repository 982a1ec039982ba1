/*
 * Per-row state for an expanding list: an expanded flag that starts false, and the row height to
 * return to on collapse, fixed at construction.
 */
package CustomControls;

/**
 * ExpandingListView 的数据项：记录该行是否展开，以及收起时的行高。
 */
public class ExpandableListItem {
	private boolean mIsExpanded = false;
	private int mCollapsedHeight;

	public ExpandableListItem(int collapsedHeight) {
		mCollapsedHeight = collapsedHeight;
	}

	public boolean isExpanded() {
		return mIsExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		mIsExpanded = isExpanded;
	}

	public int getCollapsedHeight() {
		return mCollapsedHeight;
	}
}
