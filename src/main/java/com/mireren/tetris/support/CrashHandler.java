/*
 * Replaces uncaught-exception handling with a toast followed by process exit. The constructor
 * records whatever default handler exists at that moment, so it must be created before being
 * installed as the default. For a non-null throwable it shows the toast on a fresh Looper thread,
 * waits two seconds so the toast can appear, then calls the app's exitProcess and System.exit(0);
 * only a null throwable with a stored default handler is passed on.
 */
package com.mireren.tetris.support;

import android.util.Log;
import android.widget.Toast;

import com.mireren.tetris.ShotApplication;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类

    ShotApplication app = null;

    public CrashHandler(ShotApplication app) {

        defaultHandler = Thread.getDefaultUncaughtExceptionHandler(); // 获取系统默认的UncaughtException处理器
        this.app = app;
    }

    /**
     * 自定义错误处理,提示用户后退出程序
     *
     * @param ex
     * @return true:如果处理了该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }


//使用Toast提示用户
        new Thread() {
            @Override
            public void run() {
                // Toast needs a Looper on the calling thread, so this new thread prepares and runs
                // its own instead of depending on the crashing thread.
                android.os.Looper.prepare();
                Toast.makeText(app.getApplicationContext(), "很抱歉,程序出现异常,即将退出.", Toast.LENGTH_SHORT).show();
                android.os.Looper.loop();
            }
        }.start();

        return true;
    }

    // 当UncaughtException发生时会转入该重写的方法来处理
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handleException(ex) && defaultHandler != null) {
            // 如果自定义的没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        } else {


            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                Log.e("CatchExcep", "error : ", e);
            }
            app. exitProcess();
            System.exit(0);
        }
    }
}
