/*
 * Holds one int set at construction and returned by getPosition.
 */
package unnamed;

public class GreetEvent2 {
    private int count;

    public GreetEvent2(int count) {
        this.count = count;
    }

    public int getPosition() {
        return count;
    }

}
