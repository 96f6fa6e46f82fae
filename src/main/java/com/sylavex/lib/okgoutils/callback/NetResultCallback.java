package com.sylavex.lib.okgoutils.callback;

/**
 * Answer of OkGoUtils.doStringPostRequest, on the main thread: onSuccess gets the data part of the server's answer,
 * onFail the server's code and message, or "99999" when the network fails.
 */
public abstract class NetResultCallback {

    public abstract void onSuccess(String data);

    public abstract void onFail(String code, String msg);
}
