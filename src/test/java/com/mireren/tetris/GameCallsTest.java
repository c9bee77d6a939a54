/*
 * Robolectric tests that start AppActivity fresh before each test. Each test drives one of its
 * entry points with the JSON string the game would pass and checks the effect: a started intent,
 * the clipboard, a saved file, a permission request, a toast, or a script call back into the game
 * found in the bridge log. Network work goes to a local HttpServer from TestSupport. Results that
 * arrive later are awaited by running the main looper until they appear.
 */
package com.mireren.tetris;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The game's JS calls into AppActivity and AppActivity's calls back into the game. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    private AppActivity activity;

    @Before
    public void startApp() {
        // StartTest shows that startApp also makes AppActivity.m_activity point at this activity.
        activity = TestSupport.startApp();
    }

    private static String customToastText() {
        // The copy confirmation is read from the tvToast view inside the latest toast's custom
        // view, not from the toast's plain text.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvToast)).getText().toString();
    }

    @Test
    public void jumpAgreementOpensAgreementThatBothButtonsClose() {
        AppActivity.jumpAgreement("{\"index\":1}");
        // jumpAgreement starts AgreementActivity rather than showing the text itself; the intent
        // it built is reused below to start that activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());

        String[] texts = activity.getResources().getStringArray(R.array.agreement_texts);
        for (int button : new int[]{R.id.TitleBackBtn, R.id.btn_close}) {
            // A fresh AgreementActivity is built for each button because a click finishes the one
            // it belongs to. Index 1 in the JSON selects entry 1 of both the title array and the
            // text array.
            AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
            assertEquals("隐私政策", ((TextView) agreement.findViewById(R.id.titleName)).getText().toString());
            assertEquals(texts[1], ((TextView) agreement.findViewById(R.id.tvcontent)).getText().toString());
            agreement.findViewById(button).performClick();
            assertTrue(agreement.isFinishing());
        }
    }

    @Test
    public void thirdCopytextPutsTextOnClipboard() {
        AppActivity.thirdCopytext("{\"url\":\"邀请码 X1\"}");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 X1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", customToastText());
    }

    @Test
    public void thirdImageSavesJpegUnderCameraFolder() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // The test creates the Camera folder itself before the download; the saved file is then
        // looked for in its man subfolder.
        assertTrue(camera.mkdirs());
        byte[] png = activity.getAssets().open("share.png").readAllBytes();
        HttpServer server = TestSupport.serve(png, new CopyOnWriteArrayList<>());
        try {
            AppActivity.thirdImage("{\"url\":\"" + TestSupport.url(server, "/a.png") + "\"}");
            // The download runs off the main thread. Waiting for any toast covers both success and
            // failure, and the text is checked afterwards.
            TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            server.stop(0);
        }
        assertEquals("图片保存成功！", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(camera, "man").listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // The bytes FF D8 are the JPEG start marker, so the served PNG was re-encoded, not copied.
        // Decoding the result shows its width of 64 pixels.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        assertEquals(64, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void thirdImageFromUnreachableAddressToastsFailure() throws Exception {
        // Port 1 on the loopback address refuses the connection, which must end in the failure
        // toast rather than a hang.
        AppActivity.thirdImage("{\"url\":\"http://127.0.0.1:1/a.png\"}");
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("图片保存失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdShowVerOpensPathAfter300ms() {
        AppActivity.thirdShowVer("{\"path\":\"http://game.test/ver\"}");
        // The path opens only after a 300 ms delay on the main looper: at 299 ms nothing has
        // started, and one more millisecond starts a VIEW intent for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://game.test/ver", intent.getDataString());
    }

    @Test
    public void getDeviceInfoRequestsMissingPermissionsAndToastsRefusal() {
        // Three permissions are granted beforehand, so the request must ask only for the one still
        // missing, WRITE_EXTERNAL_STORAGE, under request code 100.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET);
        AppActivity.getDeviceInfo();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        // Denying it through onRequestPermissionsResult with the same code produces the refusal
        // toast.
        activity.onRequestPermissionsResult(100, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限已被用户拒绝", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callBackVedioCallsGame() throws Exception {
        AppActivity.callBackVedio(3, 120);
        // awaitJsCall finds the callVoiceSdk script in the bridge log and returns its quoted
        // argument, here both numbers joined as adType=3,iCPM=120.
        assertEquals("adType=3,iCPM=120", TestSupport.awaitJsCall("callVoiceSdk"));
    }

    @Test
    public void adCallbacksReportToStatsServerWithThirdInfoAndCallGame() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        HttpServer server = TestSupport.serve("{}".getBytes(), requests);
        try {
            // thirdInfo supplies the stats server URL, userId, key and keyTow that the ad
            // callbacks below report with.
            AppActivity.thirdInfo("{\"url\":\"" + TestSupport.url(server, "/") + "\",\"userId\":\"u1\",\"key\":\"ads9\",\"keyTow\":\"tok\"}");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            activity.adCallBack(2, 1);
            assertEquals("adType=2,state=1,voicetype=0", TestSupport.awaitJsCall("callADVedio"));
            activity.adCallBackInsertScreen(5, 1);
            assertEquals("adType=5,state=1", TestSupport.awaitJsCall("callScrn"));
            // Each callback also posts one report to the stats server, so the test waits for two
            // requests.
            TestSupport.await(() -> requests.size() == 2);
        } finally {
            server.stop(0);
        }
        String path = "POST /maoying_1.php?s=/Statistics/updateInfo ";
        // The path is the channel id maoying_1 plus .php?s=/Statistics/updateInfo. The sign is md5
        // of userId, report type, keyTow and key joined in that order: u1 + 0 + tok + ads9 gives
        // u10tokads9 for type 0, and u11tokads9 for type 1.
        assertTrue(requests.contains(path + "userId=u1&sign=" + AppActivity.md5("u10tokads9") + "&type=0"));
        assertTrue(requests.contains(path + "userId=u1&sign=" + AppActivity.md5("u11tokads9") + "&type=1"));
    }

    @Test
    public void adContainersLieOverGlView() {
        // Each creatr method adds its ad container to the frame that already holds the GL view.
        // The draw close button starts hidden.
        activity.creatrView();
        activity.creatrDrawView();
        activity.creatrMSGView();
        View frame = (View) activity.getGLSurfaceView().getParent();
        assertSame(frame, activity.findViewById(R.id.express_container).getParent());
        assertSame(frame, activity.findViewById(R.id.draw_container).getParent());
        assertSame(frame, activity.findViewById(R.id.expressmsg_container).getParent());
        assertEquals(View.GONE, activity.findViewById(R.id.addrawclose).getVisibility());
    }
}
