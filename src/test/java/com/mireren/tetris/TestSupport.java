package com.mireren.tetris;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** What the tests share: the app as the launcher starts it, a local HTTP server, waiting. */
public final class TestSupport {
    private TestSupport() {
    }

    public static AppActivity startApp() {
        // setup() drives the activity through create, start, postCreate, resume and visible, as a
        // launcher start would.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    public static HttpServer serve(byte[] body, List<String> requests) throws IOException {
        // A latch with count zero is already open, so answers go out at once.
        return serve(body, requests, new CountDownLatch(0));
    }

    public static HttpServer serve(byte[] body, List<String> requests, CountDownLatch gate) throws IOException {
        return serve(200, body, requests, gate);
    }

    /**
     * A server on 127.0.0.1 that answers every path with status, body and its length once gate is
     * open; each request's method, path and body go into requests.
     */
    public static HttpServer serve(int status, byte[] body, List<String> requests, CountDownLatch gate) throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request is recorded before waiting on gate, so a test can see a request whose
            // answer is still held back.
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // A body of length 0 would be sent chunked, because a length of 0 here means
            // "unknown".
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // One thread per request, so answers held at gate do not stop later requests from being
        // recorded.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Runs the main looper until check holds; fails after 10 s. */
    public static void await(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!check.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling the main looper between checks lets posted work, such as toasts and started
            // activities, run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits for the script that calls the game's function and returns its argument. */
    public static String awaitJsCall(String function) throws InterruptedException {
        String prefix = "THirdSDKHandler.getInstance()." + function + "(\"";
        String[] found = new String[1];
        await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
                if (item.msg.startsWith(prefix)) {
                    // Strips the prefix and the last two characters, the closing quote and
                    // bracket; for example, f("x=1") gives x=1.
                    found[0] = item.msg.substring(prefix.length(), item.msg.length() - 2);
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
