/*
 * Logs a user in with two chained requests to the login host. The key request's success handler
 * passes the returned RSA key and hash to doLogin, which sends the user id and the password
 * encrypted with them. State passes between the steps through fields set by execute, so a new call
 * overwrites the previous one's.
 */
package com.gs.android.accountloginlib.model;

import com.gs.android.base.model.User;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.net.model.SimpleHttpCallback;
import com.gs.android.base.utils.Rsa;

import java.util.Map;

public class LoginTask {

	private String userId;
	private String pwd;
	private SimpleHttpCallback simpleHttpCallback;
	private User user;
	

	private void checkContract() {
	}

	private void getRsa() {
		NetworkUtil.execute(Host.loginHost, "/gapi/client/rsa", null, new BasicHttpCallback() {
			@Override
			public void onRequestSuccess(Map<String, Object> resultMap) {
				String rsaKey = (String) resultMap.get("rsa_key");
				String hash = (String) resultMap.get("hash");
				doLogin(rsaKey, hash);
			}

			@Override
			public void onRequestFailed(int code, String message) {
				if (simpleHttpCallback != null) {
					// A failed key request reaches the caller through the login callback, with a
					// null result map.
					simpleHttpCallback.onRequestFailed(code, message, null);
				}
			}
		});
	}

	private void doLogin(String rsaKey, String hash) {
		String encryptPwd = Rsa.encryptPwd(hash, pwd, rsaKey);

		NetworkUtil.execute(Host.loginHost, "/gapi/client/login",
				ParamsBuilder.builder().newParam("user_id", userId).newParam("pwd", encryptPwd).build(),
				simpleHttpCallback);
	}

	public void execute(String userId, String pwd, SimpleHttpCallback simpleHttpCallback) {
		this.userId = userId;
		this.pwd = pwd;
		this.simpleHttpCallback = simpleHttpCallback;
		getRsa();
	}
}
