package com.webapp.browser;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.update.PrefStore;

/**
 * The application: the main thread's handler and id, and the stored settings loaded at start.
 */
public final class MainApplication extends Application {
    public static Handler mainHandler;
    public static int mainThreadId;
    // a page's full-screen video is showing
    public static boolean videoFullscreen;

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
        mainThreadId = android.os.Process.myTid();
        PrefStore.load(this);
    }
}
