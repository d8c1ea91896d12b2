// Stand-in for com.cjj MaterialRefreshLayout: a FrameLayout around one list. Dragging down at the
// list's top starts a refresh, dragging up at its end starts a load-more (when on); the finish
// calls end them. No wave or progress is drawn.
package com.cjj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MaterialRefreshLayout extends FrameLayout {

    private MaterialRefreshListener listener;
    private boolean loadMore;
    private boolean refreshing;
    private boolean loadingMore;
    private final int touchSlop;
    private float downY;
    /** 1 while dragging down at the top, -1 while dragging up at the end, else 0. */
    private int pull;

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    /** Looks only: this stand-in draws no wave. */
    public void setWaveColor(int color) {
    }

    public void setWaveShow(boolean show) {
    }

    public void setIsOverLay(boolean overLay) {
    }

    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            if (listener != null) {
                listener.onfinish();
            }
        }
    }

    public void finishRefreshLoadMore() {
        if (loadingMore) {
            loadingMore = false;
            if (listener != null) {
                listener.onfinish();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    /** Follows a vertical drag; returns true once it has become a pull. */
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !canListScroll(-1)) {
                    pull = 1;
                } else if (dy < -touchSlop && loadMore && !canListScroll(1)) {
                    pull = -1;
                } else {
                    pull = 0;
                }
                break;
            case MotionEvent.ACTION_UP:
                int released = pull;
                pull = 0;
                if (listener != null && !refreshing && !loadingMore) {
                    if (released == 1) {
                        refreshing = true;
                        listener.onRefresh(this);
                    } else if (released == -1) {
                        loadingMore = true;
                        listener.onRefreshLoadMore(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                break;
        }
        return pull != 0;
    }

    private boolean canListScroll(int direction) {
        View list = getChildAt(0);
        return list != null && list.canScrollVertically(direction);
    }
}
