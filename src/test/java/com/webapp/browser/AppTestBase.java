package com.webapp.browser;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.action.ActionClickListener;
import app.util.AppConfig;

/** Shared set-up of the tests: AppConfig back to its defaults, the app started as a user starts it, a local server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static Map<Field, Object> defaults;
    protected HttpServer server;

    @Before
    public void resetState() throws Exception {
        if (defaults == null) {
            defaults = new HashMap<>();
            for (Field f : AppConfig.class.getFields()) {
                if (Modifier.isStatic(f.getModifiers())) defaults.put(f, f.get(null));
            }
        }
        for (Map.Entry<Field, Object> e : defaults.entrySet()) e.getKey().set(null, e.getValue());
        MainApplication.videoFullscreen = false;
        MainActivity.backPressTime = 0;
        ActionClickListener.active = null;
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Starts MainActivity with the intent (or none) and runs the main looper for the given time. */
    protected MainActivity start(Intent intent, long millis) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle(millis);
        return activity;
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }

    /** Serves body at path on this machine; answers the server's base address. */
    protected String serve(String path, String contentType, byte[] body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().add("Content-Type", contentType);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
