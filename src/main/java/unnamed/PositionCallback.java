/*
 * A single callback that receives an integer position whenever it changes.
 */
package unnamed;

public interface PositionCallback {
    void onPositionChanged(int position);
}
