// Stand-in for NetEase NIM SDK's Observer: receives the events an SDK service reports.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
