/* Stand-in for the kankan Android-Wheel library (not served by any registry): only the members this app calls. */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * A plain picker: the current item's view between an "up" and a "down" button. The buttons move
 * to the previous / next item (wrapping round when cyclic) and tell the stop listeners.
 * setCurrentItem from code tells no one.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    private boolean isCyclic = false;
    private final List<OnWheelStopListener> stopListeners = new ArrayList<OnWheelStopListener>();
    private FrameLayout itemFrame;
    private View itemView;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The library's wheel draws several items on a drum that the user scrolls by touch; this
        // stub shows only the current item, with an up and a down button that step by one item.
        Button up = new Button(context);
        up.setText("\u25B2");
        up.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollBy(-1);
            }
        });
        itemFrame = new FrameLayout(context);
        Button down = new Button(context);
        down.setText("\u25BC");
        down.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollBy(1);
            }
        });
        addView(up, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(itemFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(down, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = clamp(currentItem);
        itemView = null;
        showCurrent();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return viewAdapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        // This stub clamps an out-of-range index to the first or last item and ignores the
        // animated flag. In the library, a cyclic wheel wraps such an index, a non-cyclic wheel
        // keeps its current item, and an animated call scrolls to the new item.
        currentItem = clamp(index);
        showCurrent();
    }

    public void addStopListener(OnWheelStopListener listener) {
        stopListeners.add(listener);
    }

    /**
     * Moves by the given number of items as the user does with the buttons, and tells the stop
     * listeners.
     */
    public void scrollBy(int items) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        int index = currentItem + items;
        if (isCyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = clamp(index);
        }
        if (index == currentItem) {
            return;
        }
        int oldValue = currentItem;
        currentItem = index;
        showCurrent();
        for (OnWheelStopListener listener : stopListeners) {
            listener.onStoped(this, oldValue, itemView);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int clamp(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return Math.max(index, 0);
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private void showCurrent() {
        if (viewAdapter == null || getItemsCount() == 0) {
            itemFrame.removeAllViews();
            itemView = null;
            return;
        }
        View view = viewAdapter.getItem(currentItem, itemView, itemFrame);
        if (view != itemView) {
            itemFrame.removeAllViews();
            itemFrame.addView(view);
            itemView = view;
        }
    }
}
