/*
 * Holds one int set at construction and returned unchanged by getSpaceTime.
 */
package unnamed;

public class SpaceTimeTextMessageEvent {
    private int offset;

    public SpaceTimeTextMessageEvent(int offset) {
        this.offset = offset;
    }

    public int getSpaceTime() {
        return offset;
    }
}
