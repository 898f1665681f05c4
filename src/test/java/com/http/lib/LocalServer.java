package com.http.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.net.CustomHttpEventListener;
import com.gs.android.base.net.interceptors.CommonParamsInterceptor;
import com.http.lib.config.HttpConfig;
import com.http.lib.cookie.store.MemoryCookieStore;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.Interceptor;

/** Test helper: an HTTP server on this machine that records each request and answers what the test set. */
public final class LocalServer {
    private final HttpServer server;
    /** Per request: its path under "_path", its Api-Version header under "_api", then its decoded query and form params. */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    public volatile String answer = "{\"code\":0,\"message\":\"\",\"data\":{}}";

    public LocalServer() throws IOException {
        // Port 0 takes any free port; url() reads the one given.
        server = HttpServer.create(new InetSocketAddress(0), 0);
        server.createContext("/", ex -> {
            Map<String, String> p = new HashMap<>();
            p.put("_path", ex.getRequestURI().getPath());
            p.put("_api", ex.getRequestHeaders().getFirst("Api-Version"));
            String query = ex.getRequestURI().getRawQuery();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Query and form params share one map, so a body param replaces a query param of the
            // same name. Pairs without "=" are dropped.
            for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
                String[] kv = pair.split("=", 2);
                // A split limit of 2 keeps "=" inside a value: "a=b=c" gives a mapped to "b=c".
                if (kv.length == 2) {
                    p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
                }
            }
            // The request is recorded before the answer is sent, so a test that sees the response
            // also finds the request.
            requests.add(p);
            // Every path gets the same answer, read at request time.
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** A base URL on this machine where nothing listens. */
    public static String closedUrl() throws IOException {
        // The port is free only while the socket is open. It closes on return, leaving nothing
        // listening there.
        try (ServerSocket s = new ServerSocket(0)) {
            return "http://localhost:" + s.getLocalPort();
        }
    }

    /** The SDK's state and client as GameSDKImpl.init sets them up. */
    public static void initSdk(Context ctx) {
        SDKLoader.applicationContext = ctx;
        GameModel.init(ctx, null, "m1", "a1", "s1", "c1");
        HttpClientUtils.getInstance().init(ctx).config().setHttpClient(new HttpConfig.Builder(ctx)
                .setCookieStore(new MemoryCookieStore()).setConnectTimeout(2).setReadTimeout(5).setWriteTimeout(5)
                .setRetry(true).setFactory(CustomHttpEventListener.FACTORY)
                .setInterceptors(new Interceptor[]{new CommonParamsInterceptor()}).build());
    }

    /** The sign as the server checks it: values sorted by name (item_name, item_desc, sign left out), then the app key, MD5 in hex. */
    public static String expectedSign(Map<String, String> request) throws Exception {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(request).entrySet()) {
            // Names starting with "_" are this server's own entries, not request params.
            if (!e.getKey().matches("_.*|sign|item_name|item_desc")) {
                content.append(e.getValue());
            }
        }
        // For example, {b=2, a=1, sign=x} hashes "12" followed by the app key.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((content + GameModel.getAppKey()).getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so the hex is always 32 characters.
        return String.format("%032x", new BigInteger(1, md5));
    }

    /** Runs the main looper until done holds (at most 10 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 1000 rounds of about 10 ms each make the 10 s limit.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // This is checked once more so that a timeout fails the test.
        assertTrue(done.getAsBoolean());
    }
}
