/*
 * Saves an image from a URL, or the bitmap already held when the URL is empty, as a JPEG in the
 * camera folder on external storage and reports the result in a toast. start stores the context
 * and URL and runs saveRunnable on a new thread; when it finishes it posts an empty message to
 * uiHandler, which shows statusMessage. The handler binds to the Looper of the thread that
 * constructs the ImageSaver, so constructing it on the main thread makes the toast appear there.
 */
package com.mireren.tetris.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.UUID;

public class ImageSaver {

    private String imageUrl;
    private Bitmap bitmap;
    private Context context;

    /**
     * Shown when neither branch below updates it; an exception other than IOException keeps the
     * current text.
     */
    private String statusMessage = "失败";

    private Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                if (!TextUtils.isEmpty(imageUrl)) {

                    URL url = new URL(imageUrl);
                    InputStream is = url.openStream();
                    // decodeStream returns null for data it cannot decode; the null then reaches
                    // saveBitmap, whose compress call throws a non-IO exception, leaving
                    // statusMessage unchanged.
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();

                }
                saveBitmap(bitmap);
                statusMessage = "图片保存成功！";
            } catch (IOException e) {
                statusMessage = "图片保存失败！";
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            uiHandler.sendMessage(uiHandler.obtainMessage());
        }
    };

    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Log.d("PictureActivity", statusMessage);
            Toast.makeText(context, statusMessage, Toast.LENGTH_SHORT).show();
        }
    };

    public void start(Context context, String imageUrl)
    {
        this.context = context;
        this.imageUrl = imageUrl;
        new Thread(saveRunnable).start();
    }

    public void saveBitmap(Bitmap bmp) throws IOException {

        String path = "man";

        File appDir = new File(Environment.getExternalStorageDirectory().getPath() +
                "/DCIM/Camera/" + path + "/");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // A random UUID name means each save creates a new file rather than replacing an earlier
        // one.
        String fileName = UUID.randomUUID().toString() + ".jpg";
        File file = new File(Environment.getExternalStorageDirectory().getPath() +
                "/DCIM/Camera/" + path + "/" + fileName);

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
        try {
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
        } finally {
            bos.close();
        }

        // Broadcasting the media scan makes the new file show up in gallery apps without waiting
        // for a full rescan.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(file));
        context.sendBroadcast(intent);

    }

}
