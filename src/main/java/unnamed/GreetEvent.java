/*
 * Holds an int status and a boolean flag. The one-argument constructor leaves the flag false, and
 * getPosition returns the status.
 */
package unnamed;

public class GreetEvent {
    private int status;
    private boolean selected;
    public boolean isSecond() {
        return selected;
    }

    public GreetEvent(int status, boolean isSelected) {
        this.status = status;
        this.selected = isSelected;
    }

    public GreetEvent(int status) {
        this.status = status;
    }

    public int getPosition() {
        return status;
    }
}
