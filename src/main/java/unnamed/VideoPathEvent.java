/*
 * Holds one string set at construction and returned by getPath.
 */
package unnamed;

public class VideoPathEvent {
    private String text;

    public VideoPathEvent(String text) {
        this.text = text;
    }

    public String getPath() {
        return text;
    }

}
