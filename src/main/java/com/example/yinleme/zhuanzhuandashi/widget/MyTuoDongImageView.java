/*
 * A centered LinearLayout that inflates its own layout and holds an image subtitle view with
 * delete, rotate and image handles. Callers fill it through show, which resets the
 * SubtitlesImageView and hands it the bitmap, the listeners and a preservation view; resetViews
 * hides the handles again. The fields are public and set once in the constructor, so each method
 * assumes the layout supplied all four views.
 */
package com.example.yinleme.zhuanzhuandashi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.manager.SubtitlesImageView;

public class MyTuoDongImageView extends LinearLayout {
    public SubtitlesImageView subtitlesView;
    public ImageView deleteView;
    public ImageView rotateView;
    public ImageView addImageView;

    public MyTuoDongImageView(Context context) {
        this(context, null);
    }

    public MyTuoDongImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here with null attributes and style 0, so the layout is
     * inflated once per instance.
     */
    public MyTuoDongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //加载布局
        LayoutInflater.from(context).inflate(R.layout.layout_tuodong_image_view, this, true);
        setGravity(Gravity.CENTER);
        // The layout must declare each id with the field's view type. A wrong type throws
        // ClassCastException, and a missing id leaves the field null.
        subtitlesView = findViewById(R.id.layout_tuodong_image_view_layout);
        deleteView = findViewById(R.id.layout_tuodong_image_view_del);
        rotateView = findViewById(R.id.layout_tuodong_image_view_xuanzhuan);
        addImageView = findViewById(R.id.layout_tuodong_image_view_add_tz);
    }

    /**
     * Hides the delete and rotate handles and gives the image view a fully transparent background;
     * the subtitle view itself is left as shown.
     */
    public void resetViews(){
        deleteView.setVisibility(View.GONE);
        rotateView.setVisibility(View.GONE);
        addImageView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void show(Bitmap bitmap,SubtitlesImageView.SubtitlesImageListener onCloseListener, SubtitlesImageView.SubtitlesImageListener
            onContentClickListener,View rlPreservation){
        // The subtitle view is reset before its listeners are replaced and the image is shown.
        subtitlesView.reset();
        subtitlesView.setOnCloseListener(onCloseListener);
        subtitlesView.setOnContentClickListener(onContentClickListener);
        subtitlesView.showImage(bitmap,rlPreservation);
    }

    /**
     * Returns the image view, the same one setImageBitmap fills.
     */
    public ImageView getTextView(){
        return addImageView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setImageBitmap(Bitmap bitmap) {
        addImageView.setImageBitmap(bitmap);
    }
}
