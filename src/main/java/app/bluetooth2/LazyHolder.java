package app.bluetooth2;

public abstract class LazyHolder {
    public static final b9.c_2 storeLazy;

    static {
        // One store for the whole process, built from storeFactory in PUBLICATION mode.
        b9.c_2 lazy = b9.e_2.B(b9.f_2.PUBLICATION, LazyFactory.storeFactory);
        storeLazy = lazy;
    }
}
