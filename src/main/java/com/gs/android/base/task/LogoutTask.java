/*
 * Ends the current session. Both methods first stop the cached-login retry loop and return if no
 * user is stored; otherwise they clear the stored user. logout then also asks the server to end
 * the session with the user's access key, except for tourist logins, while logoutLocal stops after
 * the local clear.
 */
package com.gs.android.base.task;

import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.ParamsBuilder;
import com.gs.android.base.net.model.BasicHttpCallback;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;

public class LogoutTask {

    public void logout() {
        CacheLoginRetryTask.shutdown();
        LogUtils.d("LogoutTask", "logout");
        User user = UserModel.getInstance().getUser();
        if (user == null) {
            return;
        }

        // The user is cleared before the request, so the access key comes from the local copy
        // captured above.
        UserModel.getInstance().clearUser();
        // Tourist accounts have no server session to end
        if(user.getLoginType()== 3){
            return;
        }
        NetworkUtil.execute(Host.loginHost, "/gapi/client/logout", ParamsBuilder.builder()
                        .newParam("access_key", user.getAccessKey())
                        .build(),
                new BasicHttpCallback() {
                    @Override
                    public void onFinish() {
                        super.onFinish();

                    }

                    @Override
                    public void onRequestSuccess(Map<String, Object> map) {
                        LogUtils.d("logout server succeed");
                    }

                    // Failure is only logged; the local session is already gone whatever the
                    // server replies.
                    @Override
                    public void onRequestFailed(int i, String s) {
                        LogUtils.d("logout server succeed");
                    }
                });
    }


    public void logoutLocal() {
        CacheLoginRetryTask.shutdown();
        LogUtils.d("LogoutTask", "logout");
        User user = UserModel.getInstance().getUser();
        if (user == null) {
            return;
        }

        UserModel.getInstance().clearUser();
    }

}
