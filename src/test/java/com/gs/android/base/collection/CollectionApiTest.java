/*
 * Sends a login event through CollectionApi to a LocalServer set as the collection host, then
 * checks each query field as the server parsed it. The message contains &, = and a non-ASCII
 * letter, so it arrives intact only if the query is encoded. The sign is compared with
 * LocalServer.expectedSign computed over the received fields.
 */
package com.gs.android.base.collection;

import static org.junit.Assert.assertEquals;

import com.gs.android.base.net.Host;
import com.http.lib.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CollectionApiTest {

    @Test
    public void eventGoesToTheCollectionHostAsASignedQuery() throws Exception {
        LocalServer.initSdk(RuntimeEnvironment.getApplication());
        LocalServer server = new LocalServer();
        try {
            Host.collectionHost = List.of(server.url());
            // The arguments arrive as success=0, login_type=3, cache_login=1, code and msg, as the
            // assertions below show.
            CollectionApi.login(false, 3, true, 800011, "revoked: a&b=c é");
            LocalServer.await(() -> !server.requests.isEmpty());

            Map<String, String> got = server.requests.get(0);
            assertEquals("/", got.get("_path"));
            assertEquals("login", got.get("action"));
            assertEquals("0", got.get("success"));
            assertEquals("3", got.get("login_type"));
            assertEquals("1", got.get("cache_login"));
            assertEquals("800011", got.get("code"));
            assertEquals("revoked: a&b=c é", got.get("msg"));
            // game_id comes from the setup that initSdk does, not from this call.
            assertEquals("a1", got.get("game_id"));
            assertEquals(LocalServer.expectedSign(got), got.get("sign"));
        } finally {
            server.stop();
        }
    }
}
