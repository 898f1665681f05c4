/*
 * Registers an account by email in two chained requests. execute stores its arguments in fields
 * and calls getRsa, which asks the login host for an RSA public key and a hash. On success,
 * doRegistration encrypts the password with those values and posts the form to the current
 * platform's mail-send path. The caller's callback receives the outcome of that second request, or
 * the failure of the key request. Because the fields are read only when the key response arrives,
 * a second execute on the same instance before then replaces the values the pending request will
 * send.
 */
package com.gs.android.accountreg.net;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

public class EmailRegistrationTask {

    private String email;
    private String pwd;
    private String email_type;
    private String access_key;

    private String path;
    private BasicHttpCallback basicHttpCallback;

    private void getRsa() {

        // The key request sends no parameters; its reply must carry rsa_key and hash as strings
        // for the casts below.
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null, new BasicHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onRequestSuccess(Map<String, Object> resultMap) {
                String rsaKey = (String) resultMap.get("rsa_key");
                String hash = (String) resultMap.get("hash");
                doRegistration(rsaKey, hash);
            }

            @Override
            public void onRequestFailed(int code, String errMsg) {
                // Only a key-fetch failure is reported here; a successful key fetch reports
                // nothing until the registration request finishes.
                if (basicHttpCallback != null) {
                    basicHttpCallback.onRequestFailed(code, errMsg);
                }
            }
        });
    }

    private void doRegistration(String rsaKey, String hash) {
        String password = Rsa.encryptPwd(hash, pwd, rsaKey);

        Map<String, String> map = new HashMap<>();
        map.put("email", email);
        map.put("email_type", email_type);
        map.put("pwd", password);
        // access_key is omitted from the form when null rather than sent empty.
        if (access_key != null) {
            map.put("access_key", access_key);
        }

        String sendPath = GameModel.getCurrentPlatform().getMailSendUrl();
        NetworkUtil.execute(Host.loginHost, sendPath, map, basicHttpCallback);
    }

    public void execute(String email, String pwd, String email_type, String access_key, BasicHttpCallback basicHttpCallback) {
        this.email = email;
        this.pwd = pwd;
        this.email_type = email_type;
        this.access_key = access_key;
        this.basicHttpCallback = basicHttpCallback;
        // Fields are assigned first because the asynchronous key callback reads them later.
        getRsa();
    }

}
