// Stand-in for NetEase NRTC's HttpCallback: the outcome of an engine HTTP request.
package com.netease.nrtc.base.net.http;

public interface HttpCallback {
    void onSuccess(String response);

    void onFailure(int code, String message);
}
