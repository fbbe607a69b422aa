/*
 * Holds one decoded connection reply as final fields that the constructor assigns unchanged, with
 * no checks or null handling. There is no equals or hashCode, so comparison is by identity.
 * toString groups the two colors and the two in-case flags as left/right pairs.
 */
package connection.model;

import app.device.settings.BooleanFlag;
import app.device.settings.ColorOption;
import app.device.settings.EarbudInsertion;
import app.device.settings.Side;

/**
 * The connection reply: host side, each earbud's connection, the mic boom insertion, each
 * earbud's color and whether each earbud sits in the case.
 */
public final class ConnectionState {
    public final Side side;
    /**
     * Fully qualified because the simple name ConnectionState inside this file means this class
     * itself, not the settings type the two earbud states use.
     */
    public final app.device.settings.ConnectionState leftState;
    public final app.device.settings.ConnectionState rightState;
    public final EarbudInsertion micBoomState;
    public final ColorOption leftColor;
    public final ColorOption rightColor;
    public final BooleanFlag leftInCase;
    public final BooleanFlag rightInCase;

    public ConnectionState(Side side, app.device.settings.ConnectionState leftState, app.device.settings.ConnectionState rightState,
                           EarbudInsertion micBoomState, ColorOption leftColor, ColorOption rightColor, BooleanFlag leftInCase,
                           BooleanFlag rightInCase) {
        this.side = side;
        this.leftState = leftState;
        this.rightState = rightState;
        this.micBoomState = micBoomState;
        this.leftColor = leftColor;
        this.rightColor = rightColor;
        this.leftInCase = leftInCase;
        this.rightInCase = rightInCase;
    }

    @Override
    public String toString() {
        return "ConnectionState(side=" + side + ", left=" + leftState + ", right=" + rightState + ", micBoom=" + micBoomState
                + ", colors=" + leftColor + "/" + rightColor + ", inCase=" + leftInCase + "/" + rightInCase + ')';
    }
}
