/*
 * Works as a two-step chain: execute keeps the three passwords and the access key in fields,
 * getRsa asks the key endpoint, and only its success leads to doChange, which reads the fields
 * back. The inputs stay on the instance until then, so one instance serves one change at a time.
 * The caller's callback hears of a key failure from getRsa and of the change's outcome from
 * NetworkUtil.
 */
package com.gs.android.usercenterlib.model;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.Map;

/**
 * Changes the password of the logged-in account in two requests: it fetches an RSA public key and
 * hash, then posts the old, new and repeated passwords, each encrypted, to change.password.
 */
public class UserCenterResetPwdTask {
    private String oldPwd;
    private String newPwd;
    private String confirmPwd;
    private String accessKey;
    private BasicHttpCallback callback;

    private void getRsa() {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null, new BasicHttpCallback() {
            @Override
            public void onRequestSuccess(Map<String, Object> resultMap) {
                String rsaKey = (String) resultMap.get("rsa_key");
                String hash = (String) resultMap.get("hash");
                doChange(rsaKey, hash);
            }

            @Override
            public void onRequestFailed(int code, String message) {
                // Only the failure of the key request is reported here; with no callback it is
                // dropped.
                if (callback != null) {
                    callback.onRequestFailed(code, message);
                }
            }
        });
    }

    private void doChange(String rsaKey, String hash) {
        // Each password is encrypted on its own with the same key and hash; the repeated one is
        // encrypted and sent too, and it is not compared with the new one here.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/change.password",
                ParamsBuilder.builder()
                        .newParam("old_pwd", Rsa.encryptPwd(hash, oldPwd, rsaKey))
                        .newParam("pwd", Rsa.encryptPwd(hash, newPwd, rsaKey))
                        .newParam("re_pwd", Rsa.encryptPwd(hash, confirmPwd, rsaKey))
                        .newParam("access_key", accessKey)
                        .build(),
                callback);
    }

    public void execute(String oldPwd, String newPwd, String confirmPwd, String accessKey, BasicHttpCallback callback) {
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
        this.confirmPwd = confirmPwd;
        this.accessKey = accessKey;
        this.callback = callback;
        getRsa();
    }
}
