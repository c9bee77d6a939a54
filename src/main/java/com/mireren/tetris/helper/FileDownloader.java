/*
 * Downloads one URL to a file path asynchronously through a shared OkHttp client and reports
 * progress, completion or failure to a DownloadListener. download returns as soon as the request
 * is enqueued; the listener is invoked later on OkHttp's background thread, so UI work in it must
 * be posted to the main thread. getInstance hands out one shared instance whose client is reused
 * for every download.
 */
package com.mireren.tetris.helper;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader {

	public static interface DownloadListener {
		
		/**
		 * 下载完成
		 */
		public void onFinished();
		
		/**
		 * 下载失败
		 */
		public void onFailure();
		
		/**
		 * 下载进度回调
		 * 
		 * @param progress(0~100)
		 */
		public void onProgress(int progress);

	}

	private Context context;
	private String logTag = "下载页面";

	private static FileDownloader instance = null;
	private FileDownloader() {
		
	}
	
	/**
	 * 获取该单例的唯一入口
	 * 
	 * @return
	 */
	public static FileDownloader getInstance() {
		// Created on the first call and reused afterwards.
		if (instance == null) {
			instance = new FileDownloader();
		}
		return instance;
	}

	private final OkHttpClient client = new OkHttpClient();

	/**
	 * 下载文件
	 * 
	 * @param url
	 * @param listener
	 */
	public void download(Context context, final String url, final String savePath, String name, final DownloadListener listener) {

		this.context = context;

		final Request request = new Request.Builder().url(url).build();
		client.newCall(request).enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				listener.onFailure();
			}

			@Override
			public void onResponse(Call call, Response response) {
				InputStream is = null;
				byte[] buf = new byte[2048];
				int len = 0;
				FileOutputStream fos = null;

				// 储存下载文件的目录
				Log.w(logTag, "存储下载目录：" + savePath);

				try {
					is = response.body().byteStream();
					// A non-2xx status is turned into an exception so it reaches the same
					// onFailure path as I/O errors, and no file is written.
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code());
					}
					long sum = 0;
					// contentLength is -1 when the server sends no length; progress is then
					// reported as 0 for every chunk.
					long total = response.body().contentLength();
					File file = new File(savePath);
					Log.w(logTag, "最终路径：" + file);
					// The parent directory of savePath must already exist, otherwise opening the
					// stream throws and onFailure is called.
					fos = new FileOutputStream(file);
					while ((len = is.read(buf)) != -1) {
						fos.write(buf, 0, len);
						sum += len;
						// Progress is the truncated percentage of bytes written so far: 512 of
						// 2048 bytes gives 25. It is sent after every read of up to 2048 bytes, so
						// the same value can repeat.
						int progress = total > 0 ? (int) ((sum * 1.0f / total) * 100) : 0;
						listener.onProgress(progress);
					}
					fos.flush();
					listener.onFinished();
				} catch (Exception e) {
					listener.onFailure();
				} finally {

					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {

					}

					try {

						if (fos != null) {
							fos.close();
						}

					} catch (IOException e) {

					} 
				}

			}

		});
		 
	}

}
