/*
 * Lets a RecyclerView nested inside another scrolling list keep vertical drags while it should
 * scroll and hand them to the parent otherwise, by switching the parent's permission to intercept
 * during each gesture.
 */
package com.jalroza.rawanyol.speed.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class NestedRecyclerView extends RecyclerView {
    private static final String TAG = "NestedRecyclerView";

    public NestedRecyclerView(@NonNull Context context) {
        super(context);
    }

    public NestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float mLastY = 0;
    private RecyclerView mParentRecyclerView;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                canScrollDown = canScrollVertically(-1);
                // mParentRecyclerView must be set through setParentRecyclerView before the first
                // touch, because it is read here.
                canParentScrollUp = mParentRecyclerView.canScrollVertically(1);
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float currentY = ev.getY();
                boolean scrollUp = currentY < mLastY;
                // The parent gets the drag when the finger moves up and the parent can still
                // scroll in direction 1, or when it moves down and this list cannot scroll in
                // direction -1; returning false leaves the event unconsumed here. For example, a
                // downward drag on this list at its top is released to the parent.
                if ((scrollUp && canParentScrollUp) || (!scrollUp && !canScrollDown)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return false;
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                // mLastY advances only on moves kept here, so the next move after a released one
                // is compared with the older position.
                mLastY = currentY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ending the gesture lets the parent intercept again.
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canScrollDown;
    private boolean canParentScrollUp;

    public void setParentRecyclerView(RecyclerView recyclerView) {
        this.mParentRecyclerView = recyclerView;
    }
}
