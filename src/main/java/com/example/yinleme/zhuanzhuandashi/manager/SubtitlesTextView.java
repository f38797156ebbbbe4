/*
 * Binds the text sticker layout to StickerLayout's gestures: after inflation it looks up the text
 * view and both handles, and forwards delete and content taps to the two optional listeners.
 * showText sets text and colour and the drag bounds; before it runs, drags are not clamped.
 */
package com.example.yinleme.zhuanzhuandashi.manager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.example.yinleme.qntpys.R;

/**
 * Frame of a text sticker (layout_tuodong_view): moves, turns and scales, see StickerLayout.
 */
public class SubtitlesTextView extends StickerLayout {
    private TextView textView;
    private SubtitlesTextListener onCloseListener;
    private SubtitlesTextListener onContentClickListener;

    public interface SubtitlesTextListener {
        void onDelete(SubtitlesTextView view, TextView iv_delete);
    }

    public SubtitlesTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        textView = findViewById(R.id.layout_tuodong_view_add_text);
        // Both handles are passed straight through; this class keeps no reference to either of
        // them.
        bindHandles(findViewById(R.id.layout_tuodong_view_del), findViewById(R.id.layout_tuodong_view_xuanzhuan));
    }

    public void setOnCloseListener(SubtitlesTextListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }

    public void setOnContentClickListener(SubtitlesTextListener onContentClickListener) {
        this.onContentClickListener = onContentClickListener;
    }

    /**
     * Shows text in color; the sticker can be dragged anywhere over parent.
     */
    public void showText(String text, int color, View parent) {
        textView.setText(text);
        textView.setTextColor(color);
        setBounds(parent);
    }

    @Override
    protected void onDeleteClicked() {
        if (onCloseListener != null) {
            // Both listeners receive the text view, so their arguments cannot tell delete from
            // content tap; only the setter used decides which event a listener hears.
            onCloseListener.onDelete(this, textView);
        }
    }

    @Override
    protected void onContentClicked() {
        if (onContentClickListener != null) {
            onContentClickListener.onDelete(this, textView);
        }
    }
}
