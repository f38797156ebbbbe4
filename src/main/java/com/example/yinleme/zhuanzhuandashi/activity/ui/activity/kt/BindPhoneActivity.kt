/*
 * Lets the user bind a phone number by checking it, requesting a verification code and submitting
 * the number with the code to the server. Sending a code starts a 60-second countdown on the
 * send-code label. An Rx interval drives the countdown: each tick decrements secondsLeft, and the
 * interval disposes itself at zero. The label text doubles as the countdown state, and onCreate
 * resumes a countdown that CodeCountdown still reports. Both requests run on the io scheduler and
 * report on the main thread, where the loading dialog is hidden and a toast is shown.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import unnamed.ApiClient
import unnamed.AppUtils
import unnamed.BasePresenter
import unnamed.CodeCountdown
import unnamed.ToastUtil

class BindPhoneActivity : BaseActivity<BasePresenter>() {
    /**
     * Seconds left before another code may be requested. Both CountdownTick and the inline tick in
     * onCreate decrement it, and zero ends the countdown.
     */
    var secondsLeft = 0
    /**
     * Kept so the tick can stop its own interval at zero and onDestroy can stop it early.
     */
    var codeCountdownDisposable: Disposable? = null


    override fun createPresenter(): BasePresenter {
        return BasePresenter()
    }


    fun onBindClick(view: View) {
        var phone: String = findViewById<EditText>(R.id.activity_bind_phone_phone).text.toString()
        // Accepts exactly eleven digits starting with 1, so a 1 followed by ten digits passes
        // while ten or twelve digits are rejected.
        if (phone.isEmpty() || !phone.matches("^(1)\\d{10}$".toRegex())) {
            ToastUtil.show("请输入正确的手机号!")
            return
        }
        var code: String = findViewById<EditText>(R.id.activity_bind_phone_code).text.toString()
        if (code.isEmpty()) {
            ToastUtil.show("请输入验证码!")
            return
        }
        // The dialog stays up until acceptBindResult or acceptBindError hides it.
        showLoadingDialog()
        bindPhone(phone, code)
    }

    fun onBackClick(view: View) {
        finish()
    }

    fun onGetCodeClick(view: View) {
        var phone: String = findViewById<EditText>(R.id.activity_bind_phone_phone).text.toString()
        if (phone.isEmpty() || !phone.matches("^(1)\\d{10}$".toRegex())) {
            ToastUtil.show("请输入正确的手机号!")
            return
        }
        val tv_getcode = findViewById<TextView>(R.id.activity_bind_phone_getcode)
        // Only request a new code when no countdown is running
        if (tv_getcode.text == "发送验证码") {
            showLoadingDialog()
            // The request is sent before the countdown starts, and its outcome does not stop the
            // countdown.
            doRegister(phone)
            // Starting at 60, the label shows 60, then 59 down to 1. The sixtieth tick brings the
            // value to 0, restores the send label and disposes the interval.
            secondsLeft = 60
            tv_getcode.text = "${secondsLeft}秒后获取"
            CodeCountdown.instance.start()
            codeCountdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(CountdownTick(this))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.example.yinleme.qntpys.R.layout.activity_bind_phone)
        findViewById<View>(R.id.layout_status_height).layoutParams.height =
            AppUtils.getStatusBarHeightOf(this)
        findViewById<ImageView>(R.id.activity_bind_phone_back).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.activity_bind_phone_getcode)
            .setOnClickListener { onGetCodeClick(it) }
        findViewById<TextView>(R.id.activity_bind_phone_ok).setOnClickListener { onBindClick(it) }

        // Resume a countdown that is still running
        secondsLeft = CodeCountdown.instance.getRemaining()
        // Zero means no countdown is pending, so the label is left unchanged and no interval
        // starts.
        if (secondsLeft != 0) {
            findViewById<TextView>(R.id.activity_bind_phone_getcode).text = "${secondsLeft}秒后获取"
            // Same tick logic as CountdownTick, written inline.
            codeCountdownDisposable = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tick ->
                    secondsLeft--
                    if (secondsLeft > 0) {
                        findViewById<TextView>(R.id.activity_bind_phone_getcode).text =
                            "${secondsLeft}秒后获取"
                    } else {
                        findViewById<TextView>(R.id.activity_bind_phone_getcode).text = "发送验证码"
                        codeCountdownDisposable?.dispose()
                    }
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks after the activity is gone so they no longer change secondsLeft or write to
        // its views.
        codeCountdownDisposable?.let {
            if (!it.isDisposed) {
                it.dispose()
                codeCountdownDisposable = null
            }
        }
    }

    /**
     * Passed to onErrorReturn, so a failed bind request reaches acceptBindResult as an empty bean
     * instead of as an error.
     */
    object BindErrorFallback {
        fun mapToEmptyBean(throwable: Throwable): BaseSocketBean = BaseSocketBean()
    }

    object SendCodeErrorFallback {
        fun mapToEmptyBean(throwable: Throwable): BaseSocketBean = BaseSocketBean()
    }

    fun doRegister(phone: String) {
        ApiClient.getApi().sendCode(phone, "bind")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(SendCodeErrorFallback::mapToEmptyBean)
            .doOnNext(::acceptSendResult)
            .doOnError(::acceptSendError)
            .subscribe()
    }

    fun bindPhone(phone: String, code: String) {
        ApiClient.getApi().bindPhone(phone, code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn(BindErrorFallback::mapToEmptyBean)
            .doOnNext { bean -> acceptBindResult(bean, phone) }
            .doOnError(::acceptBindError)
            .subscribe()
    }

    private fun acceptBindResult(bean: BaseSocketBean?, phone: String) {
        hideLoading()
        bean?.let {
            // Code 1 is the success case. Any other code shows the server's message and leaves the
            // screen open for another try.
            if (it.code == 1) {
                ToastUtil.show("绑定成功!")
                // Stores the number app-wide and returns it to the caller as the "phone" extra
                // with RESULT_OK.
                App.mobile = phone
                val intent = Intent()
                intent.putExtra("phone", phone)
                setResult(RESULT_OK, intent)
                finish()
            } else {
                ToastUtil.show(it.msg)
            }
        } ?: run {
            ToastUtil.show("服务异常!")
        }
    }

    private fun acceptBindError(e: Throwable) {
        hideLoading()
        ToastUtil.show("服务异常!")
    }

    private fun acceptSendResult(bean: BaseSocketBean?) {
        hideLoading()
        bean?.let {
            ToastUtil.show(it.msg)
        } ?: run {
            ToastUtil.show("服务异常!")
        }
    }

    private fun acceptSendError(e: Throwable) {
        hideLoading()
        ToastUtil.show("服务异常!")
    }

    /**
     * Holds the activity so each second it can update secondsLeft and the label. The last tick
     * disposes the activity's own subscription.
     */
    private class CountdownTick(private val activity: BindPhoneActivity) : Consumer<Long> {
        override fun accept(tick: Long) {
            activity.secondsLeft--
            if (activity.secondsLeft > 0) {
                activity.findViewById<TextView>(R.id.activity_bind_phone_getcode).text =
                    "${activity.secondsLeft}秒后获取"
            } else {
                activity.findViewById<TextView>(R.id.activity_bind_phone_getcode).text = "发送验证码"
                activity.codeCountdownDisposable?.dispose()
            }
        }
    }
}
