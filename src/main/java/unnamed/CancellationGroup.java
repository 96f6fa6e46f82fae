package unnamed;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ScheduledFuture;

/**
 * Holds a group of cancellables that are closed together with the group.
 */
public class CancellationGroup implements Closeable {

    private Object lock;
    private List<Cancellable> children;
    private ScheduledFuture<?> scheduledFuture;
    private boolean cancellationRequested;
    private boolean closed;

    /**
     * Returns whether cancellation was requested; throws if the group is already closed.
     */
    public boolean isCancellationRequested() {
        synchronized (lock) {
            checkNotClosed();
            return cancellationRequested;
        }
    }


    @Override
    public void close() {
        synchronized (lock) {
            if (!closed) {
                // we're closing this group, timer is no longer needed
                cancelScheduled();

                // clean up all children
                // close them, then clear the list (we're no longer keeping track of them)
                for (Cancellable child : new ArrayList<>(children)) {
                    child.close();
                }
                children.clear();

                // later calls do nothing
                closed = true;
            }
        }
    }

    void unregister(Cancellable cancellable) {
        synchronized (lock) {
            checkNotClosed();
            children.remove(cancellable);
        }
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s@%s[cancellationRequested=%s]",
                getClass().getName(),
                Integer.toHexString(hashCode()),
                Boolean.toString(cancellationRequested));
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("Object already closed");
        }
    }

    private void cancelScheduled() {
        if (scheduledFuture != null) {
            // cancel the scheduled tasks
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }
}
