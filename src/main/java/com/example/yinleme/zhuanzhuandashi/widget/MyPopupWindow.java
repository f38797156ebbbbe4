/*
 * A PopupWindow whose drop-down display stretches to the bottom of the screen or, on one API
 * level, is placed by window coordinates.
 */
package com.example.yinleme.zhuanzhuandashi.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {
    public MyPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPopupWindow(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        // 获取锚点视图可见区域的坐标
        Rect visibleFrame = new Rect();
        // For example, a 1920-pixel-tall display and a visible anchor bottom of 300 give a popup
        // height of 1620.
        anchor.getGlobalVisibleRect(visibleFrame);

        // 屏幕高度减去锚点视图的底部位置，即为新的高度
        setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom);
        super.showAsDropDown(anchor);
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        // On API 24 only, xoff becomes an absolute window x and the popup's top is the anchor's
        // window y plus its height plus yoff; other levels keep the default anchoring.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            this.showAtLocation(anchor, Gravity.NO_GRAVITY, xoff, location[1]
                    + anchor.getHeight() + yoff);
        } else {
            super.showAsDropDown(anchor, xoff, yoff);
        }
    }

}
