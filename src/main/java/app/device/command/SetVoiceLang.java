/*
 * Sets the voice-prompt language, sent with ReaderAction codes 1 and 4 as one byte from the
 * language's getValue(). Equality compares the language by reference.
 */
package app.device.command;

import action.ReaderAction;
import app.device.settings.Language;

public final class SetVoiceLang extends ReaderAction {
    public final Language voiceLang;

    public SetVoiceLang(Language voiceLang) {
        super(1, 4);
        this.voiceLang = voiceLang;
    }

    @Override // action.ReaderAction
    public final byte[] getPayload() {
        // The constructor has no null check, so a null language fails here. Values above 255 keep
        // only their low byte.
        return new byte[]{(byte) this.voiceLang.getValue()};
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SetVoiceLang)) {
            return false;
        }
        return this.voiceLang == ((SetVoiceLang) other).voiceLang;
    }

    @Override
    public final int hashCode() {
        return this.voiceLang.hashCode();
    }

    @Override
    public final String toString() {
        return "SetVoiceLangImpl(voiceLang=" + this.voiceLang + ")";
    }
}
