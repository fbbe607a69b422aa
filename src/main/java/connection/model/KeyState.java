/*
 * Pairs the left and right SubRecord for one mode and compares them by value through
 * SubRecord.equals, hashing as left times 31 plus right. The no-argument constructor builds two
 * separate records with all four gestures set to Invalid, so a fresh KeyState equals another fresh
 * one. equals and hashCode need non-null records.
 */
package connection.model;

import app.device.settings.KeyAction;

/**
 * The key bindings of both earbuds for one mode (music or call). Unread bindings are Invalid.
 */
public final class KeyState {
    public final SubRecord left;
    public final SubRecord right;

    public KeyState() {
        this(new SubRecord(KeyAction.Invalid, KeyAction.Invalid, KeyAction.Invalid, KeyAction.Invalid),
                new SubRecord(KeyAction.Invalid, KeyAction.Invalid, KeyAction.Invalid, KeyAction.Invalid));
    }

    public KeyState(SubRecord left, SubRecord right) {
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof KeyState && left.equals(((KeyState) other).left) && right.equals(((KeyState) other).right);
    }

    @Override
    public int hashCode() {
        return left.hashCode() * 31 + right.hashCode();
    }

    @Override
    public String toString() {
        return "KeyState(left=" + left + ", right=" + right + ')';
    }
}
