/*
 * Adds shared device and game parameters and a signature to outgoing OkHttp requests. intercept
 * passes multipart bodies through untouched and hands every other request to setParams. setParams
 * adds the User-Agent and Api-Version headers, then appends the common parameters to the query
 * string for GET, or rebuilds a form body for POST with the original fields first and the common
 * ones after. In both cases the full parameter set is gathered into a map, joined by
 * createLinkStringByValue, signed with the app key, and appended last as sign, so the signature is
 * never part of its own input. Other methods get only the headers.
 */
package com.gs.android.base.net.interceptors;

import com.gs.android.base.config.GameModel;
import com.gs.android.base.net.NetConstants;
import com.gs.android.base.platform.PlatformConstant;
import com.gs.android.base.utils.MD5;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {

    private static final String GAME_ID = "game_id";
    private static final String SERVER_ID = "server_id";
    private static final String MERCHANT_ID = "merchant_id";
    private static final String APP_VER = "app_ver";
    private static final String SDK_VER = "sdk_ver";
    private static final String CHANNEL_ID = "channel_id";
    private static final String PLATFORM = "platform";
    private static final String PLATFORM_TYPE = "platform_type";
    private static final String NET = "net";
    private static final String OPERATORS = "operators";
    private static final String MODEL = "model";
    private static final String PF_VER = "pf_ver";
    private static final String UDID = "udid";
    private static final String ADID = "adid";
    private static final String LANG = "lang";
    private static final String TIMESTAMP = "timestamp";
    private static final String TRACE_ID = "trace_id";
    private static final String SIGN = "sign";
    private static final String ITEM_NAME = "item_name";
    private static final String ITEM_DESC = "item_desc";
    private static final String CONTENT_TYPE = "Content-Type";
    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final String IS_ROOT = "isRoot";
    private static final String DOMAIN = "domain";
    private static final String AD_EXT = "ad_ext";
    private static final String SDK_LOG_TYPE = "sdk_log_type";
    private static final String DP = "dp";
    private static final String USER_AGENT = "User-Agent";
    private static final String API_VERSION = "Api-Version";
    public static final String WEB_CODE = "web_code";
    public static final String WEB_CODE_VALUE = "6";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();

        // Multipart uploads skip both the headers and the signing step and are sent exactly as
        // built.
        if (body != null) {
            if (body instanceof MultipartBody) {
                return chain.proceed(request);
            }
        }

        return chain.proceed(setParams(request));
    }

    private Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put(GAME_ID, GameModel.getAppId());
        params.put(SERVER_ID, GameModel.getServerId());
        params.put(MERCHANT_ID, GameModel.getMerchantId());
        params.put(APP_VER, GameModel.getAppVer());
        params.put(SDK_VER, PlatformConstant.getSdkVersion());
        params.put(CHANNEL_ID, GameModel.getChannelId());
        params.put(PLATFORM, GameModel.getPlatform());
        params.put(PLATFORM_TYPE, GameModel.getPlatformType());
        params.put(NET, GameModel.getNet());
        params.put(OPERATORS, GameModel.getOperators());
        params.put(MODEL, GameModel.getModel());
        params.put(PF_VER, GameModel.getPfVer());
        params.put(UDID, GameModel.getUdid());
        params.put(DP, GameModel.getDp());
        params.put(ADID, GameModel.getAdid());
        params.put(LANG, GameModel.getLang());
        params.put(SDK_LOG_TYPE, GameModel.getSdkLogType());
        // Milliseconds are read fresh on each call, so two otherwise identical requests still
        // produce different signatures.
        params.put(TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        params.put(AD_EXT, GameModel.getAdExt());
        params.put(IS_ROOT, GameModel.getIsRoot());
        params.put(WEB_CODE, WEB_CODE_VALUE);
        return params;
    }

    private Request setParams(Request request) {
        Request.Builder newRequestBuilder = request.newBuilder();

        newRequestBuilder.addHeader(USER_AGENT, NetConstants.getUserAgent());
        newRequestBuilder.addHeader(API_VERSION, NetConstants.getApiVersion());

        // The method is compared case-sensitively against the literal "GET", and the POST branch
        // works the same way.
        if (METHOD_GET.equals(request.method())) {
            HttpUrl.Builder httpurlBuilder = request.url().newBuilder();

            Map<String, String> params = getCommonParams();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A getter that returns null leaves that key out of both the request and the
                // signature, so the two stay consistent.
                if (entry.getKey() != null && entry.getValue() != null) {
                    httpurlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            // The signing map is read back from the built URL, so it also covers any query
            // parameters the caller already put on the URL. queryParameter returns decoded values
            // and only the first value of a repeated name.
            HttpUrl httpUrl = httpurlBuilder.build();
            Set<String> queryParamNameSet = httpUrl.queryParameterNames();
            Map<String, String> signedParams = new HashMap<>();
            for (String queryParamName : queryParamNameSet) {
                signedParams.put(queryParamName, httpUrl.queryParameter(queryParamName));
            }

            // sign is added to the builder after the signing map was taken, so it is sent but not
            // signed.
            httpurlBuilder.addEncodedQueryParameter(SIGN, appendSigned2QueryMap(signedParams));
            newRequestBuilder.url(httpurlBuilder.build());
        }

        else if (METHOD_POST.equals(request.method())) {
            // A POST whose body is not a FormBody is replaced by a form body that holds only the
            // common parameters.
            FormBody.Builder formParamsBuilder = new FormBody.Builder();

            if (request.body() instanceof FormBody) {
                FormBody formParams = (FormBody)request.body();
                for (int i = 0; i < formParams.size(); i++) {
                    String name = formParams.encodedName(i);
                    String value = formParams.encodedValue(i);
                    // Fields are copied in their encoded form so the rebuilt body sends them
                    // byte-for-byte as before.
                    if (name != null && value != null) {
                        formParamsBuilder.addEncoded(name, value);
                    }
                }
            }

            Map<String, String> params = getCommonParams();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    formParamsBuilder.addEncoded(entry.getKey(), entry.getValue());
                }
            }

            FormBody formBody = formParamsBuilder.build();
            Map<String, String> signedParams = new HashMap<>();
            // Names and values are decoded here. On a duplicate name the later entry wins in the
            // map, so if the caller already sent game_id, the common game_id is the value that
            // gets signed, while both are sent.
            for (int i = 0; i < formBody.size(); i++) {
                signedParams.put(formBody.name(i), formBody.value(i));
            }

            formParamsBuilder.addEncoded(SIGN, appendSigned2QueryMap(signedParams));
            newRequestBuilder.post(formParamsBuilder.build());
        }

        return newRequestBuilder.build();
    }

    private String appendSigned2QueryMap(Map<String, String> params) {
        return buildRequestSign(params);
    }

    private String buildRequestSign(Map<String, String> params) {
        return MD5.sign(createLinkStringByValue(params), GameModel.getAppKey());
    }

    // Concatenates the values in key order, skipping item name and description
    private String createLinkStringByValue(Map<String, String> params) {
        // Keys are sorted in natural String order, which is case-sensitive, and values are joined
        // with no separator. For example, {b:"2", a:"1", item_name:"x"} becomes "12". A GET
        // parameter with no value yields null here and is appended as "null".
        List<String> list = new ArrayList<String>(params.keySet());
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            // The match is case-insensitive, so "Item_Name" is skipped as well.
            if (key == null || key.equalsIgnoreCase(ITEM_NAME) || key.equalsIgnoreCase(ITEM_DESC)) continue;
            sb.append(params.get(key));
        }
        return sb.toString();
    }
}
