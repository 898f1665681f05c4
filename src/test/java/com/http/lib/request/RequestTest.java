/*
 * Tests NetworkUtil.execute, which tries a request against a list of base URLs in turn. A recorder
 * callback appends each event it hears to a shared list, prefixing any event delivered off the
 * main looper. Each test polls with LocalServer.await until "finish" is recorded and then compares
 * the whole event sequence. The first test starts at a closed URL and moves to a live LocalServer,
 * then checks the parameters that server received, including the signature. The second gives only
 * closed URLs and expects a network error.
 */
package com.http.lib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.os.Looper;


import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.utils.JsonUtils;
import com.http.lib.LocalServer;
import com.http.lib.callback.StringCallback;
import com.http.lib.exception.HttpException;
import com.http.lib.model.SwitchState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    /**
     * A thread-safe list, because callbacks may be appended from another thread while the test
     * thread polls it through contains.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final StringCallback recorder = new StringCallback() {
        @Override public void onStart() { log("start"); }
        @Override public void onSuccess(okhttp3.Request request, String response) { log("success " + response); }
        @Override public void onError(okhttp3.Request request, HttpException e) { log("error " + e.getErrorCode()); }
        @Override public void onFinish() { log("finish"); }
        // The expected strings in the tests depend on this format: the state's text, then the
        // list's toString, e.g. "SWITCHING [a, b]".
        @Override public void switchLines(List<String> lines, SwitchState state) { log(state + " " + lines); }
    };

    private void log(String event) {
        // The expected lists carry no prefix, so any callback delivered off the main looper makes
        // the equality assertions fail.
        events.add((Looper.myLooper() == Looper.getMainLooper() ? "" : "off main: ") + event);
    }

    @Before
    public void setUp() {
        LocalServer.initSdk(RuntimeEnvironment.getApplication());
    }

    @Test
    public void postGoesToTheNextLineSignedWithCommonParamsAndUserIds() throws Exception {
        LocalServer server = new LocalServer();
        try {
            // With this user saved, the request must carry uid u7 and mid m7. The finally block
            // clears the user again so later tests do not see it.
            UserModel.getInstance().saveUser(JsonUtils.fromJson("{\"uid\":\"u7\",\"mid\":\"m7\"}", User.class));
            // The closed URL goes first so the first attempt fails. The expected events then show
            // SWITCHING with both lines and SUCCESS with only the server's line.
            String down = LocalServer.closedUrl();
            Map<String, String> params = new HashMap<>();
            params.put("amount", "100");
            params.put("item_name", "gems");
            params.put("item_desc", "a_bag");
            NetworkUtil.execute(Arrays.asList(down, server.url()), "/gapi/pay/create", params, recorder);
            // The assertions run only once "finish" is recorded, so the whole event sequence is in
            // place when they compare.
            LocalServer.await(() -> events.contains("finish"));

            assertEquals(Arrays.asList("start", "SWITCHING [" + down + ", " + server.url() + "]",
                    "SUCCESS [" + server.url() + "]", "success " + server.answer, "finish"), events);
            // The first request the server recorded, as a map of its parameters plus the "_path"
            // and "_api" entries.
            Map<String, String> got = server.requests.get(0);
            assertEquals("/gapi/pay/create", got.get("_path"));
            assertNotNull(got.get("_api"));
            assertEquals("100", got.get("amount"));
            assertEquals("gems", got.get("item_name"));
            assertEquals("u7", got.get("uid"));
            assertEquals("m7", got.get("mid"));
            assertEquals("a1", got.get("game_id"));
            assertEquals("m1", got.get("merchant_id"));
            assertEquals("s1", got.get("server_id"));
            assertEquals("c1", got.get("channel_id"));
            assertNotNull(got.get("udid"));
            assertNotNull(got.get("timestamp"));
            // The signature is recomputed from the received parameters and must match the one that
            // was sent.
            assertEquals(LocalServer.expectedSign(got), got.get("sign"));
        } finally {
            UserModel.getInstance().clearUser();
            server.stop();
        }
    }

    @Test
    public void unreachableLinesEndInNetworkError() throws Exception {
        // Both lines are closed, so no SUCCESS event may appear. The expected SWITCHING text
        // reuses this same list's toString.
        List<String> lines = new ArrayList<>(Arrays.asList(LocalServer.closedUrl(), LocalServer.closedUrl()));
        NetworkUtil.execute(lines, "/gapi/client/config", null, recorder);
        LocalServer.await(() -> events.contains("finish"));

        assertEquals(Arrays.asList("start", "SWITCHING " + lines, "error " + HttpException.NETWORK_ERROR, "finish"), events);
    }
}
