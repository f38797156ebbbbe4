/*
 * Shows the user's file records fetched from the server, drawing them from a single shared list
 * field. showList rebuilds that list as either a linear list or a 3-column grid. Records are
 * reloaded on every resume and on each LoginEvent; the EventBus registration lasts from
 * onCreateView until onDestroyView. The adapters call back into the public methods here for
 * delete, rename, mark-read and opening previews. Delete and rename first ask the server through
 * callRecord, and only touch local files and the row once the reply code is 1.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileUtils;
import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CadListActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageDetailsActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageFolderYulanActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageYuLan2Activity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.UnZipListActivity;
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean;
import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean;
import com.example.yinleme.zhuanzhuandashi.bean.FolderFileBean;
import com.example.yinleme.zhuanzhuandashi.bean.ImageToPdfBean;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ApiClient;
import unnamed.AppUtils;
import unnamed.LoginEvent;
import unnamed.LoginUtils;
import unnamed.Logger;
import unnamed.PrefStore;
import unnamed.ToastUtil;

/**
 * 文件库: the logged-in user's conversion records from the server, one row per output file, as a list
 * (FilesListAdapter, viewMode 1) or a grid (FilesFragmentAdapter, viewMode 2). The local copies sit in App.downDir
 * (signed images in the camera folder). Hosted by MainActivity.
 */
public class FilesFragment extends Fragment {

    /**
     * The one list that both adapters are constructed on; whatever it holds is what the next
     * showList displays.
     */
    private final List<FilesListBean.Data.FileRecord> list = new ArrayList<>();
    /**
     * 1 selects the linear list, 2 the grid.
     */
    private int viewMode = 1;
    private RecyclerView recyclerView;
    private View emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_files, container, false);
        recyclerView = view.findViewById(R.id.fragment_files_rv);
        emptyView = view.findViewById(R.id.fragment_files_nofile);
        TextView mode = view.findViewById(R.id.fragment_files_mode);
        mode.setOnClickListener(v -> {
            // Toggles between 1 and 2, and the button then names the other mode, so in list mode
            // it offers 网格.
            viewMode = viewMode == 1 ? 2 : 1;
            mode.setText(viewMode == 1 ? "网格" : "列表");
            // showList builds fresh adapters, so the scroll position resets on every toggle.
            showList();
        });
        showList();
        // Registered here and unregistered in onDestroyView, so the subscription follows the
        // view's lifetime rather than the fragment's.
        EventBus.getDefault().register(this);
        if (!LoginUtils.isLoggedIn()) {
            // A logged-out user gets the login dialog on entry, and the list stays empty until a
            // LoginEvent triggers reloadList.
            getMainActivity().showLoginDialog();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, including the first display right after
        // onCreateView, so changes made elsewhere show up.
        reloadList();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe
    public void onLogin(LoginEvent event) {
        // Uses EventBus's default posting-thread delivery; the network result itself is observed
        // on the main thread.
        reloadList();
    }

    public MainActivity getMainActivity() {
        // The cast assumes the host is MainActivity, and the method returns null once the fragment
        // is detached.
        return (MainActivity) getActivity();
    }

    public int getViewMode() {
        return viewMode;
    }

    /**
     * The output file is on the device: in App.downDir, or in the camera folder where signed images are saved.
     */
    public boolean hasLocalFile(String name) {
        // The name is appended to each folder path directly, so both paths must end with a
        // separator. A file in either location counts.
        return new File(App.downDir + name).exists() || new File(AppUtils.getCameraDir() + name).exists();
    }

    /**
     * Fetches the records again (logged-out users have none); an expired login (401) logs the user out.
     */
    public void reloadList() {
        if (!LoginUtils.isLoggedIn()) {
            // While logged out, the list is emptied and redrawn without any request.
            list.clear();
            showList();
            return;
        }
        // The token is read at call time; the other query values are fixed apart from the app's
        // own package name.
        ApiClient.getApi().getFileList(App.getInstance().getToken(), "", "1", "100", "", "", "", -1,
                        com.blankj.utilcode.util.AppUtils.getAppPackageName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(FilesListFallback.INSTANCE::invoke)
                .subscribe(bean -> {
                    // Code 1 with a list replaces the contents. Code 1 with null data, or any code
                    // other than 401, keeps the old rows but still redraws.
                    if (bean.getCode() == 1 && bean.getData() != null && bean.getData().getList() != null) {
                        list.clear();
                        list.addAll(bean.getData().getList());
                    } else if (bean.getCode() == 401) {
                        // A 401 clears the token both in memory and in prefs, the same two places
                        // MainActivity's withdraw clears, and it empties the list.
                        App.getInstance().setToken("");
                        PrefStore.getInstance().putString("token", "");
                        list.clear();
                        ToastUtil.show("请重新登录!");
                    }
                    showList();
                });
    }

    private void showList() {
        if (viewMode == 1) {
            // The layout manager and adapter are recreated on every call. The adapter gets the
            // list by reference, so later edits show only after another showList or a notify call.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setAdapter(new FilesListAdapter(this, list));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            recyclerView.setAdapter(new FilesFragmentAdapter(this, list));
        }
        // The empty view follows the list after every redraw.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Server call on a record; onSuccess runs when the server accepts it, else its message is shown.
     */
    private void callRecord(Observable<BaseSocketBean> call, Runnable onSuccess) {
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(SocketBeanFallback.INSTANCE::invoke)
                .subscribe(bean -> {
                    if (bean.getCode() == 1) {
                        onSuccess.run();
                    } else {
                        ToastUtil.show(bean.getMsg() == null ? "服务异常!" : bean.getMsg());
                    }
                });
    }

    /**
     * After a yes, deletes the record on the server, then the local copy (an unzipped result: its folder) and the row.
     */
    public void showDeleteDialog(String id, int pos, String localName, boolean isUnzipfile) {
        // id goes to the server, while pos, localName and isUnzipfile drive the local cleanup
        // after a successful reply.
        new AlertDialog.Builder(getActivity())
                .setMessage("确定删除该文件吗?")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", (dialog, which) -> callRecord(
                        ApiClient.getApi().delFileRecord(App.getInstance().getToken(), id), () -> {
                            if (isUnzipfile) {
                                // Unzip results are removed by base name from both folders. For
                                // example, result.zip removes unzipDir/result and
                                // zipDownDir/result.
                                String base = baseName(list.get(pos).getNew_file_name());
                                FileUtils.delete(App.unzipDir + base);
                                FileUtils.delete(App.zipDownDir + base);
                            } else {
                                FileUtils.delete(App.downDir + localName);
                            }
                            // The row is removed by its position, and then the whole list is
                            // redrawn.
                            list.remove(pos);
                            showList();
                            ToastUtil.show("删除成功!");
                        }))
                .show();
    }

    /**
     * Asks for a new name (the extension stays), renames the record on the server, then the local copy and the row.
     */
    public void showRenameDialog(String fileKey, int pos, boolean isUnzipfile, boolean isFolderImage) {
        // row and oldName are captured now, so the rename applies to the record that was shown
        // when the dialog opened.
        FilesListBean.Data.FileRecord row = list.get(pos);
        String oldName = row.getNew_file_name();
        // ext comes from the old name and is re-appended, so the user edits only the base name.
        // For example, report.pdf shows report, and typing summary gives summary.pdf.
        String ext = AppUtils.getFileExtension(oldName);
        EditText edit = new EditText(getActivity());
        edit.setText(baseName(oldName));
        new AlertDialog.Builder(getActivity())
                .setTitle("重命名")
                .setView(edit)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    String text = edit.getText().toString().trim();
                    // Blank or whitespace-only input skips the server call; the dialog still
                    // closes, as AlertDialog's buttons dismiss it by default.
                    if (text.isEmpty()) {
                        ToastUtil.show("请输入文件名!");
                        return;
                    }
                    // A name that had no extension gets none added.
                    String newName = ext.isEmpty() ? text : text + "." + ext;
                    callRecord(ApiClient.getApi().renameFileRecord(App.getInstance().getToken(), fileKey, newName), () -> {
                        String base = baseName(oldName);
                        if (isUnzipfile) {
                            // FileUtils.rename takes a new name, not a path, so each file stays in
                            // its own folder.
                            FileUtils.rename(App.unzipDir + base, text);
                            FileUtils.rename(App.zipDownDir + base, text);
                        } else if (isFolderImage) {
                            // A folder image is a directory in downDir named by the record's base
                            // name.
                            FileUtils.rename(App.downDir + base, text);
                        } else {
                            // The copy named base_id_createtime.ext is renamed as well, for
                            // example report_12_345.pdf to summary_12_345.pdf. After it come the
                            // plain file and the camera-folder copy where signed images are kept.
                            String tail = "_" + row.getId() + "_" + row.getCreatetime() + "." + ext;
                            FileUtils.rename(App.downDir + base + tail, text + tail);
                            FileUtils.rename(App.downDir + oldName, newName);
                            FileUtils.rename(AppUtils.getCameraDir() + oldName, newName);
                        }
                        // The in-memory row takes the new name only after the server and local
                        // renames, and then the list is redrawn.
                        row.setNew_file_name(newName);
                        showList();
                    });
                })
                .show();
    }

    private static String baseName(String name) {
        // Cuts at the last dot, so archive.tar.gz gives archive.tar, and a name with no dot is
        // returned whole.
        return name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
    }

    public void markAsRead(String fileKey, int pos) {
        // The row is marked read locally before the request is sent. The request's result is
        // ignored, and errors become the fallback bean.
        list.get(pos).setIsread(1);
        recyclerView.getAdapter().notifyItemChanged(pos);
        ApiClient.getApi().readFileRecord(App.getInstance().getToken(), fileKey)
                .subscribeOn(Schedulers.io())
                .onErrorReturn(SocketBeanFallback.INSTANCE::invoke)
                .subscribe();
    }

    public void shareFile(String newFileName) {
        Logger.log("share:" + newFileName);
    }

    /**
     * An image folder, in the folder screen (which shares its images).
     */
    public void openLocalFile(String path) {
        Intent intent = new Intent(getActivity(), ImageFolderYulanActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", "预览图片");
        startActivity(intent);
    }

    public void openUnzipList(String path, String handleType) {
        Intent intent = new Intent(getActivity(), UnZipListActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("handleType", handleType);
        startActivity(intent);
    }

    /**
     * An extracted result folder; also called from worker threads, so it starts the screen on the main thread.
     */
    public void openCadList(String path, String handleType) {
        // Posting to the main looper lets worker-thread callers start the screen; getActivity is
        // read when the post runs, not when it is queued.
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent intent = new Intent(getActivity(), CadListActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("handleType", handleType);
            startActivity(intent);
        });
    }

    /**
     * One image: a local file in the image preview, a server address in the image viewer.
     */
    public void openImagePreview(String pathOrUrl, String handleType) {
        Intent intent;
        // Anything starting with http, https included, counts as a server address.
        if (pathOrUrl.startsWith("http")) {
            ImageToPdfBean bean = new ImageToPdfBean();
            bean.setUrl(pathOrUrl);
            intent = new Intent(getActivity(), ImageDetailsActivity.class);
            // Both branches wrap the single image in a one-element JSON list under data.
            intent.putExtra("data", new Gson().toJson(Collections.singletonList(bean)));
        } else {
            FolderFileBean bean = new FolderFileBean();
            bean.setPath(pathOrUrl);
            intent = new Intent(getActivity(), ImageYuLan2Activity.class);
            intent.putExtra("data", new Gson().toJson(Collections.singletonList(bean)));
            // pos 0 selects that one image.
            intent.putExtra("pos", 0);
            intent.putExtra("handleType", handleType);
        }
        startActivity(intent);
    }

    public void showLoading() {
        // Unlike dismissLoading, this does not switch threads; it calls the host directly.
        getMainActivity().showLoadingDialog();
    }

    /**
     * Also called from worker threads.
     */
    public void dismissLoading() {
        // hideLoading runs on the main thread whatever thread calls this, and the host activity is
        // looked up only when the post runs.
        new Handler(Looper.getMainLooper()).post(() -> getMainActivity().hideLoading());
    }
}
