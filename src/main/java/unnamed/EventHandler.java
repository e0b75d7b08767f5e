/*
 * Callback for crates: handle reports whether the crate was taken.
 */
package unnamed;

public interface EventHandler {

	boolean handle(Crate crate);
}
