package app.imageload;

public abstract class BaseDrawableTarget implements DrawableTarget {

    /**
     * Final and empty, so subclasses cannot override onStart() or add to it.
     */
    @Override
    public final void onStart() {
        // Do nothing.
    }

}
