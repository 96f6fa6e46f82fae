/*
 * Carries one image path, fixed at construction.
 */
package unnamed;

public class ImagePathEvent {
    private String path;

    public ImagePathEvent(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
