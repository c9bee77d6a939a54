/*
 * Starts an APK download from an AsyncTask and routes the downloader's callbacks to AppActivity:
 * progress to downloadProgress, success to installAPK and failure to a handler message.
 * doInBackground only enqueues the download and returns 0 at once, so the task ends before the
 * file arrives and onPostExecute receives no download result; the callbacks run later on the
 * downloader's thread.
 */
package com.mireren.tetris.support;

import android.os.AsyncTask;
import android.os.Environment;

import com.mireren.tetris.helper.DownloadConfig;
import com.mireren.tetris.helper.FileDownloader;

import org.cocos2dx.javascript.AppActivity;

public class ApkDownloadTask extends AsyncTask<String, Integer, Long> {

    private int lastProgress;
    private String savePath;

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    protected void onPostExecute(Long result) {
    }

    @Override
    protected Long doInBackground(String... url) {

        // Reset to -1 so the first reported value, even 0, differs and is forwarded.
        lastProgress = -1;
        try {

            String downloadUrl = url[0];
            String[] arr = downloadUrl.split("/");
            // The file name is the text after the last slash, so a URL ending in /game.apk is
            // saved as game.apk inside the download folder.
            String fileName = arr[arr.length - 1];
            String rootDir = Environment.getExternalStorageDirectory() + "/";
            this.savePath = rootDir + DownloadConfig.downloadDirName + "/" + fileName;

            FileDownloader.getInstance().download(AppActivity.mContext, downloadUrl, this.savePath, fileName,
                    new FileDownloader.DownloadListener() {

                        @Override
                        public void onFinished() {
                            AppActivity.m_activity.installAPK();//下载成功，安装程序
                        }

                        @Override
                        public void onProgress(int progress) {

                            if (lastProgress != progress) {

                                lastProgress = progress;
                                AppActivity.m_activity.downloadProgress(lastProgress);//回调进度，显示
                            }
                        }

                        @Override
                        public void onFailure() {
                            AppActivity.m_activity.mUpdateProgressHandler.sendEmptyMessage(7);//下载失败，关闭进度并提示
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }

        return 0L;
    }
}
