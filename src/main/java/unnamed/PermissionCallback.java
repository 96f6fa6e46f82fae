package unnamed;

/**
 * The user's answer to a permission rationale: go on and ask Android, or leave it.
 */
public interface PermissionCallback {
    void proceed();

    void cancel();
}
