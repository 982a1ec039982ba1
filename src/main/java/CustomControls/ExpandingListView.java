package CustomControls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalmevex.chedeer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * ListView whose rows expand or collapse with an animation on click. Adapter items must be
 * ExpandableListItem, or the click cast throws, and each row needs an R.id.expanding_layout child.
 */
public class ExpandingListView extends ListView {
	/**
	 * Selects which pass the pre-draw listener runs. Expand and collapse share it, so only one of
	 * them may be pending at a time.
	 */
	private boolean mShouldRemoveObserver = false;
	/**
	 * Holds {top translation, bottom translation}, computed in the first pre-draw pass and read in
	 * the second.
	 */
	private int[] mTranslate;
	/**
	 * Views recycled off screen during an expand. dispatchDraw keeps drawing them until the
	 * animation ends.
	 */
	private List<View> mViewsToDraw = new ArrayList<View>();

	public ExpandingListView(Context context) {
		super(context);
		init();
	}

	public ExpandingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemClickListener(mItemClickListener);
	}

	private OnItemClickListener mItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ExpandableListItem viewObject = (ExpandableListItem) getItemAtPosition(getPositionForView(view));
			if (!viewObject.isExpanded()) {
				expandView(view);
			} else {
				collapseView(view);
			}
		}

	};

	/**
	 * Given some top and bottom coordinates of a view and the total amount that
	 * a view is either expanding or collapsing by, calculate the amount by
	 * which to translate the top of the view and the amount by which to
	 * translate the bottom of the view. If expanding and the view would leave
	 * the screen bounds at the top or bottom, the translations are shifted so
	 * that it stays inside the screen. If collapsing, we should not let the top
	 * and bottom translations move too far out of the bottom of the screen or
	 * off of the top, so modify these values.
	 * 
	 * @param top
	 *            Top coordinate of view
	 * @param bottom
	 *            Bottom coordinate of view
	 * @param yDelta
	 *            Total pixel amount collapsing or expanding
	 * @param isExpanding
	 *            Whether the view is expanding vs collapsing
	 * @return Int array length two containing the translation values for the
	 *         top and bottom of the view.
	 */
	private int[] getTopAndBottomTranslations(int top, int bottom, int yDelta,
			boolean isExpanding) {
		// Calculate translation of top and bottom
		int yTranslateTop = 0;
		// By default the top stays put and all the height change goes to the bottom.
		int yTranslateBottom = yDelta;
		int height = bottom - top;
		if (isExpanding) {
			// Check if top of view is out of bounds before the expand. If so,
			// translate both top and bottom
			// so that "expansion" takes place off of the top of the screen.
			boolean isOverTop = top < 0;
			// Check if bottom of view will be out of bounds after expand. If
			// so, translate both top and
			// bottom so that expansion take place off the bottom of the screen.
			boolean isBelowBottom = (top + height + yDelta) > getHeight();
			// e.g. top=-50 and yDelta=200 give a top translation of -50 and a bottom translation
			// of 250.
			if (isOverTop) {
				yTranslateTop = top;
				yTranslateBottom = yDelta - yTranslateTop;
			} else if (isBelowBottom) {
				// e.g. list height 1000, top 700, height 200, yDelta 300 give deltaBelow=200, so
				// the top moves up 200 and the bottom down 100, ending exactly at 1000. If moving
				// the top that far would pass 0, it moves only to 0.
				int deltaBelow = (top + height + yDelta) - getHeight();
				if (top - deltaBelow < 0) {
					yTranslateTop = top;
				} else {
					yTranslateTop = deltaBelow;
				}
				yTranslateBottom = yDelta - yTranslateTop;
			}
		} else {
			// If collapsing the cell, we need to ensure that we do not let the
			// top and bottom
			// translation values exceed the bottom of the screen or off the top.
			int offset = computeVerticalScrollOffset();
			int range = computeVerticalScrollRange();
			int extent = computeVerticalScrollExtent();
			// Content still below the visible area, from the list's own scroll computations.
			int leftoverExtent = range - offset - extent;
			// Will the bottom of the cell be left below the screen
			// after this collapse?
			boolean isCollapsingBelowBottom = yTranslateBottom > leftoverExtent;
			// Will the top of the cell be left above the screen
			// after this collapse?
			boolean isCellCompletelyDisappearing = (bottom - yTranslateBottom) < 0;
			if (isCollapsingBelowBottom) {
				// e.g. yDelta 300 with leftoverExtent 100 gives top 200 and bottom 100.
				yTranslateTop = yTranslateBottom - leftoverExtent;
				yTranslateBottom = yDelta - yTranslateTop;
			} else if (isCellCompletelyDisappearing) {
				// e.g. bottom 50 with yDelta 300 gives bottom 50 and top 250.
				yTranslateBottom = bottom;
				yTranslateTop = yDelta - yTranslateBottom;
			}
		}
		return new int[] { yTranslateTop, yTranslateBottom };
	}

	private void expandView(View view) {
		final ExpandableListItem viewObject = (ExpandableListItem) getItemAtPosition(getPositionForView(view));
		final int oldTop = view.getTop();
		final int oldBottom = view.getBottom();

		// Save the coordinates of all of the visible views so that we can
		// animate them. They will either animate from where they are currently
		// to their new positions in their new rows or will either translate up
		// or down depending on where they are in the list and whether or not
		// the cell being expanded is in the visible part of the list.
		final HashMap<View, int[]> oldCoordinates = new HashMap<View, int[]>();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			// Transient state keeps these views from being rebound while their saved coordinates
			// are in use.
			v.setHasTransientState(true);
			oldCoordinates.put(v, new int[] { v.getTop(), v.getBottom() });
		}
		// Capture the expanding view that contains the expandable content to be
		// animated in.
		final View expandingLayout = view.findViewById(R.id.expanding_layout);
		// The content must be visible before the layout pass so the new row height is measured.
		expandingLayout.setVisibility(View.VISIBLE);
		// Take advantage of the ViewTreeObserver onPreDraw function to set the
		// views for pre-animation.
		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// The first time we get here views have been set into their
				// final state after the expand. The second time we get here
				// will be shortly before the next draw, when the animations
				// are started.
				if (!mShouldRemoveObserver) {
					// First pass: reposition the list, request layout and cancel this frame by
					// returning false. The animation starts on the next pass.
					mShouldRemoveObserver = true;
					int newTop = view.getTop();
					int newBottom = view.getBottom();
					int newHeight = newBottom - newTop;
					int oldHeight = oldBottom - oldTop;
					int heightDelta = newHeight - oldHeight;
					mTranslate = getTopAndBottomTranslations(oldTop, oldBottom,
							heightDelta, true);
					int yTranslateTop = mTranslate[0];
					// This step is necessary so that the expansion occurs
					// from the center out instead of from the bottom down.
					int currentTop = view.getTop();
					int intendedTop = oldTop - yTranslateTop;
					View firstView = getChildAt(0);
					int startTop = firstView.getTop();
					int listTop = getFirstVisiblePosition();
					// Figure out the delta by which the top of the list view
					// will shift due to the addition of views above the
					// current view.
					int positionDelta = currentTop - intendedTop;
					int childCount = getChildCount();
					int i;
					for (i = 0; i < childCount; i++) {
						View v = getChildAt(i);
						// Only the visible part of a partly scrolled-off row is counted.
						int top = Math.max(0, v.getTop());
						int bottom = v.getBottom();
						int deltaHeight = bottom - top;
						if (positionDelta - deltaHeight > 0) {
							listTop++;
							positionDelta -= deltaHeight;
						} else {
							break;
						}
					}
					// Once rows are skipped, the offset is measured from the list top, not from
					// the old first child.
					if (i > 0) {
						startTop = 0;
					}

					setSelectionFromTop(listTop, startTop - positionDelta);
					requestLayout();
					return false;
				}
				mShouldRemoveObserver = false;
				observer.removeOnPreDrawListener(this);
				// Put the views back into their old positions and add
				// animations to all of the views.
				int yTranslateTop = mTranslate[0];
				int yTranslateBottom = mTranslate[1];
				List<Animator> animations = new ArrayList<Animator>();
				// Obtain the index of the view we are expanding so that we
				// know whether views are above or below it.
				int startIndex = indexOfChild(view);
				Set<View> views = oldCoordinates.keySet();
				for (View v : views) {
					int[] oldCoordinate = oldCoordinates.get(v);
					// Views are restored to their pre-change positions so each animation starts
					// there.
					v.setTop(oldCoordinate[0]);
					v.setBottom(oldCoordinate[1]);
					// A null parent means the view was recycled off screen by the relayout.
					if (v.getParent() == null) {
						// This was a view that was recycled and is now
						// out of the screen bounds. Save it to a list of
						// views that need to be drawn in dispatchDraw.
						mViewsToDraw.add(v);
						// Recycled views will either move up or down
						// depending on whether they were above or below
						// the expanding view.
						int delta = yTranslateBottom;
						if (oldCoordinate[0] < oldTop) {
							delta = -yTranslateTop;
						}
						animations.add(getAnimation(v, delta, delta));
					} else {
						int index = indexOfChild(v);
						// The expanding view itself is animated separately below.
						if (v != view) {
							int delta = -yTranslateTop;
							if (index > startIndex) {
								delta = yTranslateBottom;
							}
							animations.add(getAnimation(v, delta, delta));
						}
						v.setHasTransientState(false);
					}
				}
				animations.add(getAnimation(view, -yTranslateTop,
						yTranslateBottom));
				// In this step, we add the expanding view's expanding
				// content layout to the animation set.
				animations.add(ObjectAnimator.ofFloat(expandingLayout,
						View.ALPHA, 0.0f, 1.0f));
				// Disabled so a click cannot start another expand or collapse while this one runs.
				setEnabled(false);
				setClickable(false);
				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(animations);
				animatorSet.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						viewObject.setExpanded(true);
						// After the animations are finished, release all of the
						// views that were being held and re-enable views to be
						// clicked.
						setEnabled(true);
						setClickable(true);
						if (mViewsToDraw.size() > 0) {
							for (View v : mViewsToDraw) {
								v.setHasTransientState(false);
							}
						}
						mViewsToDraw.clear();
					}

				});
				animatorSet.start();

				// Returning true lets this frame draw the views at their restored positions.
				return true;
			}

		});
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mViewsToDraw.size() != 0) {
			for (View v : mViewsToDraw) {
				// Detached views are drawn at their own top, and the canvas is translated back so
				// later drawing is unaffected.
				canvas.translate(0, v.getTop());
				v.draw(canvas);
				canvas.translate(0, -v.getTop());
			}
		}
	}

	private void collapseView(View view) {
		final ExpandableListItem viewObject = (ExpandableListItem) getItemAtPosition(getPositionForView(view));
		final int oldTop = view.getTop();
		final int oldBottom = view.getBottom();

		// Save the coordinates of all of the visible views so that we can
		// animate them. They will either translate up
		// or down depending on where they are in the list and whether or not
		// the cell being collapsed is in the visible part of the list.
		final HashMap<View, int[]> oldCoordinates = new HashMap<View, int[]>();
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			v.setHasTransientState(true);
			oldCoordinates.put(v, new int[] { v.getTop(), v.getBottom() });
		}

		// Set the layout to be a fixed specific size so that a new recycler
		// view does not come onto the screen.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ((ExpandableListItem) getItemAtPosition(getPositionForView(view))).getCollapsedHeight()));

		final ViewTreeObserver observer = getViewTreeObserver();
		observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (!mShouldRemoveObserver) {
					mShouldRemoveObserver = true;
					int newTop = view.getTop();
					int newBottom = view.getBottom();
					int newHeight = newBottom - newTop;
					int oldHeight = oldBottom - oldTop;
					// Positive when shrinking, the reverse of expandView.
					int heightDelta = oldHeight - newHeight;
					mTranslate = getTopAndBottomTranslations(oldTop, oldBottom,
							heightDelta, false);
					int yTranslateTop = mTranslate[0];
					// This step is necessary so that the collapse occurs
					// towards the center instead of from the bottom up.
					int currentTop = view.getTop();
					// Plus here because a collapsing row's top moves down toward the centre.
					int intendedTop = oldTop + yTranslateTop;
					View firstView = getChildAt(0);
					int startTop = firstView.getTop();
					int listTop = getFirstVisiblePosition();
					// Figure out the delta by which the top of the list view
					// will shift relative to the current view.
					int positionDelta = currentTop - intendedTop;
					int childCount = getChildCount();
					int i;
					for (i = 0; i < childCount; i++) {
						View v = getChildAt(i);
						int top = Math.max(0, v.getTop());
						int bottom = v.getBottom();
						int deltaHeight = bottom - top;
						if (positionDelta - deltaHeight > 0) {
							listTop++;
							positionDelta -= deltaHeight;
						} else {
							break;
						}
					}
					if (i > 0) {
						startTop = 0;
					}
					setSelectionFromTop(listTop, startTop - positionDelta);
					requestLayout();
					return false;
				}
				mShouldRemoveObserver = false;
				observer.removeOnPreDrawListener(this);
				int yTranslateTop = mTranslate[0];
				int yTranslateBottom = mTranslate[1];
				int startIndex = indexOfChild(view);
				int childCount = getChildCount();

				// Move the previously visible views back to their saved
				// positions; views that newly came onto the screen are
				// shifted by the translation instead.
				for (int i = 0; i < childCount; i++) {
					View v = getChildAt(i);
					int[] oldCoordinate = oldCoordinates.get(v);
					// No saved coordinates means the view came on screen during the relayout. It
					// is offset by the translation so it slides into place.
					if (oldCoordinate != null) {
						v.setTop(oldCoordinate[0]);
						v.setBottom(oldCoordinate[1]);
						v.setHasTransientState(false);
					} else {
						int delta = -yTranslateTop;
						if (i > startIndex) {
							delta = yTranslateBottom;
						}
						v.setTop(v.getTop() + delta);
						v.setBottom(v.getBottom() + delta);
					}
				}

				final View expandingLayout = view.findViewById(R.id.expanding_layout);
				List<Animator> animations = new ArrayList<Animator>();

				for (int i = 0; i < childCount; i++) {
					View v = getChildAt(i);
					if (v != view) {
						// Signs are the reverse of expandView: rows above move down, rows below
						// move up.
						int delta = yTranslateTop;
						if (i > startIndex) {
							delta = -yTranslateBottom;
						}
						animations.add(getAnimation(v, delta, delta));
					}
				}

				animations.add(getAnimation(view, yTranslateTop, -yTranslateBottom));

				animations.add(ObjectAnimator.ofFloat(expandingLayout, View.ALPHA, 1.0f, 0.0f));

				setEnabled(false);
				setClickable(false);

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.playTogether(animations);
				animatorSet.addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationEnd(Animator animation) {
						// GONE only after the fade, and alpha is reset to 1 so the content is not
						// left transparent.
						expandingLayout.setVisibility(View.GONE);
						view.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
						viewObject.setExpanded(false);
						ExpandingListView.this.setEnabled(true);
						ExpandingListView.this.setClickable(true);
						expandingLayout.setAlpha(1);
					}

				});
				animatorSet.start();

				return true;
			}
		});
	}

	/**
	 * Returns an animation that moves the top and bottom of a view by the
	 * given amounts.
	 */
	private Animator getAnimation(View view, float topDiff, float bottomDiff) {
		// Animates the "top" and "bottom" properties through setTop and setBottom. The float
		// differences are truncated to int.
		int top = view.getTop();
		int bottom = view.getBottom();
		int newTop = (int) (top + topDiff);
		int newBottom = (int) (bottom + bottomDiff);
		PropertyValuesHolder translationTop = PropertyValuesHolder.ofInt(
				"top", top, newTop);
		PropertyValuesHolder translationBottom = PropertyValuesHolder.ofInt(
				"bottom", bottom, newBottom);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
				view, translationTop, translationBottom);
		return objectAnimator;
	}

}
