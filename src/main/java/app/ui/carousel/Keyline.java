package app.ui.carousel;

/**
 * Base class for carousel keyline helpers
 *
 * @param position The value given at construction
 */
public abstract class Keyline {
    /**
     * Set once at construction; subclasses cannot change it.
     */
    public final int position;

    public Keyline(int position) {
        this.position = position;
    }
}
