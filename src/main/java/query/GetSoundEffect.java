/*
 * One shared ReaderAction for reading the EQ mode, made from 4 and 0x83.
 */
package query;

import action.ReaderAction;

/**
 * Reads the EQ mode.
 */
public final class GetSoundEffect extends ReaderAction {
    public static final GetSoundEffect INSTANCE = new GetSoundEffect();

    private GetSoundEffect() {
        super(4, 0x83);
    }
}
