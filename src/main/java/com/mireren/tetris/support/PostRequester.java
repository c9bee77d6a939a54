/*
 * Sends form POST requests and passes the response body text to a ResultCallback. Each post builds
 * a new client with 5-second connect, read and write timeouts and enqueues the call, so it returns
 * immediately and the callback runs on OkHttp's background thread. Network failures are dropped
 * without calling the callback.
 */
package com.mireren.tetris.support;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import com.mireren.tetris.ResultCallback;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PostRequester {

    public static PostRequester instance;

    public static PostRequester getInstance() {
        if (instance == null) {
            instance = new PostRequester();
        }
        return instance;
    }

    private OkHttpClient.Builder clientBuilder;
    private OkHttpClient client;
    private Request request;
    private Call call;

    private boolean busy = false;
    private ResultCallback callback = null;
    /**
     * Synchronized on the same monitor as the block in onResponse, so a new post's field
     * assignments and a finished request's clearing of them do not interleave.
     */
    public synchronized void post(final String url, FormBody form, final ResultCallback resultCallback) {

        clientBuilder = new OkHttpClient.Builder();
        client = clientBuilder
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .build();
        request = new Request.Builder().post(form).url(url).build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read before the try block, so an IOException here escapes onResponse
                // and the callback is not invoked.
                String result = response.body().string();

                try {
                    if (resultCallback != null) {
                        resultCallback.onResult(result);
                    }
                    synchronized (PostRequester.this) {
                        clientBuilder = null;
                        client = null;
                        request = null;
                    }
                    response.close();
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });
    }
}
