/*
 * Receives the WeChat SDK's callback intent and has the app-wide IWXAPI dispatch it to onReq or
 * onResp. A successful authorization response becomes a WxLoginEvent carrying the auth code,
 * posted on the default EventBus. Whichever screen subscribes picks it up from there.
 */
package com.example.yinleme.qntpys.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.example.yinleme.zhuanzhuandashi.App;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

import unnamed.WxLoginEvent;

/**
 * 微信回调页（微信 SDK 固定的 <包名>.wxapi.WXEntryActivity）：登录授权成功后把 code 交给 BaseActivity.wxLogin
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getWxApi().handleIntent(getIntent(), this);
        // The activity sets no layout and closes straight after dispatch, so the user never sees
        // it.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, and any errCode other than ERR_OK such as a user cancel, post
        // nothing, so subscribers only ever see successful logins.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WxLoginEvent(((SendAuth.Resp) resp).code));
        }
    }
}
