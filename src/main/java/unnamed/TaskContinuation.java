/*
 * Callback that turns a PendingTask of one result type into a result of another type.
 */
package unnamed;

public interface TaskContinuation<TTaskResult, TContinuationResult> {
    TContinuationResult continueWith(PendingTask<TTaskResult> task);
}
