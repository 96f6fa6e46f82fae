// Stand-in for the Upyun form uploader: posts the file with the policy and signature the backend handed out to the
// backend stand-in's POST /v1/upyun/upload (multipart: policy, signature, authorization "UPYUN operator:sign", file),
// which keeps the file and answers {"url": stored path}. Listeners are called on the main thread.
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sylavex.lib.AppBuildConfig;
import com.sylavex.lib.util.DomainNameManager;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public class UpaiyunUploader {
    private static final UpaiyunUploader INSTANCE = new UpaiyunUploader();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static UpaiyunUploader getInstance() {
        return INSTANCE;
    }

    public void upload(final File file, String policy, String operator, String sign, final UploadCallback callback,
                       final UploadProgressListener progressListener) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("policy", policy)
                .addFormDataPart("signature", sign)
                .addFormDataPart("authorization", "UPYUN " + operator + ":" + sign)
                .addFormDataPart("file", file.getName(), new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return MediaType.parse("application/octet-stream");
                    }

                    @Override
                    public long contentLength() {
                        return file.length();
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        final long total = file.length();
                        long sent = 0;
                        byte[] buffer = new byte[8192];
                        try (InputStream in = new FileInputStream(file)) {
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                sink.write(buffer, 0, n);
                                sent += n;
                                final long current = sent;
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressListener != null) {
                                            progressListener.onProgress(current, total);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }).build();
        client.newCall(new Request.Builder().url(baseUrl() + "/v1/upyun/upload").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                done(false, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                try {
                    done(response.isSuccessful(), response.isSuccessful() ? new JSONObject(text).getString("url") : text);
                } catch (org.json.JSONException e) {
                    done(false, text);
                }
            }

            private void done(final boolean success, final String result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(success, result);
                    }
                });
            }
        });
    }

    /** DomainNameManager.getDomainName() when set, else AppBuildConfig.getBuildConfigBaseUrl(). */
    private static String baseUrl() {
        String domain = DomainNameManager.getDomainName();
        return TextUtils.isEmpty(domain) ? AppBuildConfig.getBuildConfigBaseUrl() : domain;
    }
}
