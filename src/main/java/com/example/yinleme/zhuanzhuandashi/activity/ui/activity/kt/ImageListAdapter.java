/*
 * Binds each ImageSelectBean to a grid cell of the picker owned by ImageSelectActivity and turns
 * taps on the cell into that activity's actions. The activity's tag decides how the cell looks:
 * for "video" it shows a thumbnail frame plus duration and size, otherwise the image with a
 * preview icon. Tapping the preview icon opens the activity's big-image dialog. Tapping the image
 * does one of three things, depending on the activity's flags and tag: it adds the bean to the
 * activity's selection, returns the path as a result, or starts ImageSignActivity.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.ImageSelectBean;
import com.google.gson.Gson;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import unnamed.AppUtils;
import unnamed.ImageLoader;

public final class ImageListAdapter extends BaseQuickAdapter<ImageSelectBean, BaseViewHolder> {
    /**
     * Owning screen; its tag and flags are read at bind time and at click time, and they steer
     * both the cell layout and tap handling.
     */
    public final ImageSelectActivity activity;

    public ImageListAdapter(ImageSelectActivity activity, List data) {
        super(R.layout.item_image_selet_list, data);
        this.activity = activity;
    }

    @Override
    public void convert(BaseViewHolder holder, ImageSelectBean bean) {
        ImageView img = (holder != null) ? (ImageView) holder.getView(R.id.item_image_select_list_image) : null;
        ImageView yulanImg = (holder != null) ? (ImageView) holder.getView(R.id.item_image_select_list_yulan) : null;
        LinearLayout bottomLayout = (holder != null) ? (LinearLayout) holder.getView(R.id.item_image_select_list_bottom_layout) : null;
        TextView videoTime = (holder != null) ? (TextView) holder.getView(R.id.item_find_video_list_time) : null;
        TextView videoSize = (holder != null) ? (TextView) holder.getView(R.id.item_find_video_list_size) : null;
        // Video cells hide the preview icon and show the bottom bar; a video bean must carry both
        // duration and size, since the null checks below throw otherwise.
        if (Intrinsics.areEqual(activity.getTag(), "video")) {
            Intrinsics.checkNotNull(yulanImg);
            yulanImg.setVisibility(View.GONE);
            Intrinsics.checkNotNull(bottomLayout);
            bottomLayout.setVisibility(View.VISIBLE);
            Intrinsics.checkNotNull(videoTime);
            Long duration = (bean != null) ? bean.getDuration() : null;
            Intrinsics.checkNotNull(duration);
            videoTime.setText(AppUtils.formatDuration(duration.longValue()));
            Intrinsics.checkNotNull(videoSize);
            Long size = (bean != null) ? bean.getSize() : null;
            Intrinsics.checkNotNull(size);
            videoSize.setText(AppUtils.formatFileSize(size.longValue()));
            RequestBuilder<Drawable> request = Glide.with(activity).load((bean != null) ? bean.getPath() : null);
            RequestOptions options = new RequestOptions();
            // Glide's frame option takes microseconds, so the thumbnail is the frame 1 ms into the
            // video; the default drawable covers both loading and failure.
            options = options.frame(1000L);
            options = options.centerCrop();
            options = options.placeholder(R.drawable.image_default);
            options = options.error(R.drawable.image_default);
            request = request.apply(options);
            Intrinsics.checkNotNull(img);
            request.into(img);
        } else {
            // Non-video cells show the preview icon and hide the bar, so a recycled view that last
            // held a video cell is reset both ways.
            Intrinsics.checkNotNull(yulanImg);
            yulanImg.setVisibility(View.VISIBLE);
            Intrinsics.checkNotNull(bottomLayout);
            bottomLayout.setVisibility(View.GONE);
            ImageLoader.load((bean != null) ? bean.getPath() : null, img, R.drawable.image_default);
        }
        // Listeners are set again on every bind so a recycled view points at the bean it currently
        // shows.
        yulanImg.setOnClickListener(v -> onPreviewClicked(activity, bean, v));
        Intrinsics.checkNotNull(img);
        img.setOnClickListener(v -> onItemClicked(activity, bean, v));
    }

    /**
     * Opens the activity's reusable big-image dialog on the bean's path.
     */
    public static final void onPreviewClicked(ImageSelectActivity activity, ImageSelectBean bean, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.showBigImage((bean != null) ? bean.getPath() : null);
    }

    public static final void onItemClicked(ImageSelectActivity activity, ImageSelectBean bean, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Multi-select mode only appends to the selection and keeps the screen open; the same
        // image tapped twice is added twice.
        if (activity.isMultiSelectEnabled()) {
            ImageSelectActivity.updateSelectListStatic(activity, "add", bean);
        } else {
            String path = (bean != null) ? bean.getPath() : null;
            // With isBackData the path goes back under "data" with RESULT_OK, and no signing
            // screen is started.
            if (activity.isBackDataEnabled()) {
                Intent intent = new Intent();
                intent.putExtra("data", path);
                activity.setResult(Activity.RESULT_OK, intent);
            } else {
                // Only the "sign" and "emoji" tags open ImageSignActivity; any other tag just
                // closes the picker with no result.
                if (Intrinsics.areEqual(activity.getTag(), "sign") || Intrinsics.areEqual(activity.getTag(), "emoji")) {
                    Intent intent = new Intent(activity, ImageSignActivity.class);
                    // ImageSignActivity reads the image as a FileInForBean in JSON, a title, a password
                    // and its handle type
                    FileInForBean fileInForBean = new FileInForBean();
                    fileInForBean.setPath(path);
                    intent.putExtra("data", new Gson().toJson(fileInForBean));
                    intent.putExtra("title", "");
                    intent.putExtra("password", "");
                    intent.putExtra("type", "imagesign");
                    intent.putExtra("tag", activity.getTag());
                    activity.startActivity(intent);
                }
            }
            // Each single-select tap ends the picker, after setting a result or starting the next
            // screen.
            activity.finish();
        }
    }
}
