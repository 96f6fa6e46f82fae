package unnamed;

/**
 * The component handed to a layout binding; the bindings here take it and pass it on.
 */
public interface DataBindingComponent {
}
