/*
 * Lays out a horizontal bar of equal-width text tabs, colours the selected tab and draws a 3 dp
 * bar beneath it. newTab builds a tab's TextView, and addTab places it in the bar; the first tab
 * added becomes selected without any listener call. A click on a tab's view runs select. select
 * updates the shared selected field, recolours every tab, schedules a redraw so that onDraw moves
 * the indicator, and then notifies the listeners.
 */
package com.example.yinleme.zhuanzhuandashi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs with a line under the selected one. The first tab added is selected; a tap
 * on another tab reports it selected (and the old one unselected), a tap on the selected tab
 * reports it reselected.
 */
public class TabLayout extends LinearLayout {
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    /**
     * Holds the tab whose text is coloured and underlined; it is null only until the first addTab.
     */
    private Tab selected;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public class Tab {
        private final TextView view;

        Tab() {
            view = new TextView(getContext());
            view.setGravity(Gravity.CENTER);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Each click is routed to the enclosing layout's select, which is the only place the
            // selection changes after the first tab is added.
            view.setOnClickListener(v -> select(this));
        }

        public Tab setText(CharSequence text) {
            view.setText(text);
            return this;
        }

        public CharSequence getText() {
            return view.getText();
        }
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default, so drawing must be turned on here or the indicator
        // never appears.
        setWillNotDraw(false);
        indicatorPaint.setColor(Color.parseColor("#FF305C"));
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        // A width of 0 with weight 1 splits the row evenly among all the tabs.
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (selected == null) {
            selected = tab;
        }
        updateTabViews();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    private void select(Tab tab) {
        Tab old = selected;
        selected = tab;
        updateTabViews();
        // Iterates over a copy so that a listener may add listeners while it is being called
        // without causing a ConcurrentModificationException.
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (old == tab) {
                listener.onTabReselected(tab);
            } else {
                if (old != null) {
                    listener.onTabUnselected(old);
                }
                listener.onTabSelected(tab);
            }
        }
    }

    private void updateTabViews() {
        for (Tab tab : tabs) {
            tab.view.setTextColor(tab == selected ? Color.parseColor("#FF305C") : Color.parseColor("#333333"));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (selected != null) {
            // Converts 3 dp to pixels, for example 9 px at density 3. The bar runs from the
            // selected view's left edge to its right edge along the bottom of the layout.
            float height = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(selected.view.getLeft(), getHeight() - height, selected.view.getRight(), getHeight(), indicatorPaint);
        }
    }
}
