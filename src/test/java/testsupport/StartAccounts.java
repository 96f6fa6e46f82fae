package testsupport;

import com.google.gson.JsonObject;
import com.sylavex.lib.util.SPUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import backend.BackendServer;

/** Logs a seed user in as the login screens do: the server keeps the token, the app stores it with the IM account. */
public final class StartAccounts {
    private StartAccounts() {
    }

    public static JsonObject logIn(BackendServer server, String yunxinAccid) {
        JsonObject user = server.state.find("users", "yunxinAccid", yunxinAccid);
        String token = UUID.randomUUID().toString();
        server.state.accounts.put(token, user);
        SPUtil.put(RuntimeEnvironment.getApplication(), "TOKEN", token);
        SPUtil.put(RuntimeEnvironment.getApplication(), "NIM_ACCID", yunxinAccid);
        SPUtil.put(RuntimeEnvironment.getApplication(), "NIM_TOKEN", "nim-" + token);
        SPUtil.put(RuntimeEnvironment.getApplication(), "SEX", user.get("sex").getAsString());
        return user;
    }
}
