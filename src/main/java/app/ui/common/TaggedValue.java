package app.ui.common;

import model.Payload;

/**
 * Immutable pairing of an integer code with an arbitrary payload object.
 */
public final class TaggedValue implements Payload {
    public final int code;
    public final Object payload;

    public TaggedValue(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }
}
