package unnamed;

/**
 * Handed to goals by their group; it has no members of its own.
 */
public interface GameCallback {
}
