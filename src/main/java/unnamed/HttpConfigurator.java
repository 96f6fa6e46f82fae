/*
 * A process-wide singleton whose setters chain. getOkHttpClient falls back to a default client
 * when none was set.
 */
package unnamed;

import android.app.Application;

import okhttp3.OkHttpClient;

/** Holds the OkHttpClient that MyApplication builds; OkGoUtils sends every request through it. */
public class HttpConfigurator {
    private static final HttpConfigurator INSTANCE = new HttpConfigurator();

    private Application application;
    private OkHttpClient okHttpClient;

    public static HttpConfigurator getInstance() {
        return INSTANCE;
    }

    public HttpConfigurator init(Application application) {
        this.application = application;
        return this;
    }

    public HttpConfigurator setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        // A plain client is created on first use if none was set. A later setOkHttpClient replaces
        // it, so requests made before that use the plain one.
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }
}
