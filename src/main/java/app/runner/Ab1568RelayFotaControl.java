/*
 * Immutable pair of two untyped references set once at construction.
 */
package app.runner;

/**
 * Where an image disk cache lives: the context whose cache directory holds it and the name of the
 * subdirectory (null for the cache directory itself).
 */
public final class Ab1568RelayFotaControl {
    /**
     * Both fields are plain Object, so callers must cast them back to the types they stored.
     */
    public final Object context;
    public final Object subdirectory;

    public Ab1568RelayFotaControl(Object context, Object subdirectory) {
        this.context = context;
        this.subdirectory = subdirectory;
    }
}
