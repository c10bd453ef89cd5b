/*
 * Passes its adapter, size changes, drawing and touches on to a FastScroller. The scroller exists
 * only while fast scroll is enabled, and every hook checks it for null, so without it the list
 * behaves as a plain ListView. Search mode skips the scroller's drawing and touch handling, but
 * the scroller still receives adapter and size updates.
 */
package com.wi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Brand list with this package's FastScroller in place of the platform's: the letter index is
 * drawn over the list, shows when the list is touched and gets each touch first. It is hidden
 * while search results show.
 */
public class CarbrandListView extends ListView {
    private FastScroller scroller;
    private boolean inSearchMode = false;

    public CarbrandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        // Enabling twice keeps the existing scroller, and disabling drops it. A scroller created
        // after setAdapter receives the adapter only on the next setAdapter call.
        if (enabled && scroller == null) {
            scroller = new FastScroller(getContext(), this);
        } else if (!enabled) {
            scroller = null;
        }
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (scroller != null) {
            scroller.setAdapter(adapter);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The scroller draws after the list, so its index sits on top of the rows.
        super.draw(canvas);
        if (scroller != null && !inSearchMode) {
            scroller.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (scroller != null) {
            scroller.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scroller != null && !inSearchMode) {
            // show runs on every touch, even one the scroller does not consume, so any touch on
            // the list brings the index up.
            scroller.show();
            // When the scroller consumes the event the list never sees it, so a drag on the index
            // does not also scroll the list or click a row.
            if (scroller.onTouchEvent(ev)) {
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }
}
