/*
 * close works at most once: under the lock, the first call marks the object closed, unregisters it
 * from its owner, and drops the owner and callback references; later calls do nothing.
 */
package unnamed;

import java.io.Closeable;

public class Cancellable implements Closeable {
    private Object lock;
    private CancellationGroup owner;
    private Runnable onClose;
    private boolean closed;

    @Override
    public void close() {
        synchronized (lock) {
            if (!closed) {
                closed = true;

                owner.unregister(this);

                owner = null;
                onClose = null;
            }
        }
    }
}
