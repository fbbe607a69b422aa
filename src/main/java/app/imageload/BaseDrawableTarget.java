package app.imageload;

public abstract class BaseDrawableTarget implements DrawableTarget {

    /**
     * Final and empty, so subclasses cannot override k() or add to it.
     */
    @Override
    public final void k() {
        // Do nothing.
    }

}
