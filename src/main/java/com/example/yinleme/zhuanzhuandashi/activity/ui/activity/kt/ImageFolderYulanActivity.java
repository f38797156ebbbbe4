/*
 * Shows the files directly inside a folder, given by the "path" extra, as a two-column image grid,
 * and lets the user save the folder to DCIM or share its files. onCreate lists the folder into
 * fileBeans, which the adapter holds as its data. The grid, the share intents and the JSON sent to
 * ImageYuLan2Activity therefore all read the same list. Saving and sharing run only when
 * App.memberFlagA is "1"; otherwise they open OpenVipActivity with the received handleType.
 * onResume shows or hides the VIP badge icons on each resume, so they follow the flag after the
 * user returns from the VIP screen.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FolderFileBean;
import com.example.yinleme.zhuanzhuandashi.widget.RecycleGridDivider;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import unnamed.AppUtils;
import unnamed.BasePresenter;
import unnamed.FileTypeHelper;
import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.StorageUtils;
import unnamed.ToastUtil;

@SuppressWarnings("unchecked")
public final class ImageFolderYulanActivity extends BaseActivity<BasePresenter> {
    /**
     * Holds fileBeans itself as its data list, so beans added before setAdapter appear in the
     * grid.
     */
    public BaseQuickAdapter<FolderFileBean, BaseViewHolder> adapter;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    public String path = "";
    /**
     * The raw listing of the folder, directories included. onCreate replaces it with a fixed-size
     * list backed by the listFiles array.
     */
    public List<File> files = new ArrayList<>();
    /**
     * Holds only files, not subfolders, in listing order. It is empty when the path is missing or
     * not a directory.
     */
    public List<FolderFileBean> fileBeans = new ArrayList<>();
    /**
     * Derived from path in onCreate. It is used both as the DCIM target name and in the chooser
     * title for a single-file share.
     */
    public String fileName = "";
    public String fileType = "zip";
    /**
     * Passed through unchanged to OpenVipActivity and ImageYuLan2Activity.
     */
    public String handleType = "";

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        // Saves the whole opened path, not a single selected item.
        saveToDcim(path);
    }

    private void onShareClick(View view) {
        share();
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }

    // Looks up a view by id, caching the result.
    public View findCachedViewById(int id) {
        Map<Integer, View> cache = viewCache;
        View view = cache.get(id);
        if (view == null) {
            view = findViewById(id);
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    public final void share() {
        // getPackageInfo declares a checked exception. The catch rethrows it unchanged through
        // sneakyThrow instead of wrapping it.
        try {
            if (Intrinsics.areEqual(App.memberFlagA, "1")) {
                Intent intent;
                ArrayList filesList = new ArrayList();
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                final String packageName = packageInfo.packageName;
                // This check runs only for members, so non-members go to the VIP screen even when
                // the folder is empty.
                if (fileBeans.isEmpty()) {
                    ToastUtil.show("文件不存在!");
                    return;
                }
                if (fileBeans.size() == 1) {
                    intent = new Intent(Intent.ACTION_SEND);

                    // The authority is the package name plus ".fileprovider". It must match the
                    // app's declared FileProvider, or getUriForFile throws
                    // IllegalArgumentException.
                    Uri uri = FileProvider.getUriForFile(this, packageName + ".fileprovider", new File(fileBeans.get(0).getPath()));
                    Intrinsics.checkNotNullExpressionValue(uri, "getUriForFile(this,packa\u2026ile(newFileList[0].path))");
                    filesList.add(fileBeans.get(0).getPath());
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // The MIME type comes from the file path through FileTypeHelper.
                    intent.setType(FileTypeHelper.getInstance().getMimeType(fileBeans.get(0).getPath()));
                    startActivity(Intent.createChooser(intent, "分享" + fileName + "到"));
                } else {
                    PackageInfo multiPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    final String packageNamefinal = multiPackageInfo.packageName;
                    // Each file adds one content URI to EXTRA_STREAM and one copy of the app title
                    // to EXTRA_TEXT. For example, three files give three URIs and three titles.
                    final Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    ArrayList<CharSequence> charSequenceList = new ArrayList<>();
                    ArrayList<Parcelable> parcelableList = new ArrayList<>();
                    int size = fileBeans.size();
                    for (int i = 0; i < size; i++) {
                        charSequenceList.add(getString(R.string.title_name));
                        File file = new File(fileBeans.get(i).getPath());
                        Uri uri = FileProvider.getUriForFile(this, packageNamefinal + ".fileprovider", file);
                        Intrinsics.checkNotNullExpressionValue(uri, "{\n                      \u2026le)\n                    }");
                        parcelableList.add(uri);
                    }

                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, parcelableList);
                    shareIntent.putCharSequenceArrayListExtra(Intent.EXTRA_TEXT, charSequenceList);

                    Object firstBean = fileBeans.get(0);
                    int fileCount = fileBeans.size();
                    Logger.log("list path===" + firstBean + " list size==" + fileCount);
                    // The MIME type of the first file is used for the whole batch, even if the
                    // files differ in type.
                    shareIntent.setType(FileTypeHelper.getInstance().getMimeType(fileBeans.get(0).getPath()));

                    startActivity(Intent.createChooser(shareIntent, "分享到..."));

                }
            } else {
                Intent vipIntent = new Intent(this, OpenVipActivity.class);
                vipIntent.putExtra("handleType", handleType);
                startActivity(vipIntent);
                return;
            }
        } catch (Throwable throwable) {
            // sneakyThrow always throws. Writing throw in front lets the method end here without a
            // return value.
            throw sneakyThrow(throwable);
        }
    }

    public final String getHandleType() {
        return handleType;
    }

    public final List<FolderFileBean> getFileBeans() {
        return fileBeans;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folderlist);
        findCachedViewById(R.id.layout_status_height).getLayoutParams().height = AppUtils.getStatusBarHeightOf(this);
        ((ImageView) findCachedViewById(R.id.activity_folderlist_back)).setOnClickListener(it -> {
            onBackClick(it);
        });
        // String.valueOf turns a missing extra into the text "null", so these fields never hold
        // null. A missing path then fails the exists check below.
        handleType = (String.valueOf(getIntent().getStringExtra("handleType")));
        path = String.valueOf(getIntent().getStringExtra("path"));
        String urlFileName = AppUtils.getFileNameFromPath(path);
        Intrinsics.checkNotNullExpressionValue(urlFileName, "getUrlFileName(path)");
        fileName = urlFileName;
        File rootFile = new File(path);
        // Otherwise the grid stays empty and only a toast is shown, though the save and share
        // buttons are still wired.
        if (rootFile.exists() && rootFile.isDirectory()) {
            File[] files = rootFile.listFiles();
            // listFiles returns null on an I/O error, which is treated here as an empty folder.
            if (files == null) files = new File[0];
            Intrinsics.checkNotNullExpressionValue(files, "rootFile!!.listFiles()");
            this.files = Arrays.asList(files);
            // The index is only advanced and checked for overflow. Each bean depends only on its
            // file.
            int index = 0;
            List list = this.files;
            for (Object item : list) {
                int nextIndex = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                File file = (File) item;
                // Subfolders are skipped, and their contents are not read.
                if (!file.isDirectory()) {
                    FolderFileBean folderFileBean = new FolderFileBean();
                    folderFileBean.setFile(file);
                    folderFileBean.setPath(file.getAbsolutePath());
                    fileBeans.add(folderFileBean);
                }
                index = nextIndex;
            }
        } else {
            ToastUtil.show("文件不存在!");
        }
        ((LinearLayout) findCachedViewById(R.id.activity_folderlist_save)).setOnClickListener(it -> {
            onSaveClick(it);
        });
        ((LinearLayout) findCachedViewById(R.id.activity_folderlist_fenxiang)).setOnClickListener(it -> {
            onShareClick(it);
        });
        // Two columns with an 8 dp gap between cells.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        ((RecyclerView) findCachedViewById(R.id.activity_folderlist_rv)).setLayoutManager(layoutManager);
        ((RecyclerView) findCachedViewById(R.id.activity_folderlist_rv)).addItemDecoration(new RecycleGridDivider(SizeUtils.dp2px(8.0F)));
        BaseQuickAdapter<FolderFileBean, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<FolderFileBean, BaseViewHolder>(R.layout.item_folder_files_list, fileBeans) {
            @Override
            public void convert(BaseViewHolder helper, FolderFileBean item) {
                ImageView image = null;

                image = helper != null ? (ImageView) helper.getView(R.id.item_folder_files_list_image) : null;
                // image_default is passed as the placeholder for the image.
                ImageLoader.load(item != null ? item.getFile() : null, image, R.drawable.image_default, 5);
                Integer pos = helper != null ? helper.getLayoutPosition() : null;
                Intrinsics.checkNotNull(pos);
                // Position labels are one-based and padded to two digits. Layout position 4 gives
                // "05", position 9 gives "10", and position 11 gives "12".
                int posTemp = pos + 1;
                String posLabel = posTemp > 9 ? String.valueOf(posTemp) : "0" + posTemp;
                if (helper != null) {
                    helper.setText(R.id.item_folder_files_list_pos, posLabel);
                }
                if (helper != null) {
                    View view = helper.itemView;
                    if (view != null) {
                        // The listener is replaced on each bind. onItemClick reads the holder's
                        // layout position at click time, so a recycled holder opens the item it
                        // currently shows.
                        view.setOnClickListener(it -> {
                            onItemClick(helper, it);
                        });
                    }
                }

            }

            private void onItemClick(BaseViewHolder helper, View it) {
                Intent previewIntent = new Intent(ImageFolderYulanActivity.this, ImageYuLan2Activity.class);
                // The whole list goes as JSON along with the tapped index, so the preview can page
                // through all files starting from that one.
                previewIntent.putExtra("data", new Gson().toJson(getFileBeans()));
                previewIntent.putExtra("pos", helper != null ? helper.getLayoutPosition() : null);
                previewIntent.putExtra("handleType", getHandleType());
                startActivity(previewIntent);
            }
        };
        adapter = baseQuickAdapter;
        ((RecyclerView) findCachedViewById(R.id.activity_folderlist_rv)).setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so the badges update after the user returns from
        // OpenVipActivity.
        if (Intrinsics.areEqual(App.memberFlagA, "1")) {
            ((ImageView) findCachedViewById(R.id.activity_folderlist_save_vip)).setVisibility(View.GONE);
            ((ImageView) findCachedViewById(R.id.activity_folderlist_fenxiang_vip)).setVisibility(View.GONE);
        } else {
            ((ImageView) findCachedViewById(R.id.activity_folderlist_save_vip)).setVisibility(View.VISIBLE);
            ((ImageView) findCachedViewById(R.id.activity_folderlist_fenxiang_vip)).setVisibility(View.VISIBLE);
        }
    }

    public final void saveToDcim(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        // Non-members are sent to the VIP screen instead of saving.
        if (Intrinsics.areEqual(App.memberFlagA, "1")) {

            // The target is DCIM under the storage root, with the same name as the opened folder.
            String newPath = StorageUtils.getRootPath() + "/DCIM/" + fileName;
            boolean exists = new File(newPath).exists();
            // An existing target is not overwritten, and the same message is shown as after a
            // copy.
            if (exists) {
                ToastUtil.showLong("文件已保存在: 内部存储/DCIM/" + fileName + " 目录下");
            } else {
                Logger.log("newPaht===" + newPath);
                // Copies the opened path to the DCIM target, then has the media scanner index the
                // new path so it appears in galleries.
                FileUtils.copy(path, newPath);
                AppUtils.scanFile(this, newPath);
                ToastUtil.showLong("文件已保存在: 内部存储/DCIM/" + fileName + " 目录下");
            }
        } else {
            Intent vipIntent = new Intent(this, OpenVipActivity.class);
            vipIntent.putExtra("handleType", handleType);
            startActivity(vipIntent);
            return;
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets a checked Throwable escape a method that declares none. The
        // RuntimeException return type exists only so callers can write throw in front of the
        // call.
        throw (T) thrown;
    }
}
