package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylavex.lib.okgoutils.utils.ApplicationHolder;

/**
 * The app's own settings: one SharedPreferences file. Every value is kept as its text, so a value written
 * with put is read back with getString, getInt, getLong, getBoolean or getFlag, and the other way round.
 * getInt gives -1 for a key never written.
 */
public class AppConfig {

    private static final String FILE_NAME = "app_config";

    private static SharedPreferences getSp() {
        return ApplicationHolder.instance.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void put(String key, Object value) {
        getSp().edit().putString(key, value == null ? null : String.valueOf(value)).apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key) {
        return (T) getSp().getString(key, null);
    }

    public static String getConfig(String key) {
        return get(key);
    }

    public static String getString(String key) {
        return get(key);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static int getInt(String key) {
        String value = get(key);
        return value == null ? -1 : Integer.parseInt(value);
    }

    public static void putInt(String key, int value) {
        put(key, value);
    }

    public static long getLong(String key) {
        String value = get(key);
        return value == null ? 0L : Long.parseLong(value);
    }

    public static void putLong(String key, long value) {
        put(key, value);
    }

    public static boolean getBoolean(String key) {
        return Boolean.parseBoolean((String) get(key));
    }

    public static boolean getFlag(String key) {
        return getBoolean(key);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }

    /**
     * Greetings sent, under the id of who was greeted: state 1 = greeted.
     */
    public static void saveGreetRecord(String id, int state) {
        putInt(id, state);
    }

    public static void saveGreetState(String id, int state) {
        putInt(id, state);
    }

    /**
     * The greeting state kept for the id, -1 when nobody with that id was greeted.
     */
    public static int indexOfGreeted(String id) {
        return getInt(id);
    }

    public static int indexOfId(String id) {
        return getInt(id);
    }
}
