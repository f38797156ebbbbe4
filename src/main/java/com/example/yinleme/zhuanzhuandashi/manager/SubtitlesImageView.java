/*
 * Binds the image sticker layout to StickerLayout's gestures: after inflation it looks up the
 * image and both handles, and its two callbacks turn delete and content taps into calls on the
 * optional listeners. showImage sets the bitmap and the drag bounds, so until it runs drags are
 * not clamped.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.example.yinleme.qntpys.R;

/**
 * Frame of an image sticker (layout_tuodong_image_view): moves, turns and scales, see StickerLayout.
 */
public class SubtitlesImageView extends StickerLayout {
    private ImageView imageView;
    private ImageView deleteView;
    private SubtitlesImageListener onCloseListener;
    private SubtitlesImageListener onContentClickListener;

    public interface SubtitlesImageListener {
        void onDelete(SubtitlesImageView view, ImageView iv_delete);
    }

    public SubtitlesImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        imageView = findViewById(R.id.layout_tuodong_image_view_add_tz);
        deleteView = findViewById(R.id.layout_tuodong_image_view_del);
        // Must run here, after super.onFinishInflate, because the child views exist only once
        // inflation is done, and StickerLayout reads the handles in reset and on every tap.
        bindHandles(deleteView, findViewById(R.id.layout_tuodong_image_view_xuanzhuan));
    }

    public void setOnCloseListener(SubtitlesImageListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnContentClickListener(SubtitlesImageListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
    }

    /**
     * Shows bitmap; the sticker can be dragged anywhere over parent.
     */
    public void showImage(Bitmap bitmap, View parent) {
        imageView.setImageBitmap(bitmap);
        setBounds(parent);
    }

    @Override
    protected void onDeleteClicked() {
        if (onCloseListener != null) {
            onCloseListener.onDelete(this, deleteView);
        }
    }

    @Override
    protected void onContentClicked() {
        if (onContentClickListener != null) {
            // The content tap reuses the one-method listener type, so onDelete is called here with
            // the image view; which setter registered a listener is what tells the two events
            // apart.
            onContentClickListener.onDelete(this, imageView);
        }
    }
}
