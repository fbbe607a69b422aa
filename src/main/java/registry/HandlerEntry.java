package registry;

import com.bumptech.glide.load.Encoder;

/**
 * A registry entry: the handler registered for a data type and its subtypes.
 */
public final class HandlerEntry {
    public final Class type;
    public final Encoder handler;

    public HandlerEntry(Class type, Encoder handler) {
        this.type = type;
        this.handler = handler;
    }
}
