/*
 * Holds one int set at construction and returned unchanged by getSpaceTime.
 */
package unnamed;

public class SpaceTimeImgMessageEvent {
    private int position;

    public SpaceTimeImgMessageEvent(int position) {
        this.position = position;
    }

    public int getSpaceTime() {
        return position;
    }
}
