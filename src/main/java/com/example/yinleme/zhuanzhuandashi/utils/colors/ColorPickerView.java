/*
 * Builds a small bitmap of the colour panel once in the constructor and stretches it over
 * panelRect when drawing, so the colour maths runs per touch only. onSizeChanged splits the view
 * into panelRect and, with the slider shown, alphaRect below it; onTouchEvent maps a touch to 0..1
 * within one rect and updates color or alpha. The stored colour stays opaque, and the reported
 * colour puts alpha in the top byte over color's RGB.
 */
package com.example.yinleme.zhuanzhuandashi.utils.colors;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker: a panel with the hues from left to right, white at the top, the pure hue in the
 * middle and black at the bottom; below it, when shown, a slider for the transparency. Every touch
 * reports the colour (with its alpha) to the listener.
 */
public class ColorPickerView extends View {
    /**
     * Resolution of the cached panel; drawing stretches it, so larger values give smoother
     * gradients at the cost of more setPixel calls in the constructor.
     */
    private static final int PANEL_COLUMNS = 90;
    private static final int PANEL_ROWS = 50;

    private OnColorChangedListener listener;
    private boolean alphaSliderVisible;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap panel;
    private final Rect panelRect = new Rect();
    private final Rect alphaRect = new Rect();
    private int color = Color.WHITE;
    private int alpha = 255;

    public interface OnColorChangedListener {
        void onColorChanged(int newColor);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        panel = Bitmap.createBitmap(PANEL_COLUMNS, PANEL_ROWS, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < PANEL_COLUMNS; x++) {
            for (int y = 0; y < PANEL_ROWS; y++) {
                // Dividing by columns-1 and rows-1 makes the last pixel land on exactly 1, giving
                // hue 360 and black at the far edges.
                panel.setPixel(x, y, colorAt(x / (float) (PANEL_COLUMNS - 1), y / (float) (PANEL_ROWS - 1)));
            }
        }
    }

    public void setAlphaSliderVisible(boolean visible) {
        alphaSliderVisible = visible;
        requestLayout();
        invalidate();
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The opaque colour at a point of the panel, both coordinates in 0..1.
     */
    private static int colorAt(float x, float y) {
        float hue = x * 360f;
        // Top half raises saturation from 0 to 1 at full brightness, bottom half lowers brightness
        // from 1 to 0 at full saturation. Example: y 0.25 gives saturation 0.5, y 0.75 gives value
        // 0.5.
        if (y < 0.5f) {
            return Color.HSVToColor(new float[]{hue, y * 2, 1f});
        }
        return Color.HSVToColor(new float[]{hue, 1f, (1 - y) * 2});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float density = getResources().getDisplayMetrics().density;
        // Fixed in dp, 200 with the slider and 160 without, then fitted to the parent's limit by
        // resolveSize.
        int height = (int) ((alphaSliderVisible ? 200 : 160) * density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        int alphaHeight = alphaSliderVisible ? (int) (28 * getResources().getDisplayMetrics().density) : 0;
        // With the slider, the panel ends one padding above it. Example at density 2 and height
        // 400: pad 32, slider 56 px, panel from 32 to 280, slider from 312 to 368.
        panelRect.set(pad, pad, w - pad, h - pad - (alphaSliderVisible ? alphaHeight + pad : 0));
        alphaRect.set(pad, h - pad - alphaHeight, w - pad, h - pad);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setShader(null);
        canvas.drawBitmap(panel, null, panelRect, paint);
        if (alphaSliderVisible) {
            // a grey ground, so that light colours and transparency show on the slider
            paint.setColor(Color.LTGRAY);
            canvas.drawRect(alphaRect, paint);
            paint.setShader(new LinearGradient(alphaRect.left, 0, alphaRect.right, 0,
                    color & 0x00FFFFFF, color | 0xFF000000, Shader.TileMode.CLAMP));
            canvas.drawRect(alphaRect, paint);
            paint.setShader(null);
            paint.setColor(Color.BLACK);
            float x = alphaRect.left + alphaRect.width() * alpha / 255f;
            canvas.drawRect(x - 2, alphaRect.top, x + 2, alphaRect.bottom, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Any touch at or below the slider's top edge sets alpha; all others go to the panel,
        // clamped so touches in the padding pick the nearest edge colour.
        if (alphaSliderVisible && y >= alphaRect.top) {
            alpha = Math.round(255 * clamp((x - alphaRect.left) / (float) alphaRect.width()));
        } else if (panelRect.width() > 0 && panelRect.height() > 0) {
            color = colorAt(clamp((x - panelRect.left) / (float) panelRect.width()),
                    clamp((y - panelRect.top) / (float) panelRect.height()));
        }
        invalidate();
        if (listener != null) {
            // Example: alpha 128 (0x80) with color 0xFFFF0000 reports 0x80FF0000.
            listener.onColorChanged((alpha << 24) | (color & 0x00FFFFFF));
        }
        return true;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
