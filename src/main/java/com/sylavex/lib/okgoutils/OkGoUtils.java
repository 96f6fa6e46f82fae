/*
 * A form POST is sent to the backend, and its JSON answer becomes one callback on the main thread.
 * The base URL comes from the domain manager and falls back to the build config when that is
 * empty; the path is appended directly. Headers are built and signed for each request, and the
 * call runs on OkHttp's worker threads. Every outcome is posted through a single main-looper
 * Handler: network error, unparsable body, success code or error code.
 */
package com.sylavex.lib.okgoutils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.okgoutils.callback.NetResultCallback;
import com.sylavex.lib.okgoutils.utils.StringArraySortUtil;
import com.sylavex.lib.util.DomainNameManager;
import com.sylavex.lib.util.SPUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.AppVersionUtil;
import unnamed.DateFormatUtil;
import unnamed.HttpConfigurator;
import unnamed.SignUtil;

/**
 * Posts form parameters to the backend with the signed request headers. The answer is {"code", "msg", "data"}:
 * code 200 hands data to onSuccess, any other code hands code and msg to onFail; a network failure gives "99999".
 */
public class OkGoUtils {
    public static final String SUCCESS_CODE = "200";
    public static final String NETWORK_ERROR_CODE = "99999";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void doStringPostRequest(Context context, Map<String, String> params, String path, int tag,
                                           final NetResultCallback callback) {
        String domainName = DomainNameManager.getDomainName();
        String baseUrl = TextUtils.isEmpty(domainName) ? AppBuildConfig.getBuildConfigBaseUrl() : domainName;

        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value is sent as an empty string, so FormBody never receives null.
                body.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(baseUrl + path).tag(tag).post(body.build());
        for (Map.Entry<String, String> header : signedHeaders(context).entrySet()) {
            // SPUtil gives null for a TOKEN or IMEI that was never stored, and OkHttp rejects a
            // null header value. Such headers are therefore sent empty.
            request.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }

        // enqueue returns at once. Both callbacks below run on an OkHttp worker thread, which is
        // why every result is posted to mainHandler.
        HttpConfigurator.getInstance().getOkHttpClient().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFail(callback, NETWORK_ERROR_CODE, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() == null ? "" : response.body().string();
                final JsonObject answer;
                try {
                    // A body that is not a JSON object fails here, including an empty body, plain
                    // text or an HTML error page. Both the parser's syntax error and
                    // getAsJsonObject's IllegalStateException are runtime exceptions. The caller
                    // then gets the network code with the status, e.g. "HTTP 502".
                    answer = new JsonParser().parse(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    deliverFail(callback, NETWORK_ERROR_CODE, "HTTP " + response.code());
                    return;
                }
                // The code is compared as text, so both a numeric 200 and a string "200" count as
                // success.
                String code = string(answer.get("code"));
                if (SUCCESS_CODE.equals(code)) {
                    final String data = string(answer.get("data"));
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(data);
                        }
                    });
                } else {
                    deliverFail(callback, code, string(answer.get("msg")));
                }
            }
        });
    }

    /**
     * The header map is built and then signed. SIGN is computed over the text the helper builds
     * from the eight entries above, so it must be added last, after every other header is in the
     * map. T holds the current time, so the signature changes over time.
     */
    private static Map<String, String> signedHeaders(Context context) {
        Map<String, String> header = new ArrayMap<>();
        header.put("PLATFORM", "android");
        header.put("PLATFORMVERSION", Build.VERSION.SDK_INT + "");
        header.put("APPCODE", AppBuildConfig.getBuildConfigAppCode());
        header.put("VERSION", AppVersionUtil.getVersionName(context));
        header.put("CHANNELCODE", AppBuildConfig.getBuildConfigChannel());
        header.put("TOKEN", SPUtil.getString(context, "TOKEN"));
        header.put("IMEI", SPUtil.getString(context, "IMEI"));
        header.put("T", DateFormatUtil.formatDate(new Date()));
        header.put("SIGN", SignUtil.sign(StringArraySortUtil.gtStitchingString(header)));
        return header;
    }

    /**
     * Absent fields and JSON null give "". Strings, numbers and booleans give their unquoted
     * value, so "abc" becomes abc. Objects and arrays give their JSON text, so {"a":1} stays
     * {"a":1}.
     */
    private static String string(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static void deliverFail(final NetResultCallback callback, final String code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, msg);
            }
        });
    }
}
