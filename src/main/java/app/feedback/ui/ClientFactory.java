package app.feedback.ui;

import app.bluetooth2.ViewModelFactory;

public final class ClientFactory extends o9.i_2 implements n9.a_2 {
    public static final ClientFactory INSTANCE = new ClientFactory(0);

    /**
     * Every call builds a new ViewModelFactory with argument 8.
     */
    @Override
    public final Object c() {
        return new ViewModelFactory(8);
    }

    public ClientFactory(int i) {
        super(i);
    }
}
