/*
 * Turns the outcome of a room server HTTP request into exactly one onResult(code, message) call on
 * the handler, skipping it when the handler is null; transport failures pass straight through,
 * while a successful response is read as JSON to find the server's own code.
 */
package com.netease.nrtc.engine.signalling;

import com.netease.nrtc.base.net.http.HttpCallback;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;

import org.json.JSONException;
import org.json.JSONObject;

final class RoomServerCallback implements HttpCallback {
    final IRtcRoomServerHandler handler;
    final RoomServerClient client;

    RoomServerCallback(RoomServerClient client, IRtcRoomServerHandler handler) {
        this.client = client;
        this.handler = handler;
    }

    @Override
    public final void onFailure(final int code, final String message) {
        if (this.handler != null)
            this.handler.onResult(code, message);
    }

    @Override
    public final void onSuccess(final String response) {
        try {
            JSONObject reader = new JSONObject(response);
            // A missing code becomes -1, so a body without one is reported as an error carrying
            // its errmsg, never as success.
            int code = reader.optInt("code", -1);
            if (this.handler != null)
                if (code == 200) {
                    this.handler.onResult(200, "success");
                } else {
                    this.handler.onResult(code, reader.optString("errmsg"));
                }
        } catch (JSONException e) {
            e.printStackTrace();
            // A body that cannot be parsed is reported as 400 with the raw body as the message.
            if (this.handler != null)
                this.handler.onResult(400, response);
        }
    }
}
