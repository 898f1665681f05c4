/*
 * Reports a one-time install activation. activate returns early when a cached marker file is
 * non-empty. Otherwise it calls the activate endpoint and, on success, writes the marker and logs
 * an activate action, so later calls skip the request.
 */
package com.gs.android.base.task;

import android.content.Context;
import android.text.TextUtils;

import com.gs.android.base.collection.CollectionApi;
import com.gs.android.base.net.Host;
import com.gs.android.base.net.NetworkUtil;
import com.gs.android.base.net.model.AsyncHttpCallback;
import com.gs.android.base.utils.FileUtils;
import com.gs.android.base.utils.LogUtils;

import java.util.Map;

public class ActivateTask {
    private String TAG = getClass().getSimpleName();

    public void activate(final Context context) {
        /* 通过读取缓存存储判断是否已激活，若激活则停止 */
        if(!TextUtils.isEmpty(FileUtils.readFileData(context,"collectApi_activate"))){
            LogUtils.d(TAG,"activated,skip");
            return;
        }
        /* 激活请求 */
        NetworkUtil.execute(Host.baseHost, "/gapi/client/activate", null,
                new AsyncHttpCallback() {
                    // A failure writes no marker, so the next call to activate tries again.
                    @Override
                    public void onRequestFailed(int errorCode, String msg) {
                    }

                    @Override
                    public void onRequestSuccess(Map<String, Object> responseData) {
                        FileUtils.writeFileData(context,"collectApi_activate","activate");
                        CollectionApi.simpleLogWithAction("activate", true, 0, "");
                    }
                });
    }
}
