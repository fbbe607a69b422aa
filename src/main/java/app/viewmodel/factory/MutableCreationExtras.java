package app.viewmodel.factory;

public final class MutableCreationExtras extends Extras {

    public MutableCreationExtras() {
        this(EmptyExtras.INSTANCE);
    }

    /**
     * Starts with a copy of the given extras' entries.
     */
    public MutableCreationExtras(Extras initialExtras) {
        this.map.putAll(initialExtras.map);
    }
}
