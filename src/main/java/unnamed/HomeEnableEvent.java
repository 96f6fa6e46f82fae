/*
 * Member-free class with an explicit no-argument constructor; only its type carries meaning.
 */
package unnamed;

public class HomeEnableEvent {
    public HomeEnableEvent() {
    }
}
