package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sylavex.lib.okgoutils.utils.ApplicationHolder;
import com.sylavex.lib.util.DomainNameManager;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in and points the app at it through the domain setting, as the start command does. */
public final class TestBackend {
    private TestBackend() {
    }

    public static BackendServer start() throws Exception {
        ApplicationHolder.instance = RuntimeEnvironment.getApplication();
        BackendServer server = new BackendServer().start();
        DomainNameManager.setDomainName(server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (answers arrive on another thread, then post to main). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
