/*
 * Sets the volume with ReaderAction codes 3 and 4, sending the int as a single byte. Equality
 * compares the int values.
 */
package app.device.command;

import action.ReaderAction;

public final class SetVolumeValue extends ReaderAction {
    public final int volume;

    public SetVolumeValue(int volume) {
        super(3, 4);
        this.volume = volume;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        // The cast keeps only the low eight bits: 256 is sent as 0, and 200 is sent as the byte
        // 0xC8.
        return new byte[]{(byte) this.volume};
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetVolumeValue)) {
            return false;
        }
        return this.volume == ((SetVolumeValue) other).volume;
    }

    @Override
    public final int hashCode() {
        // Integer.hashCode returns the value itself, so two commands with equal volumes always
        // hash alike.
        return Integer.hashCode(this.volume);
    }

    @Override
    public final String toString() {
        return "SetVolumeValueImpl(volume=" + this.volume + ")";
    }
}
