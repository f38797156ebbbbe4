/*
 * Lets the user browse the storage root reported by SDCardUtils folder by folder, and pick one
 * file for the operation named by the launching intent's "type" and "title" extras. Each folder
 * change lists the directory, keeps folders plus files whose names match the type's endings, sorts
 * them by the pinyin of their first character, and hands the list to one RecyclerView adapter.
 * Tapping a file builds a FileInForBean and applies size limits. For PDF-based operations it then
 * opens the file with an empty password, and a password failure opens a dialog that retries with
 * the typed text. On success the next screen starts, the path and password become the activity
 * result, and this screen finishes. The onCreate, folder-tap and both back paths each update
 * rootFile, currentPath, allFiles and filteredFiles together.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.SDCardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.itextpdf.text.pdf.PdfReader;

import unnamed.AppUtils;
import unnamed.BasePresenter;
import unnamed.FileTypeHelper;
import unnamed.ImageLoader;
import unnamed.ToastUtil;

public final class AllFileActivity extends BaseActivity<BasePresenter> {
    /**
     * Every entry of the current folder as listFiles returned it, before filtering; each folder
     * change replaces it rather than editing it.
     */
    public List allFiles = new ArrayList();
    /**
     * Folders plus matching files of the current folder, sorted; this list object becomes the
     * adapter's data, so sorting it in place reorders the rows.
     */
    public List filteredFiles = new ArrayList();
    public BaseQuickAdapter adapter;
    /**
     * The folder being shown; both back handlers compare its absolute path with the storage root
     * to choose between leaving the screen and going up one level.
     */
    public File rootFile;
    public String currentPath = "";
    /**
     * type and docTitle come from intent extras through String.valueOf, so a missing extra becomes
     * the text "null" rather than null; type picks the file endings and the next screen, and
     * docTitle can exempt a file from the size limits.
     */
    public String type = "";
    public String docTitle = "";
    public boolean isMerge;
    public boolean isFresh;
    public boolean isFileMerge;
    /**
     * Both dialogs are created on first use and reused afterwards; each show replaces their
     * content view and rewires their listeners.
     */
    public AlertDialog hintDialog;
    public AlertDialog pdfPasswordDialog;
    /**
     * Starts false; onEyeClick shows the typed text while this is false and masks it while it is
     * true, then flips the flag.
     */
    public boolean passwordHidden;
    /**
     * Bitmap and drawable of the eye icon currently set; the password dialog's dismiss handler
     * recycles the bitmap and clears this field.
     */
    public BitmapDrawable eyeDrawable;
    public Bitmap eyeBitmap;

    /**
     * Reads the launch extras, lists the storage root, filters and sorts it, and builds the
     * adapter whose row click listener drives all later navigation and file choice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_all_file);
        // Sizes the top spacer to the status bar height so the content starts below the status
        // bar.
        this.findViewCached(R.id.layout_status_height)
                .getLayoutParams()
                .height = AppUtils.getStatusBarHeightOf(this);
        this.type = String.valueOf(this.getIntent().getStringExtra("type"));
        this.docTitle = String.valueOf(this.getIntent().getStringExtra("title"));
        this.isMerge = this.getIntent().getBooleanExtra("isMerge", false);
        this.isFresh = this.getIntent().getBooleanExtra("isFrish", false);
        this.isFileMerge = this.getIntent().getBooleanExtra("isFileMerge", false);
        ((TextView)this.findViewCached(
                R.id.activity_all_file_path)).setSelected(true);
        RecyclerView recyclerView = (RecyclerView)this.findViewCached(
                R.id.activity_all_file_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ((RecyclerView)this.findViewCached(R.id.activity_all_file_rv)).addItemDecoration(
                (new MyRecyclerViewDivider(this, 0,
                        SizeUtils.dp2px(1.0F), ContextCompat.getColor(this, R.color.theme_bg))));
        ((ImageView)this.findViewCached(R.id.activity_all_file_back))
                .setOnClickListener((view) -> onBackClick(this, view));
        // The same root path later marks the point where back leaves this screen instead of going
        // up.
        String rootPath = SDCardUtils.getSDCardPathByEnvironment();
        this.currentPath = rootPath;
        ((TextView)this.findViewCached(
                R.id.activity_all_file_path)).setText(this.currentPath);
        this.rootFile = new File(this.currentPath);
        // listFiles returns null when the path is not a readable directory, so null becomes an
        // empty array and the listing is simply empty.
        File[] files = this.rootFile.listFiles();
        if (files == null) files = new File[0];
        this.allFiles = new ArrayList(Arrays.asList(files));
        List fileList = this.filterByType(this.allFiles);
        this.filteredFiles = fileList;
        // A listing with at least one entry switches the list on and the empty-state layout off.
        if (this.filteredFiles.size() > 0) {
            ((RecyclerView)this.findViewCached(
                    R.id.activity_all_file_rv)).setVisibility(View.VISIBLE);
            ((LinearLayout)this.findViewCached(
                    R.id.activity_all_file_text)).setVisibility(View.GONE);
        }

        // Sorts filteredFiles in place; App.fileSortType equal to App.sortTypeDesc gives
        // descending order, and any other value gives ascending.
        this.sortFiles(this.filteredFiles, App.fileSortType);
        List data = this.filteredFiles;
        // The adapter is an anonymous subclass, so its click handler can reach this activity's
        // fields and dialogs directly.
        this.adapter = new BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_all_files_list, data) {
            @Override
            public void convert(BaseViewHolder holder, File file) {
                if(holder!=null)holder.setText(
                        R.id.item_all_files_list_name, file!=null?file.getName():null);
                ImageView image=null;
                if(holder!=null)image=(ImageView)holder.getView(
                        R.id.item_all_files_list_image);
                // Folders get the folder drawable, and files get the icon FileTypeHelper returns
                // for their extension; requireNonNull here is what makes file non-null for the
                // click handler.
                ImageLoader.load(Objects.requireNonNull(file).isDirectory()?ContextCompat.getDrawable
                                (AllFileActivity.this, R.drawable.wenjianjia)
                                :FileTypeHelper.getInstance().getFileIcon(AllFileActivity.this,AppUtils.getFileExtension(file!=null?file.getName():null),1),
                        image,R.drawable.weizhi);
                // The listener is set again on every bind because it captures this row's file;
                // without that, a recycled holder would open the file it showed before.
                onItemClick(holder, file);
            }

            private void onItemClick(BaseViewHolder holder, File file) {
                if (holder != null) {
                    View itemView = holder.itemView;
                    if (itemView != null)
                        itemView.setOnClickListener((view) -> onFileClick(file, AllFileActivity.this, view));
                }
            }

            // Opens a folder, or checks the chosen file and hands it to the screen for the current type.
            private void onFileClick(File file, AllFileActivity activity, View view) {
                // A folder tap makes that folder current and reloads the list in place rather than
                // opening a new screen; the return keeps the file handling below from running.
                if (file != null && file.isDirectory()) {
                    String path = file != null ? file.getAbsolutePath() : null;
                    activity.currentPath = path;
                    activity.rootFile = file;
                    ((TextView) activity.findViewCached(R.id.activity_all_file_path)).setText(activity.currentPath);
                    File[] files = activity.rootFile.listFiles();
                    if (files == null) files = new File[0];
                    activity.allFiles = new ArrayList(Arrays.asList(files));
                    List<File> filtered =
                            activity.filterByType(activity.allFiles);
                    // sortFiles returns the list it sorted, so filteredFiles and the adapter's
                    // data are one list.
                    activity.filteredFiles = activity.sortFiles(filtered, App.fileSortType);
                    // An empty folder hides the list and shows the empty-state layout; the adapter
                    // data is left unchanged in that case.
                    if (activity.filteredFiles.size() > 0) {
                        BaseQuickAdapter adapter = activity.adapter;
                        if (adapter != null)
                            adapter.setNewData(activity.filteredFiles);
                    } else {
                        ((RecyclerView) activity.findViewCached(R.id.activity_all_file_rv)).setVisibility(View.GONE);
                        ((LinearLayout) activity.findViewCached(R.id.activity_all_file_text)).setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Collects the path, name, modification time and length into the bean that the
                // next screen receives, as JSON or through its path.
                FileInForBean bean = new FileInForBean();
                bean.setPath(file != null ? file.getAbsolutePath() : null);
                bean.setName(file != null ? file.getName() : null);
                Long lastModified = file != null ? file.lastModified() : null;
                // convert already required the row's file to be non-null, so this check passes and
                // the unboxing below cannot fail.
                Objects.requireNonNull(lastModified);
                bean.setTime(lastModified);
                bean.setSize(FileUtils.getFileLength(file.getAbsolutePath()));
                bean.setOrigin("");
                // 104857600 bytes is 100 × 1024 × 1024, the 100 MB in the dialog text; the five
                // titles compared here (document reading, unzip, ZIP, image compression and video
                // compression) are exempt from all three size checks.
                if (FileUtils.getFileLength(bean.getPath()) > 104857600 && !Objects.equals(activity.getDocTitle(), "文档阅读") && !Objects.equals(activity.getDocTitle(), "解压文件") && !Objects.equals(activity.getDocTitle(), "ZIP压缩") && !Objects.equals(activity.getDocTitle(), "图片压缩") && !Objects.equals(activity.getDocTitle(), "视频压缩")) {
                    activity.showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null);
                } else if (!Objects.equals(App.memberFlagA, "1") && FileUtils.getFileLength(bean.getPath()) > 104857600 && !Objects.equals(activity.getDocTitle(), "文档阅读") && !Objects.equals(activity.getDocTitle(), "解压文件") && !Objects.equals(activity.getDocTitle(), "ZIP压缩") && !Objects.equals(activity.getDocTitle(), "图片压缩") && !Objects.equals(activity.getDocTitle(), "视频压缩")) {
                    activity.showBatchHintDialog("您的文件大小已超过100M,<br />请选择其他文件。", null, null);
                } else if (Objects.equals(App.memberFlagA, "1") && FileUtils.getFileLength(bean.getPath()) > App.maxCountM * 1024 * 1024 && !Objects.equals(activity.getDocTitle(), "文档阅读") && !Objects.equals(activity.getDocTitle(), "解压文件") && !Objects.equals(activity.getDocTitle(), "ZIP压缩") && !Objects.equals(activity.getDocTitle(), "图片压缩") && !Objects.equals(activity.getDocTitle(), "视频压缩")) {
                    activity.showFileSizeDialog(FileUtils.getFileLength(bean.getPath()), activity.getType());
                } else if (Objects.equals(activity.getType(), "fileread")) {
                    String filePath = bean.getPath();
                    String fileType = AppUtils.getFileExtension(filePath);
                    // The extension is tested with contains on its upper-cased form, so "pdf" and
                    // "PDF" both take the password check.
                    String upperType = fileType.toUpperCase();
                    if (upperType.contains("PDF")) {
                        // The file is first opened with an empty password. On success the reader
                        // opens. An exception whose message contains "password" asks for one, and
                        // any other failure shows the parse-error toast.
                        try {
                            applyPdfPassword(activity,(bean.getPath()), "");
                            Intent intent = new Intent(activity, TbsWebviewActivity.class);
                            intent.putExtra("path", bean.getPath());
                            intent.putExtra("password", "");
                            intent.putExtra("title", activity.getDocTitle());
                            intent.putExtra("handleType", activity.getType());
                            activity.startActivity(intent);
                            // setResult has to run before finish for the caller to receive the
                            // result; the empty password records that the file opened without one.
                            activity.setFileResult(bean.getPath(), "");
                            activity.finish();
                        } catch (Exception e) {
                            String message = e.getMessage();
                            if (String.valueOf(message).contains("password")) {
                                activity.showPasswordDialog(bean);
                            } else {
                                ToastUtil.show("解析pdf文件失败!");
                            }
                        }
                    } else {
                        // Files that are not PDFs open in the viewer without any password check.
                        Intent intent = new Intent(activity, TbsWebviewActivity.class);
                        intent.putExtra("path", bean.getPath());
                        intent.putExtra("password", "");
                        intent.putExtra("title", activity.getDocTitle());
                        intent.putExtra("handleType", activity.getType());
                        activity.startActivity(intent);
                        activity.setFileResult(bean.getPath(), "");
                        activity.finish();
                    }
                } else if (Objects.equals(activity.getType(), "pdfcompress")) {
                    // pdfcompress always treats the file as a PDF: any open failure whose message
                    // lacks "password" shows the parse-error toast.
                    try {
                        applyPdfPassword(activity,(file.getPath()), "");
                        Intent intent = new Intent(activity, PdfCompressActivity.class);
                        intent.putExtra("data", (new Gson()).toJson(bean));
                        intent.putExtra("password", "");
                        intent.putExtra("type", activity.getType());
                        intent.putExtra("title", activity.getDocTitle());
                        activity.startActivity(intent);
                        activity.setFileResult(bean.getPath(), "");
                        activity.finish();
                    } catch (Exception e) {
                        String message = e.getMessage();
                        if (String.valueOf(message).contains("password")) {
                            activity.showPasswordDialog(bean);
                        } else {
                            ToastUtil.show("解析pdf文件失败!");
                        }
                    }
                } else if (!Objects.equals(activity.getType(), "videocompress") && !Objects.equals(activity.getType(), "wordcompress") && !Objects.equals(activity.getType(), "pptcompress")) {
                    if (Objects.equals(activity.getType(), "pdfdecode")) {
                        // For pdfdecode, a file that opens with an empty password does not move
                        // on; showHintDialog runs instead, and only a password failure leads to
                        // the password dialog.
                        try {
                            applyPdfPassword(activity,(file.getPath()), "");
                            activity.showHintDialog();
                        } catch (Exception e) {
                            String message = e.getMessage();
                            if (String.valueOf(message).contains("password")) {
                                activity.showPasswordDialog(bean);
                            } else {
                                ToastUtil.show("解析pdf文件失败!");
                            }
                        }
                    } else if (Objects.equals(activity.getType(), "filepack")) {
                        // filepack wraps the single bean in a list, so its "data" extra holds a
                        // JSON array of one bean rather than a single object.
                        List list = new ArrayList();
                        list.add(bean);
                        Intent intent = new Intent(activity, ZipFileActivity.class);
                        intent.putExtra("data", (new Gson()).toJson(list));
                        intent.putExtra("title", activity.getDocTitle());
                        intent.putExtra("type", activity.getType());
                        activity.startActivity(intent);
                        activity.setFileResult(bean.getPath(), "");
                        activity.finish();
                    } else {
                        // Every remaining type goes to PdfToWordActivity; a PDF must first pass
                        // the empty-password check, and other files go straight on.
                        String fileType = AppUtils.getFileExtension(file.getPath());
                        String upperType = fileType.toUpperCase();
                        if (upperType.contains("PDF")) {
                            try {
                                applyPdfPassword(activity,(bean.getPath()), "");
                                Intent intent = new Intent(activity, PdfToWordActivity.class);
                                intent.putExtra("data", (new Gson()).toJson(bean));
                                intent.putExtra("password", "");
                                intent.putExtra("title", activity.getDocTitle());
                                intent.putExtra("type", activity.getType());
                                activity.startActivity(intent);
                                activity.setFileResult(bean.getPath(), "");
                                activity.finish();
                            } catch (Exception e) {
                                String message = e.getMessage();
                                if (String.valueOf(message).contains("password")) {
                                    activity.showPasswordDialog(bean);
                                } else {
                                    ToastUtil.show("解析pdf文件失败!");
                                }
                            }
                        } else {
                            // With the unzip title, an extension that FileTypeHelper reports as
                            // unsupported stops here with a toast, leaving the screen open and no
                            // result set.
                            if (Objects.equals(activity.getDocTitle(), "解压文件") && FileTypeHelper.getInstance().isNotSupportUnzip(AppUtils.getFileExtension(bean.getPath()))) {
                                ToastUtil.show("该文件不支持解压!");
                                return;
                            }
                            Intent intent = new Intent(activity, PdfToWordActivity.class);
                            intent.putExtra("data", (new Gson()).toJson(bean));
                            intent.putExtra("password", "");
                            intent.putExtra("title", activity.getDocTitle());
                            intent.putExtra("type", activity.getType());
                            activity.startActivity(intent);
                            activity.setFileResult(bean.getPath(), "");
                            activity.finish();
                        }
                    }
                } else {
                    // videocompress, wordcompress and pptcompress reach PdfCompressActivity with
                    // an empty password and no open check.
                    Intent intent = new Intent(activity, PdfCompressActivity.class);
                    intent.putExtra("data", (new Gson()).toJson(bean));
                    intent.putExtra("password", "");
                    intent.putExtra("type", activity.getType());
                    intent.putExtra("title", activity.getDocTitle());
                    activity.startActivity(intent);
                    activity.setFileResult(bean.getPath(), "");
                    activity.finish();
                }

            }
        };
        // The adapter is attached once; later folder changes only swap its data through
        // setNewData.
        recyclerView.setAdapter(this.adapter);

    }

    /**
     * Drops every pending message and callback on handler, since a null token matches all of them,
     * so none run after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Handler messageHandler = this.handler;
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * System back leaves the screen at the storage root, and otherwise climbs to the parent
     * folder, reloading the list as a folder tap does.
     */
    @Override
    public void onBackPressed() {
        // The paths are compared as strings, so the screen closes only when rootFile's absolute
        // path equals the SDCardUtils path exactly.
        if (Objects.equals(this.rootFile != null ? this.rootFile.getAbsolutePath() : null, SDCardUtils.getSDCardPathByEnvironment())) {
            this.finish();
        } else {
            String parentPath = this.rootFile.getParentFile().getAbsolutePath();
            this.currentPath = parentPath;
            ((TextView) this.findViewCached(R.id.activity_all_file_path)).setText(this.currentPath);
            this.rootFile = new File(this.currentPath);
            // An unreadable parent lists as empty through the same null guard.
            File[] files = this.rootFile.listFiles();
            if (files == null) files = new File[0];
            this.allFiles = new ArrayList(Arrays.asList(files));
            List fileList = this.filterByType(this.allFiles);
            this.filteredFiles = this.sortFiles(fileList, App.fileSortType);
            if (this.filteredFiles.size() > 0) {
                ((RecyclerView) this.findViewCached(R.id.activity_all_file_rv)).setVisibility(View.VISIBLE);
                ((LinearLayout) this.findViewCached(R.id.activity_all_file_text)).setVisibility(View.GONE);
            }

            BaseQuickAdapter currentAdapter = this.adapter;
            if (currentAdapter != null) {
                if (currentAdapter != null) {
                    currentAdapter.setNewData(this.filteredFiles);
                }
            }
        }

    }

    /**
     * Handles the on-screen back arrow with the same steps as onBackPressed, so a change to one
     * has to be made in both.
     */
    public static final void onBackClick(AllFileActivity activity, View view) {
        if (Objects.equals(activity.rootFile != null ? activity.rootFile.getAbsolutePath() : null, SDCardUtils.getSDCardPathByEnvironment())) {
            activity.finish();
        } else {
            String parentPath = activity.rootFile.getParentFile().getAbsolutePath();
            activity.currentPath = parentPath;
            ((TextView) activity.findViewCached(R.id.activity_all_file_path)).setText(activity.currentPath);
            activity.rootFile = new File(activity.currentPath);
            File[] files = activity.rootFile.listFiles();
            if (files == null) files = new File[0];
            activity.allFiles = new ArrayList(Arrays.asList(files));
            List fileList = activity.filterByType(activity.allFiles);
            activity.filteredFiles = activity.sortFiles(fileList, App.fileSortType);
            if (activity.filteredFiles.size() > 0) {
                ((RecyclerView) activity.findViewCached(R.id.activity_all_file_rv)).setVisibility(View.VISIBLE);
                ((LinearLayout) activity.findViewCached(R.id.activity_all_file_text)).setVisibility(View.GONE);
            }

            BaseQuickAdapter currentAdapter = activity.adapter;
            if (currentAdapter != null) {
                if (currentAdapter != null) {
                    currentAdapter.setNewData(activity.filteredFiles);
                }
            }
        }

    }

    /**
     * Decodes the icon into a new bitmap and drawable, stored in eyeBitmap and eyeDrawable, then
     * applies the given transformation; the caller puts the drawable on the image view.
     */
    public final void setEyeIcon(int resId, TransformationMethod method, EditText editText) {
        this.eyeBitmap = BitmapFactory.decodeResource(this.getResources(), resId);
        this.eyeDrawable = new BitmapDrawable(this.getResources(), this.eyeBitmap);
        editText.setTransformationMethod(method);
    }

    public final void showHintDialog() {
        if (this.hintDialog == null) {
            this.hintDialog = (new AlertDialog.Builder(this)).create();
        }

        AlertDialog dialog = this.hintDialog;
        Window dialogWindow;
        dialogWindow = null;
        if (dialog != null) {
            // show comes before setContentView because AlertDialog fills its window when first
            // shown; setting the content afterwards keeps the custom layout in place.
            dialog.show();
        }

        dialog = this.hintDialog;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }

        dialog = this.hintDialog;
        if (dialog != null) {
            dialog.setCancelable(true);
        }

        dialog = this.hintDialog;
        if (dialog != null) {
            dialogWindow = dialog.getWindow();
        }

        Window window = dialogWindow;
        window.setContentView(R.layout.dialog_no_pwd_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        // Clearing these two window flags lets the dialog window take focus and bring up the soft
        // keyboard, which AlertDialog otherwise blocks.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // Listeners are set on every show because setContentView inflates a fresh layout each
        // time.
        TextView cancelButton = (TextView) window.findViewById(R.id.dialog_no_pwd_hint_cancel);
        cancelButton.setOnClickListener((view) -> onHintCancelClick(this, view));

    }

    public static final void onHintCancelClick(AllFileActivity activity, View view) {
        Dialog dialog = activity.hintDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * Shows the reusable password dialog for bean: OK retries opening the file with the typed
     * text, the eye toggles masking, and dismissing the dialog releases the eye bitmap.
     */
    public final void showPasswordDialog(FileInForBean bean) {
        if (this.pdfPasswordDialog == null) {
            this.pdfPasswordDialog = (new AlertDialog.Builder(this)).create();
        }

        AlertDialog dialog = this.pdfPasswordDialog;
        Window dialogWindow;
        dialogWindow = null;
        if (dialog != null) {
            dialog.show();
        }

        dialog = this.pdfPasswordDialog;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }

        dialog = this.pdfPasswordDialog;
        if (dialog != null) {
            dialog.setCancelable(true);
        }

        dialog = this.pdfPasswordDialog;
        if (dialog != null) {
            dialogWindow = dialog.getWindow();
        }

        Window window = dialogWindow;
        window.setContentView(R.layout.dialog_pwd_edit);
        window.setBackgroundDrawableResource(R.color.transparency);
        // This is what lets the soft keyboard open for the password field.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        EditText passwordEdit = (EditText) window.findViewById(R.id.dialog_pwd_edit_edit);
        ImageView eyeImage = (ImageView) window.findViewById(R.id.dialog_pwd_edit_image);
        TextView okButton = (TextView) window.findViewById(R.id.dialog_pwd_edit_ok);
        TextView hintText = (TextView) window.findViewById(R.id.dialog_pwd_edit_hint);
        TextView cancelButton = (TextView) window.findViewById(R.id.dialog_pwd_edit_cancel);
        eyeImage.setOnClickListener((view) -> onEyeClick(this, passwordEdit, eyeImage, view));
        cancelButton.setOnClickListener((view) -> onPasswordCancelClick(this, view));
        dialog = this.pdfPasswordDialog;
        if (dialog != null) {
            // The dismiss listener is replaced on each show, so it refers to the eye image view of
            // the current layout.
            dialog.setOnDismissListener((di) -> onPasswordDialogDismiss(this, eyeImage, di));
        }

        // bean is captured here, so OK checks the file whose open just failed, not one from an
        // earlier show.
        okButton.setOnClickListener(view -> onPasswordOkClick(passwordEdit, this, bean, hintText, view));
    }

    /**
     * Throws as checkPdfPassword does; callers check the exception message for "password".
     */
    public static final void applyPdfPassword(AllFileActivity activity, String filePath, String passwordString) throws IOException {
        activity.checkPdfPassword(filePath, passwordString);
    }

    public static final void onEyeClick(AllFileActivity activity, EditText passwordEdit, ImageView eyeImage, View view) {
        if (!activity.passwordHidden) {
            HideReturnsTransformationMethod showMethod = HideReturnsTransformationMethod.getInstance();
            activity.setEyeIcon(R.drawable.open_eye, showMethod, passwordEdit);
        } else {
            PasswordTransformationMethod hideMethod = PasswordTransformationMethod.getInstance();
            activity.setEyeIcon(R.drawable.close_eye, hideMethod, passwordEdit);
        }

        // Puts the cursor back at the end of the text after the transformation changes.
        passwordEdit.setSelection(passwordEdit.getText().length());
        eyeImage.setImageDrawable(activity.eyeDrawable);
        activity.passwordHidden = !activity.passwordHidden;
    }

    public static final void onPasswordCancelClick(AllFileActivity activity, View view) {
        Dialog dialog = activity.pdfPasswordDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    /**
     * Runs on each dismissal, including cancel, back and a touch outside. It frees the eye bitmap
     * only when one exists and is not already recycled.
     */
    public static final void onPasswordDialogDismiss(AllFileActivity activity, ImageView eyeImage, DialogInterface di) {
        if (activity.eyeBitmap != null) {
            Bitmap bitmap = activity.eyeBitmap;
            Boolean recycled = bitmap != null ? bitmap.isRecycled() : null;
            if (!recycled) {
                Drawable drawable = activity.eyeDrawable;
                if (drawable != null) {
                    // Detaching the callback and clearing the image view stop anything from
                    // drawing the bitmap once it is recycled.
                    drawable.setCallback(null);
                }

                bitmap = activity.eyeBitmap;
                if (bitmap != null) {
                    bitmap.recycle();
                }

                activity.eyeBitmap = null;
                eyeImage.setImageDrawable(null);
            }
        }

    }

    /**
     * Rejects an empty entry with a toast. Otherwise it reopens the PDF with the typed text and,
     * on success, routes by type with that password in the intent and in the result.
     */
    public static final void onPasswordOkClick(EditText passwordEdit, AllFileActivity activity, FileInForBean bean, TextView hintText, View view) {
        if (passwordEdit.getText().toString().length() == 0) {
            ToastUtil.show("请输入密码!");
        } else {
            try {
                activity.checkPdfPassword(bean.getPath(), passwordEdit.getText().toString());
                Intent intent;
                // There are three targets here: fileread goes to the viewer, pdfcompress to
                // PdfCompressActivity, and every other type, pdfdecode included, to
                // PdfToWordActivity.
                if (Objects.equals(activity.type, "fileread")) {
                    intent = new Intent(activity, TbsWebviewActivity.class);
                    intent.putExtra("path", bean.getPath());
                    intent.putExtra("password", passwordEdit.getText().toString());
                    intent.putExtra("title", activity.docTitle);
                    intent.putExtra("handleType", activity.type);
                    activity.startActivity(intent);
                } else if (Objects.equals(activity.type, "pdfcompress")) {
                    intent = new Intent(activity, PdfCompressActivity.class);
                    intent.putExtra("data", (new Gson()).toJson(bean));
                    intent.putExtra("password", passwordEdit.getText().toString());
                    intent.putExtra("type", activity.type);
                    intent.putExtra("title", activity.docTitle);
                    activity.startActivity(intent);
                } else {
                    intent = new Intent(activity, PdfToWordActivity.class);
                    intent.putExtra("data", (new Gson()).toJson(bean));
                    intent.putExtra("password", passwordEdit.getText().toString());
                    intent.putExtra("type", activity.type);
                    intent.putExtra("title", activity.docTitle);
                    activity.startActivity(intent);
                }

                activity.setFileResult(bean.getPath(), passwordEdit.getText().toString());
                activity.finish();
                // Dismissing also runs the dismiss listener, which frees the eye bitmap.
                Dialog dialog = activity.pdfPasswordDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                String message = e.getMessage();
                // A failure mentioning "password" reveals the hint text and keeps the dialog open
                // for another try; any other exception leaves the dialog unchanged.
                if (String.valueOf(message).contains("password")) {
                    hintText.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Hands the chosen file back to the picker that started this screen for request 10023, which
     * reads "path" and "pwd".
     */
    public final void setFileResult(String path, String pwd) {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        intent.putExtra("pwd", pwd);
        this.setResult(RESULT_OK, intent);
    }

    // Keeps folders and the files whose upper-cased name contains one of the type's "/"-separated endings.
    public final List filterByType(List list) {
        List newList = new ArrayList();

        for (Object item : list) {
            File file = (File)item;
            if (!file.isDirectory()) {
                // The endings string is fetched and split once per file. Suffixes are matched as
                // given and only the name is upper-cased: with "PDF/DOC", "Report.pdf" is kept
                // because "REPORT.PDF" contains "PDF".
                String endName = FileTypeHelper.getInstance().getEndName(this.type);
                String[] suffixes = endName.split("/", -1);

                for (String suffix : suffixes) {
                    String upperName = file.getName().toUpperCase();
                    // The test is contains, not endsWith, so "A.PDF.TXT" also matches "PDF"; break
                    // keeps a file from being added twice when several suffixes match.
                    if (upperName.contains(suffix)) {
                        newList.add(file);
                        break;
                    }
                }
            } else {
                // Folders are kept whatever the type, so the user can still navigate into them.
                newList.add(file);
            }
        }

        return newList;
    }

    public final String getType() {
        return this.type;
    }

    public final List getAllFiles() {
        return this.allFiles;
    }

    public final List getFilteredFiles() {
        return this.filteredFiles;
    }

    public final BaseQuickAdapter getAdapter() {
        return this.adapter;
    }

    public final File getRootFile() {
        return this.rootFile;
    }

    public final String getCurrentPath() {
        return this.currentPath;
    }

    public final String getDocTitle() {
        return this.docTitle;
    }

    public final void setAllFiles(List allFiles) {
        this.allFiles = allFiles;
    }

    public final void setFilteredFiles(List filteredFiles) {
        this.filteredFiles = filteredFiles;
    }

    public final void setRootFile(File rootFile) {
        this.rootFile = rootFile;
    }

    public final void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    /**
     * Sorts oldList in place with Collections.sort, which is stable, and returns the same list, so
     * names whose first characters give equal pinyin keep their listing order.
     */
    public final List sortFiles(List oldList, int sortType) {
        if (sortType == App.sortTypeDesc) {
            Collections.sort(oldList, (Comparator<File>) (first, second) -> compareByPinyinDesc(first, second));
        } else {
            Collections.sort(oldList, (Comparator<File>) (first, second) -> compareByPinyin(first, second));
        }

        return oldList;
    }

    /**
     * Compares second against first, reversing compareByPinyin. Only each name's first character
     * goes through AppUtils.toPinyin, and the results are compared with the case-sensitive
     * String.compareTo.
     */
    public static final int compareByPinyinDesc(File first, File second) {
        String secondName = second.getName();
        String secondInitial = secondName.substring(0, 1);

        String secondPinyin = AppUtils.toPinyin(secondInitial);
        String firstName = first.getName();
        String firstInitial = firstName.substring(0, 1);
        String firstPinyin = AppUtils.toPinyin(firstInitial);
        return secondPinyin.compareTo(firstPinyin);
    }

    /**
     * Ascending order by the same key: the pinyin of the first character of each name.
     */
    public static final int compareByPinyin(File first, File second) {
        String firstName = first.getName();
        String firstInitial = firstName.substring(0, 1);
        String firstPinyin = AppUtils.toPinyin(firstInitial);
        String secondName = second.getName();
        String secondInitial = secondName.substring(0, 1);
        String secondPinyin = AppUtils.toPinyin(secondInitial);
        return firstPinyin.compareTo(secondPinyin);
    }

    // Opening the document throws when the given password does not fit.
    public final void checkPdfPassword(String path, String password)
            throws IOException {
        // The password is encoded as UTF-8 bytes; a null password passes null bytes to PdfReader.
        byte[] passwordBytes = password!=null?password.getBytes(StandardCharsets.UTF_8):null;
        // The reader is closed at once because only the opening matters; any exception from the
        // constructor propagates to the caller.
        new PdfReader(path, passwordBytes).close();
    }

    /**
     * Built with the no-argument constructor during field initialisation, so it is bound to the
     * looper of the thread that constructs the activity; onDestroy clears its queue.
     */
    public final Handler handler = new MessageHandler();

    /**
     * Views found by findViewCached, keyed by their boxed resource id.
     */
    public Map viewCache = new LinkedHashMap();

    /**
     * Checks the cache first and calls findViewById only on a miss. Found views are stored, but
     * ids that find nothing are not, so they are searched again on the next call.
     */
    public View findViewCached(int id) {
        Map cache = this.viewCache;
        Object view = cache.get(id);
        if (view == null) {
            View found = this.findViewById(id);
            if (found != null) {
                cache.put(id, view = found);
            } else {
                view = null;
            }
        }

        return (View)view;
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter();
    }
}
