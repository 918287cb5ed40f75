/*
 * Expandable list that pins the header of the group being scrolled through at its top. onScroll
 * builds that header once from the adapter's group view and an expanded-state indicator image,
 * inside a FrameLayout added to the list's parent, which must therefore be a FrameLayout.
 * dispatchDraw refills the same header on every draw and pushes it up as the next group row
 * arrives. Scroll events are also forwarded to an optional external listener, and a tap on the
 * pinned header collapses its group.
 */
package net.synero.exview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class ExpandViewListEx extends ExpandableListView implements
		AbsListView.OnScrollListener, View.OnClickListener {

	FrameLayout stickyHeader;
	/**
	 * groupPosition is the group last pinned by onScroll, which onClick collapses; it stays -1
	 * until the first pin.
	 */
	int groupPosition = -1, childPosition;
	View groupView;
	FrameLayout parent;
	Drawable groupDic;
	AbsListView.OnScrollListener mOnScrollListener;
	/**
	 * groupClickable is read when the header is built and on each item click; firstRequestLayout
	 * allows one extra layout pass after the first header fill.
	 */
	boolean groupClickable = true, firstRequestLayout = true;

	public ExpandViewListEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setExScrollListener(AbsListView.OnScrollListener l) {

		this.mOnScrollListener = l;
	}

	public ExpandViewListEx(Context context) {
		super(context);
		init();
	}

	private void init() {
		setOnScrollListener(this);
		// read the superclass's default group indicator via reflection
		Class superClass = this.getClass().getSuperclass();
		try {
			// Reads the parent class's indicator field so that setGroupIndicator can derive the
			// expanded-state copy; the indicator bounds then start at 0 and span that copy's
			// minimum width.
			Field indicatorField = superClass
					.getDeclaredField("mGroupIndicator");
			if (!indicatorField.isAccessible()) {
				indicatorField.setAccessible(true);
			}
			Drawable mGroupIndicator = (Drawable) indicatorField.get(this);
			setGroupIndicator(mGroupIndicator);
			int indicatorWidth = groupDic.getMinimumWidth();
			setIndicatorBounds(0, indicatorWidth);
		} catch (Exception illegal) {
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getExpandableListAdapter() == null
				|| getExpandableListAdapter().getGroupCount() == 0) {
			return;
		}

		final int s = getFirstVisiblePosition();
		ExpandableListAdapter adapter = getExpandableListAdapter();
		final int i = 0, count = 1;
		// Looks at the second visible row, the first visible plus one, to decide what the header
		// shows.
		final int childOrGroup = getPackedPositionType(getExpandableListPosition(s
				+ count));
		final int gpos = getPackedPositionGroup(getExpandableListPosition(s
				+ count));
		// A row with no expandable position gives group -1, and nothing is updated.
		if (gpos == -1) {
			return;
		}
		boolean isGroup = childOrGroup == PACKED_POSITION_TYPE_GROUP ? true
				: false;

		if (stickyHeader != null) {

			if (isGroup) {

				// When that row is a group, the header shows the group just above it, but only if
				// that group is expanded.
				if (gpos - 1 < 0 || !isGroupExpanded(gpos - 1)) {
					return;
				}

				adapter.getGroupView(gpos - 1, true, groupView, null);
				stickyHeader.setVisibility(VISIBLE);

				View v = getChildAt(i);
				int secBottom = v.getBottom();
				int height = groupView.getHeight();

				// push the sticky header up as the next group approaches
				if (secBottom <= height) {
					// Example: a header 60 px tall and a first row ending at 40 give scrollTo(0,
					// 20), shifting the header's content 20 px up so the next group seems to push
					// it out.
					int offset = height - secBottom;
					stickyHeader.scrollTo(0, offset);
				}

			} else {
				// A child row means the header shows its group in full, so any earlier push-up is
				// undone.
				stickyHeader.scrollTo(0, 0);
				stickyHeader.setVisibility(VISIBLE);
				adapter.getGroupView(gpos, true, groupView, null);
			}

			if (firstRequestLayout) {
				firstRequestLayout = false;
				requestLayout();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.mOnScrollListener != null) {
			this.mOnScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// settings of outside: every scroll is passed on, whatever the pinned header does
		if (this.mOnScrollListener != null) {
			this.mOnScrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}

		if (totalItemCount == 0) {
			return;
		}

		ViewParent o = getParent();
		if (o != null) {
			// A new parent drops the old header reference, so a fresh header is added to the new
			// parent.
			if (parent != (FrameLayout) o) {
				parent = (FrameLayout) o;
				stickyHeader = null;
			}
			long g = getExpandableListPosition(firstVisibleItem);
			int gpos = getPackedPositionGroup(g);
			// Hides the header when the first visible row has no position or its group is
			// collapsed.
			if (getPackedPositionType(g) == PACKED_POSITION_TYPE_NULL
					|| !isGroupExpanded(gpos)) {
				if (stickyHeader != null) {
					stickyHeader.setVisibility(INVISIBLE);
				}
				return;
			}

			groupPosition = gpos;

			if (stickyHeader == null) {
				ExpandableListAdapter adapter = getExpandableListAdapter();
				// The header view is created once here and is afterwards refilled through
				// getGroupView as convertView. It is made for this list, as the list's own rows
				// are, so that it has layout params.
				View v = adapter.getGroupView(groupPosition, true, null, this);
				groupView = v;
				ViewGroup.LayoutParams params = v.getLayoutParams();
				int h = params.height;

				stickyHeader = new FrameLayout(getContext());
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
				stickyHeader.setLayoutParams(params);

				if (groupClickable) {
					v.setClickable(true);
					v.setOnClickListener(this);
				}
				stickyHeader.addView(groupView);

				ImageView iv = new ImageView(getContext());
				FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				pa.gravity = Gravity.CENTER_VERTICAL;
				iv.setImageDrawable(groupDic);
				iv.setLayoutParams(pa);
				stickyHeader.addView(iv);

				parent.addView(stickyHeader);
			}
		}
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {

		super.setAdapter(adapter);
	}

	@Override
	public void setGroupIndicator(Drawable groupIndicator) {
		super.setGroupIndicator(groupIndicator);
		// A fresh drawable from the constant state gets the expanded state, and getCurrent picks
		// the matching image, so the header icon shows the expanded look.
		groupDic = groupIndicator.getConstantState().newDrawable();
		final int[] stateSet = { android.R.attr.state_expanded };

		groupDic.setState(stateSet);
		groupDic = groupDic.getCurrent();
	}

	@Override
	public void onClick(View v) {
		int n = getExpandableListAdapter().getGroupCount();
		// Collapses the pinned group, selects it so the list moves to its row, and hides the
		// header until a later scroll shows it again.
		if (n != -1 && n > groupPosition) {
			collapseGroup(groupPosition);
			setSelectedGroup(groupPosition);
			stickyHeader.setVisibility(INVISIBLE);
		}
	}

	@Override
	public boolean performItemClick(View v, int position, long id) {
		boolean isgroup = (PACKED_POSITION_TYPE_GROUP) == getPackedPositionType(getExpandableListPosition(position)) ? true
				: false;

		// With groupClickable false, taps on group rows return false without reaching the
		// superclass, so groups neither expand nor collapse; taps on child rows always pass
		// through.
		return (groupClickable || !isgroup) ? super.performItemClick(v,
				position, id) : false;
	}

	public void setGroupClickable(boolean g) {
		// Affects the pinned header only if set before onScroll builds it.
		this.groupClickable = g;
	}
}
