/*
 * Resets an account password after an email check, in two requests to the login host. execute
 * stores both passwords, the email ticket and the caller's callback in fields, then fetches an RSA
 * public key and hash. When they arrive, doResetPwd encrypts each password with them and posts the
 * reset. A failed key fetch goes to the caller's callback if one was given; the reset request's
 * outcome goes to that callback directly.
 */
package com.gs.android.forgetpwdlib.model;

import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.HashMap;
import java.util.Map;

public class ResetEmailPwdTask {
    private String pwd1;
    private String pwd2;
    private String emailTicket;
    private BasicHttpCallback basicHttpCallback;

    /**
     * The key and hash from this response feed doResetPwd, so the reset request is only sent after
     * a successful key fetch.
     */
    private void getRsa() {
        NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa_public", null, new BasicHttpCallback() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onRequestSuccess(final Map<String, Object> baseResult) {
                final String rsaPublicKey = ((String) baseResult.get("rsa_key"));
                final String hash = ((String) baseResult.get("hash"));
                doResetPwd(rsaPublicKey, hash);
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                if (basicHttpCallback != null) {
                    basicHttpCallback.onRequestFailed(errorCode, message);
                }
            }
        });
    }

    private void doResetPwd(String rsaPublicKey, String hash) {
        // Both passwords are encrypted with the same hash and key and are sent as pwd and re_pwd.
        final String pwd1ByRsa = Rsa.encryptPwd(hash, pwd1, rsaPublicKey);
        final String pwd2ByRsa = Rsa.encryptPwd(hash, pwd2, rsaPublicKey);
        Map<String, String> params = new HashMap<>();
        params.put("pwd", pwd1ByRsa);
        params.put("re_pwd", pwd2ByRsa);
        params.put("email_ticket", emailTicket);
        NetworkUtil.execute(Host.loginHost, "/gapi/client/reset.email", params, basicHttpCallback);
    }

    /**
     * The values are kept in fields because getRsa finishes asynchronously; calling execute again
     * before the key arrives replaces what the earlier call will send.
     */
    public void execute(String pwd1, String pwd2, String emailTicket, BasicHttpCallback basicHttpCallback) {
        this.pwd1 = pwd1;
        this.pwd2 = pwd2;
        this.emailTicket = emailTicket;
        this.basicHttpCallback = basicHttpCallback;
        getRsa();
    }
}
