/*
 * Process-wide application object. onCreate stores the instance in a static field for getInstance
 * and getAppContext, and installs CrashHandler as the default handler for threads that set none of
 * their own. exitProcess kills the current process.
 */
package com.mireren.tetris;

import android.app.Application;
import android.content.Context;

import com.mireren.tetris.support.CrashHandler;

public class ShotApplication extends Application {
    private static ShotApplication instance;

    public static ShotApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        // This is valid only after onCreate has run; before that, instance is null.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
    }

    /**
     * 结束进程
     */
    public void exitProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
