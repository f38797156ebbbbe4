/*
 * Lists the plain files directly inside a folder given by the "path" intent extra and lets the
 * user open, share or save them. onCreate reads the "path" and "handleType" extras, derives
 * zipName, fills fileList and binds it to a RecyclerView through an anonymous BaseQuickAdapter
 * whose rows open, share or copy a single file. The folder-level share and save buttons act on the
 * zip at App.downDir + zipName, not on the folder itself. Each share or save first compares
 * App.memberFlagA with "1" and otherwise starts OpenVipActivity, passing handleType on.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FolderFileBean;
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider;
import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.BasePresenter;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.FileUtils;
import unnamed.FileTypeHelper;
import unnamed.ImageLoader;
import unnamed.Logger;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SDCardUtils;
import unnamed.ToastUtil;

public final class CadListActivity extends BaseActivity<BasePresenter> {

    /**
     * Keyed by boxed view id, holds views already found by getCachedView for the activity's
     * lifetime, so repeated lookups skip findViewById.
     */
    public Map viewCache = new LinkedHashMap();
    public String folderPath = "";
    /**
     * Every entry of the folder, folders included; fileList keeps only the plain files, and it is
     * the list the adapter is built from, so it is filled before setAdapter.
     */
    public List rootFiles = new ArrayList();
    public List fileList = new ArrayList();
    /**
     * Set in onCreate to the name AppUtils.getFileNameFromPath gives for folderPath plus ".zip";
     * if that name is "plans", zipName is "plans.zip". shareFile and saveToAlbum resolve it
     * against App.downDir.
     */
    public String zipName = "";
    /**
     * Copied from the "handleType" extra and forwarded unchanged to OpenVipActivity and the image
     * preview.
     */
    public String handleType = "";

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    // Looks a view up once and keeps it for later calls.
    public View getCachedView(int id) {
        View view = (View) viewCache.get(id);
        // On a miss it falls back to findViewById; only non-null results are stored, so an id
        // absent from the layout is searched again on every call and yields null.
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                viewCache.put(id, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public static final void onBackClick(CadListActivity activity, View view) {
        activity.finish();
    }

    /**
     * Shares the zip through an ACTION_SEND chooser; the content Uri comes from FileProvider with
     * authority "<package name>.fileprovider", which must match a provider the app declares or
     * getUriForFile throws.
     */
    public final void shareFile() {
        try {
            // Only the exact value "1" allows the action; any other value, null included, leads to
            // OpenVipActivity instead.
            if ("1".equals(App.memberFlagA)) {
                String newPath = App.downDir + zipName;
                Logger.log("pathpath:" + newPath);
                Intent intent = new Intent(Intent.ACTION_SEND);
                Uri contentUri =
                        FileProvider.getUriForFile(this, getPackageManager().getPackageInfo(getPackageName(), 0).packageName + ".fileprovider", new File(newPath));
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                // The MIME type is looked up by FileTypeHelper from zipName, so it follows the
                // ".zip" extension.
                intent.setType(FileTypeHelper.getInstance().getMimeType(zipName));
                startActivity(Intent.createChooser(intent, "分享" + zipName + "到"));

            } else {
                Intent intent = new Intent(this, OpenVipActivity.class);
                intent.putExtra("handleType", handleType);
                startActivity(intent);
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws; this throw only satisfies the compiler, and the original
            // Throwable, such as a NameNotFoundException from getPackageInfo, propagates
            // unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    public static final void onShareClick(CadListActivity activity, View view) {
        activity.shareFile();
    }

    /**
     * Copies the zip from App.downDir to the DCIM folder under the SD card path and then has
     * AppUtils.scanFile index the new file.
     */
    public final void saveToAlbum(String path) {
        if ("1".equals(App.memberFlagA)) {
            String newPath = SDCardUtils.getSDCardPathByEnvironment() + "/DCIM/" + zipName;
            File newFile = new File(newPath);
            // If a file with that name already exists in DCIM the copy is skipped and the same
            // toast is shown, so an earlier copy is never overwritten.
            if (newFile.exists()) {
                ToastUtil.show("文件已保存在: 内部存储/DCIM/" + zipName + " 目录下");
                return;
            }
            Logger.log("newPaht===" + newPath);
            FileUtils.copy(App.downDir + zipName, newPath);
            AppUtils.scanFile(this, newPath);
            ToastUtil.show("文件已保存在: 内部存储/DCIM/" + zipName + " 目录下");
        } else {
            Intent intent = new Intent(this, OpenVipActivity.class);
            intent.putExtra("handleType", handleType);
            startActivity(intent);
        }
    }

    public static final void onSaveClick(CadListActivity activity, View view) {
        activity.saveToAlbum(activity.folderPath + ".zip");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cad_list);
        // The spacer's height is set to the status bar height so the content starts below it; the
        // params are changed in place before the first layout pass.
        View statusSpacer = this.getCachedView(R.id.layout_status_height);
        ViewGroup.LayoutParams layoutParams = statusSpacer.getLayoutParams();
        layoutParams.height = AppUtils.getStatusBarHeightOf(this);
        ((ImageView) this.getCachedView(R.id.activity_cad_list_back)).setOnClickListener(view -> onBackClick(this, view));
        // String.valueOf turns a missing extra into the text "null" rather than a null reference,
        // so a missing path fails the exists check below and shows the toast.
        this.handleType = String.valueOf(this.getIntent().getStringExtra("handleType"));
        this.folderPath = String.valueOf(this.getIntent().getStringExtra("path"));
        String folderName = AppUtils.getFileNameFromPath(this.folderPath);
        this.zipName = folderName + ".zip";
        Logger.log("CadListActivitypath:" + this.folderPath);
        File rootFile = new File(this.folderPath);
        // For a missing path or a plain file, fileList stays empty and only a toast is shown; the
        // rest of the screen is still built.
        if (rootFile.exists() && rootFile.isDirectory()) {
            File[] listFiles = rootFile.listFiles();
            // listFiles can return null, for example when the folder cannot be read; an empty
            // array makes the loop below run zero times.
            if (listFiles == null) listFiles = new File[0];
            this.rootFiles = new ArrayList<>(Arrays.asList(listFiles));
            // Only plain files are listed, sub folders are skipped.
            for (Object item : rootFiles) {
                File file = (File) item;
                if (!file.isDirectory()) {
                    this.fileList.add(file);
                }
            }
        } else {
            ToastUtil.show("文件不存在!");
        }
        ((LinearLayout) this.getCachedView(R.id.activity_cad_list_fenxiang)).setOnClickListener(view -> onShareClick(this, view));
        ((LinearLayout) this.getCachedView(R.id.activity_cad_list_save)).setOnClickListener(view -> onSaveClick(this, view));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ((RecyclerView) this.getCachedView(R.id.activity_cad_list_rv)).setLayoutManager(layoutManager);
        ((RecyclerView) this.getCachedView(R.id.activity_cad_list_rv)).addItemDecoration(new MyRecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, SizeUtils.dp2px(1f), ContextCompat.getColor(getApplicationContext(), R.color.theme_bg)));

        ((RecyclerView) this.getCachedView(R.id.activity_cad_list_rv)).setAdapter(new BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_files_list1, fileList) {

            // Same flow as shareFile but for one row's file: its absolute path feeds the
            // FileProvider Uri, and its name gives the MIME type and the chooser title.
            public static final void shareItem(CadListActivity activity, File file, View view) {
                try {
                    if ("1".equals(App.memberFlagA)) {
                        String packName =
                                activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).packageName;
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        Uri contentUri = FileProvider.getUriForFile(
                                activity, packName + ".fileprovider",
                                new File(file != null ? file.getAbsolutePath() : null));
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        intent.setType(FileTypeHelper.getInstance().getMimeType(file != null ? file.getName() : null));
                        activity.startActivity(Intent.createChooser(
                                intent, "分享" + (file != null ? file.getName() : null) + "到"));
                    } else {
                        Intent intent = new Intent(activity, OpenVipActivity.class);
                        intent.putExtra("handleType", activity.getHandleType());
                        activity.startActivity(intent);
                    }
                } catch (Throwable throwable) {
                    throw sneakyThrow(throwable);
                }
            }

            // Picks a viewer by extension in a fixed order: image types go to openImagePreview,
            // video types to VideoYuLanActivity, html only shows a toast asking for a long press,
            // and everything else goes to AppUtils.openFile.
            public static final void openItem(File file, CadListActivity activity, View view) {
                String imageTypes = FileTypeHelper.image.toUpperCase();
                String nameType = AppUtils.getFileExtension(file != null ? file.getName() : null).toUpperCase();
                // This is a substring test on FileTypeHelper's type string after upper-casing, not
                // a list lookup; an extension "PG" would match if that string contains "JPG".
                if (imageTypes.contains(nameType)) {
                    activity.openImagePreview(file != null ? file.getAbsolutePath() : null);
                } else {
                    String videoTypes = FileTypeHelper.video.toUpperCase();
                    String videoNameType = AppUtils.getFileExtension(file != null ? file.getName() : null).toUpperCase();
                    if (videoTypes.contains(videoNameType)) {
                        Intent intent = new Intent(activity, VideoYuLanActivity.class);
                        intent.putExtra("path", file != null ? file.getAbsolutePath() : null);
                        activity.startActivity(intent);
                    } else {
                        String pathType = AppUtils.getFileExtension(file != null ? file.getAbsolutePath() : null).toUpperCase();
                        // The check is contains, so an extension "XHTML" also counts as html,
                        // while "HTM" does not.
                        if (pathType.contains("html".toUpperCase())) {
                            ToastUtil.show("请长按复制到浏览器打开!");
                        } else {
                            AppUtils.openFile(activity, new File(file != null ? file.getAbsolutePath() : null));
                        }
                    }
                }
            }

            public static final boolean copyFileUri(File file, View view) {
                String fileType = AppUtils.getFileExtension(file != null ? file.getAbsolutePath() : null).toUpperCase();
                if (fileType.contains("html".toUpperCase())) {
                    AppUtils.copyToClipboard("file://" + (file != null ? file.getAbsolutePath() : null));
                }
                return true;
            }

            @Override
            public void convert(BaseViewHolder holder, File item) {
                if (holder != null) {
                    holder.setText(R.id.item_files_list1_name, item != null ? item.getName() : null);
                }
                // Each row shows the file's lastModified in yyyy-MM-dd HH:mm form, next to its
                // name and formatted size.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Long lastModified = item != null ? item.lastModified() : null;
                String modifiedTime = TimeUtils.millis2String(lastModified, format);
                ImageView fileIcon = holder != null
                        ? (ImageView) holder.getView(R.id.item_files_list1_image) : null;
                ImageView vip = holder != null
                        ? (ImageView) holder.getView(R.id.item_files_list1_fenxiang_vip) : null;
                RelativeLayout fenxiang = holder != null
                        ? (RelativeLayout) holder.getView(R.id.item_files_list1_fenxiang) : null;
                if (holder != null) {
                    holder.setText(R.id.item_files_list1_time, modifiedTime);
                }
                SwipeMenuLayout swipeMenu = holder != null
                        ? (SwipeMenuLayout) holder.getView(R.id.item_files_list1_swipemenu) : null;
                // Swiping is turned off, so rows respond only to click and long press.
                swipeMenu.setSwipeEnable(false);
                if (holder != null) {
                    holder.setText(R.id.item_files_list1_size, AppUtils.formatFileSize(item.length()));
                }
                String imageTypes = FileTypeHelper.image.toUpperCase();
                String nameType = AppUtils.getFileExtension(item != null ? item.getName() : null).toUpperCase();
                // Image files show a thumbnail of the file itself; other files get the icon
                // FileTypeHelper chooses for their extension.
                if (imageTypes.contains(nameType)) {
                    ImageLoader.load(item != null ? item.getAbsolutePath() : null, fileIcon, R.drawable.jpg);
                } else {
                    ImageLoader.load(
                            FileTypeHelper.getInstance().getFileIcon(
                                    CadListActivity.this, AppUtils.getFileExtension(item != null ? item.getName() : null), 1
                            ), fileIcon, R.drawable.jpg
                    );
                }
                // The badge reflects App.memberFlagA at bind time; rows already on screen change
                // only when they are rebound.
                if ("1".equals(App.memberFlagA)) {
                    vip.setVisibility(View.GONE);
                } else {
                    vip.setVisibility(View.VISIBLE);
                }
                if (fenxiang != null) {
                    // Listeners are set again on each bind so that a recycled row acts on the file
                    // it now shows.
                    fenxiang.setOnClickListener(view -> shareItem(CadListActivity.this, item, view));
                }
                if (holder != null) {
                    LinearLayout itemLayout = (LinearLayout) holder.getView(R.id.item_files_list1_layout);
                    if (itemLayout != null) {
                        itemLayout.setOnClickListener(view -> openItem(item, CadListActivity.this, view));
                    }
                }
                if (holder != null) {
                    LinearLayout itemLayout = (LinearLayout) holder.getView(R.id.item_files_list1_layout);
                    if (itemLayout != null) {
                        itemLayout.setOnLongClickListener(view -> copyFileUri(item, view));
                    }
                }
            }
        });
        ((TextView) this.getCachedView(R.id.activity_cad_list_hint)).setText("文件夹路径:" + this.folderPath.replace(SDCardUtils.getSDCardPathByEnvironment(), "手机存储"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so a membership change made in another screen shows on
        // return.
        if ("1".equals(App.memberFlagA)) {
            ((ImageView) this.getCachedView(R.id.activity_cad_list_save_vip)).setVisibility(View.GONE);
            ((ImageView) this.getCachedView(R.id.activity_cad_list_fenxiang_vip)).setVisibility(View.GONE);
        } else {
            ((ImageView) this.getCachedView(R.id.activity_cad_list_save_vip)).setVisibility(View.VISIBLE);
            ((ImageView) this.getCachedView(R.id.activity_cad_list_fenxiang_vip)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the static shareItem read handleType from the activity instance it is given.
     */
    public final String getHandleType() {
        return this.handleType;
    }

    /**
     * Wraps the single path in a one-element FolderFileBean list serialized by Gson as "data",
     * with "pos" 0 so the preview opens on that only entry.
     */
    public final void openImagePreview(String path) {
        FolderFileBean bean = new FolderFileBean();
        bean.setPath(path);
        List fileList = new ArrayList();
        fileList.add(bean);
        Intent intent = new Intent(this, ImageYuLan2Activity.class);
        intent.putExtra("data", (new Gson()).toJson(fileList));
        intent.putExtra("pos", 0);
        intent.putExtra("handleType", handleType);
        startActivity(intent);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so no ClassCastException occurs; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
