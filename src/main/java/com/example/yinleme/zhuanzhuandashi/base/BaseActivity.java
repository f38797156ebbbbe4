/*
 * Base activity that the app's screens extend: onCreate registers with EventBus, pushes onto
 * ActivityStack, builds the presenter through createPresenter, styles the status bar and creates
 * the app's directories when storage access is granted, and onDestroy reverses these steps. It
 * hosts shared dialogs kept in public fields, most created on first use and reused, with each show
 * call inflating a fresh layout and binding the buttons again. Phone and WeChat login both call
 * the API, store the token in App and PrefStore, then hand off to loadUserInfo, which copies the
 * profile into static fields of App, closes the login dialog and posts login events. Every network
 * call here subscribes on the io scheduler, handles its result on the main thread, and turns
 * failures into fallback beans through onErrorReturn so the result handler still runs.
 */
package com.example.yinleme.zhuanzhuandashi.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.yinleme.qntpys.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.LookTextActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean;
import com.example.yinleme.zhuanzhuandashi.bean.LoginBean;
import com.example.yinleme.zhuanzhuandashi.bean.MyBean;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.Observable;
import unnamed.PermissionHelper;
import unnamed.PrefStore;
import unnamed.WxLoginEvent;
import unnamed.UserInfoUpdatedEvent;
import unnamed.UnzipCallback;
import unnamed.LoginEvent;
import unnamed.ActivityWatcher;
import unnamed.ApiClient;
import unnamed.DrawableIds;
import unnamed.CodeCountdown;
import unnamed.VipStateEvent;
import unnamed.LoginSucceededEvent;
import io.reactivex.functions.Consumer;
import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import io.reactivex.schedulers.Schedulers;
import unnamed.DimenUtils;
import unnamed.Logger;
import unnamed.BaseEvent;
import io.reactivex.disposables.Disposable;
import unnamed.ToastUtil;
import unnamed.ActivityStack;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppUtils;
import unnamed.BasePresenter;
import unnamed.ImageLoader;
import unnamed.AppState;

/**
 * Subclasses supply createPresenter; the fields are public so subclasses and the helpers in this
 * package read them directly, as PasswordUnzipTask does with passwordDialog.
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity {
    /**
     * Assigned from App.getInstance() in onCreate, so it is null until then; login code and
     * dialogs read the token, channel and WeChat API from it.
     */
    public App app;
    /**
     * Set from createPresenter() in onCreate and detached in onDestroy when not null.
     */
    public BasePresenter presenter;
    public PrefStore prefs = PrefStore.getInstance();
    /**
     * Most of these are created on first show and then reused, so each show method sets the
     * content, text and listeners again; sizeHintDialog serves both showSizeUpgradeDialog and
     * showConvertLimitDialog, and passwordDialog is replaced by a new dialog on every
     * showPasswordDialog call. loginDialog is also dismissed by loadUserInfo after a successful
     * login.
     */
    public AlertDialog loadingDialog, loginDialog, fileSizeDialog, sizeHintDialog, batchLoginDialog, batchHintDialog, convertDoneDialog, bigImageDialog, permissionDialog, storagePermissionDialog, passwordDialog;
    public PowerManager.WakeLock wakeLock = null;//持有电源锁

    /**
     * Seconds left before another verification code may be requested; set to 60 when a code is
     * sent or to CodeCountdown's remaining value when the login dialog opens, and lowered by one
     * on each tick of countdownDisposable.
     */
    public int countdown = 0;
    /**
     * Ticker that drives countdown. It is disposed when countdown reaches zero, when the login
     * dialog is dismissed or when the activity is destroyed.
     */
    public Disposable countdownDisposable = null;

    //判断存储读写权限
    public String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Same storage pair as storagePermissions with CAMERA in front.
     */
    public String[] cameraStoragePermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public String[] cameraPermissions = {
            Manifest.permission.CAMERA
    };

    /**
     * CAMERA with the granular image and video read permissions that newer platform versions use
     * in place of READ_EXTERNAL_STORAGE; mediaPermissions below is the same pair without CAMERA.
     */
    public String[] cameraMediaPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    public String[] mediaPermissions = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
    };

    /**
     * Fallback for doRegister's onErrorReturn: the throwable is ignored and a new BaseSocketBean
     * is returned, so a failed code request reaches the result handler as an empty bean and its
     * toast shows that bean's message.
     */
    public static BaseSocketBean socketErrorBean(Throwable throwable) {
        return new BaseSocketBean();
    }

    /**
     * Asks the server to send a verification code to phone with the type "register"; called from
     * the login dialog's get-code button only after the number passes validation. The outcome is
     * shown only as a toast of the server message, and the loading dialog is hidden if it was
     * showing.
     */
    private void doRegister(String phone) {
        ApiClient.getApi().sendCode(phone, "register")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> socketErrorBean(throwable))
                .doOnNext(new Consumer<BaseSocketBean>() {
                    @Override
                    public void accept(BaseSocketBean response) {
                        hideLoading();
                        if (response != null) {
                            ToastUtil.show(response.getMsg());
                        } else {
                            ToastUtil.show("服务异常!");
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                        ToastUtil.show("服务异常!");
                    }
                }).subscribe();
    }

    // 创建Presenter（子类实现）
    public abstract BasePresenter createPresenter();

    /**
     * 出错时返回默认对象
     */
    public static MyBean myBeanOnError(Throwable throwable) {
        // Fallback for loadUserInfo: a throwable whose text contains "401" anywhere yields a bean
        // with code 401, which loadUserInfo treats as a logged-out user; any other error yields a
        // bean with MyBean's default code. E.g. an error reading "HTTP 401 Unauthorized" gives
        // code 401, while a timeout gives the default.
        MyBean bean = new MyBean();
        if (throwable.toString().contains("401")) {
            bean.setCode(401); // 401 代表登录已过期或未登录
        }
        return bean;
    }

    /**
     * 出错时返回空对象
     */
    public static LoginBean emptyLoginBean(Throwable throwable) {
        // Fallback for loginWithPhone's onErrorReturn; the throwable is ignored.
        return new LoginBean();
    }

    /**
     * 出错时返回空对象
     */
    public static LoginBean fallbackLoginBean(Throwable err) {
        // Fallback for loginWithWechat's onErrorReturn; behaves the same as emptyLoginBean.
        return new LoginBean();
    }

    /**
     * Fallback for sendHeartbeat, whose result is ignored either way.
     */
    public static BaseSocketBean emptySocketBean(Throwable err) {
        return new BaseSocketBean();
    }


    /**
     * Does nothing unless the loading dialog exists and is showing, and any exception from dismiss
     * is swallowed, so every result path can call it without checking state first.
     */
    public void hideLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    //设置动态宽度适配不同设备分辨率
    public int scaleDimen(int size) {
        // Delegates to DimenUtils.scale, so the scaling rule lives there.
        return DimenUtils.scale(size);
    }

    /**
     * 获取用户信息
     */
    public final void loadUserInfo(final String token) {
        // Fetches the profile for token and applies it; both logins use it as their second step,
        // so the loading dialog they show stays up until hideLoading here. Code 1 fills App's
        // static member fields, saves "isVip", closes the login dialog and posts four events; code
        // 401 clears the stored token; any other code toasts the server message.
        ApiClient.getApi().getUserInfo(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> myBeanOnError((Throwable) throwable))
                .doOnNext(new Consumer<MyBean>() {
                    @Override
                    public void accept(MyBean response) {
                        hideLoading();
                        if (response == null) {
                            ToastUtil.show("服务异常!");
                            return;
                        }
                        if (response.getCode() == 1) {
                            AppState.mark(AppState.USER_INFO);
                            Logger.log("getInForgetInFor:" + new Gson().toJson(response));
                            // These App statics are shared state read elsewhere; in this class
                            // showSizeUpgradeDialog reads emptyTextB and countO,
                            // showFileSizeDialog reads maxCountM and showBatchLoginDialog reads
                            // memberFlagA. getData() is assumed non-null once the code is 1.
                            App.memberFlagA = response.getData().getIsvip();
                            App.memberFlagB = response.getData().getVip_type();
                            App.memberFlagC = response.getData().getVip_times();
                            App.memberFlagD = response.getData().getFree_times();
                            App.userNameText = response.getData().getNickname();
                            App.avatarUrl = response.getData().getAvatar();
                            App.mobile = response.getData().getMobile();
                            App.payTypeM0 = response.getData().getHave_singleday_package();
                            // Persisted under "isVip" whatever its value; only the fields set
                            // below depend on it being "1".
                            prefs.putString("isVip", App.memberFlagA);
                            // The vip-dependent fields are written only when memberFlagA is "1";
                            // for any other value tokenK0, emptyTextB, maxCountM and the rest keep
                            // whatever they held before.
                            if ("1".equals(App.memberFlagA)) {
                                if (response.getData().getVip() != null) {
                                    // tokenK0 takes the package name, or "按次购买" when the profile
                                    // has no vip object; it is later carried by the VipStateEvent.
                                    App.tokenK0 = response.getData().getVip().getName();
                                } else {
                                    App.tokenK0 = "按次购买";
                                }

                                if (response.getData().getVip() != null) {
                                    App.emptyTextB = response.getData().getVip().getName();
                                }
                                if (response.getData().getVip() != null) {
                                    if (response.getData().getVip().getPackage_auth() != null) {
                                        // Package limits arrive as strings and go through
                                        // Integer.parseInt; a non-numeric value throws
                                        // NumberFormatException, which ends this handler before
                                        // the login dialog closes and the events are posted, and
                                        // the error then reaches the doOnError step below.
                                        App.maxCountM = Integer.parseInt(response.getData().getVip().getPackage_auth().getFile_maxsize());
                                        App.countO = Integer.parseInt(response.getData().getVip().getPackage_auth().getFile_limit_num());
                                        App.flagT = Integer.parseInt(response.getData().getVip().getPackage_auth().getHave_watermark());
                                        App.flagU = Integer.parseInt(response.getData().getVip().getPackage_auth().getTable_merge());
                                        App.flagV = Integer.parseInt(response.getData().getVip().getPackage_auth().getBatch_process());
                                    }
                                }
                                // Expiry text is built only for memberFlagB "1" with a vip object;
                                // otherwise nonMemberText shows the remaining count.
                                if (response.getData().getVip() != null && "1".equals(App.memberFlagB)) {
                                    String vipTime = response.getData().getVip().getExptime();
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    // exptime is in seconds and is multiplied by 1000 for
                                    // TimeUtils, e.g. "86400" becomes 86,400,000 ms, formatted as
                                    // yyyy-MM-dd in the device time zone and followed by "到期".
                                    // Long.valueOf throws on a non-numeric value, with the same
                                    // effect as a parse failure above.
                                    String expTime1 = TimeUtils.millis2String(Long.valueOf(response.getData().getVip().getExptime()) * 1000, sdf) + "到期";
                                    // phoneText keeps the raw seconds string while nonMemberText
                                    // gets the formatted text; saveVipInfo also receives the raw
                                    // value.
                                    App.phoneText = vipTime;
                                    App.nonMemberText = expTime1;
                                    AppUtils.saveVipInfo(response.getData().getVip().getExptime(), response.getData().getVip().getName());
                                } else {
                                    // HTML with the count in red, e.g. memberFlagC "3" gives "会员："
                                    // followed by "剩余3次" in #FB4F4B; the color applies only where
                                    // this string is rendered as HTML.
                                    App.nonMemberText = "会员：<font color=\"#FB4F4B\">剩余" + App.memberFlagC + "次</font>";
                                }
                            }
                            // Dismissing also runs the login dialog's dismiss listener, which
                            // stops the code countdown ticker.
                            if (loginDialog != null)
                                loginDialog.dismiss();
                            // Events are posted after the App fields are set, so subscribers
                            // already see the new values; VipStateEvent carries tokenK0.
                            EventBus.getDefault().post(new LoginSucceededEvent());
                            EventBus.getDefault().post(new UserInfoUpdatedEvent());
                            EventBus.getDefault().post(new VipStateEvent("login", App.tokenK0));
                            EventBus.getDefault().post(new LoginEvent("login"));
                            ToastUtil.show("登录成功!");
                        } else if (response.getCode() == 401) {
                            // Clearing both the in-memory token and the saved token makes later
                            // checks see a logged-out user.
                            app.setToken("");
                            prefs.putString("token", "");
                            ToastUtil.show("请重新登录!");
                        } else {
                            // Any other code, including MyBean's default code from a non-401
                            // failure, shows the server message.
                            ToastUtil.show(response.getMsg());
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                        ToastUtil.show("服务异常!");
                    }
                }).subscribe();
    }

    /**
     * 输入法输入的时候，点击界面的其他空白区域可以隐藏输入法
     */
    public void hideKeyboard() {
        // Nothing happens before the decor view exists or while it has no window token. The
        // keyboard is hidden through the focused view's token, and when no view has focus
        // getCurrentFocus() returns null and the resulting exception is swallowed.
        View v = getWindow().peekDecorView();
        if (null != v) {
            IBinder windowToken = v.getWindowToken();
            if (windowToken != null) {
                try {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * 设置状态栏样式和颜色
     */

    public final void setupStatusBar() {
        // 获取当前窗口和布局
        final Window window = getWindow();
        ViewGroup contentView = findViewById(android.R.id.content);
        // Both the status bar color and the placeholder view's background come from the
        // transparency color resource.
        int colorPrimary = getResources().getColor(R.color.transparency);

        // AppUtils.isHonorKiw() picks between two setups: false draws the system bar background in
        // that color, true uses a translucent status bar plus a placeholder view of status-bar
        // height.
        if (!AppUtils.isHonorKiw()) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int visibility;
            // With a navigation bar the layout goes immersive and hides navigation; without one
            // only the light status bar and full-screen layout flags are set.
            if (AppUtils.hasNavigationBar(this)) {
                visibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                visibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }

            // 设置沉浸式模式
            window.getDecorView().setSystemUiVisibility(visibility);
            if (AppUtils.hasNavigationBar(this)) {
                // The system clears the hide-navigation flag when it reveals the bars, e.g. after
                // a swipe, so this listener sets the flags again, adding IMMERSIVE_STICKY, on
                // every visibility change.
                window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                });
            }
            // 设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared, which the calls above ensure.
            window.setStatusBarColor(colorPrimary);
            // 适配导航栏和全屏元素
            // Only the first child of android.R.id.content gets fitsSystemWindows. If no layout
            // has been set yet there is no child, and this step is skipped.
            View rootView = contentView.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View rootView = contentView.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }
            // 创建状态栏占位视图
            View statusBarSpace = new View(this);
            // The placeholder is as tall as AppUtils.getStatusBarHeight() and is appended after
            // any existing child of the content view, one more each time this branch runs.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.getStatusBarHeight());
            statusBarSpace.setLayoutParams(params);
            statusBarSpace.setBackgroundColor(colorPrimary);
            contentView.addView(statusBarSpace);
        }
    }

    /**
     * Acts only while the loading dialog is showing and makes the progress label visible on the
     * first update. Each show inflates the layout again, so the label goes back to its layout
     * visibility on the next show.
     */
    public void updateLoadingProgress(String progress) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            TextView loading_jindu = loadingDialog.getWindow().findViewById(R.id.loading_jindu);
            loading_jindu.setText(progress);
            if (loading_jindu.getVisibility() == View.GONE)
                loading_jindu.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works whenever the loading dialog exists, showing or not, and does nothing before the first
     * show. Text set here is reset to "正在加载..." by the dismiss listener that showLoadingDialog
     * installs.
     */
    public void updateLoadingText(String text) {
        if (loadingDialog != null) {
            ((TextView) loadingDialog.getWindow().findViewById(R.id.loading_text)).setText(text);
        }
    }

    /**
     * One layout with three outcomes: an empty hintText shows a fixed PDF decryption notice; a
     * hint containing "会员" offers the open-membership button, a login link when there is no token
     * and, for "非会员" hints, a free single-page button; any other hint shows only the confirm
     * button. openVip and freeOne may be null, in which case their buttons just close the dialog.
     */
    public void showBatchHintDialog(String hintText, View.OnClickListener openVip, View.OnClickListener freeOne) {
        if (batchHintDialog == null) {
            batchHintDialog = new AlertDialog.Builder(this).create();
        }
        // show() comes before setContentView because an AlertDialog installs its own content when
        // first shown, which would replace a view set earlier; every dialog here follows this
        // order.
        batchHintDialog.show();
        batchHintDialog.setCanceledOnTouchOutside(false);
        batchHintDialog.setCancelable(false);
        Window window = batchHintDialog.getWindow();
        window.setContentView(R.layout.dialog_piliang_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        // AlertDialog sets these flags when its own content needs no input; clearing them lets
        // views in the custom layout take focus and raise the keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView dialog_piliang_hint_open = window.findViewById(R.id.dialog_piliang_hint_open);
        TextView dialog_piliang_hint_text = window.findViewById(R.id.dialog_piliang_hint_text);
        ImageView dialog_piliang_hint_cancel = window.findViewById(R.id.dialog_piliang_hint_cancel);
        TextView dialog_piliang_hint_one = window.findViewById(R.id.dialog_piliang_hint_one);
        View dialog_piliang_hint_jianju = window.findViewById(R.id.dialog_piliang_hint_jianju);
        LinearLayout dialog_piliang_hint_login_text = window.findViewById(R.id.dialog_piliang_hint_login_text);
        dialog_piliang_hint_open.setText("确定");
        if (TextUtils.isEmpty(hintText)) {
            dialog_piliang_hint_jianju.setVisibility(View.VISIBLE);
            dialog_piliang_hint_text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            dialog_piliang_hint_text.setText(Html.fromHtml("PDF加密文档需要输入文档密码后才能解密。<br />解密后可永久去除原PDF文件中的各种限制，<br />如PDF无法打印、无法复制等都可以解决。"));
        } else {
            dialog_piliang_hint_text.setText(Html.fromHtml(hintText));
            // "非会员" also contains "会员", so such hints take this branch and the inner check then
            // picks the free-page button over the spacer.
            if (hintText.contains("会员")) {
                if (TextUtils.isEmpty(app.getToken())) {
                    dialog_piliang_hint_login_text.setVisibility(View.VISIBLE);
                }
                if (hintText.contains("非会员")) {
                    dialog_piliang_hint_one.setVisibility(View.VISIBLE);
                } else {
                    dialog_piliang_hint_jianju.setVisibility(View.VISIBLE);
                }
                dialog_piliang_hint_open.setText("立即开通");
            } else {
                dialog_piliang_hint_jianju.setVisibility(View.VISIBLE);
            }
            // The free-page label is set for any non-empty hint, but the button is visible only
            // for "非会员" hints.
            dialog_piliang_hint_one.setText("免费转换一页");
        }
        dialog_piliang_hint_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batchHintDialog.dismiss();
            }
        });
        dialog_piliang_hint_login_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the login dialog first, then closes this one.
                showLoginDialog();
                batchHintDialog.dismiss();
            }
        });
        dialog_piliang_hint_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller's handler runs before the dialog closes.
                if (openVip != null) {
                    openVip.onClick(view);
                }
                batchHintDialog.dismiss();
            }
        });
        dialog_piliang_hint_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (freeOne != null) {
                    freeOne.onClick(view);
                }
                batchHintDialog.dismiss();
            }
        });
    }


    /**
     * Shows the reusable loading dialog unless the activity is finishing. AppState.isAltStyle()
     * picks which animated drawable Glide loads, with the memory cache skipped.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).create();
        }
        if (!isFinishing()) {
            loadingDialog.show();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            Window window = loadingDialog.getWindow();
            window.setContentView(R.layout.dialog_loading_app);
            window.setBackgroundDrawableResource(R.color.transparency);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            ImageView imageView = window.findViewById(com.luck.picture.lib.R.id.loading);
            TextView loading_text = window.findViewById(R.id.loading_text);
            if (AppState.isAltStyle()) {
                final RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)//跳过内存缓存
                        .placeholder(R.drawable.gif_loding11);
                Glide.with(this).load(R.drawable.gif_loding11).apply(options).into(imageView);
            } else {
                final RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)//跳过内存缓存
                        .placeholder(R.drawable.gif_loading6);
                Glide.with(this).load(R.drawable.gif_loading6).apply(options).into(imageView);
            }
            // On dismiss the image is cleared and the text reset to "正在加载...", so text from
            // updateLoadingText or showLoadingDialogWithText does not carry into the next show.
            // The listener stays on the reused dialog after this call.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    imageView.setImageBitmap(null);
                    imageView.setBackground(null);
                    imageView.setImageDrawable(null);
                    imageView.setImageResource(0);
                    loading_text.setText("正在加载...");
                }
            });
        }
    }

    /**
     * Like showLoadingDialog but with caller text and no dismiss listener of its own; in the
     * alternate style the text argument is not applied and the layout's default text shows.
     */
    public void showLoadingDialogWithText(String text) {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(this).create();
        }
        if (!isFinishing()) {
            loadingDialog.show();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            Window window = loadingDialog.getWindow();
            window.setContentView(R.layout.dialog_loading_app);
            window.setBackgroundDrawableResource(R.color.transparency);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            ImageView imageView = window.findViewById(com.luck.picture.lib.R.id.loading);
            TextView loading_text = window.findViewById(R.id.loading_text);
            if (AppState.isAltStyle()) {
                final RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)//跳过内存缓存
                        .placeholder(R.drawable.gif_loding11);
                Glide.with(this).load(R.drawable.gif_loding11).apply(options).into(imageView);
            } else {
                loading_text.setText(text);
                final RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)//跳过内存缓存
                        .placeholder(R.drawable.gif_loading6);
                Glide.with(this).load(R.drawable.gif_loading6).apply(options).into(imageView);
            }
        }
    }

    /**
     * Closes on back, outside touch or a tap on the image layout; ImageLoader gets image_default
     * as its default drawable.
     */
    public void showBigImageDialog(String imageUrl) {
        if (bigImageDialog == null) {
            bigImageDialog = new AlertDialog.Builder(this).create();
        }
        bigImageDialog.show();
        bigImageDialog.setCanceledOnTouchOutside(true);
        bigImageDialog.setCancelable(true);
        Window window = bigImageDialog.getWindow();
        window.setContentView(R.layout.dialog_big_image);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ImageView dialog_big_image_image = window.findViewById(R.id.dialog_big_image_image);
        LinearLayout dialog_big_image_layout = window.findViewById(R.id.dialog_big_image_layout);
        ImageLoader.load(imageUrl, dialog_big_image_image, R.drawable.image_default);
        dialog_big_image_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bigImageDialog.dismiss();
            }
        });
    }

    /**
     * Shows the daily limit from App.emptyTextB and App.countO, e.g. countO 3 reads "每天可免费转换3份文档";
     * the upgrade button opens OpenVipActivity with fromName as "handleType".
     */
    public void showSizeUpgradeDialog(String fromName) {
        if (sizeHintDialog == null) {
            sizeHintDialog = new AlertDialog.Builder(this).create();
        }
        sizeHintDialog.show();
        sizeHintDialog.setCanceledOnTouchOutside(false);
        sizeHintDialog.setCancelable(false);
        Window window = sizeHintDialog.getWindow();
        window.setContentView(R.layout.dialog_size_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView dialog_size_hint_open = window.findViewById(R.id.dialog_size_hint_open);
        TextView dialog_size_hint_text = window.findViewById(R.id.dialog_size_hint_text);
        ImageView dialog_size_hint_cancel = window.findViewById(R.id.dialog_size_hint_cancel);
        dialog_size_hint_open.setText("立即升级");
        dialog_size_hint_text.setText(Html.fromHtml(App.emptyTextB + "每天可免费转换" + App.countO + "份文档<br />如需转换更多文档，请升级到高级会员"));
        dialog_size_hint_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeHintDialog.dismiss();
            }
        });
        dialog_size_hint_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizeHintDialog.dismiss();
                Intent intent = new Intent(BaseActivity.this, OpenVipActivity.class);
                intent.putExtra("handleType", fromName);
                startActivity(intent);
            }
        });
    }

    /**
     * Same dialog, layout and buttons as showSizeUpgradeDialog, but the message states today's
     * remaining conversions.
     */
    public void showConvertLimitDialog(int remainingCount, String fromName) {
        if (sizeHintDialog == null) {
            sizeHintDialog = new AlertDialog.Builder(this).create();
        }
        sizeHintDialog.show();
        sizeHintDialog.setCanceledOnTouchOutside(false);
        sizeHintDialog.setCancelable(false);
        Window window = sizeHintDialog.getWindow();
        window.setContentView(R.layout.dialog_size_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView dialog_size_hint_open = window.findViewById(R.id.dialog_size_hint_open);
        TextView dialog_size_hint_text = window.findViewById(R.id.dialog_size_hint_text);
        ImageView dialog_size_hint_cancel = window.findViewById(R.id.dialog_size_hint_cancel);
        dialog_size_hint_open.setText("立即升级");
        // Negative counts show as 0, e.g. remainingCount -2 prints "今日剩余转换次数：0次".
        dialog_size_hint_text.setText(Html.fromHtml("今日剩余转换次数：" + (remainingCount < 0 ? 0 : remainingCount) + "次<br />如需转换更多文档，请升级到高级会员"));
        dialog_size_hint_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sizeHintDialog.dismiss();
            }
        });
        dialog_size_hint_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sizeHintDialog.dismiss();
                Intent intent = new Intent(BaseActivity.this, OpenVipActivity.class);
                intent.putExtra("handleType", fromName);
                startActivity(intent);
            }
        });
    }

    /**
     * Built on the given activity rather than this one and created anew on each call. Results
     * reach callback as strings: "0" from the cancel button, "1" or "2" from PasswordUnzipTask
     * after an unzip attempt; closing by back or outside touch does not call the callback.
     */
    public void showPasswordDialog(final Activity activity, final File file, final String targetDir, final UnzipCallback callback) {
        passwordDialog = new AlertDialog.Builder(activity).create();
        passwordDialog.show();
        passwordDialog.setCanceledOnTouchOutside(true);
        passwordDialog.setCancelable(true);
        Window window = passwordDialog.getWindow();
        window.setContentView(R.layout.dialog_password);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        final EditText text = window.findViewById(R.id.dialog_password_edit);
        TextView cancelText = window.findViewById(R.id.dialog_password_cancel);
        TextView textView = window.findViewById(R.id.dialog_password_ok);
        // The confirm handler reads the password from the EditText only when clicked and shows the
        // loading dialog on this activity.
        textView.setOnClickListener(new PasswordUnzipListener(BaseActivity.this, text, file, targetDir, callback));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult("0");
                passwordDialog.dismiss();
            }
        });
    }


    /**
     * Points the user to this app's system settings page to grant storage and camera permissions;
     * each show stores "isRefusePermission" as true.
     */
    public void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new AlertDialog.Builder(this).create();
        }
        permissionDialog.show();
        permissionDialog.setCanceledOnTouchOutside(true);
        permissionDialog.setCancelable(true);
        Window window = permissionDialog.getWindow();
        window.setContentView(R.layout.dialog_permission);
        window.setGravity(Gravity.CENTER);//设置对话框位置
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = 0.2f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度全屏
        lp.horizontalMargin = 0.0f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView dialog_permission_ok = window.findViewById(R.id.dialog_permission_ok);
        TextView dialog_permission_refuse = window.findViewById(R.id.dialog_permission_refuse);
        ImageView dialog_permission_close = window.findViewById(R.id.dialog_permission_close);
        TextView dialog_permission_content = window.findViewById(R.id.dialog_permission_content);
        prefs.putBoolean("isRefusePermission", true);
        dialog_permission_content.setText("使用该功能需要先开启存储权限以及相机权限请到系统设置-" + getString(R.string.title_name) + "-权限，打开存储和相机权限");
        dialog_permission_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                PermissionHelper.getInstance().notifyDenied();
            }
        });

        // Opens the app details settings with request code 40001; PermissionHelper is told the
        // request was denied before the user acts on that page.
        dialog_permission_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, 40001);
                permissionDialog.dismiss();
                PermissionHelper.getInstance().notifyDenied();
            }
        });
        dialog_permission_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                permissionDialog.dismiss();
                //提示用户权限被拒绝
                PermissionHelper.getInstance().notifyDenied();
            }
        });
        // Each button calls dismiss(), which also runs this listener, so after a button tap
        // notifyDenied runs twice; a back press or outside touch reaches it only here.
        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                permissionDialog.dismiss();
                //提示用户权限被拒绝
                PermissionHelper.getInstance().notifyDenied();
            }
        });
    }

    /**
     * Bottom sheet asking for file access; an outside touch does not close it, while setCancelable
     * keeps its default. Each show stores "isRefusePermission" as true.
     */
    public void showStoragePermissionDialog() {
        if (storagePermissionDialog == null) {
            storagePermissionDialog = new AlertDialog.Builder(this).create();
        }
        storagePermissionDialog.show();
        storagePermissionDialog.setCanceledOnTouchOutside(false);
        Window window = storagePermissionDialog.getWindow();
        window.setContentView(R.layout.dialog_permissoon);
        window.setGravity(Gravity.BOTTOM);//设置对话框位置
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度全屏
        lp.horizontalMargin = 0.0f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView dialog_permissoon_ok = window.findViewById(R.id.dialog_permissoon_ok);
        TextView dialog_permissoon_cancel = window.findViewById(R.id.dialog_permissoon_cancel);
        ImageView dialog_permissoon_image = window.findViewById(R.id.dialog_permissoon_image);
        TextView dialog_permissoon_title = window.findViewById(R.id.dialog_permissoon_title);
        TextView dialog_permissoon_content = window.findViewById(R.id.dialog_permissoon_content);
        prefs.putBoolean("isRefusePermission", true);
        dialog_permissoon_image.setImageDrawable(ContextCompat.getDrawable(this, DrawableIds.logoIcon));
        dialog_permissoon_title.setText(getString(R.string.title_name));
        dialog_permissoon_content.setText("为了快速查看和保存文档、照片，请允许" + getString(R.string.title_name) + "访问设备上的文件。");

        dialog_permissoon_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storagePermissionDialog.dismiss();
            }
        });

        dialog_permissoon_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From API 30 on, when all-files access is missing, the all-files settings page
                // for this package opens with request code 30003; on older versions or with access
                // already granted the button only closes the dialog.
                try {
                    //SDK 版本大于等于30的（安卓11及以上版本）
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            intent.setData(Uri.parse(String.format("package:%s", getPackageName())));
                            startActivityForResult(intent, 30003);
                        }
                    }
                } catch (Exception e) {
                    // A failure to start the settings page, e.g. no activity for that action, is
                    // logged and the dialog still closes.
                    Logger.log("requestPermission Exception: " + e.getMessage());
                }
                storagePermissionDialog.dismiss();
            }
        });
    }

    /**
     * type is the feature name placed in the message, e.g. "批量转换" gives "年度及以上会员可使用批量转换" and also
     * reveals the single-conversion button. App.memberFlagA must not be null since equals is
     * called on it; "1" selects the upgrade wording and any other value the open-membership
     * wording.
     */
    public void showBatchLoginDialog(String type, View.OnClickListener oneClick, String fromName) {
        if (batchLoginDialog == null) {
            batchLoginDialog = new AlertDialog.Builder(this).create();
        }
        batchLoginDialog.show();
        batchLoginDialog.setCanceledOnTouchOutside(false);
        batchLoginDialog.setCancelable(false);
        Window window = batchLoginDialog.getWindow();
        window.setContentView(R.layout.dialog_piliang_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView dialog_piliang_hint_open = window.findViewById(R.id.dialog_piliang_hint_open);
        TextView dialog_piliang_hint_text = window.findViewById(R.id.dialog_piliang_hint_text);
        ImageView dialog_piliang_hint_cancel = window.findViewById(R.id.dialog_piliang_hint_cancel);
        LinearLayout dialog_piliang_hint_login_text = window.findViewById(R.id.dialog_piliang_hint_login_text);
        TextView dialog_piliang_hint_one = window.findViewById(R.id.dialog_piliang_hint_one);
        if (TextUtils.isEmpty(app.getToken())) {
            dialog_piliang_hint_login_text.setVisibility(View.VISIBLE);
        }
        if ("批量转换".equals(type)) {
            dialog_piliang_hint_one.setVisibility(View.VISIBLE);
        }
        if (App.memberFlagA.equals("1")) {
            dialog_piliang_hint_text.setText(Html.fromHtml("年度及以上会员可使用" + type + "<br />如需" + type + "请升级会员"));
            dialog_piliang_hint_open.setText("立即升级");
        } else {
            dialog_piliang_hint_text.setText(Html.fromHtml("年度及以上会员可使用" + type + "<br />如需" + type + "请开通会员"));
            dialog_piliang_hint_open.setText("立即开通");
        }
        dialog_piliang_hint_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batchLoginDialog.dismiss();
            }
        });

        dialog_piliang_hint_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batchLoginDialog.dismiss();
                Intent intent = new Intent(BaseActivity.this, OpenVipActivity.class);
                intent.putExtra("handleType", fromName);
                startActivity(intent);
            }
        });

        dialog_piliang_hint_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This method never sets that button's text, so the login branch depends on the
                // layout's label; otherwise oneClick runs and must not be null.
                if (dialog_piliang_hint_one.getText().toString().contains("登录")) {
                    showLoginDialog();
                } else {
                    oneClick.onClick(view);
                }
                batchLoginDialog.dismiss();
            }
        });

        dialog_piliang_hint_login_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                batchLoginDialog.dismiss();
                showLoginDialog();
            }
        });
    }

    /**
     * Message by size: over App.maxCountM megabytes asks for an upgrade; at or under that but over
     * 100 MB asks for another file. E.g. maxCountM 50 and a 60 MB file gives the first message,
     * while a file meeting neither condition keeps the layout's default text.
     */
    public void showFileSizeDialog(long length, String fromName) {
        if (fileSizeDialog == null) {
            fileSizeDialog = new AlertDialog.Builder(this).create();
        }
        fileSizeDialog.show();
        fileSizeDialog.setCanceledOnTouchOutside(false);
        fileSizeDialog.setCancelable(false);
        Window window = fileSizeDialog.getWindow();
        window.setContentView(R.layout.dialog_size_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView dialog_size_hint_open = window.findViewById(R.id.dialog_size_hint_open);
        TextView dialog_size_hint_text = window.findViewById(R.id.dialog_size_hint_text);
        ImageView dialog_size_hint_cancel = window.findViewById(R.id.dialog_size_hint_cancel);
        if (length > App.maxCountM * 1024 * 1024) {
            dialog_size_hint_text.setText(Html.fromHtml("您的文件大小已超过" + App.maxCountM + "M<br />需要升级会员才能继续转换"));
        } else if (length > 100 * 1024 * 1024) {
            dialog_size_hint_text.setText(Html.fromHtml("您的文件大小已超过100M<br />请选择其它文件"));
        }
        dialog_size_hint_open.setText("立即升级");
        dialog_size_hint_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileSizeDialog.dismiss();
            }
        });
        dialog_size_hint_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileSizeDialog.dismiss();
                Intent intent = new Intent(BaseActivity.this, OpenVipActivity.class);
                intent.putExtra("handleType", fromName);
                startActivity(intent);
            }
        });
    }

    /**
     * activity is the screen that finishes on close or continue; the look button opens the big
     * image dialog on top and leaves this one open, and continue opens MainActivity with "isSign"
     * true plus title and type.
     */
    public void showConvertDoneDialog(String type, String title, Activity activity, String imagePath) {
        if (convertDoneDialog == null) {
            convertDoneDialog = new AlertDialog.Builder(this).create();
        }
        convertDoneDialog.show();
        convertDoneDialog.setCanceledOnTouchOutside(false);
        convertDoneDialog.setCancelable(false);
        Window window = convertDoneDialog.getWindow();
        window.setContentView(R.layout.dialog_zh_ok);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView dialog_zh_ok_look = window.findViewById(R.id.dialog_zh_ok_look);
        TextView dialog_zh_ok_zh = window.findViewById(R.id.dialog_zh_ok_zh);
        ImageView dialog_zh_ok_cancel = window.findViewById(R.id.dialog_zh_ok_cancel);
        dialog_zh_ok_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                convertDoneDialog.dismiss();
                activity.finish();
            }
        });
        dialog_zh_ok_look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigImageDialog(imagePath);
            }
        });
        dialog_zh_ok_zh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertDoneDialog.dismiss();
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("isSign", true);
                intent.putExtra("title", title);
                intent.putExtra("type", type);
                startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * Bottom login sheet offering WeChat or phone-code login; both paths require the agreement
     * checkbox.
     */
    public void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new AlertDialog.Builder(this).create();
        }
        loginDialog.show();
        loginDialog.setCanceledOnTouchOutside(true);
        Window window = loginDialog.getWindow();
        window.setContentView(R.layout.dialog_login);
        window.setGravity(Gravity.BOTTOM);//设置对话框位置
        window.getDecorView().setPadding(0, 0, 0, 0);//消除边距
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度全屏
        lp.horizontalMargin = 0.0f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ImageView dialog_login_exit = window.findViewById(R.id.dialog_login_exit);
        TextView dialog_login_phonelogin = window.findViewById(R.id.dialog_login_phonelogin);
        LinearLayout dialog_login_weixinlogin = window.findViewById(R.id.dialog_login_weixinlogin);
        EditText dialog_login_phonelogin_phone = window.findViewById(R.id.dialog_login_phonelogin_phone);
        LinearLayout dialog_login_phonelogin_code = window.findViewById(R.id.dialog_login_phonelogin_code);
        TextView dialog_login_phonelogin_ok = window.findViewById(R.id.dialog_login_phonelogin_ok);
        EditText dialog_login_phonelogin_code_text = window.findViewById(R.id.dialog_login_phonelogin_code_text);
        TextView dialog_login_phonelogin_getcode = window.findViewById(R.id.dialog_login_phonelogin_getcode);
        TextView dialog_login_phonelogin_xieyi = window.findViewById(R.id.dialog_login_phonelogin_xieyi);
        TextView dialog_login_title_text = window.findViewById(R.id.dialog_login_title_text);
        TextView dialog_login_phonelogin_zhengce = window.findViewById(R.id.dialog_login_phonelogin_zhengce);
        CheckBox dialog_login_phonelogin_xieyi_ok = window.findViewById(R.id.dialog_login_phonelogin_xieyi_ok);
        dialog_login_title_text.setText(getResources().getString(R.string.title_name) + " 专业·安全·可靠");
        // 继续上次未结束的验证码倒计时
        countdown = CodeCountdown.getInstance().getRemaining();
        // A countdown still running from an earlier open resumes here, e.g. 45 seconds left shows
        // "44秒后获取" after the first tick; a remaining value of 0 starts no ticker.
        if (countdown != 0) {
            countdownDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long value) {
                    // On reaching 0 the label returns to "发送验证码", which is the exact text the
                    // get-code button checks before sending another code.
                    --countdown;
                    if (countdown > 0) {
                        dialog_login_phonelogin_getcode.setText(countdown + "秒后获取");
                    } else {
                        dialog_login_phonelogin_getcode.setText("发送验证码");
                        countdownDisposable.dispose();
                    }
                }
            });
        }
        dialog_login_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginDialog.dismiss();
            }
        });
        dialog_login_phonelogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to phone login: shows the phone, code and confirm views and hides both
                // choice buttons.
                dialog_login_phonelogin_code.setVisibility(View.VISIBLE);
                dialog_login_phonelogin_phone.setVisibility(View.VISIBLE);
                dialog_login_phonelogin_ok.setVisibility(View.VISIBLE);
                dialog_login_phonelogin.setVisibility(View.GONE);
                dialog_login_weixinlogin.setVisibility(View.GONE);
            }
        });
        dialog_login_phonelogin_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, LookTextActivity.class);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        dialog_login_phonelogin_zhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, LookTextActivity.class);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
        dialog_login_weixinlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request only opens the WeChat client; the login continues when wxLogin
                // receives the WxLoginEvent carrying the code.
                if (dialog_login_phonelogin_xieyi_ok.isChecked()) {
                    if (!app.getWxApi().isWXAppInstalled()) {
                        ToastUtil.show("您还未安装微信客户端!");
                        return;
                    }
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "ufile_wx_login";
                    app.getWxApi().sendReq(req);
                    loginDialog.dismiss();
                } else {
                    ToastUtil.show("请先同意协议内容");
                }
            }
        });

        dialog_login_phonelogin_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!dialog_login_phonelogin_xieyi_ok.isChecked()) {
                    ToastUtil.show("请先同意协议内容");
                    return;
                }
                // The number must be 11 digits starting with 1; a 10-digit entry or one starting
                // with 2 gets the invalid-number toast.
                if (!TextUtils.isEmpty(dialog_login_phonelogin_phone.getText().toString()) && dialog_login_phonelogin_phone.getText().toString().matches("^(1)\\d{10}$")) {
                    // Taps while the label shows the countdown are ignored, so at most one code is
                    // requested per 60 seconds from this dialog.
                    if (dialog_login_phonelogin_getcode.getText().toString().equals("发送验证码")) {
                        dialog_login_phonelogin_code_text.requestFocus();
                        doRegister(dialog_login_phonelogin_phone.getText().toString());
                        // The local count and CodeCountdown start together; CodeCountdown keeps
                        // the remaining time after this dialog closes so the next showLoginDialog
                        // can resume it.
                        countdown = 60;
                        dialog_login_phonelogin_getcode.setText("60秒后获取");
                        CodeCountdown.getInstance().start();
                        countdownDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long value) {
                                --countdown;
                                if (countdown > 0) {
                                    dialog_login_phonelogin_getcode.setText(countdown + "秒后获取");
                                } else {
                                    dialog_login_phonelogin_getcode.setText("发送验证码");
                                    countdownDisposable.dispose();
                                }
                            }
                        });
                    }
                } else {
                    ToastUtil.show("请输入正确的手机号!");
                }
            }
        });

        dialog_login_phonelogin_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!dialog_login_phonelogin_xieyi_ok.isChecked()) {
                    ToastUtil.show("请先同意协议内容");
                    return;
                }
                // Same agreement and phone checks as the get-code button, plus a non-empty code,
                // before loginWithPhone runs.
                if (!TextUtils.isEmpty(dialog_login_phonelogin_phone.getText().toString()) && dialog_login_phonelogin_phone.getText().toString().matches("^(1)\\d{10}$")) {
                    if (TextUtils.isEmpty(dialog_login_phonelogin_code_text.getText().toString())) {
                        ToastUtil.show("请输入验证码!");
                    } else {
                        showLoadingDialog();
                        loginWithPhone(dialog_login_phonelogin_phone.getText().toString(), dialog_login_phonelogin_code_text.getText().toString());
                    }
                } else {
                    ToastUtil.show("请输入正确的手机号!");
                }
            }
        });

        // Closing the dialog stops only the label ticker; CodeCountdown keeps counting, so
        // reopening shows the time left.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
                    countdownDisposable.dispose();
                }
            }
        });
    }

    /**
     * Phone login. On code 1 the token is saved as App's token and as "token", and user_id as
     * "userid". loadUserInfo is then called while the loading dialog is still showing.
     */
    public final void loginWithPhone(String phone, String code) {
        // The package name from AppUtils is sent in the request's oaid slot.
        String oaid = AppUtils.getAppPackageName();
        // app.getChannel() is sent with the request and checked again below for the
        // channel-specific event, so it must not be null.
        ApiClient.getApi().loginByPhone(phone, code, app.getChannel(), oaid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> emptyLoginBean(throwable))
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean response) {
                        // Three failure paths each hide the loading dialog: a null response toasts
                        // a service error, code 1 without user info toasts a login error, and any
                        // other code toasts the server message.
                        if (response == null) {
                            hideLoading();
                            ToastUtil.show("服务异常!");
                            return;
                        }
                        if (response.getCode() == 1) {
                            if (response.getData() == null || response.getData().getUserInfo() == null) {
                                hideLoading();
                                ToastUtil.show("登录异常!");
                                return;
                            }
                            App.getInstance().setToken(response.getData().getUserInfo().getToken());
                            App.getInstance().setLoginUserId(response.getData().getUserInfo().getUser_id());
                            prefs.putString("token", response.getData().getUserInfo().getToken());
                            prefs.putString("userid", response.getData().getUserInfo().getUser_id());
                            // "isLogin" lets the "login_register" analytics event fire only while
                            // that preference is unset, i.e. on the first successful login stored
                            // on this device.
                            if (!prefs.getBoolean("isLogin", false)) {
                                prefs.putBoolean("isLogin", true);
                                MobclickAgent.onEvent(BaseActivity.this, "login_register");
                            }
                            // Installs whose channel contains either of two channel names also
                            // send "__register" with the user id.
                            if (app.getChannel().contains("头条") || app.getChannel().contains("百度信息流")) {
                                Map<String, String> map = new HashMap<>();
                                map.put("userid", response.getData().getUserInfo().getUser_id());
                                MobclickAgent.onEvent(BaseActivity.this, "__register", map);
                            }
                            // A pending "isconvertsuccess" flag triggers sendHeartbeat once and is
                            // then cleared.
                            if (prefs.getFlag("isconvertsuccess")) {
                                sendHeartbeat();
                                prefs.putBoolean("isconvertsuccess", false);
                            }
                            loadUserInfo(response.getData().getUserInfo().getToken());
                        } else {
                            hideLoading();
                            ToastUtil.show(response.getMsg());
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                        ToastUtil.show("服务异常!");
                    }
                }).subscribe();
    }

    /**
     * Empty main-thread handler for BaseEvent; subclasses override it to react to those events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(BaseEvent event) {

    }

    /**
     * Same flow as loginWithPhone, but the WeChat authorization code is exchanged through
     * loginByCode with type "wechat"; wxLogin calls it after showing the loading dialog.
     */
    public final void loginWithWechat(String code) {
        String oaid;
        String appTitle = getResources().getString(R.string.title_name);
        // When the app title is exactly this string, an empty value is sent in place of the package name.
        if (appTitle.equals("转转大师PDF转换器")) {
            oaid = "";
        } else {
            oaid = AppUtils.getAppPackageName();
        }
        // Result handling below matches loginWithPhone step for step, ending in loadUserInfo on
        // success.
        ApiClient.getApi().loginByCode(code, "wechat", app.getChannel(), oaid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> fallbackLoginBean(throwable))
                .doOnNext(new Consumer<LoginBean>() {
                    @Override
                    public void accept(LoginBean response) {
                        if (response == null) {
                            hideLoading();
                            ToastUtil.show("服务异常!");
                            return;
                        }
                        if (response.getCode() == 1) {
                            if (response.getData() == null || response.getData().getUserInfo() == null) {
                                hideLoading();
                                ToastUtil.show("登录异常!");
                                return;
                            }
                            App.getInstance().setToken(response.getData().getUserInfo().getToken());
                            App.getInstance().setLoginUserId(response.getData().getUserInfo().getUser_id());
                            prefs.putString("token", response.getData().getUserInfo().getToken());
                            prefs.putString("userid", response.getData().getUserInfo().getUser_id());
                            if (!prefs.getBoolean("isLogin", false)) {
                                prefs.putBoolean("isLogin", true);
                                MobclickAgent.onEvent(BaseActivity.this, "login_register");
                            }
                            if (app.getChannel().contains("头条") || app.getChannel().contains("百度信息流")) {
                                Map<String, String> map = new HashMap<>();
                                map.put("userid", response.getData().getUserInfo().getUser_id());
                                MobclickAgent.onEvent(BaseActivity.this, "__register", map);
                            }
                            if (prefs.getFlag("isconvertsuccess")) {
                                sendHeartbeat();
                                prefs.putBoolean("isconvertsuccess", false);
                            }
                            loadUserInfo(response.getData().getUserInfo().getToken());
                        } else {
                            hideLoading();
                            ToastUtil.show(response.getMsg());
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        hideLoading();
                        ToastUtil.show("服务异常!");
                    }
                }).subscribe();
    }


    /**
     * Reports to the server with app.getExtraId(); both the result and any failure are ignored.
     */
    public final void sendHeartbeat() {
        ApiClient.getApi().reportConvert(app.getExtraId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> emptySocketBean(throwable))
                .doOnNext(new Consumer<BaseSocketBean>() {
                    @Override
                    public void accept(BaseSocketBean response) {

                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                    }
                }).subscribe();
    }

    //同步解压带密码的压缩包
    public Boolean unzipWithPassword(File encryptedZip, final String outputPath, String password) {
        // Runs on the calling thread, which is the main thread when reached through
        // PasswordUnzipTask. An invalid archive gets a toast and false before any directory is
        // made; otherwise everything is extracted into outputPath and true is returned.
        Boolean isSuccess = false;
        ZipFile zFile = new ZipFile(encryptedZip);
        if (!zFile.isValidZipFile()) {
            ToastUtil.show("压缩文件不合法,可能被损坏.");
            return false;
        }
        File targetDir = new File(outputPath);//解压目录
        if (!targetDir.exists()) {
            // mkdir creates only the last path segment, so the parent of outputPath must already
            // exist.
            targetDir.mkdir();
        }
        try {
            // The password is given to the constructor and again through setPassword.
            ZipFile passwordZip = new ZipFile(encryptedZip, password.toCharArray());
            passwordZip.setPassword(password.toCharArray()); // 设置压缩密码

            passwordZip.extractAll(outputPath);
            isSuccess = true;
        } catch (IOException e) {
            if (targetDir.exists()) {
                // File.delete removes only an empty directory, so files already extracted before
                // the failure keep the directory in place.
                targetDir.delete();
            }
            Logger.log("ZipException2:" + e.getMessage());
            // A wrong password (AES or standard zip encryption) gets the "请输入正确密码" toast; any
            // other message is shown unchanged.
            if (e instanceof ZipException && ((ZipException) e).getType() == ZipException.Type.WRONG_PASSWORD) {
                ToastUtil.show("请输入正确密码");
            } else {
                ToastUtil.show(e.getMessage());
            }
        }
        return isSuccess;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // app is assigned before createPresenter and setupStatusBar run, so both can use it.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        app = App.getInstance();
        // 初始化Activity管理
        ActivityStack.push(this);
        // 初始化Presenter
        presenter = createPresenter();
        // 设置状态栏
        setupStatusBar();
        // 初始化存储目录
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            // Android 11及以上版本，已有MANAGE_EXTERNAL_STORAGE
            try {
                // Directories are created only with all-files access on API 30 and up, or with
                // READ_EXTERNAL_STORAGE granted; without either nothing is created, and errors
                // from creation are ignored.
                AppUtils.createDir(App.downDir);
                AppUtils.createDir(App.imageCacheDir);
                AppUtils.createDir(App.apkDir);
                AppUtils.createDir(App.zipDownDir);
                AppUtils.createDir(App.ttfDir);
            } catch (Exception e) {
            }
        } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 否则检查READ_EXTERNAL_STORAGE
            try {
                AppUtils.createDir(App.downDir);
                AppUtils.createDir(App.imageCacheDir);
                AppUtils.createDir(App.apkDir);
                AppUtils.createDir(App.zipDownDir);
                AppUtils.createDir(App.ttfDir);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detach();
        }
        if (countdownDisposable != null) {
            // Stops a code countdown still ticking if the activity is destroyed with the login
            // dialog open.
            countdownDisposable.dispose();
        }
        // 从Activity栈移除
        ActivityStack.remove(this);
        ActivityWatcher.getInstance().release(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //微信登录回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLogin(WxLoginEvent event) {
        // Each WeChat code is handled once. App.lastWxLoginCode keeps the last code, so a repeated
        // event does not start a second login.
        if (!App.lastWxLoginCode.equals(event.getCode())) {
            // App.lastWxLoginCode must not be null since equals is called on it; the loading
            // dialog shown next stays up until loadUserInfo or an error path hides it.
            App.lastWxLoginCode = event.getCode();
            showLoadingDialog();
            loginWithWechat(event.getCode());
        }
    }

}
