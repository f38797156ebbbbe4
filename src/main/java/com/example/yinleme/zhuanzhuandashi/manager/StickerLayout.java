/*
 * Gives a sticker frame its gestures by recording the state at the start of each touch and
 * applying the change as view translation, rotation and scale. onTouchEvent moves the whole frame,
 * while the rotate handle's listener set in bindHandles measures angle and distance from the
 * frame's on-screen centre. Subclasses must call bindHandles after inflation and before any reset
 * or tap, since showHandles reads both handle fields; setBounds is optional and, while unset,
 * leaves dragging unclamped.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The movable frame of a sticker: dragging the frame moves it inside the canvas, dragging the
 * rotate handle turns and scales it about its centre, the delete handle and a tap on the content
 * are passed to the subclass. A tap brings the handles back after they were hidden for saving.
 */
public abstract class StickerLayout extends RelativeLayout {
    private View deleteView;
    private View rotateView;
    private View bounds;
    /**
     * Distance a finger may wander before a press counts as a drag; a press that stays within it
     * is a tap when the finger lifts.
     */
    private final int touchSlop;
    /**
     * Raw screen coordinates and translation at ACTION_DOWN; every move is applied as an offset
     * from them, and raw coordinates are needed because the view itself moves under the finger.
     */
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    private boolean dragged;
    private double startAngle;
    private double startDistance;
    private float startRotation;
    private float startScale;

    public StickerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Handles of the frame, looked up by the subclass after inflation.
     */
    @SuppressLint("ClickableViewAccessibility")
    protected void bindHandles(View deleteView, View rotateView) {
        this.deleteView = deleteView;
        this.rotateView = rotateView;
        deleteView.setOnClickListener(v -> onDeleteClicked());
        // rotateBy returns true for every event, so the handle keeps receiving MOVE events after
        // DOWN.
        rotateView.setOnTouchListener((v, event) -> rotateBy(event));
    }

    protected abstract void onDeleteClicked();

    protected abstract void onContentClicked();

    /**
     * Back to the centre, upright, scale 1, handles shown.
     */
    public void reset() {
        setTranslationX(0);
        setTranslationY(0);
        setRotation(0);
        setScaleX(1);
        setScaleY(1);
        showHandles();
    }

    /**
     * The view whose area the frame's centre stays in while dragged.
     */
    protected void setBounds(View bounds) {
        this.bounds = bounds;
    }

    private void showHandles() {
        deleteView.setVisibility(VISIBLE);
        rotateView.setVisibility(VISIBLE);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once either axis passes the slop the gesture stays a drag until the finger
                // lifts, even if it comes back near the start.
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragged = true;
                }
                if (dragged) {
                    moveTo(startTranslationX + dx, startTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    showHandles();
                    onContentClicked();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float translationX, float translationY) {
        if (bounds != null && bounds.getWidth() > 0) {
            // the centre, in the coordinates of the sticker's parent (which covers the canvas)
            float centerX = getLeft() + getWidth() / 2f;
            float centerY = getTop() + getHeight() / 2f;
            // Keeps the centre between 0 and the bounds size. Example: a 100 px frame at left 200
            // has centre 250; in a 600 px wide canvas translationX is clamped to -250..350.
            translationX = Math.max(-centerX, Math.min(bounds.getWidth() - centerX, translationX));
            translationY = Math.max(-centerY, Math.min(bounds.getHeight() - centerY, translationY));
        }
        setTranslationX(translationX);
        setTranslationY(translationY);
    }

    private boolean rotateBy(MotionEvent event) {
        int[] parentOnScreen = new int[2];
        ((View) getParent()).getLocationOnScreen(parentOnScreen);
        // Screen position of the parent plus layout position plus current translation; rotation
        // and scale turn about the centre, so they do not move it.
        float centerX = parentOnScreen[0] + getLeft() + getTranslationX() + getWidth() / 2f;
        float centerY = parentOnScreen[1] + getTop() + getTranslationY() + getHeight() / 2f;
        // atan2 gives -180..180 degrees; when the finger crosses the left side the difference
        // jumps by 360, which setRotation shows as the same angle.
        double angle = Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX));
        double distance = Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startAngle = angle;
                // At least 1 px, so a press exactly on the centre cannot make the later scale
                // divide by zero.
                startDistance = Math.max(distance, 1);
                startRotation = getRotation();
                startScale = getScaleX();
                break;
            case MotionEvent.ACTION_MOVE:
                setRotation((float) (startRotation + angle - startAngle));
                // Scale follows the ratio of distances, held to 0.3..5. Example: scale 1 and
                // distance 100 at DOWN, distance 150 now gives 1.5; distance 1000 would give 10,
                // clamped to 5.
                float scale = (float) Math.max(0.3, Math.min(5, startScale * distance / startDistance));
                setScaleX(scale);
                setScaleY(scale);
                break;
            default:
                break;
        }
        return true;
    }
}
