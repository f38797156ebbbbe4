/*
 * An image view that zooms with a pinch or a double tap and pans with a drag while zoomed, by
 * drawing the image shifted by translateX/translateY and then scaled by scaleFactor. The view's
 * touch listener feeds every event to a scale detector and a gesture detector, whose inner
 * listeners update the shared scale, translation and zoomed flag and call invalidate; setEvent
 * feeds events from elsewhere through the same path. zoomTo and drags clamp offsets against the
 * parent's size, pinches against the view's own size. resetZoom, zoomTo and pinches report changes
 * to the optional OnZoomListener.
 */
package com.example.yinleme.zhuanzhuandashi.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomPanImageView extends AppCompatImageView {

    public interface OnZoomListener {
        void onZoomChanged(boolean isZoomed);
    }

    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    /**
     * Pinches keep this between minFactor and maxFactor + 0.1, while setScaleFactor and zoomTo
     * write it unchecked.
     */
    public float scaleFactor = 1.0f;
    public float minFactor = 1.0f;
    public float maxFactor = 5.0f;

    public float touchX;
    public float touchY;
    public float scaleFocusX;
    public float scaleFocusY;
    /**
     * Offsets applied before scaling, so a content point c is drawn at translate + c ×
     * scaleFactor.
     */
    public float translateX = 0;
    public float translateY = 0;
    // 捏合开始时焦点下的图片内容点
    public float contentX;
    public float contentY;

    public boolean zoomed = false; // 是否已放大

    public OnZoomListener zoomListener;

    public ZoomPanImageView(Context context) {
        super(context);
        init(context);
    }

    public ZoomPanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomPanImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Translating before scaling keeps the offsets in screen pixels, whatever the current
        // scale.
        canvas.translate(translateX, translateY);
        canvas.scale(scaleFactor, scaleFactor);
        super.onDraw(canvas);
    }

    // 初始化资源
    public final void init(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new GestureListener());
        // Returning true consumes every touch, so the view keeps receiving the rest of each
        // gesture.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    // 手动传入触摸事件
    public void setEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
    }

    // 设置最小缩放比例
    public void setMinFactor(float minFactor) {
        // Also resets the current scale to the new minimum; nothing is redrawn until the next
        // invalidate.
        this.minFactor = minFactor;
        this.scaleFactor = minFactor;
    }

    // 设置缩放回调
    public void setOnZoomListener(OnZoomListener onZoomListener) {
        this.zoomListener = onZoomListener;
    }

    // 设置缩放比例
    public void setScaleFactor(float scaleFactor) {
        // No clamping, zoomed update or redraw happens here.
        this.scaleFactor = scaleFactor;
    }

    // 复原
    public void resetZoom() {
        // 复原缩放比例
        scaleFactor = this.minFactor;
        // 复原转移
        translateX = 0;
        translateY = 0;
        // 设置未缩放标记
        zoomed = false;
        // 重绘
        invalidate();
        if (zoomListener != null) {
            zoomListener.onZoomChanged(false);
        }
    }

    // 缩放
    public void zoomTo(float scale) {
        // 以控件中心为缩放焦点
        float focusX = getWidth() / 2f;
        float focusY = getHeight() / 2f;
        // 计算平移
        float deltaX = (1 - scale) * (focusX);
        // Shifting by (1 - scale) × focus keeps the view's center fixed: a 400-pixel-wide view
        // zoomed to 5 gives deltaX = -4 × 200 = -800.
        float deltaY = (1 - scale) * (focusY);
        // 获取外容器宽高
        int parentWidth = ((ViewGroup) getParent()).getWidth();
        // The parent must be a ViewGroup; another parent type throws ClassCastException and a null
        // parent a NullPointerException.
        int parentHeight = ((ViewGroup) getParent()).getHeight();

        // 获取图片宽高
        int width = getWidth();
        int height = getHeight();

        // 计算图片按新比例缩放后的宽高是否小于容器的宽高
        float maxDeltaX = Math.min(0, parentWidth - width * (scale));
        // The lowest allowed offset is parent size minus scaled size, or 0 when the scaled image
        // fits: with a 400-pixel parent and view at scale 5, maxDeltaX = 400 - 2000 = -1600, so
        // -800 is kept.
        float maxDeltaY = Math.min(0, parentHeight - height * (scale));
        // maxDeltaX <= deltaX <= 0
        // 将偏移量限制在容器范围内
        deltaX = Math.max(maxDeltaX, Math.min(deltaX, 0));
        deltaY = Math.max(maxDeltaY, Math.min(deltaY, 0));
        scaleFactor = scale;
        translateX = deltaX;
        translateY = deltaY;
        zoomed = true;
        invalidate();
        if (zoomListener != null) {
            zoomListener.onZoomChanged(true);
        }
    }

    // 设置开启双击缩放
    public void setOpenDouble(boolean openDouble){
        this.openDouble = openDouble;
    }
    public boolean openDouble = true;

    // 缩放事件
    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // 获取手势的焦点
            float scaleFocusX = detector.getFocusX();
            float scaleFocusY = detector.getFocusY();
            // 临时存储原始缩放比例
            float tempScaleFactor = scaleFactor;
            // 计算缩放比例
            scaleFactor *= detector.getScaleFactor();
            // The upper bound is maxFactor + 0.1, so a pinch may overshoot slightly; the
            // translation is recomputed only at or below maxFactor.
            scaleFactor = Math.max(minFactor, Math.min(scaleFactor, maxFactor + 0.1f));

            // 根据缩放前和缩放后的比例是否相同来设置是否缩放
            if (tempScaleFactor != scaleFactor) {
                zoomed = scaleFactor > minFactor ? true : false;
            }

            // 缩放比例不大于最大比例时才更新偏移
            if (scaleFactor <= maxFactor) {
                // 计算缩放造成的偏移量
                translateX = Math.max((1 - scaleFactor) * getWidth(), Math.min(0, scaleFocusX - contentX * scaleFactor));
                // Keeps the content point under the focus, clamped to [(1 - scale) × size, 0] with
                // the view's own size: content 200 (focus 200, translate 0, scale 1) at scale 2
                // gives translateX = 200 - 400 = -200, inside [-500, 0] for a 500-pixel view.
                translateY = Math.max((1 - scaleFactor) * getHeight(), Math.min(0, scaleFocusY - contentY * scaleFactor));

                invalidate();
                // 缩放监听
                if (zoomed && zoomListener != null) zoomListener.onZoomChanged(true);
                else if (zoomListener != null) zoomListener.onZoomChanged(false);
            }
            return true;
        }


        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            //刚开始时计算出缩放中心点
            scaleFocusX = detector.getFocusX();
            scaleFocusY = detector.getFocusY();
            // 焦点下的内容点在缩放中保持在手指下（含已有的平移）
            contentX = (scaleFocusX - translateX) / scaleFactor;
            // Inverts the draw mapping, content = (focus - translate) / scale; for example, focus
            // 300, translate -100 and scale 2 give 200.
            contentY = (scaleFocusY - translateY) / scaleFactor;
            return super.onScaleBegin(detector);
        }
    }


    // 移动事件

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // 获取按下的触摸位置
            touchX = e.getX();
            touchY = e.getY();
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // When double tap is enabled it toggles: a zoomed image resets to minFactor, otherwise
            // it zooms to maxFactor around the view's center.
            if(openDouble) {
                if (zoomed) {
                    // 如果已进行过缩放，则将图片恢复原来样式
                    resetZoom();
                } else {
                    // 缩放至最大比例
                    zoomTo(maxFactor);
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Drags pan only while zoomed; otherwise they are still consumed but change nothing.
            if (zoomed) {
                //加上平移前的偏移量
                float deltaX = translateX - distanceX;
                // distanceX/Y is the previous position minus the current one, so it is subtracted:
                // a 30-pixel drag to the right moves translateX from -200 to -170.
                float deltaY = translateY - distanceY;

                int parentWidth = ((ViewGroup) getParent()).getWidth();
                int parentHeight = ((ViewGroup) getParent()).getHeight();

                // 获取图片宽高
                int width = getWidth();
                int height = getHeight();

                // 计算图片按新比例缩放后的宽高是否小于容器的宽高
                float maxDeltaX = Math.min(0, parentWidth - width * scaleFactor);
                // Same clamp as zoomTo, using the current scale and the parent's size.
                float maxDeltaY = Math.min(0, parentHeight - height * scaleFactor);
                // maxDeltaX <= deltaX <= 0
                // 将偏移量限制在容器范围内
                deltaX = Math.max(maxDeltaX, Math.min(deltaX, 0));
                deltaY = Math.max(maxDeltaY, Math.min(deltaY, 0));
                translateX = deltaX;
                translateY = deltaY;
                // 重绘
                invalidate();
            }
            return true;
        }


    }
}
