package unnamed;

/**
 * Held by the launcher for the running game; nothing calls into it.
 */
public interface GameListenerCallback {
}
