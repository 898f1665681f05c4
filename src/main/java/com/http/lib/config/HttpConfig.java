/*
 * Configures OkHttp clients and caches them by string tag in process-wide static maps. A fluent
 * Builder collects settings. Its build(tag) stores a fresh OkHttpClient.Builder under the tag,
 * applies each setting to it in a fixed order, builds the client and stores it, so later
 * getHttpClient(tag) calls return that same instance. When getHttpClient finds no client for a
 * tag, it builds one from a bare builder with OkHttp defaults and caches it. Some Builder setters
 * write static fields of HttpConfig directly, so their effect is global and immediate rather than
 * tied to a build.
 */
package com.http.lib.config;

import android.content.Context;
import android.text.TextUtils;

import com.http.lib.constant.HttpConstants;
import com.http.lib.cookie.CookieJarImpl;
import com.http.lib.cookie.store.CookieStore;
import com.http.lib.interceptor.HeaderInterceptor;
import com.http.lib.interfaces.HeadersBuilder;
import com.http.lib.ssl.SSLUtils;
import com.http.lib.utils.HttpLogger;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

import okhttp3.Cache;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpConfig {
    private static HttpConfig mInstance;
    /**
     * Builders keyed by tag; each build(tag) replaces the entry, so settings never carry over
     * between two builds of the same tag.
     */
    private static Map<String, OkHttpClient.Builder> mHttpClientBuilders = new HashMap<>(4);
    /**
     * Built clients keyed by tag; an entry is reused until a later build for the same tag
     * overwrites it.
     */
    private static Map<String, OkHttpClient> mHttpClients = new HashMap<>(4);
    public static final String DEFAULT_TAG = "default_tag";

    public static boolean isDebugMode = false; // 是否是DEBUG模式
    public static String probePath=""; //嗅探地址

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static HttpConfig getInstance() {
        if (null == mInstance) {
            synchronized (HttpConfig.class) {
                if (null == mInstance) {
                    mInstance = new HttpConfig();
                }
            }
        }
        return mInstance;
    }

    private HttpConfig() {
    }

    /**
     * Always stores a new empty builder, replacing any earlier one for the tag; a null or empty
     * tag is filed under DEFAULT_TAG.
     */
    public void setHttpClientBuilder(String tag) {
        if (TextUtils.isEmpty(tag)) {
            mHttpClientBuilders.put(DEFAULT_TAG, new OkHttpClient.Builder());
        }else {
            mHttpClientBuilders.put(tag, new OkHttpClient.Builder());
        }
    }

    public OkHttpClient getHttpClient(String tag) {
        if (TextUtils.isEmpty(tag)) {
            tag = DEFAULT_TAG;
        }

        // Example: the first call with "api" and no prior build finds neither a client nor a
        // builder, stores a bare builder, builds it and caches the client; a second call returns
        // that cached client.
        OkHttpClient httpClient = mHttpClients.get(tag);
        if (httpClient == null) {
            if (mHttpClientBuilders.get(tag) == null) {
                getInstance().setHttpClientBuilder(tag);
            }
            httpClient = mHttpClientBuilders.get(tag).build();
            mHttpClients.put(tag, httpClient);
        }

        return httpClient;
    }

    public OkHttpClient getHttpClient() {
        return getHttpClient(DEFAULT_TAG);
    }

    public static class Builder {

        private String cachePath;
        private long cacheMaxSize;
        private long connectTimeout;
        private long readTimeout;
        private long writeTimeout;
        private InputStream bksFile; // 公钥证书文件
        private String password; // 公钥证书密码
        private InputStream[] certificates; // ssl证书
        private Context context;
        private CookieStore cookieStore; // cookie
        private Interceptor[] interceptors; // 拦截器
        private Dns dns;
        private EventListener.Factory factory;
        private HeadersBuilder headersBuilder;
        private HostnameVerifier hostnameVerifier; // 主机验证器

        private boolean isCache;
        private boolean isDebug;
        private boolean isRetry;
        private OkHttpClient.Builder mHttpClientBuilder;
        private long headRequestTimeout;

        /**
         * The context is used only to find the external cache directory in setCacheConfig.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Writes the static probePath immediately, not at build time, so the value is shared by
         * every client.
         */
        public Builder setProbePath(String probePath) {
            HttpConfig.probePath = probePath;
            return this;
        }

        /**
         * Also sets the global isDebugMode flag; the instance flag only decides whether this build
         * adds a body-level logging interceptor.
         */
        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            HttpConfig.isDebugMode = isDebug;
            return this;
        }

        public Builder setCache(boolean isCache) {
            this.isCache = isCache;
            return this;
        }

        public Builder setRetry(boolean isRetry) {
            this.isRetry = isRetry;
            return this;
        }

        public Builder setDns(Dns dns) {
            this.dns = dns;
            return this;
        }

        public Builder setFactory(EventListener.Factory factory) {
            this.factory = factory;
            return this;
        }

        public Builder setInterceptors(Interceptor[] interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        public Builder setCachePath(String path) {
            this.cachePath = path;
            return this;
        }

        public Builder setCacheMaxSize(long cacheMaxSize) {
            this.cacheMaxSize = cacheMaxSize;
            return this;
        }

        public Builder setCookieStore(CookieStore cookieStore) {
            this.cookieStore = cookieStore;
            return this;
        }

        public Builder setReadTimeout(long timeout) {
            this.readTimeout = timeout;
            return this;
        }

        public Builder setWriteTimeout(long timeout) {
            this.writeTimeout = timeout;
            return this;
        }

        public Builder setConnectTimeout(long timeout) {
            this.connectTimeout = timeout;
            return this;
        }

        public Builder setHeadRequestTimeout(long timeout) {
            this.headRequestTimeout = timeout;
            return this;
        }

        public Builder setBksFile(InputStream stream) {
            this.bksFile = stream;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setCertificates(InputStream[] certificates) {
            this.certificates = certificates;
            return this;
        }

        public Builder setHeadersBuilder(HeadersBuilder headersBuilder) {
            this.headersBuilder = headersBuilder;
            return this;
        }

        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public OkHttpClient build() {
            return build(HttpConfig.DEFAULT_TAG);
        }

        /**
         * Replaces any builder and client already stored under this tag, so rebuilding a tag
         * yields a client with only the settings of this Builder.
         */
        public OkHttpClient build(String httpClientTag) {
            getInstance().setHttpClientBuilder(httpClientTag);
            mHttpClientBuilder = mHttpClientBuilders.get(httpClientTag);

            // OkHttp runs application interceptors in the order they are added, so the caller's
            // interceptors come first, then the logger, then the header interceptor.
            setDns();
            setEventListener();
            setRetry();
            addInterceptors();
            setDebugConfig();
            setCacheConfig();
            setTimeout();
            setHostNameVerifier();
            setSSLConfig();
            setHeaderConfig();
            setCookieConfig();

            // 生成httpclient client
            OkHttpClient httpClient =  mHttpClientBuilder.build();
            // 设置客户端到hashMap
            mHttpClients.put(httpClientTag, httpClient);
            return httpClient;
        }

        private void setDns() {
            if (null != dns) {
                mHttpClientBuilder.dns(dns);
            }
        }

        private void setEventListener() {
            if (null != factory) {
                mHttpClientBuilder.eventListenerFactory(factory);
            }
        }

        private void setRetry() {
            mHttpClientBuilder.retryOnConnectionFailure(isRetry);
        }

        private void setDebugConfig() {
            if (isDebug) {
                HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                mHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
            }
        }

        private void addInterceptors() {
            // A null or empty array adds nothing, and null entries inside the array are skipped.
            if (null != interceptors && interceptors.length > 0) {
                for (Interceptor interceptor : interceptors) {
                    if (null != interceptor) {
                        mHttpClientBuilder.addInterceptor(interceptor);
                    }
                }
            }
        }

        private void setCacheConfig() {
            if (isCache) {
                File cacheFile;

                // Without an external cache directory no cache is set at all, even when a custom
                // cachePath was given.
                File externalCacheDir = context.getExternalCacheDir();
                if (externalCacheDir == null) {
                    return;
                }

                // Overwrites the shared default path in HttpConstants on every build that enables
                // caching.
                HttpConstants.DEFAULT_CACHE_PATH = externalCacheDir.getPath() + HttpConstants.CACHE_FILE_NAME;
                // The custom path is used only when the path is non-empty and the size is
                // positive; for example, cachePath set with cacheMaxSize 0 falls back to the
                // default path and the default size.
                if (TextUtils.isEmpty(cachePath) || cacheMaxSize <=0 ) {
                    cacheFile = new File(HttpConstants.DEFAULT_CACHE_PATH) ;
                }else {
                    cacheFile = new File(cachePath);
                }

                if (TextUtils.isEmpty(cachePath) || cacheMaxSize <=0 ) {
                    // 31457280 bytes is 30 × 1024 × 1024, that is 30 MiB.
                    mHttpClientBuilder.cache(new Cache(cacheFile, 31457280L));
                }else {
                    mHttpClientBuilder.cache(new Cache(cacheFile, cacheMaxSize));
                }
            }
        }

        private void setTimeout() {
            // A timeout left at 0 becomes 5 seconds, and every value is read as seconds, so
            // setReadTimeout(20) gives a 20-second read timeout.
            mHttpClientBuilder.readTimeout(readTimeout == 0? 5L : readTimeout, TimeUnit.SECONDS);
            mHttpClientBuilder.writeTimeout(writeTimeout == 0? 5L : writeTimeout, TimeUnit.SECONDS);
            mHttpClientBuilder.connectTimeout(connectTimeout == 0? 5L : connectTimeout, TimeUnit.SECONDS);
            // Runs after setRetry and keeps its choice, so setRetry(false) turns retry off.
            mHttpClientBuilder.retryOnConnectionFailure(isRetry);
        }

        private void setHostNameVerifier() {
            // Without a custom verifier OkHttp's default hostname verification applies
            if (null != hostnameVerifier) {
                mHttpClientBuilder.hostnameVerifier(hostnameVerifier);
            }
        }

        private void setSSLConfig() {
            SSLUtils.SSLParams sslParams;

            // Without certificates the default factory from SSLUtils is used and any bks stream
            // and password are ignored. With certificates, a bks stream plus a non-empty password
            // selects the three-argument variant; otherwise the certificates are used alone.
            if (null == certificates) {
                sslParams = SSLUtils.getSslSocketFactory();
            } else if (null != bksFile && !TextUtils.isEmpty(password)) {
                sslParams = SSLUtils.getSslSocketFactory(bksFile, password, certificates);
            } else {
                sslParams = SSLUtils.getSslSocketFactory(certificates);
            }
            mHttpClientBuilder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);

        }

        private void setHeaderConfig() {
            if (null != headersBuilder) {
                // Delegates buildHeaders to the caller's headersBuilder, so the header values come
                // from it each time the interceptor asks for them.
                mHttpClientBuilder.addInterceptor(new HeaderInterceptor() {
                    @Override
                    public Map<String, String> buildHeaders() {
                        return headersBuilder.buildHeaders();
                    }

                });
            }
        }

        private void setCookieConfig() {
            if (null != cookieStore) {
                // Without a cookie store the client keeps OkHttp's default cookie jar, which
                // stores no cookies.
                mHttpClientBuilder.cookieJar(new CookieJarImpl(cookieStore));
            }
        }

    }
}
