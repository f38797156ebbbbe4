/*
 * A centered LinearLayout that inflates its own layout and holds a text subtitle view with delete
 * and rotate handles and a TextView. show resets the SubtitlesTextView and passes it the text,
 * color, listeners and a preservation view, while setTextColor and setTextViewText change the
 * separate TextView directly. resetViews hides the handles again; every method assumes the
 * constructor found all four views.
 */
package com.example.yinleme.zhuanzhuandashi.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.manager.SubtitlesTextView;

public class MyTuoDongView extends LinearLayout {
    public SubtitlesTextView subtitlesView;
    public ImageView deleteView;
    public ImageView rotateView;
    public TextView textView;

    public MyTuoDongView(Context context) {
        this(context, null);
    }

    public MyTuoDongView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here with null attributes and style 0, so the layout is
     * inflated once per instance.
     */
    public MyTuoDongView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //加载布局
        LayoutInflater.from(context).inflate(R.layout.layout_tuodong_view, this, true);
        setGravity(Gravity.CENTER);
        // The layout must declare each id with the field's view type. A wrong type throws
        // ClassCastException, and a missing id leaves the field null.
        subtitlesView = findViewById(R.id.layout_tuodong_view_layout);
        deleteView = findViewById(R.id.layout_tuodong_view_del);
        rotateView = findViewById(R.id.layout_tuodong_view_xuanzhuan);
        textView = findViewById(R.id.layout_tuodong_view_add_text);
    }

    /**
     * Hides the delete and rotate handles and gives the TextView a fully transparent background,
     * leaving its text and color unchanged.
     */
    public void resetViews(){
        deleteView.setVisibility(View.GONE);
        rotateView.setVisibility(View.GONE);
        textView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void show(String inputText,int color,SubtitlesTextView.SubtitlesTextListener onCloseListener, SubtitlesTextView.SubtitlesTextListener
            onContentClickListener,View rlPreservation){
        // The subtitle view is reset before its listeners are replaced and the text is shown in
        // the given color.
        subtitlesView.reset();
        subtitlesView.setOnCloseListener(onCloseListener);
        subtitlesView.setOnContentClickListener(onContentClickListener);
        subtitlesView.showText(inputText, color,rlPreservation);
    }

    public TextView getTextView(){
        return textView;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextViewText(String text) {
        textView.setText(text);
    }
}
