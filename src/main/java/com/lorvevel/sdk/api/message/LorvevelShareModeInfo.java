/*
 * The constructor used decides the form. The int constructor leaves setState null, while the enum
 * constructor stores state -1, so readers check setState for null to learn which kind they hold.
 */
package com.lorvevel.sdk.api.message;

/** Share (or pairing) mode state, as the raw state byte or the outcome of setting it. */
public class LorvevelShareModeInfo {
    public enum ShareModeState {
        STATE_SET_SUCCESS,
        STATE_SET_FAIL
    }

    private final int state;
    private final ShareModeState setState;

    public LorvevelShareModeInfo(int state) {
        this.state = state;
        this.setState = null;
    }

    public LorvevelShareModeInfo(ShareModeState setState) {
        this.state = -1;
        this.setState = setState;
    }

    public int getState() {
        return state;
    }

    public ShareModeState getSetState() {
        return setState;
    }
}
