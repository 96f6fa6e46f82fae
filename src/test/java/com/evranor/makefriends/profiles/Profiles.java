/*
 * Helpers shared by the profile tests. record appends a from, to and time entry to a section of
 * server.state, and has scans a section for a matching pair. nextTap resets the app's tap time.
 * The shows methods search a view tree depth-first for a TextView whose text contains a string.
 */
package com.evranor.makefriends.profiles;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import backend.BackendServer;
import unnamed.AppConfig;

/** Reading the stand-in's records, and finding shown texts. */
final class Profiles {
    private Profiles() {
    }

    /**
     * Does not check for duplicates, so recording the same pair twice leaves two entries.
     */
    static void record(BackendServer server, String section, int from, int to, String time) {
        JsonObject record = new JsonObject();
        record.addProperty("from", from);
        record.addProperty("to", to);
        record.addProperty("time", time);
        server.state.array(section).add(record);
    }

    static boolean has(BackendServer server, String section, int from, int to) {
        // Holds the monitor of server.state for the whole scan; this only excludes code that locks
        // the same object.
        synchronized (server.state) {
            for (JsonElement element : server.state.array(section)) {
                JsonObject record = element.getAsJsonObject();
                // Every record in the section needs numeric from and to fields; a record lacking
                // one throws here.
                if (record.get("from").getAsInt() == from && record.get("to").getAsInt() == to) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Lets the next tap through the app's one-tap-a-second guard. */
    static void nextTap() {
        // Sets the time to 0, where other tests remove the key instead.
        AppConfig.putLong("currentTime", 0);
    }

    static boolean shows(Activity activity, String text) {
        // Starts at the decor view, so the search covers the whole window.
        return shows(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        // Matches substrings, so searching for "fan1" also matches a row showing "fan11".
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Searches depth-first and returns at the first match; visibility is not checked, so
            // hidden text also counts.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
