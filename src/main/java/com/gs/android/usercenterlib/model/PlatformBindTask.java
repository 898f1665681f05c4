/*
 * Runs the bind as a chain of two asynchronous calls through NetworkUtil. execute stores its
 * inputs in fields and starts the key request, whose success callback calls doBind, which reads
 * those fields back. Because the inputs live on the instance until doBind runs, one instance
 * serves one bind at a time.
 */
package com.gs.android.usercenterlib.model;

import com.gs.android.base.model.User;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.Map;

/**
 * Binds the current tourist account to a username (or e-mail) and password in two requests: it
 * fetches an RSA key and hash, then posts the encrypted password to tour.bind.account. The reply
 * is the bound User.
 */
public class PlatformBindTask {
    private String username;
    private String password;
    private String accessKey;
    private SimpleHttpCallback<User> callback;

    private void getRsa() {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa", null, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> resultMap) {
                String rsaKey = (String) resultMap.get("rsa_key");
                String hash = (String) resultMap.get("hash");
                // The second request starts only after the key and hash have arrived; both come
                // from the same reply and go together into the encryption.
                doBind(rsaKey, hash);
            }

            @Override
            public void onRequestFailed(int code, String message) {
                // A failure of the key request reaches the caller's callback with no User; without
                // a callback it is dropped.
                if (callback != null) {
                    callback.onRequestFailed(code, message, null);
                }
            }
        });
    }

    private void doBind(String rsaKey, String hash) {
        // The caller's callback is passed straight to NetworkUtil, so the bind's success or
        // failure reaches it from there.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/tour.bind.account",
                ParamsBuilder.builder()
                        .newParam("user_id", username)
                        .newParam("pwd", Rsa.encryptPwd(hash, password, rsaKey))
                        .newParam("access_key", accessKey)
                        .build(),
                callback);
    }

    public void execute(String username, String password, String accessKey, SimpleHttpCallback<User> callback) {
        this.username = username;
        this.password = password;
        this.accessKey = accessKey;
        this.callback = callback;
        getRsa();
    }
}
