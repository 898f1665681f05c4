/*
 * Fetches the SDK config from a LocalServer set as the base host. It checks that the reply
 * replaces GameModel.sdkConfig and rewrites Host's base and pay lists. The test knows the fetch is
 * done when the GameModel.sdkConfig reference differs from the defaults captured before the
 * request.
 */
package com.gs.android.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.gs.android.base.net.Host;
import com.http.lib.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKConfigTaskTest {

    @Test
    public void fetchedConfigReplacesTheDefaultsAndSetsTheHosts() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        LocalServer.initSdk(ctx);
        Host.init(ctx);
        LocalServer server = new LocalServer();
        try {
            Host.baseHost = new ArrayList<>(List.of(server.url()));
            // config_https is on with an empty https_list. Pay https is also on, with two URLs
            // joined by a comma, which the test expects to come back split into two pay hosts.
            server.answer = "{\"code\":0,\"message\":\"\",\"data\":{\"config_https\":true,\"https_list\":\"\","
                    + "\"http_list\":\"http://localhost:1\",\"config_pay_android_https_switch\":true,"
                    + "\"config_pay_https_url\":\"https://localhost:2,https://localhost:3\","
                    + "\"config_pay_http_url\":\"http://localhost:4\",\"config_cache_login_switch\":false}}";
            SDKConfig defaults = GameModel.sdkConfig;
            new SDKConfigTask().doGetConfig(ctx);
            LocalServer.await(() -> GameModel.sdkConfig != defaults);

            assertEquals("/gapi/client/config", server.requests.get(0).get("_path"));
            // config_cache_login_switch set to false in the reply reaches the model.
            assertFalse(GameModel.sdkConfig.getConfigCacheLoginSwitch());
            assertEquals(List.of("https://localhost:2", "https://localhost:3"), Host.payHost);
            // https switched on with an empty https list: the http list is taken.
            assertEquals(List.of("http://localhost:1"), Host.baseHost);
        } finally {
            server.stop();
        }
    }
}
