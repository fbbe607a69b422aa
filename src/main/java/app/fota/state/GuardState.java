package app.fota.state;

import android.os.Message;

import states.MachineState;

/** Accepts every message in mode 0; in any other mode it handles nothing. */
public final class GuardState extends MachineState {
    public int mode;
    public final Ab1562DeviceControl owner;

    public GuardState(Ab1562DeviceControl owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public boolean processMessage(Message message) {
        switch (mode) {
            case 0:
                // Only checks that the owner's machine is set.
                owner.machine.getClass();
                return true;
            default:
                return false;
        }
    }

    /**
     * marker is ignored. Mode 1 stays 1 and any other value becomes 0, so this form accepts all
     * messages unless mode is 1.
     */
    public GuardState(Ab1562DeviceControl owner, int mode, int marker) {
        this(owner, mode != 1 ? 0 : 1);
    }
}
