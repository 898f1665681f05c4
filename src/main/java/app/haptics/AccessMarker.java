package app.haptics;

/**
 * Marks the constructor of ControllerHandler that the haptics controller may call; it is never
 * created, callers pass null.
 */
public final class AccessMarker {
    /**
     * Private, so no instance exists; null is the only value callers can pass.
     */
    private AccessMarker() {
    }
}
