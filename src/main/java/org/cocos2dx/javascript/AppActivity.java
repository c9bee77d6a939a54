/*
 * Hosts the Cocos2d-x game view and acts as its Java side. Public static methods take a JSON
 * string (or nothing), do their work on the UI thread or after a short delay on the static
 * handler, and send results back through callJsFunction, which evaluates a script on the GL thread
 * after 500 ms. Those methods reach the activity through the static fields m_activity, mContext,
 * handler and api, which onCreate sets only when this activity is the task root, so none of them
 * works before that. Lifecycle callbacks are forwarded to SDKWrapper. The rest covers WeChat login
 * and sharing, APK download driven by messages 5, 6 and 7 on mUpdateProgressHandler, runtime
 * permissions, and ad callbacks that report through StatsReporter using the values stored by
 * thirdInfo.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.mireren.tetris.AgreementActivity;
import com.mireren.tetris.R;
import com.mireren.tetris.ShotApplication;
import com.mireren.tetris.helper.DeviceInfo;
import com.mireren.tetris.helper.DownloadConfig;
import com.mireren.tetris.helper.ToastUtil;
import com.mireren.tetris.support.ApkDownloadTask;
import com.mireren.tetris.support.ImageSaver;
import com.mireren.tetris.support.ProgressDialog;
import com.mireren.tetris.support.StatsReporter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static fields below point at the current instance so that the static methods can reach it;
 * only the instance that passed the task-root check in onCreate is stored.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Null until onCreate runs as task root; every static method that dereferences it throws
     * NullPointerException before then.
     */
    public static AppActivity m_activity;
    public static Activity mContext;
    /**
     * Created in onCreate on the main thread, so the delayed runnables in thirdShowVer,
     * thirdShowAdv and thirdInfo already run on the UI thread.
     */
    public static Handler handler;
    private static ArrayList<String> exeList = new ArrayList<String>();
    public static String TAG = "穿山甲";
    public int loadType = 0;
    public String loadPostId = "";
    public String serverIndex = "";
    public String sceneType = "";
    public int loadSCType = 0;
    public String loadSCPostId = "";
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;
    private final String mPageName = "AppActivity";
    private String IMEI;
    private String OAID;
    public String channelId;
    private String currentPosId;
    private boolean isError;
    public String mS2sBiddingToken;
    private boolean isBanner;
    public JSONObject jsonScreen;
    private boolean isShowAd;
    private boolean isLimit = false;
    public boolean isVideo = false;
    public boolean isInstall = false;
    private boolean isplayover = false;
    private int showVoiceType;
    public static int bannershibeiNum = 0;
    private JSONArray jsonObjectMG;
    private int mgIndex = 0;

    /**
     * Both the focused view and its window token are checked, because hideSoftInputFromWindow
     * needs a token; with nothing focused the method does nothing.
     */
    private void hideSoftInput() {
        if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // Hands the surface view and activity to SDKWrapper before it is returned to the engine.
        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Immersive flags are applied before the task-root check, so a non-root duplicate instance
        // also hides the system bars before it returns.
        handleNavigationBar();
        // When another activity already sits under this one in the task, setup is skipped
        // entirely: the static references, handler and WeChat API keep whatever an earlier
        // instance set, and onDestroy skips the matching teardown.
        if (!this.isTaskRoot()) {
            return;
        }
        // Stops the screen from sleeping while the game runs.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        handler = new Handler();
        mContext = this;
        m_activity = this;
        isLimit = false;
        jsonScreen = null;
        showVoiceType = 0;
        bannershibeiNum = 0;
        mgIndex = 0;
        isVideo = false;
        isInstall = false;
        isplayover = false;
        String id = "YOUR_WECHAT_APP_ID";
        // The same id is used to create and to register the API; the third argument turns on
        // signature checking. The resulting static api is used by share, sharePicture and
        // thirdSDKDoLogin.
        api = WXAPIFactory.createWXAPI(this, id, true);
        api.registerApp(id);

        // SDKWrapper is initialised last, after all the fields it might read through this activity
        // are reset.
        SDKWrapper.getInstance().init(this);

    }


    /**
     * KitKat and later use IMMERSIVE_STICKY so the bars hide again by themselves after a swipe;
     * older versions fall back to LOW_PROFILE. Because onWindowFocusChanged calls this each time
     * focus changes, the flags are restored after dialogs or other windows take focus.
     */
    private void handleNavigationBar() {
        final int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        } else {
            flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            getWindow().getDecorView().setSystemUiVisibility(flag);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SDKWrapper gets the result after the base class so it sees the same request code, result
        // code and data.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        handleNavigationBar();
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        // Queries foreground state while pausing; the boolean result is not stored.
        isAppOnForeground();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate: an instance that skipped setup also skips SDKWrapper teardown.
        if (!this.isTaskRoot()) {
            return;
        }
        SDKWrapper.getInstance().onDestroy();

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }


    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }


    @Override
    public void onBackPressed() {
        // SDKWrapper is told before the base class handles back. onKeyDown below ends the process
        // on the back key's down event, so this is not reached from the hardware back key.
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Like onBackPressed, onRestoreInstanceState, onSaveInstanceState and onStart, this
        // forwards before calling super; the other callbacks forward after super.
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    /**
     * Reads the label resource id from the package's application info and resolves it; any
     * failure, including a missing package or an unresolvable label id, is printed and gives an
     * empty string.
     */
    public static synchronized String getAppName(Context context) {
        try {
            // 获取packagemanager的实例     
            PackageManager packageManager = context.getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static void doKey(String funcAndParam) {

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }


    public static void thirdMSGInfo(final String funcAndParam) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 300);

    }


    /**
     * PNG is lossless, so the quality value of 100 does not change the output. Unlike the
     * two-argument overload, the bitmap is not recycled, so the caller keeps ownership. A null
     * bitmap throws outside the try.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            byte[] result = output.toByteArray();
            output.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Expects JSON such as {"index":2} and opens AgreementActivity with that index as the "index"
     * extra; malformed JSON or a missing key is logged and nothing opens.
     */
    public static void jumpAgreement(String funcAndParam) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(funcAndParam);
                    int position = json.getInt("index");
                    Intent intent = new Intent(m_activity, AgreementActivity.class);
                    intent.putExtra("index", position);
                    m_activity.startActivity(intent);
                } catch (Exception e) {
                    Log.i("异常", e.getMessage());
                }

            }
        });
    }


    /**
     * Expects {"url":"..."}; the value goes to the clipboard as plain text labelled "text",
     * followed by a toast. Any failure is swallowed and no toast appears.
     */
    public static void thirdCopytext(String funcAndParam) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(funcAndParam);
                    String url = json.getString("url");
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text", url);
                    clipboard.setPrimaryClip(clip);
                    ToastUtil.showToast(m_activity, "复制成功");
                } catch (Exception e) {
                    System.out.println();
                }
            }
        });
    }

    /**
     * Uses the application context, so the save does not depend on this activity staying alive.
     */
    public static void loadImage(final String imgUrl) {
        ImageSaver imageSaver = new ImageSaver();
        imageSaver.start(ShotApplication.getAppContext(), imgUrl);
    }


    /**
     * Null or empty input returns "" without hashing. The string is encoded with the platform
     * default charset, and each digest byte is masked with 0xff so negatives map into 0..255
     * before hex conversion: byte -1 becomes 255 and then "ff", byte 10 becomes "a" and is padded
     * to "0a". The result is always 32 lowercase hex characters.
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(string.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result.append(temp);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Takes the "url" field and hands it to loadImage; parse errors are swallowed.
     */
    public static void thirdImage(String funcAndParam) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(funcAndParam);
                    String url = json.getString("url");
                    loadImage(url);
                } catch (Exception e) {
                    System.out.println();
                }
            }
        });
    }


    /**
     * Synchronized because ShareImageTask calls it from worker threads and it replaces the shared
     * thumbBitmap. The thumbnail is stretched to exactly 150 by 150 whatever the aspect ratio, so
     * a 300 by 150 image is squeezed horizontally. The previous thumbnail is recycled first, and
     * the full bitmap is recycled once scaled. Type 2 posts to the timeline; any other value sends
     * to a chat session.
     */
    final synchronized void sharePicture(Bitmap bitmap, int Type) {
        WXImageObject imageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        if (thumbBitmap != null) {
            thumbBitmap.recycle();
            thumbBitmap = null;
        }
        thumbBitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        // The one-argument overload leaves thumbBitmap unrecycled; it stays alive until the next
        // call replaces it.
        msg.thumbData = bmpToByteArray(thumbBitmap);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = msg;
        if (Type == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type, giving "imgshareappdata" followed
        // by the millisecond count; a null type gives the millisecond count alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void conversation() {
    }


    public static void thirdKefu(String funcAndParam) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_activity.conversation();
            }
        });
    }


    /**
     * 第三方分享功能
     */
    public static void thirdShare(String funcAndParam) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(funcAndParam);
                    String title = json.getString("name");
                    String url = json.getString("url");

                    m_activity.share(url, title, "", 1);
                } catch (Exception e) {
                    System.out.println();
                }
            }
        });

    }


    /**
     * Only a missing "url" is reported by the inner catch; other failures reach the outer catch.
     * The image is downloaded on a worker thread and sent to a chat session (type 1).
     */
    public static void thirdShareImage(String funcAndParam) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(funcAndParam);
                    try {
                        String url = json.getString("url");
                        m_activity.shareImage(url, 1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    System.out.println();
                }
            }
        });

    }


    public static void thirdShowAdv(final String funcAndParam) {
        // The bidding token is cleared at once, not after the 500 ms delay, so it is already empty
        // when this method returns.
        m_activity.mS2sBiddingToken = "";
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Math.random();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, 500);
    }


    /**
     * After 300 ms, opens the "path" value with ACTION_VIEW. Only JSONException is caught, so a
     * failure to start the activity propagates.
     */
    public static void thirdShowVer(final String funcAndParam) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(funcAndParam);
                            String url = json.getString("path");
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            m_activity.startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }, 300);
    }


    public static void thirdJumpMG(String funcAndParam) {
    }


    public static void thirdShowVoiceSdk(final String funcAndParam) {

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });


    }


    public static void thirdInsertScreen(final String funcAndParam) {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

    }

    /**
     * Builds the argument "adType=<adtype>,iCPM=<iCPM>"; for example 1 and 250 give
     * "adType=1,iCPM=250", passed to callVoiceSdk.
     */
    public static void callBackVedio(final int adtype, int iCPM) {
        String adtypeStr = "adType=" + adtype;
        String iprice = "iCPM=" + iCPM;
        callJsFunction("callVoiceSdk", adtypeStr + "," + iprice);
    }


    /**
     * The argument goes through JSONObject.quote so quotes and backslashes stay inside one JS
     * string literal: callScrn with adType=2,state=1 produces
     * THirdSDKHandler.getInstance().callScrn("adType=2,state=1"). Each call creates its own Timer,
     * and the task cancels it on firing so the timer thread ends. The script hops to the UI thread
     * and is then queued onto the GL thread, where Cocos2dxJavascriptJavaBridge.evalString runs
     * it.
     */
    @SuppressLint("LongLogTag")
    public static void callJsFunction(final String methodName, final String args) {
        final String script = "THirdSDKHandler.getInstance()." + methodName + "(" + JSONObject.quote(args) + ")";
        Log.d("广告回调", script);
        // 延迟500毫秒后在GL线程中执行脚本
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                m_activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxJavascriptJavaBridge.evalString(script);
                            }
                        });
                    }
                });
            }
        };
        timer.schedule(task, 500);
    }

    /**
     * 集成微信的信息
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Set in onCreate; null until then, so sharing and login fail before the activity is created.
     */
    public static IWXAPI api;


    /**
     * Last shared thumbnail; owned here and recycled only by the next sharePicture call.
     */
    private Bitmap thumbBitmap;


    /**
     * Sends "channelid=<id>,code=<code>" to callWeiXinLogin. If DeviceInfo's JSON lacks
     * "channelid", the exception is printed and no callback is sent.
     */
    public void sendCode(String code) {
        try {
            JSONObject jb = DeviceInfo.buildInfoJson(this);
            String p1 = "channelid=" + jb.getString("channelid");
            String p2 = "code=" + code;
            callJsFunction("callWeiXinLogin", p1 + "," + p2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests WeChat authorization with the snsapi_userinfo scope; the state string is echoed
     * back by WeChat with the response.
     */
    public static void thirdSDKDoLogin() {
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);

            }
        });
    }


    /**
     * Starts a new thread for each call. The download and the share happen in ShareImageTask, so
     * this returns before anything is sent.
     */
    public void getImageInputStream(String imgUrl, int type) {
        try {
            Thread thread = new Thread(new ShareImageTask(this, imgUrl, type));
            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    public void shareImage(String url, int type) {
        getImageInputStream(url, type);
    }


    /**
     * The thumbnail comes from the "share.png" asset and is recycled by the two-argument
     * bmpToByteArray. If the asset is missing, the null bitmap throws here and the caller's catch
     * handles it. Type 2 posts to the timeline; other values go to a chat session.
     */
    public void share(String webpageUrl, String title, String desc, int Type) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;

        {
            Bitmap thumb = getImageFromAssetsFile("share.png");
            msg.thumbData = bmpToByteArray(thumb, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        if (Type == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        api.sendReq(req);
    }


    /**
     * Recycling right after compress is allowed because the PNG bytes are already in the stream.
     * Close failures are printed, and the bytes are still returned.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        final byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Reads from the application's assets rather than the activity's. Returns null if the file
     * cannot be opened or decoded.
     */
    private Bitmap getImageFromAssetsFile(String fileName) {
        Bitmap image = null;
        AssetManager am = ShotApplication.getInstance().getBaseContext().getResources().getAssets();
        try {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Both duration getters read the launching intent and give 0 when the extra is absent.
     */
    private int getMaxVideoDuration() {

        return getIntent().getIntExtra("maxVideoDuration", 0);
    }

    private int getMinVideoDuration() {

        return getIntent().getIntExtra("minVideoDuration", 0);
    }


    /**
     * The height is width / 6.4 rounded: a width of 1080 gives 168.75, rounded to 169; a width of
     * 720 gives 112.5, rounded to 113.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 6.4F));
    }


    /**
     * 测试展示时候的帧布局
     */
    private RelativeLayout mExpressContainer;
    /**
     * The containers below are null until the matching creatr method inflates their layout.
     */
    private RelativeLayout draw_container;
    private LinearLayout addrawclose;
    private RelativeLayout msg_container;


    /**
     * The inflated layout is added to mFrameLayout on top of the GL view, and the GL surface is
     * made translucent. findViewById then locates the container in the activity hierarchy. Calling
     * twice adds a second copy, and findViewById returns the first match.
     */
    public void creatrView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_native_express, null);
        mFrameLayout.addView(headView);
        getGLSurfaceView().getHolder().setFormat(PixelFormat.TRANSLUCENT);    //透明效果
        mExpressContainer = findViewById(R.id.express_container);
    }


    /**
     * Overrides the base class and always reports 0.
     */
    @Override
    public int getDeviceId() {
        return 0;
    }


    /**
     * Removes the four dashes by position from the canonical 8-4-4-4-12 form, leaving 32 hex
     * characters.
     */
    public String getUUID() {
        String s = UUID.randomUUID().toString();
        //去掉“-”符号
        return s.substring(0, 8) + s.substring(9, 13) + s.substring(14, 18) + s.substring(19, 23) + s.substring(24);

    }


    /**
     * True only when a process whose name equals the package name exactly is at
     * IMPORTANCE_FOREGROUND; secondary processes named with a ":" suffix never match. A null
     * process list gives false.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }


    /**
     * Reads the MTA_CHANNEL meta-data entry from the manifest; if that key is absent the result is
     * null, not "".
     */
    public String getChannelId() {
        String channel_id = "";
        try {

            PackageManager pm = getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);

            channel_id = ai.metaData.getString("MTA_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return channel_id;
    }


    /**
     * Inflates the draw layout over the GL view. The close control starts hidden, and each click
     * hides it only when nextInt(100) is even, which is 50 of the 100 possible values, or half the
     * clicks on average.
     */
    public void creatrDrawView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_native_draw, null);
        mFrameLayout.addView(headView);
        getGLSurfaceView().getHolder().setFormat(PixelFormat.TRANSLUCENT);    //透明效果
        draw_container = findViewById(R.id.draw_container);

        addrawclose = findViewById(R.id.addrawclose);
        addrawclose.setVisibility(View.GONE);
        addrawclose.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (new Random().nextInt(100) % 2 == 0) {
                    addrawclose.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Same overlay setup as creatrView, with the message layout and its container.
     */
    public void creatrMSGView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_native_msg, null);
        mFrameLayout.addView(headView);
        getGLSurfaceView().getHolder().setFormat(PixelFormat.TRANSLUCENT);    //透明效果
        msg_container = findViewById(R.id.expressmsg_container);

    }


    public void getMGList(int type) {

    }

    public void jumpMGDetails(int position, int type) {

    }

    public void mginit(String baseUrl, String shortName, String path) {

    }


    //-----------------版本更新-------------------------
    private Notification notification;
    /**
     * The notification fields are rebuilt by initNotification for each download and reused by
     * downloadProgress under notification id 1.
     */
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private ProgressDialog progressDialog;
    private String apkUrl;
    /* 下载保存路径 */
    public String mSavePath;
    /* 记录进度条数量 */
    private int mProgress;
    /* 是否取消更新 */
    private boolean mIsCancel = false;
    /**
     * Reset to 0 by downloadAPK for each download.
     */
    private int fileLength;
    private int curLength;
    /**
     * When true, installAPK leaves the progress dialog open.
     */
    public boolean isSelfApk;

    /**
     * Cancels notification id 1 and rebuilds the builder with progress 0 of 100. The notification
     * is built but not posted here; downloadProgress first posts it. It must run before
     * downloadProgress, which needs builder and notificationManager.
     */
    private void initNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(1);//移除当前通知并清空通知栏
            notificationManager = null;
        }
        if (builder != null) builder = null;
        if (notification != null) notification = null;
        //获得系统级的通知管理器
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        //构造Notification对象
        builder = new NotificationCompat.Builder(this);
        //设置标题
        builder.setContentTitle("正在更新...");
        //设置通知的图标，必须！
        builder.setSmallIcon(R.mipmap.ic_launcher);
        //设置通知的大图标
        builder.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher));
        //设置通知出现时的闪烁（如果android设备支持的话）
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        //设置通知的优先级为最大
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        //设置是否可以清除非ongoing的Notification
        builder.setAutoCancel(false);
        //设置内容
        builder.setContentText("下载进度:0%");
        //设置通知的进度条不确定
        builder.setProgress(100, 0, false);
        notification = builder.build();
    }

    /**
     * A non-static inner class, so run can call the enclosing activity's sharePicture. It
     * connects, decodes the response body into a bitmap and shares it, and the connection is
     * closed in finally even if the share throws. If decoding fails, the null bitmap throws inside
     * sharePicture, and the outer catch logs it.
     */
    private class ShareImageTask implements Runnable {
        public ShareImageTask(AppActivity appActivity, String url, int type) {
            imgUrl = url;
            m_type = type;
        }

        private String imgUrl;
        private int m_type;

        public void run() {
            URL url;
            try {
                url = new URL(imgUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                try {
                    connection.connect();
                    Bitmap bmp = BitmapFactory.decodeStream(connection.getInputStream());
                    sharePicture(bmp, m_type);
                } finally {
                    connection.disconnect();
                }
                Log.i("分享", "图片和名字");
            } catch (Exception e) {
                Log.i("分享", e.getMessage());
            }

        }
    }

    public static void thirdMSGData(String funcAndParam) {

    }

    /**
     * After 300 ms, stores url, userId, key and keyTow, which the ad callbacks later pass to
     * StatsReporter. The keys are read in order, so a missing one stops the rest while the fields
     * already read stay set.
     */
    public static void thirdInfo(String funcAndParam) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(funcAndParam);
                    m_activity.url = json.getString("url");
                    m_activity.userId = json.getString("userId");
                    m_activity.key = json.getString("key");
                    m_activity.keyTow = json.getString("keyTow");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }


    /**
     * Requests permissions only; no device data is gathered here.
     */
    public static void getDeviceInfo() {
        m_activity.getPermissions();
    }


    /**
     * Only on API 23 and later. The list is cleared first so repeated calls do not pile up
     * duplicates. Every permission not yet granted is requested in one batch with code 100,
     * answered in onRequestPermissionsResult. INTERNET and the two network-state permissions are
     * normal permissions granted at install, so usually only external storage is requested.
     */
    public void getPermissions() {
        //请求权限
        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        m_activity.mPermissionList.clear();
                        for (int i = 0; i < m_activity.permissions.length; i++) {
                            if (ContextCompat.checkSelfPermission(m_activity, m_activity.permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                                m_activity.mPermissionList.add(m_activity.permissions[i]);
                            }
                        }
                        if (m_activity.mPermissionList.size() > 0) {//有权限没有通过，需要申请
                            ActivityCompat.requestPermissions(m_activity, m_activity.mPermissionList.toArray(new String[0]), m_activity.mRequestCode);
                        }
                    }
                } catch (Exception e) {
                    System.out.println();
                }
            }
        });


    }


    /**
     * Resets the progress state and stores the URL, then posts message 5 so that notification
     * setup, the download start and the dialog happen on the handler's main thread.
     */
    public void downloadAPK(String url) {
        /* 初始化进度条 */
        mProgress = 0;
        /* 是否取消下载标志位 */
        mIsCancel = false;
        fileLength = 0;
        curLength = 0;
        apkUrl = url;
        /* 下载apk文件 */
        mUpdateProgressHandler.sendEmptyMessage(5);

    }

    /**
     * Updates notification id 1 with the percentage and posts message 6 so the dialog updates on
     * the main thread; initNotification must have run first.
     */
    public void downloadProgress(int progress) {
        mProgress = progress;
        builder.setProgress(100, progress, false);
        builder.setContentText("下载进度:" + progress + "%");
        notification = builder.build();
        notificationManager.notify(1, notification);
        mUpdateProgressHandler.sendEmptyMessage(6);
    }

    //----------------版本更新
    private void downloadAPKNotification() {
        // The file name is the last "/" segment of the URL: ".../files/game.apk" saves to
        // <external storage>/<downloadDirName>/game.apk. Any query string stays in the name, so
        // "game.apk?v=2" is kept whole.
        String[] fileName = apkUrl.split("/");
        /* sdcard目录路径 */
        String rootDir = Environment.getExternalStorageDirectory() + "/";
        mSavePath = rootDir + DownloadConfig.downloadDirName + "/" + fileName[fileName.length - 1];
        File dir = new File(rootDir + DownloadConfig.downloadDirName);
        if (!dir.exists()) {
            // mkdir creates only the final directory level. mSavePath is assigned before the task
            // starts because installAPK reads it.
            dir.mkdir();
        }
        new ApkDownloadTask().execute(apkUrl);

    }

    /**
     * Builds an install intent for the file at mSavePath. From Android N on, a FileProvider
     * content URI with a read grant is used, because file URIs cannot be shared there; the
     * authority is the package name plus ".fileprovider". NEW_TASK is set on the intent.
     */
    public void installAPK() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!isSelfApk) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }

                    File apkFile = new File(mSavePath);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        uri = FileProvider.getUriForFile(mContext,
                                m_activity.getPackageName() + ".fileprovider", apkFile);
                    } else {
                        uri = Uri.fromFile(apkFile);
                    }
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    m_activity.startActivity(intent);

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* 更新UI */
    public boolean isComplete = false;
    private boolean mIsLoadSuccess = false;
    private boolean mIsLoadAndShow = false;
    /**
     * Created during field initialisation with the default constructor, so it binds to the looper
     * of the thread constructing the activity. Message 5 sets up and starts a download, 6 pushes
     * mProgress into the dialog, and 7 handles failure by closing the dialog, cancelling
     * notification id 1 and showing a toast; 7 falls through into default, which only breaks.
     */
    public Handler mUpdateProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    initNotification();
                    downloadAPKNotification();
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.show();
                    progressDialog.getWindow().getDecorView().setBackground(null);
                    break;
                case 6:
                    if (progressDialog != null) progressDialog.setProgressValue(mProgress);
                    break;
                case 7:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    notificationManager.cancel(1);
                    Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    };


    /**
     * 权限申请
     */
    String[] permissions = new String[]{
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.INTERNET,};

    /**
     * Rebuilt by each getPermissions call with the permissions still missing.
     */
    List<String> mPermissionList = new ArrayList<>();
    /**
     * final with a constant initializer makes this a compile-time constant, which the switch in
     * onRequestPermissionsResult needs for its case label.
     */
    private final int mRequestCode = 100;//权限请求码


    /**
     * Only grantResults[0] is checked, so the first permission in the request decides whether the
     * denial toast shows. Code 11004 is not issued by getPermissions; it gets its own
     * storage-permission message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case mRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限请求成功
                } else {
                    Toast.makeText(this, "权限已被用户拒绝", Toast.LENGTH_SHORT).show();
                }
                break;
            case 11004:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                } else {
                    Toast.makeText(this, "请至权限中心打开本应用的文件读写权限", Toast.LENGTH_LONG).show();

                }
                break;

        }
    }


    /**
     * The key joins the SDK, show type and status parts: (0, 1, 1) gives "csjshowType2click". A
     * value outside a part's known range adds nothing for that part, so (5, 9, 1) gives just
     * "click".
     */
    public void umEvent(int typeSdk, int typeShow, int typeSta) {
        Map<String, String> event = new HashMap<>();
        String mode = "";
        if (typeSdk == 0) {
            mode += "csj";
        } else if (typeSdk == 1) {
            mode += "ks";
        } else if (typeSdk == 2) {
            mode += "gdt";
        }

        if (typeShow == 0) {
            mode += "showType1";
        } else if (typeShow == 1) {
            mode += "showType2";
        } else if (typeShow == 2) {
            mode += "showType3";
        } else if (typeShow == 3) {
            mode += "showType4";
        }

        if (typeSta == 0) {
            mode += "exposure";
        } else if (typeSta == 1) {
            mode += "click";
        }
        event.put(mode, "事件");
    }

    /**
     * 展示回调
     */
    public void adCallBack(int adType, int handleRealPost) {
        if (handleRealPost != 0) {
            StatsReporter.getInstance().sendUpdateInfo(url,
                    userId, getChannelId(), handleRealPost, key, keyTow);
        }
        String p1 = "adType=" + adType;
        String p2 = "state=" + handleRealPost;
        String voicetype = "voicetype=" + m_activity.showVoiceType;
        callJsFunction("callADVedio", p1 + "," + p2 + "," + voicetype);
    }


    /**
     * Result codes 1, -2 and 10 are passed through as the state, and 1 and -2 also report with the
     * fixed value 3. Any other code is sent as state=1 without a report: adtype 2 with code 5
     * gives "adType=2,state=1", while code -2 reports and then gives "adType=2,state=-2".
     */
    public void adCallBackInsertScreen(int adtype, int resultCode) {
        String s = "";
        if (resultCode == 1 || resultCode == -2 || resultCode == 10) {
            if (resultCode != 10) {
                StatsReporter.getInstance().sendUpdateInfo(url,
                        userId, getChannelId(), 3, key, keyTow);
            }
            String p1 = "adType=" + adtype;
            String p2 = "state=" + resultCode;
            s = p1 + "," + p2;
        } else {
            String p1 = "adType=" + adtype;
            String p2 = "state=1";
            s = p1 + "," + p2;
        }

        callJsFunction("callScrn", s);
    }


    private long exitTime = 0;


    /**
     * Back on key-down finishes the activity and ends the process with System.exit(0), so
     * lifecycle forwarding to SDKWrapper after this point does not run. Other keys go to the base
     * class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("关闭", keyCode + "," + "code:4");
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finish();// 退出Activity
                System.exit(0);// 结束进程
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return super.onMenuOpened(featureId, menu);
    }


    /**
     * The four fields below are filled by thirdInfo and read by the ad callbacks; they stay null
     * until thirdInfo runs.
     */
    private String userId;
    private String url;
    private String key;
    private String keyTow;

}
