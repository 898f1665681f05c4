/*
 * Feeds four replies to a SimpleHttpCallback for User and records, in order, what reaches its two
 * handlers. Code 0 yields the typed data. A nonzero code yields the code, the message and the data
 * as a map. An unparsable body yields -1 with the unknown-error string, and an HttpException
 * yields NETWORK_ERROR with the network-error string; both of these last two pass null data.
 */
package com.gs.android.base.net.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.gs.android.base.config.SDKLoader;
import com.gs.android.base.model.User;
import com.http.lib.exception.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SimpleHttpCallbackTest {

    @Test
    public void envelopeGivesTypedDataOrCodeMessageAndDataWithDoubles() {
        Context ctx = RuntimeEnvironment.getApplication();
        // The error strings are read from resources, so the callback needs an application context
        // before any reply.
        SDKLoader.applicationContext = ctx;
        List<Object> got = new ArrayList<>();
        SimpleHttpCallback<User> callback = new SimpleHttpCallback<User>(User.class) {
            @Override
            public void onRequestSuccess(User data) {
                got.add(data.getAccessKey());
            }

            @Override
            public void onRequestFailed(int code, String msg, Map<String, Object> data) {
                got.addAll(Arrays.asList(code, msg, data));
            }
        };
        callback.onSuccess(null, "{\"code\":0,\"message\":\"\",\"data\":{\"access_key\":\"ak\"}}");
        // The expected map holds uid as 12.0, because numbers in untyped data come back as
        // doubles.
        callback.onSuccess(null, "{\"code\":800027,\"message\":\"bound\",\"data\":{\"uid\":12,\"name\":\"x\"}}");
        callback.onSuccess(null, "<html>");
        callback.onError(null, new HttpException(new IOException("down")));

        assertEquals(Arrays.asList("ak", 800027, "bound", Map.of("uid", 12.0, "name", "x"),
                -1, ctx.getString(ctx.getResources().getIdentifier("gs_string_unknown_error", "string", ctx.getPackageName())), null,
                HttpException.NETWORK_ERROR, ctx.getString(ctx.getResources().getIdentifier("gs_string_network_error", "string", ctx.getPackageName())), null), got);
    }
}
