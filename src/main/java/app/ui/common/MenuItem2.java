/*
 * Immutable value holder for a menu entry: two icon ints, a text, a description and a key of any
 * type, with equality by value. equals compares all five fields in order, hashCode folds them with
 * the multiplier 31, and toString labels the result "Item(...)".
 */
package app.ui.common;

import kotlin.jvm.internal.Intrinsics;

public final /* data */ class MenuItem2 {
    public final int normalIcon;
    public final int selectedIcon;
    public final String text;
    public final String desc;
    public final Object key;

    public MenuItem2(int normalIcon, int selectedIcon, String text, String desc, Object key) {
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        this.text = text;
        this.desc = desc;
        this.key = key;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MenuItem2)) {
            return false;
        }
        MenuItem2 that = (MenuItem2) other;
        if (this.normalIcon != that.normalIcon) {
            return false;
        }
        if (this.selectedIcon != that.selectedIcon) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal, so entries with a null text, desc or key
        // still compare without throwing.
        if (!Intrinsics.areEqual(this.text, that.text)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.desc, that.desc)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.key, that.key)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = Integer.hashCode(this.normalIcon) * 31;
        result = (Integer.hashCode(this.selectedIcon) + result) * 31;
        result = androidx.activity.h_2.b(this.text, result, 31);
        result = androidx.activity.h_2.b(this.desc, result, 31);
        // A null key adds 0, so hashing never fails on a null key.
        return result + (this.key == null ? 0 : this.key.hashCode());
    }

    @Override
    public final String toString() {
        return "Item(normalIcon=" + this.normalIcon + ", selectedIcon=" + this.selectedIcon + ", text=" + this.text + ", desc=" + this.desc + ", key=" + this.key + ")";
    }
}
