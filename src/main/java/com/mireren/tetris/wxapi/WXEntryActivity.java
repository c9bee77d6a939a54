/*
 * Receives the sign-in callback intent and hands it to the shared AppActivity.api with itself as
 * event handler, then finishes at once. A successful SendAuth answer is passed on through
 * AppActivity.m_activity.sendCode.
 */
package com.mireren.tetris.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.cocos2dx.javascript.AppActivity;

/**
 * 微信登录的回调：把授权码交给游戏
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppActivity must already have set both static fields read here, api and m_activity.
        AppActivity.api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, and any error code other than ERR_OK, are dropped without telling
        // the game.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            AppActivity.m_activity.sendCode(((SendAuth.Resp) resp).code);
        }
    }
}
