/*
 * Gives SubtitlesImageView a listener whose onDelete has an empty body, so the delete callback
 * changes nothing in the sticker or in its parent.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.widget.ImageView;

import com.example.yinleme.zhuanzhuandashi.manager.SubtitlesImageView;

/**
 * Tap on an image sticker of ImageSignActivity: the frame itself shows its handles again, nothing
 * else happens.
 */
public class ImageStickerListener implements SubtitlesImageView.SubtitlesImageListener {
    @Override
    public void onDelete(SubtitlesImageView view, ImageView iv_delete) {
    }
}
