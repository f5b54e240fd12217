/*
 * Test helpers shared by the Robolectric tests. serve() answers the path of the app's json string
 * resource with a fixed body, on that URL's host and port. startSplash() runs ActivitySplashMusic
 * with background tasks run inline, then idles 3000 ms so that its timed route is taken. launch()
 * joins the two for a later start: it sets the first-run flag to "NO", serves the settings, runs
 * the splash and returns the intent it started, and it stops the server even when the run throws.
 * opened() then checks which screen was started and that the source is finishing.
 */
package com.torvilio.celinedion;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Serves the settings stand-in on the port of string json, and runs the splash as the launcher does. */
final class Settings {

    static String stub() throws IOException {
        // The relative path resolves against the working directory that the tests run in.
        return new String(Files.readAllBytes(Paths.get("stubs/app_data.json")), UTF_8);
    }

    static String asset(String path) throws IOException {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static Intent opened(Activity activity, Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Throws NullPointerException when nothing was started, because next is then null.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }

    static HttpServer serve(String body) throws IOException {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.json));
        // A backlog of 0 lets the system choose the queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] bytes = body.getBytes(UTF_8);
            // The length is the UTF-8 byte count, not the char count, so non-ASCII bodies are sent
            // whole.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** Starts the splash and lets the spin end, the fetch run and the route be taken. */
    static ActivitySplashMusic startSplash() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivitySplashMusic splash = Robolectric.buildActivity(ActivitySplashMusic.class).setup().get();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        return splash;
    }

    /** Runs the splash on a later start with the given settings; gives the intent it opens. */
    static Intent launch(String settings) throws IOException {
        new SharedPreference(RuntimeEnvironment.getApplication()).setApp_runFirst("NO");
        HttpServer server = serve(settings);
        try {
            return shadowOf(startSplash()).getNextStartedActivity();
        } finally {
            // Stopping here frees the port even when the splash throws, so the next serve() can
            // bind it.
            server.stop(0);
        }
    }
}
