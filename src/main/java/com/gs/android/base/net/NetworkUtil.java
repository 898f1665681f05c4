/*
 * Builds and sends SDK requests through the HttpClientUtils request builder. It covers form POSTs
 * that carry the logged-in user's ids, plain GETs, a GET to the collection hosts for logging, and
 * a multipart file upload. Each method sets the host list and path, copies its parameters into the
 * request and hands the callback to execute.
 */
package com.gs.android.base.net;

import com.gs.android.base.model.User;
import com.gs.android.base.model.UserModel;
import com.http.lib.HttpClientUtils;
import com.http.lib.callback.StringCallback;
import com.http.lib.request.Request;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetworkUtil {

    public static void execute(List<String> urls,
                               String urlPath,
                               Map<String, String> requestParams,
                               StringCallback callback){
        // The short form treats the parameters as already encoded.
        execute(urls, urlPath, requestParams, true, callback);
    }

    public static void execute(List<String> urls,
                               String urlPath,
                               Map<String, String> requestParams,
                               boolean alreadyEncoded,
                               StringCallback callback) {
        Request request = HttpClientUtils.doPost(urls)
                .setAlreadyEncoded(alreadyEncoded)
                .setRequestPath(urlPath);

        // A null map is replaced by a new one. With a logged-in user, uid and mid are written into
        // the caller's own map, replacing any values it had under those keys, so a map passed in
        // must be mutable.
        if (requestParams == null){
            requestParams = new HashMap<>();
        }
        User loginUser = UserModel.getInstance().getUser();
        if (loginUser != null){
            requestParams.put("uid", loginUser.getUid());
            requestParams.put("mid", loginUser.getMid());
        }

        for(Map.Entry<String, String> entry : requestParams.entrySet())
        {
            request.setParams(entry.getKey(), entry.getValue());
        }

        request.execute(callback);
    }

    public static void executeForLog(Map<String, String> requestParams, StringCallback callback) {
        // Always targets Host.collectionHost at path "/" with encoding left to the request, and
        // adds no user ids.
        Request request = HttpClientUtils.doGet(Host.collectionHost)
                .setAlreadyEncoded(false)
                .setRequestPath("/");

        if (requestParams != null) {
            for (Map.Entry<String, String> entry : requestParams.entrySet()) {
                request.setParams(entry.getKey(), entry.getValue());
            }
        }
        request.execute(callback);
    }

    public static void executeForGet(List<String> urls,
                               String urlPath,
                               Map<String, String> requestParams,
                               StringCallback callback) {
        // Unlike execute, this adds no uid or mid.
        Request request = HttpClientUtils.doGet(urls)
                .setAlreadyEncoded(true)
                .setRequestPath(urlPath);

        if (requestParams != null){
            for(Map.Entry<String, String> entry : requestParams.entrySet())
            {
                request.setParams(entry.getKey(), entry.getValue());
            }
        }

        request.execute(callback);
    }

    public static void executeForUpload(List<String> urls,
                                        String urlPath,
                                        String filePath,
                                        Map<String, String> requestParams,
                                        StringCallback callback){
        try {
            File file = new File(filePath);
            RequestBody body = RequestBody.create(MediaType.parse("image*//*"),file);
            MultipartBody.Builder builder = new MultipartBody.Builder();
            // The file part carries the URL-encoded file name; for example, "my pic.png" becomes
            // "my+pic.png". The size field is the file length in bytes, which is 0 if the file
            // does not exist.
            builder.setType(MultipartBody.FORM)
                    .addFormDataPart("file", URLEncoder.encode(file.getName(),"UTF-8"), body)
                    .addFormDataPart("size", String.valueOf(file.length()));
            if(requestParams != null){
                for (Map.Entry<String, String> entry : requestParams.entrySet()){
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            MultipartBody httpBody = builder.build();

            HttpClientUtils.doPost(urls)
                    .setRequestPath(urlPath)
                    .setRequestBody(httpBody)
                    .execute(callback);
        } catch (Exception e) {
            // Any exception, including a failed encoding, is only printed, and an error raised
            // before execute leaves the callback uncalled.
            e.printStackTrace();
        }
    }
}
