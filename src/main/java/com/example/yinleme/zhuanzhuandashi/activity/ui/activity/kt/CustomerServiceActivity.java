/*
 * Shows the customer-service screen and two pop-ups that it reuses: a confirm dialog for the phone
 * or QQ entry, and a dialog that holds a WeChat QR code. onCreate picks which entries are visible
 * from AppFlags channel checks and wires their clicks. The phone click stores the number in
 * phoneNumber before showCallDialog reads it for the prompt. Confirming either opens a QQ chat or
 * copies the text to the clipboard. Each dialog is created once, kept in a field and reused, with
 * its content and listeners set again on every show. A long press on the QR image saves it as a
 * JPEG and has the media scanner index it.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import unnamed.AppFlags;
import unnamed.AppUtils;
import unnamed.BasePresenter;
import unnamed.ToastUtil;

/**
 * 客服页面
 */
public final class CustomerServiceActivity extends BaseActivity<BasePresenter> {
    /**
     * Created lazily by the first showWeixinDialog call and reused afterwards. saveQrCode also
     * dismisses it after a successful save.
     */
    public AlertDialog weixinDialog;
    /**
     * Created lazily by showCallDialog and reused for both the phone prompt and the QQ prompt.
     */
    public AlertDialog callDialog;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();
    /**
     * onPhoneClick sets this just before calling showCallDialog, which reads it for the prompt
     * text. It stays empty until the phone entry is tapped.
     */
    public String phoneNumber = "";

    private void onBackClick(View view) {
        finish();
    }

    private void onPhoneClick(View view) {
        // The number depends on the channel. The field and the argument get the same value, so
        // confirming copies the number the prompt shows.
        if (AppFlags.isQqChannel(this)) {
            phoneNumber = "10000000001";
            showCallDialog("10000000001");
        } else {
            phoneNumber = "10000000002";
            showCallDialog("10000000002");
        }
    }

    private void onOnlineClick(View view) {
        // The literal "QQ" is the marker that showCallDialog and onCallDialogConfirm compare
        // against to take the QQ path instead of the phone path.
        showCallDialog("QQ");
    }

    private void onWeixinClick(View view) {
        showWeixinDialog();
    }

    private void onCallDialogCancel(View view) {
        AlertDialog dialog = callDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void onCallDialogConfirm(String text, View view) {
        // The dialog is not dismissed here. A QQ confirm opens the QQ app, while a phone confirm
        // copies the text, such as the channel's number, to the clipboard rather than dialing it.
        if (Intrinsics.areEqual(text, "QQ")) {
            openQq();
        } else {
            AppUtils.copyToClipboard(text);
        }
    }

    private void onWeixinDialogCancel(View view) {
        AlertDialog dialog = weixinDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean saveQrCode(View view) {
        // The file name is fixed, so each save overwrites the previous copy in the camera
        // directory.
        String path = AppUtils.getCameraDir() + "zzdscode.jpg";
        BitmapDrawable drawable;
        InputStream in;
        // With the lanren flag this is the same drawable that showWeixinDialog puts in the image.
        if (AppFlags.isLanren()) {
            drawable = new BitmapDrawable(getResources(), in = getResources().openRawResource(R.drawable.wxcode_lanren));
        } else {
            drawable = new BitmapDrawable(getResources(), in = getResources().openRawResource(R.drawable.erweima));

        }
        // BitmapDrawable has already decoded the stream into a bitmap, so closing the stream here
        // leaves the drawable usable.
        CloseUtils.closeIO(in);
        // On failure the dialog stays open, so the user can long-press again.
        if (!ImageUtils.save(drawable.getBitmap(), path, Bitmap.CompressFormat.JPEG, true)) {
            ToastUtil.show("保存失败!");
            return true;
        }
        File file = new File(path);
        // The scan broadcast makes the new JPEG appear in gallery apps without waiting for a full
        // media rescan.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
        ToastUtil.show("保存成功!");
        if (weixinDialog != null) {
            weixinDialog.dismiss();
        }
        // This method returns true on both paths. The long-click listener returns its own true and
        // does not read this value.
        return true;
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
            // Only non-null results are stored, so an id missing from the layout is searched for
            // again on every call.
            if (view != null) {
                cache.put(id, view);
            }
        }
        return view;
    }

    public final void openQq() {
        String url;
        // 判断用户qq是否安装
        if (!AppUtils.isQqInstalled(this)) {
            ToastUtil.show("您还没有安装QQ!");
            return;
        }

        try {
            // The uin of the chat target depends on the same channel check that chooses the phone
            // number.
            if (AppFlags.isQqChannel(this)) {
                url = "mqqwpa://im/chat?chat_type=wpa&uin=100000001";
            } else {
                url = "mqqwpa://im/chat?chat_type=wpa&uin=100000002";
            }


            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show("您还没有安装QQ!");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);
        // Sizes the placeholder view to the status bar height so the content starts below the
        // status bar.
        findCachedViewById(R.id.layout_status_height).getLayoutParams().height = AppUtils.getStatusBarHeightOf(this);
        // In the QQ channel the online entry becomes the QQ entry, WeChat is hidden, and the phone
        // label shows that channel's number.
        if (AppFlags.isQqChannel(this)) {
            ((TextView) findCachedViewById(R.id.activity_customer_service_online)).setText("QQ客服");
            ((TextView) findCachedViewById(R.id.activity_customer_service_weixin)).setVisibility(View.GONE);
            ((TextView) findCachedViewById(R.id.activity_customer_service_phone)).setText("10000000001");
        }

        // Together with the check further down, this keeps the online entry visible only in the QQ
        // channel, and only when these two flags are not both set.
        if (AppFlags.isReviewMode() && AppFlags.isSpecialRegion()) {
            ((TextView) findCachedViewById(R.id.activity_customer_service_online)).setVisibility(View.GONE);
        }

        ((ImageView) findCachedViewById(R.id.activity_customer_service_back)).setOnClickListener(it -> {
            onBackClick(it);
        });
        ((TextView) findCachedViewById(R.id.activity_customer_service_phone)).setOnClickListener(it -> {
            onPhoneClick(it);
        });
        if (!AppFlags.isQqChannel(this)) {
            ((TextView) findCachedViewById(R.id.activity_customer_service_online)).setVisibility(View.GONE);
        }
        ((TextView) findCachedViewById(R.id.activity_customer_service_online)).setOnClickListener(it -> {
            onOnlineClick(it);
        });
        ((TextView) findCachedViewById(R.id.activity_customer_service_weixin)).setOnClickListener(it -> {
            onWeixinClick(it);
        });
    }

    public final void showCallDialog(final String text) {
        Intrinsics.checkNotNullParameter(text, "text");
        // 弹出对话框
        if (callDialog == null) {
            // Created once; later calls reuse this instance and only refresh its content.
            callDialog = new AlertDialog.Builder(this).create();
        }

        if (callDialog != null) {
            // show() runs first because AlertDialog builds its default layout at that point. The
            // custom layout set on the window afterwards replaces it.
            callDialog.show();
        }
        if (callDialog != null) {
            callDialog.setCanceledOnTouchOutside(true);
        }
        if (callDialog != null) {
            callDialog.setCancelable(true);
        }
        Window window;
        if (callDialog != null) {
            window = callDialog.getWindow();
        } else {
            window = null;
        }
        Intrinsics.checkNotNull(window);

        window.setContentView(R.layout.dialog_sure);
        window.setBackgroundDrawableResource(R.color.transparency);
        // Clearing these flags lets the dialog window take focus and use the input method.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        final TextView cancel = (TextView) window.findViewById(R.id.dialog_sure_cancle);
        final TextView ok = (TextView) window.findViewById(R.id.dialog_sure_ok);
        final TextView textDialog = (TextView) window.findViewById(R.id.dialog_sure_text);

        // For QQ the prompt names QQ. Otherwise it shows phoneNumber, which the caller must set
        // beforehand.
        if (Intrinsics.areEqual(text, "QQ")) {
            textDialog.setText("是否同意跳转到" + text);
        } else {
            textDialog.setText("是否拨打" + phoneNumber);
        }
        cancel.setOnClickListener(it -> {
            onCallDialogCancel(it);
        });
        // Listeners are set again on every show, so confirm acts on the text passed to the latest
        // call.
        ok.setOnClickListener(it -> {
            onCallDialogConfirm(text, it);
        });
    }

    public final void showWeixinDialog() {
        // 弹出对话框
        if (weixinDialog == null) {
            weixinDialog = new AlertDialog.Builder(this).create();
        }

        if (weixinDialog != null) {
            // Shown before its content is replaced, for the same reason as in showCallDialog.
            weixinDialog.show();
        }
        if (weixinDialog != null) {
            weixinDialog.setCanceledOnTouchOutside(true);
        }
        if (weixinDialog != null) {
            weixinDialog.setCancelable(true);
        }
        Window window;
        if (weixinDialog != null) {
            window = weixinDialog.getWindow();
        } else {
            window = null;
        }
        Intrinsics.checkNotNull(window);

        window.setContentView(R.layout.dialog_weixin);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        final ImageView cancel = (ImageView) window.findViewById(R.id.dialog_weixin_cancel);
        final ImageView image = (ImageView) window.findViewById(R.id.dialog_weixin_image);
        // Without the lanren flag, the image from the layout stays.
        if (AppFlags.isLanren()) {
            image.setImageResource(R.drawable.wxcode_lanren);
        }

        cancel.setOnClickListener(it -> {
            onWeixinDialogCancel(it);
        });
        // Returning true consumes the long press, so no click follows it.
        image.setOnLongClickListener(it -> {
            saveQrCode(it);
            return true;
        });
    }
}
