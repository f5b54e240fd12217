package com.torvilio.celinedion;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Serves the settings stand-in on the port of string json, and runs the splash as the launcher does. */
final class Settings {

    static String stub() throws IOException {
        return new String(Files.readAllBytes(Paths.get("stubs/app_data.json")), UTF_8);
    }

    static HttpServer serve(String body) throws IOException {
        URL url = new URL(RuntimeEnvironment.getApplication().getString(R.string.json));
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] bytes = body.getBytes(UTF_8);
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
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        return splash;
    }
}
