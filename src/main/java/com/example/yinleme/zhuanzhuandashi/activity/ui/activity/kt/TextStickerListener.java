/*
 * Gives SubtitlesTextView a listener whose onDelete has an empty body, so the delete callback
 * changes nothing in the sticker or in its parent.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.widget.TextView;

import com.example.yinleme.zhuanzhuandashi.manager.SubtitlesTextView;

/**
 * Tap on a text sticker of ImageSignActivity: the frame itself shows its handles again, nothing
 * else happens.
 */
public class TextStickerListener implements SubtitlesTextView.SubtitlesTextListener {
    @Override
    public void onDelete(SubtitlesTextView view, TextView iv_delete) {
    }
}
