/*
 * Checks that a login success given to GSCallbackHelper reaches only the callback registered under
 * "login", as a Bundle carrying the user's uid and mid.
 */
package com.base.commonlib.callback;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.gs.android.base.GSCallbackHelper;
import com.gs.android.base.model.User;
import com.gs.android.base.utils.JsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CallbackManagerTest {

    @Test
    public void loginEventReachesItsRegisteredCallback() throws Exception {
        BlockingQueue<Bundle> got = new LinkedBlockingQueue<>();
        CallbackManager.getInstance().registerCallback("login", got::add);
        // Would add an empty Bundle if logout fired, which the final size check of zero catches.
        CallbackManager.getInstance().registerCallback("logout", data -> got.add(new Bundle()));
        GSCallbackHelper.onLoginSuccess(JsonUtils.fromJson("{\"uid\":\"u1\",\"mid\":\"m1\"}", User.class));

        // Delivery may be asynchronous, so the test waits up to 5 seconds; a timeout yields null.
        Bundle data = got.poll(5, TimeUnit.SECONDS);
        assertEquals("u1", data.getString("uid"));
        assertEquals("m1", data.getString("mid"));
        assertEquals(0, got.size());
    }
}
