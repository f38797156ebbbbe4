/*
 * Full-screen picker that lists device images, GIFs or videos in a three-column grid and lets the
 * user pick one or several. onCreate reads the caller's tag and flags and sets up both lists and
 * the filter popup. Once the first permission is held, loadImages queries media on ThreadPool,
 * fills the all, camera and screenshot lists, and posts message 1 so the handler builds
 * ImageListAdapter on the main thread. Grid taps call back into updateSelectList or showBigImage,
 * the filter popup swaps the grid's data through showImagesByType, and the OK button returns the
 * selection as JSON.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.bean.ImageSelectBean;
import com.example.yinleme.zhuanzhuandashi.bean.VideoFileBean;
import com.example.yinleme.zhuanzhuandashi.widget.MyPopupWindow;
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider;
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.AppUtils;
import unnamed.BasePresenter;
import unnamed.ImageLoader;
import unnamed.PermissionHelper;
import unnamed.ThreadPool;
import unnamed.ToastUtil;

public final class ImageSelectActivity extends BaseActivity<BasePresenter> {
    /**
     * Created on the first preview and reused for every later one.
     */
    public AlertDialog imageDialog;
    public Drawable arrowDownDrawable;
    public Drawable arrowUpDrawable;


    public BaseQuickAdapter imageAdapter;

    public BaseQuickAdapter smallImageAdapter;

    /**
     * Every loaded bean, in query order; cameraImages and screenshotImages hold the same bean
     * objects, picked out by path.
     */
    public List allImages = new ArrayList();

    public List cameraImages = new ArrayList();

    public List screenshotImages = new ArrayList();

    /**
     * Current multi-select picks; this list is also the data of the small strip adapter and is
     * what OK serializes to JSON.
     */
    public List selectedImages = new ArrayList();

    public MyPopupWindow popupWindow;

    /**
     * Filter labels in popup order; showImagesByType maps the first, second and third label to
     * allImages, cameraImages and screenshotImages.
     */
    public List filterTypes = CollectionsKt.listOf(new String[]{"全部", "相册", "截图"});

    /**
     * Set from the intent's "tag" extra in onCreate; "gif", "video" and the default branch choose
     * the query, "video" also selects the cell layout, and "sign" or "emoji" select the single-tap
     * target.
     */
    public String tag = "";

    /**
     * When true, picks go back to the caller through setResult instead of the screen just closing.
     */
    public boolean isBackData;

    public boolean isMultiSelect;

    // Android 13 and later grant media access through READ_MEDIA_IMAGES/VIDEO instead of storage access.
    public String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? mediaPermissions : new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * View id to view, filled lazily by findViewCached.
     */
    public Map viewCache;

    // Message 1 is sent once the media list has been loaded on the worker thread.
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            super.handleMessage(msg);
            // Any other message code is ignored.
            if ((msg.what == 1)) {
                // A fresh adapter over allImages replaces any earlier one, so the grid starts
                // unfiltered.
                setImageAdapter(new ImageListAdapter(ImageSelectActivity.this, getAllImages()));
                ((RecyclerView) findViewCached(R.id.activity_image_select_rv)).setAdapter(getImageAdapter());
                // Closes the loading dialog opened before loadImages was called.
                hideLoading();
            }
        }
    };

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    public ImageSelectActivity() {
        super();
        viewCache = new LinkedHashMap();
    }

    /**
     * Before message 1 arrives imageAdapter is null and filtering does nothing; a label that
     * matches no case also leaves the grid as it was.
     */
    public final void showImagesByType(String type) {
        switch (type) {
            case "全部":
                if (imageAdapter != null) {
                    imageAdapter.setNewData(allImages);
                }
                if (imageAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                }
                break;
            case "相册":
                if (imageAdapter != null) {
                    imageAdapter.setNewData(cameraImages);
                }
                if (imageAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                }
                break;
            case "截图":
                if (imageAdapter != null) {
                    imageAdapter.setNewData(screenshotImages);
                }
                if (imageAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Any type other than "add" clears the whole selection and hides the strip.
     */
    public final void updateSelectList(String type, ImageSelectBean bean) {
        if (Intrinsics.areEqual(type, "add")) {
            // An add needs a non-null bean; the check throws otherwise.
            Intrinsics.checkNotNull(bean);
            selectedImages.add(bean);
            // The first pick reveals the strip layout and the jiange view; later picks leave them
            // visible.
            if ((((LinearLayout) findViewCached(R.id.activity_image_select_small_image_layout)).getVisibility() == View.GONE)) {
                ((LinearLayout) findViewCached(R.id.activity_image_select_small_image_layout)).setVisibility(View.VISIBLE);
                findViewCached(R.id.activity_image_select_jiange).setVisibility(View.VISIBLE);
            }
            // The strip adapter is built once, on the first add, over selectedImages itself; later
            // adds only refresh it.
            if ((smallImageAdapter == null)) {
                final List data = selectedImages;
                smallImageAdapter = (new BaseQuickAdapter<ImageSelectBean, BaseViewHolder>(R.layout.item_image_selet_list2, data) {

                    @Override
                    public void convert(BaseViewHolder holder, ImageSelectBean selectedBean) {
                        ImageView imageView = (holder != null) ? (ImageView) holder.getView(R.id.item_image_select_list2_image) : null;
                        ImageView deleteView = (holder != null) ? (ImageView) holder.getView(R.id.item_image_select_list2_del) : null;
                        String path = (selectedBean != null) ? selectedBean.getPath() : null;
                        ImageLoader.load(path, imageView, R.drawable.image_default, 5);
                        Intrinsics.checkNotNull(deleteView);
                        deleteView.setOnClickListener(v -> onDeleteClicked(ImageSelectActivity.this, holder, this, v));
                    }

                    // Removes by the holder's layout position, so the strip order must match
                    // selectedImages; for example, deleting the second thumbnail removes index 1.
                    // When the list becomes empty the strip and the jiange view are hidden.
                    public static final void onDeleteClicked(ImageSelectActivity activity, BaseViewHolder holder, BaseQuickAdapter adapter, View view) {
                        Intrinsics.checkNotNullParameter(activity, "activity");
                        Intrinsics.checkNotNullParameter(adapter, "adapter");
                        List selectedList = activity.getSelectedImages();
                        Integer position = (holder != null) ? holder.getLayoutPosition() : null;
                        Intrinsics.checkNotNull(position);
                        selectedList.remove(position.intValue());
                        if ((activity.getSelectedImages().size() == 0)) {
                            ((LinearLayout) activity.findViewCached(R.id.activity_image_select_small_image_layout)).setVisibility(View.GONE);
                            activity.findViewCached(R.id.activity_image_select_jiange).setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
                ((RecyclerView) findViewCached(R.id.activity_image_select_small_image_rv)).setAdapter(smallImageAdapter);
            } else {
                if (smallImageAdapter != null) {
                    // Handing the same list back and refreshing redraws the strip with the new
                    // pick at its end.
                    smallImageAdapter.setNewData(selectedImages);
                }
                if (smallImageAdapter != null) {
                    smallImageAdapter.notifyDataSetChanged();
                }
            }
        } else {
            selectedImages.clear();
            if (smallImageAdapter != null) {
                smallImageAdapter.setNewData(selectedImages);
            }
            if (smallImageAdapter != null) {
                smallImageAdapter.notifyDataSetChanged();
            }
            if ((((LinearLayout) findViewCached(R.id.activity_image_select_small_image_layout)).getVisibility() == View.VISIBLE)) {
                ((LinearLayout) findViewCached(R.id.activity_image_select_small_image_layout)).setVisibility(View.GONE);
                findViewCached(R.id.activity_image_select_jiange).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static bridge used by ImageListAdapter's click handler.
     */
    public static final void updateSelectListStatic(ImageSelectActivity activity, String type, ImageSelectBean bean) {
        activity.updateSelectList(type, bean);
    }

    public final void setImageAdapter(BaseQuickAdapter baseQuickAdapter) {
        imageAdapter = baseQuickAdapter;
    }

    /**
     * Each call shows the shared dialog and then replaces its window content with dialog_big_image
     * loaded with the new path, so one dialog serves every preview; tapping outside it or pressing
     * back closes it.
     */
    public final void showBigImage(String path) {
        if ((imageDialog == null)) {
            imageDialog = (new AlertDialog.Builder(this)).create();
        }
        AlertDialog alertDialog;
        if ((imageDialog != null)) {
            alertDialog = imageDialog;
            alertDialog.show();
        }
        alertDialog = imageDialog;
        if ((alertDialog != null)) {
            alertDialog.setCanceledOnTouchOutside(true);
        }
        if ((imageDialog != null)) {
            alertDialog = imageDialog;
            alertDialog.setCancelable(true);
        }
        alertDialog = imageDialog;
        Window window = (alertDialog != null) ? alertDialog.getWindow() : null;
        Intrinsics.checkNotNull(window);
        window.setContentView(R.layout.dialog_big_image);
        window.setBackgroundDrawableResource(R.color.transparency);
        // Clearing these flags lets the dialog window take focus and input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        ImageLoader.load(path, (ImageView) window.findViewById(R.id.dialog_big_image_image), R.drawable.image_default);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_select);
        ImageSelectActivity activity = this;
        // The spacer view is sized to the status bar height so the title sits below it.
        findViewCached(R.id.layout_status_height).getLayoutParams().height = AppUtils.getStatusBarHeightOf(this);
        isBackData = getIntent().getBooleanExtra("isBackData", false);
        isMultiSelect = getIntent().getBooleanExtra("isMultiSelect", false);
        arrowDownDrawable = ContextCompat.getDrawable(this, R.drawable.arrows_down_hei);
        arrowUpDrawable = ContextCompat.getDrawable(this, R.drawable.arrows_up_hei);
        // String.valueOf turns a missing extra into the text "null", so tag is never null.
        tag = String.valueOf(getIntent().getStringExtra("tag"));
        // The "Splicing" tag only changes the strip's hint text.
        if ((Intrinsics.areEqual(tag, "Splicing") == true)) {
            ((TextView) findViewCached(R.id.activity_image_select_small_text)).setText("请选择1张以上图片");
        }
        ((ImageView) findViewCached(R.id.activity_image_select_back)).setOnClickListener(view -> onBackClicked(activity, view));
        // isBackData changes the OK button text here; onOkClicked uses the same flag to decide
        // whether to set a result.
        if ((isBackData == true)) {
            ((TextView) findViewCached(R.id.activity_image_select_small_image_ok)).setText("完成");
        }
        ((TextView) findViewCached(R.id.activity_image_select_small_image_ok)).setOnClickListener(view -> onOkClicked(activity, view));
        // Main grid: three columns with a 3dp gap.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        ((RecyclerView) findViewCached(R.id.activity_image_select_rv)).setLayoutManager(gridLayoutManager);
        ((RecyclerView) findViewCached(R.id.activity_image_select_rv)).addItemDecoration(new RecycleGridDivider(SizeUtils.dp2px(3.0F)));
        // Horizontal strip of selected thumbnails with a 5dp white divider.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        ((RecyclerView) findViewCached(R.id.activity_image_select_small_image_rv)).setLayoutManager(linearLayoutManager);
        ((RecyclerView) findViewCached(R.id.activity_image_select_small_image_rv)).addItemDecoration(new MyRecyclerViewDivider(this, 1, SizeUtils.dp2px(5.0F), ContextCompat.getColor(this, R.color.white)));
        ((TextView) findViewCached(R.id.activity_image_select_title)).setOnClickListener(view -> onTitleClicked(activity, view));
        // onTitleClicked shows nothing while popupWindow is null, so the popup is built before
        // loading starts.
        initSortPopup();
        // Only the first entry of permissions is checked; if it is granted, loading starts now,
        // otherwise onRequestPermissionsResult starts it after the user answers.
        if ((ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED)) {
            showLoadingDialog();
            loadImages();
        } else {
            AppUtils.requestPermissions(this, permissions);
        }
    }

    public static final void onBackClicked(ImageSelectActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        activity.finish();
    }

    public static final void onOkClicked(ImageSelectActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        // Finishing needs at least two selected images; one image and zero images each show their
        // own toast. The selected beans go back as a JSON array under "data", with
        // RESULT_OK. Without isBackData the screen closes and returns no result.
        if ((activity.selectedImages.size() > 0)) {
            if ((activity.selectedImages.size() > 1)) {
                // A tag equal to "" makes OK do nothing, not even finish; a missing extra gives
                // "null", which passes this check.
                if (!Intrinsics.areEqual(activity.tag, "")) {
                    String jsonStr = new Gson().toJson(activity.selectedImages);
                    if ((activity.isBackData == true)) {
                        Intent intent = new Intent();
                        intent.putExtra("data", jsonStr);
                        activity.setResult(RESULT_OK, intent);
                    }
                    activity.finish();
                }
            } else {
                ToastUtil.show("图片不能少于两张!");
            }
        } else {
            ToastUtil.show("请先选择图片!");
        }
    }

    /**
     * Drops the filter popup 1dp below the title layout and flips the title's right arrow up;
     * onPopupDismiss flips it back down.
     */
    public static final void onTitleClicked(ImageSelectActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        MyPopupWindow myPopupWindow = activity.popupWindow;
        View titleLayout = activity.findViewCached(R.id.activity_image_select_title_layout);
        int xoff = 0;
        int yoff = SizeUtils.dp2px(1.0F);
        if ((myPopupWindow != null)) {
            myPopupWindow.showAsDropDown(titleLayout, xoff, yoff);
        }
        TextView textView = (TextView) activity.findViewCached(R.id.activity_image_select_title);
        AppUtils.setTextDrawable(textView, activity.arrowUpDrawable, App.drawableRight);
    }

    public static final void onPopupDismiss(ImageSelectActivity activity) {
        TextView textView = (TextView) activity.findViewCached(R.id.activity_image_select_title);
        AppUtils.setTextDrawable(textView, activity.arrowDownDrawable, App.drawableRight);
    }

    /**
     * Bound to the popup's outer layout, so a tap there dismisses the popup.
     */
    public static final void onPopupMaskClicked(ImageSelectActivity activity, View view) {
        MyPopupWindow myPopupWindow = activity.popupWindow;
        if (myPopupWindow != null) {
            myPopupWindow.dismiss();
        }
    }

    /**
     * Static bridge from the popup rows to showImagesByType.
     */
    public static final void applyTypeFilter(ImageSelectActivity activity, String type) {
        activity.showImagesByType(type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending message 1 so a load that finishes after destroy does not set an adapter
        // on this screen's views.
        handler.removeCallbacksAndMessages(null);
    }

    // Looks up a view by id, caching it once found.
    public View findViewCached(int viewId) {
        // Misses are not cached, so a view that is absent now is looked up again on the next call.
        Map map = viewCache;
        View view = (View) map.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            if (view != null) {
                map.put(viewId, view);
            }
        }
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Loading starts only for request code App.channelCode and only if the first permission in
        // the result array is now granted; the helper is cleared either way.
        if ((requestCode == App.channelCode) && (getPackageManager().checkPermission(permissions[0], getPackageName()) == PackageManager.PERMISSION_GRANTED)) {
            showLoadingDialog();
            loadImages();
        }

        PermissionHelper.getInstance().clear();
    }

    public final List getAllImages() {
        return allImages;
    }

    public final List getCameraImages() {
        return cameraImages;
    }

    public final List getScreenshotImages() {
        return screenshotImages;
    }

    public final BaseQuickAdapter getImageAdapter() {
        return imageAdapter;
    }

    public final List getSelectedImages() {
        return selectedImages;
    }

    public final Handler getHandler() {
        return handler;
    }

    public final String getTag() {
        return tag;
    }

    public final MyPopupWindow getPopupWindow() {
        return popupWindow;
    }

    public final boolean isBackDataEnabled() {
        return isBackData;
    }

    public final boolean isMultiSelectEnabled() {
        return isMultiSelect;
    }

    /**
     * Runs the query on ThreadPool and fills allImages, cameraImages and screenshotImages from
     * that worker; the grid reads them once message 1 reaches the handler.
     */
    public final void loadImages() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Iterable list;
                int index;
                Iterator iterator;
                Object item;
                ImageSelectBean bean;
                // The "gif" tag lists only images matching the GIF suffixes.
                if (Intrinsics.areEqual(getTag(), "gif")) {
                    list = new ArrayList();
                    String[] gifSuffixes = new String[]{".gif", ".GIF"};
                    list = AppUtils.queryImagesMatching(ImageSelectActivity.this, gifSuffixes);
                    Intrinsics.checkNotNullExpressionValue(list, "getImageFile2(this@ImageSelectActivity,sql)");
                    ImageSelectActivity activity = ImageSelectActivity.this;
                    index = 0;
                    iterator = ((Iterable) list).iterator();

                    while (iterator.hasNext()) {
                        item = iterator.next();
                        int position = index++;
                        if ((position < 0)) {
                            CollectionsKt.throwIndexOverflow();
                        }

                        String path = (String) item;
                        bean = new ImageSelectBean();
                        bean.setPath(path);
                        bean.setSelect(false);
                        activity.getAllImages().add(bean);
                        // A path containing "Camera" goes to the camera list, otherwise one
                        // containing "Screenshots" goes to the screenshot list; for example,
                        // ".../DCIM/Camera/a.gif" lands in allImages and cameraImages as one
                        // shared bean.
                        if (path.contains("Camera")) {
                            activity.getCameraImages().add(bean);
                        } else if (path.contains("Screenshots")) {
                            activity.getScreenshotImages().add(bean);
                        }
                    }
                } else if (Intrinsics.areEqual(getTag(), "video")) {
                    // Video beans also carry duration and size, which ImageListAdapter needs for
                    // its bottom bar.
                    list = AppUtils.queryVideos();
                    Intrinsics.checkNotNullExpressionValue(list, "list");
                    ImageSelectActivity activity = ImageSelectActivity.this;
                    index = 0;
                    iterator = ((Iterable) list).iterator();

                    while (iterator.hasNext()) {
                        item = iterator.next();
                        int position = index++;
                        if ((position < 0)) {
                            CollectionsKt.throwIndexOverflow();
                        }

                        VideoFileBean videoFileBean = (VideoFileBean) item;
                        bean = new ImageSelectBean();
                        bean.setPath(videoFileBean.getPath());
                        bean.setSelect(false);
                        bean.setDuration(videoFileBean.getDuration());
                        bean.setSize(videoFileBean.getSize());
                        activity.getAllImages().add(bean);
                        String path = videoFileBean.getPath();
                        Intrinsics.checkNotNullExpressionValue(path, "bean.path");
                        if (path.contains("Camera")) {
                            activity.getCameraImages().add(bean);
                        } else {
                            path = videoFileBean.getPath();
                            Intrinsics.checkNotNullExpressionValue(path, "bean.path");
                            if (path.contains("Screenshots")) {
                                activity.getScreenshotImages().add(bean);
                            }
                        }
                    }
                } else {
                    list = new ArrayList();
                    // The default branch lists images that do not match these animated or vector
                    // suffixes.
                    String[] excludedSuffixes = new String[]{".gif", ".GIF", ".webp", ".apng", ".svg"};
                    list = AppUtils.queryImagesNotMatching(ImageSelectActivity.this, excludedSuffixes);
                    Intrinsics.checkNotNullExpressionValue(list, "getImageFile(this@ImageSelectActivity,sql)");
                    ImageSelectActivity activity = ImageSelectActivity.this;
                    index = 0;
                    iterator = ((Iterable) list).iterator();

                    while (iterator.hasNext()) {
                        item = iterator.next();
                        int position = index++;
                        if ((position < 0)) {
                            CollectionsKt.throwIndexOverflow();
                        }

                        String path = (String) item;
                        bean = new ImageSelectBean();
                        bean.setPath(path);
                        bean.setSelect(false);
                        activity.getAllImages().add(bean);
                        if (path.contains("Camera")) {
                            activity.getCameraImages().add(bean);
                        } else if (path.contains("Screenshots")) {
                            activity.getScreenshotImages().add(bean);
                        }
                    }
                }

                // Sent only after all three lists are filled, so the handler binds complete data.
                Message message = new Message();
                message.what = 1;
                ImageSelectActivity.this.getHandler().sendMessage(message);
            }
        };
        ThreadPool.getInstance().execute(task);
    }

    public final void initSortPopup() {
        // Builds the filter popup once; its list shows filterTypes, and a row tap dismisses the
        // popup, puts the label in the title and filters the grid.
        View popupView = LayoutInflater.from(this).inflate(R.layout.view_paixu_pop, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        RecyclerView sortRv = (RecyclerView) popupView.findViewById(R.id.view_paixu_rv);
        LinearLayout sortLayout = (LinearLayout) popupView.findViewById(R.id.view_paixu_layout);
        sortRv.setLayoutManager(linearLayoutManager);
        sortRv.addItemDecoration(new MyRecyclerViewDivider(this, 0, SizeUtils.dp2px(1.0F), ContextCompat.getColor(this, R.color.theme_bg)));
        List data = filterTypes;
        sortRv.setAdapter(new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_files_type_list, data) {
            @Override
            public void convert(BaseViewHolder holder, String type) {
                if (holder != null) {
                    holder.setText(R.id.item_files_type_list_text, type);
                }

                if (holder != null) {
                    View itemView = holder.itemView;
                    if ((itemView != null)) {
                        itemView.setOnClickListener(v -> onTypeClicked(ImageSelectActivity.this, type, v));
                    }
                }

            }

            // Closes the popup first, then sets the title to the chosen label and filters the grid
            // by it.
            public static final void onTypeClicked(ImageSelectActivity activity, String type, View view) {
                Intrinsics.checkNotNullParameter(activity, "activity");
                MyPopupWindow myPopupWindow = activity.getPopupWindow();
                if (myPopupWindow != null) {
                    myPopupWindow.dismiss();
                }

                TextView textView = (TextView) activity.findViewCached(R.id.activity_image_select_title);
                textView.setText(type);
                Intrinsics.checkNotNull(type);
                ImageSelectActivity.applyTypeFilter(activity, type);
            }
        });
        // The popup takes the full width and the height of its list.
        popupWindow = new MyPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable background = getResources().getDrawable(R.drawable.btn_transparency_bg);
        popupWindow.setBackgroundDrawable(background);
        MyPopupWindow window = popupWindow;
        if ((window != null)) {
            window.setFocusable(true);
        }

        window = popupWindow;
        if ((window != null)) {
            window.setOutsideTouchable(true);
        }

        window = popupWindow;
        if ((window != null)) {
            window.setOnDismissListener(() -> onPopupDismiss(ImageSelectActivity.this));
        }

        sortLayout.setOnClickListener(v -> onPopupMaskClicked(ImageSelectActivity.this, v));
    }
}
