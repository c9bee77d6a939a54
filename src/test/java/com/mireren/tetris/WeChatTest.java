/*
 * Tests share and sign-in against a proxy IWXAPI put in place after the app starts. Requests the
 * app sends are recorded in sent, and handleIntent answers at once with a successful
 * SendAuth.Resp. The share tests check the message, scene and thumbnail; the sign-in test follows
 * the code from WXEntryActivity back into the game.
 */
package com.mireren.tetris;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.mireren.tetris.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Share and sign-in through the WeChat API, which here keeps what the app hands it. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    /**
     * Filled from whichever thread the app sends on while the test polls it, hence a copy-on-write
     * list.
     */
    private final List<Object> sent = new CopyOnWriteArrayList<>();

    @Before
    public void startAppWithRecordingApi() {
        // The app is started first because starting it sets AppActivity.api, which the proxy then
        // replaces.
        TestSupport.startApp();
        AppActivity.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    // handleIntent calls the handler's onResp directly with a successful answer
                    // carrying code wx-code-7 and reports the intent as handled. Any other call
                    // records its first argument and returns false.
                    if (method.getName().equals("handleIntent")) {
                        SendAuth.Resp resp = new SendAuth.Resp();
                        resp.errCode = BaseResp.ErrCode.ERR_OK;
                        resp.code = "wx-code-7";
                        ((IWXAPIEventHandler) args[1]).onResp(resp);
                        return true;
                    }
                    sent.add(args[0]);
                    return false;
                });
    }

    private byte[] asset(String name) throws Exception {
        return RuntimeEnvironment.getApplication().getAssets().open(name).readAllBytes();
    }

    @Test
    public void thirdShareSendsWebpageWithAssetThumb() throws Exception {
        // The share request is sent later, off this call, so the test waits until something is
        // recorded.
        AppActivity.thirdShare("{\"name\":\"方块\",\"url\":\"http://game.test/s\"}");
        TestSupport.await(() -> !sent.isEmpty());

        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals("方块", req.message.title);
        assertEquals("http://game.test/s", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        byte[] png = asset("share.png");
        Bitmap share = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The thumbnail decodes to the same pixels as the share.png asset.
        assertTrue(thumb.sameAs(share));
    }

    @Test
    public void thirdShareImageSendsDownloadedImageWith150pxThumb() throws Exception {
        HttpServer server = TestSupport.serve(asset("share.png"), new CopyOnWriteArrayList<>());
        try {
            // The image at the URL is downloaded first, then sent as an image object with a
            // thumbnail scaled to 150 by 150.
            AppActivity.thirdShareImage("{\"url\":\"" + TestSupport.url(server, "/pic.png") + "\"}");
            TestSupport.await(() -> !sent.isEmpty());
        } finally {
            server.stop(0);
        }

        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
    }

    @Test
    public void signInAnswerReachesTheGame() throws Exception {
        AppActivity.thirdSDKDoLogin();
        TestSupport.await(() -> !sent.isEmpty());
        // Sign-in sends a SendAuth.Req asking for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);

        // Starting WXEntryActivity runs the proxy's handleIntent, which answers at once; the
        // activity then finishes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        // The code reaches the game's callWeiXinLogin together with the channel id.
        assertEquals("channelid=maoying_1,code=wx-code-7", TestSupport.awaitJsCall("callWeiXinLogin"));
    }
}
