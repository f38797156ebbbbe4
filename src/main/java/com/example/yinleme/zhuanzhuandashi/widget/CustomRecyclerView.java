/*
 * A RecyclerView whose interception of touch events can be switched off, so its children keep
 * receiving the gestures.
 */
package com.example.yinleme.zhuanzhuandashi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    public boolean scrollEnabled = true;

    public CustomRecyclerView(Context context) {
        super(context);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Multi-finger events, and every event while scrolling is disabled, are left to the
        // children; single-finger events otherwise follow RecyclerView's own scroll interception.
        if(e.getPointerCount() > 1 || !scrollEnabled) {
            return false;
        } else {
            return super.onInterceptTouchEvent(e);
        }
    }

    public void setScroll(boolean scroll) {
        scrollEnabled = scroll;
    }
}
