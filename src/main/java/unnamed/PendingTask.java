package unnamed;

/**
 * A task whose result a TaskContinuation receives.
 */
public class PendingTask<TResult> {
}
