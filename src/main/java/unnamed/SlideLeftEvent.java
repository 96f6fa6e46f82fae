/*
 * Carries no data; only its type tells it apart.
 */
package unnamed;

public class SlideLeftEvent {
}
