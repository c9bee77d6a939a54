/*
 * Tests the in-app update path. downloadAPK shows a ProgressDialog and fetches from a local server
 * whose answer is held back by a latch until the dialog is up. It writes the file to external
 * storage, posts progress in notification 1 and starts the installer with a file provider URI; an
 * error status leaves no file. A last test renders CircleProgressView to check that progress is
 * clamped to 0–100 and drawn as text.
 */
package com.mireren.tetris;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.mireren.tetris.customprogressview.CircleProgressView;
import com.mireren.tetris.support.ProgressDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** In-app update: download with progress, then the installer; and the progress view it shows. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Test
    public void downloadApkSavesFileShowsProgressAndOpensInstaller() throws Exception {
        AppActivity activity = TestSupport.startApp();
        // 6000 bytes in a repeating pattern, so any dropped, reordered or cut-off chunk fails the
        // byte comparison.
        byte[] apk = new byte[6000];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 7);
        }
        Intent[] started = new Intent[1];
        // As over a real network, the file arrives after the dialog is up.
        CountDownLatch dialogShown = new CountDownLatch(1);
        HttpServer server = TestSupport.serve(apk, new CopyOnWriteArrayList<>(), dialogShown);
        try {
            activity.downloadAPK(TestSupport.url(server, "/files/tetris.apk"));
            // Running the main looper shows the dialog while the server still holds the response
            // behind the latch.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            dialogShown.countDown();
            // Each poll stores the next started intent, so the one found is kept for the checks
            // below.
            TestSupport.await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        } finally {
            // A second countDown has no effect on the latch. It frees the server's handler thread
            // if an assertion failed before the first one, so stop can return.
            dialogShown.countDown();
            server.stop(0);
        }

        // The URL ends in tetris.apk, and the file is saved under that name in com.game.down on
        // external storage.
        File saved = new File(Environment.getExternalStorageDirectory(), "com.game.down/tetris.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        // Notification id 1 ends showing 100 percent.
        assertEquals("下载进度:100%", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        // The installer receives a content URI under the download path of the app's file provider,
        // not a file URI, with the package-archive MIME type.
        assertEquals("content://com.mireren.tetris.fileprovider/download/tetris.apk", started[0].getDataString());
        assertEquals("application/vnd.android.package-archive", started[0].getType());
    }

    @Test
    public void downloadApkErrorStatusSavesNothingAndTellsUser() throws Exception {
        AppActivity activity = TestSupport.startApp();
        CountDownLatch dialogShown = new CountDownLatch(1);
        // A 404 with a body must count as failure and not be saved as the APK.
        HttpServer server = TestSupport.serve(404, "not found".getBytes(), new CopyOnWriteArrayList<>(), dialogShown);
        try {
            activity.downloadAPK(TestSupport.url(server, "/files/tetris.apk"));
            shadowOf(Looper.getMainLooper()).idle();
            dialogShown.countDown();
            TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            dialogShown.countDown();
            server.stop(0);
        }
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // The progress dialog is dismissed, no installer starts and no partial file remains.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "com.game.down/tetris.apk").exists());
    }

    @Test
    public void progressViewClampsAndDrawsPercentInLayoutTextColour() {
        Context context = RuntimeEnvironment.getApplication();
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_progress_layout, null);
        CircleProgressView view = layout.findViewById(R.id.progress_circleview);
        // Laying the view out at 400 by 400 gives it a size to draw into without a window.
        view.layout(0, 0, 400, 400);
        List<String> texts = new ArrayList<>();
        // This canvas records each drawn text with its paint colour in hex instead of painting it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text + " " + Integer.toHexString(paint.getColor()));
            }
        };
        for (int progress : new int[]{37, -5, 150}) {
            view.setProgress(progress);
            view.draw(canvas);
        }
        // 37 draws as 37.0%, −5 is clamped to 0.0% and 150 to 100.0%, each in opaque white
        // ffffffff.
        assertEquals(List.of("37.0% ffffffff", "0.0% ffffffff", "100.0% ffffffff"), texts);
    }
}
