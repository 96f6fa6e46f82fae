/*
 * Builds an RtcConfig from the room server's JSON reply inside the constructor, so an instance is
 * either populated or construction throws. A non-200 code only records the optional desc text and
 * leaves rtcConfig at its defaults. A 200 reply supplies the channel id, token and the ips object,
 * whose addresses parseServerAddrs copies into rtcConfig. The optional config block then sets the
 * network and sdk flags; errors inside it are logged and ignored, so a bad flag never discards the
 * addresses already parsed.
 */
package com.netease.nrtc.engine.signalling;

import com.netease.nrtc.base.StringUtils;
import com.netease.nrtc.engine.rawapi.RtcConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;

public final class RoomServerConfig {
    public int resultCode;
    /**
     * Stays empty unless a non-200 reply carries a desc.
     */
    public String errorDesc = "";
    public RtcConfig rtcConfig;
    public boolean recordEnabled;

    public RoomServerConfig(String response) throws JSONException {
        this.rtcConfig = new RtcConfig();
        this.recordEnabled = false;
        // Empty or null input is rejected with IllegalArgumentException before any parsing, so it
        // is not a JSONException and is not covered by the declared throws clause.
        if (StringUtils.isEmpty(response))
            throw new IllegalArgumentException("config json is empty!");
        JSONObject reader = new JSONObject(response);
        this.resultCode = reader.getInt("code");
        if (this.resultCode != 200) {
            if (!reader.isNull("desc")) {
                this.errorDesc = reader.getString("desc");
            }
        } else {
            // source is optional and defaults to 0, unlike the cid and token reads that follow.
            this.rtcConfig.appKeyChannel = reader.optInt("source", 0);
            this.rtcConfig.channel = reader.getLong("cid");
            // The token string is stored as bytes in the platform default charset.
            this.rtcConfig.encryptToken = reader.getString("token").getBytes();
            this.parseServerAddrs(reader.getJSONObject("ips"));
            if (!reader.isNull("config")) {
                JSONObject configReader = reader.getJSONObject("config");
                if (configReader != null) {
                    // Failures in this block are caught here, so flags read before a failure keep
                    // their values and the rest stay at their defaults.
                    try {
                        if (!configReader.isNull("net")) {
                            JSONObject netReader = configReader.getJSONObject("net");
                            if (!netReader.isNull("p2p")) {
                                this.rtcConfig.p2p = netReader.getBoolean("p2p");
                            }

                            if (!netReader.isNull("dtunnel")) {
                                this.rtcConfig.dTunnel = netReader.getBoolean("dtunnel");
                            }

                            if (!netReader.isNull("record")) {
                                this.recordEnabled = netReader.getBoolean("record");
                            }
                        }

                        if (!configReader.isNull("sdk")) {
                            JSONObject sdkReader = configReader.getJSONObject("sdk");
                            if (!sdkReader.isNull("gpl")) {
                                this.rtcConfig.gpl = sdkReader.getBoolean("gpl");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Fills rtcConfig.turn, proxy, grayReleased and roomServerToken from the ips object. turnaddrs
     * is a list of groups of address strings; empty groups are dropped, and turn is replaced only
     * when at least one group remains, e.g. [["a","b"],[]] gives one group of two.
     */
    private void parseServerAddrs(JSONObject serverReader) throws JSONException {
        JSONArray turnAddrsArray = serverReader.getJSONArray("turnaddrs");
        List<List<String>> turnAddrs = new ArrayList<>();

        int i;
        for (i = 0; i < turnAddrsArray.length(); ++i) {
            List<String> element = new ArrayList<>();
            JSONArray turnAddrsItem = turnAddrsArray.getJSONArray(i);

            for (int proxyAddrsItem = 0; proxyAddrsItem < turnAddrsItem.length(); ++proxyAddrsItem) {
                element.add(turnAddrsItem.getString(proxyAddrsItem));
            }

            if (element.size() > 0) {
                turnAddrs.add(element);
            }
        }

        if (turnAddrs.size() > 0) {
            this.rtcConfig.turn = turnAddrs;
        }

        // proxyaddrs is optional and any error while reading it is only logged, leaving proxy
        // unchanged, whereas a problem with turnaddrs propagates out of the constructor.
        try {
            if (!serverReader.isNull("proxyaddrs")) {
                List<String> proxyAddrs = new ArrayList<>();
                JSONArray proxyAddrsArray = serverReader.getJSONArray("proxyaddrs");

                for (i = 0; i < proxyAddrsArray.length(); ++i) {
                    proxyAddrs.add(proxyAddrsArray.getString(i));
                }

                if (proxyAddrs.size() > 0) {
                    this.rtcConfig.proxy = proxyAddrs;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!serverReader.isNull("grey")) {
            this.rtcConfig.grayReleased = serverReader.getBoolean("grey");
        }

        // This token comes from inside ips and is kept apart from the top-level token stored as
        // encryptToken.
        if (!serverReader.isNull("token")) {
            this.rtcConfig.roomServerToken = serverReader.getString("token");
        }

    }
}
