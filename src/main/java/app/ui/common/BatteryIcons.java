/*
 * Immutable value holder for five int resource ids. equals, hashCode and toString each cover all
 * five fields in declaration order.
 */
package app.ui.common;

public final class BatteryIcons {
    public final int normalIcon;
    public final int lowBatteryIcon;
    public final int normalMicBoomPluggedIcon;
    public final int lowBatteryMicBoomPluggedIcon;
    public final int disabledIcon;

    public BatteryIcons(int normalIcon, int lowBatteryIcon, int normalMicBoomPluggedIcon, int lowBatteryMicBoomPluggedIcon, int disabledIcon) {
        this.normalIcon = normalIcon;
        this.lowBatteryIcon = lowBatteryIcon;
        this.normalMicBoomPluggedIcon = normalMicBoomPluggedIcon;
        this.lowBatteryMicBoomPluggedIcon = lowBatteryMicBoomPluggedIcon;
        this.disabledIcon = disabledIcon;
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference is equal straight away. Null and any object that is not a
        // BatteryIcons are unequal. Otherwise each of the five ids must match, checked in
        // declaration order.
        if (this != obj) {
            if (obj instanceof BatteryIcons) {
                if (this.normalIcon != ((BatteryIcons) obj).normalIcon) {
                    return false;
                }
                if (this.lowBatteryIcon != ((BatteryIcons) obj).lowBatteryIcon) {
                    return false;
                }
                if (this.normalMicBoomPluggedIcon != ((BatteryIcons) obj).normalMicBoomPluggedIcon) {
                    return false;
                }
                if (this.lowBatteryMicBoomPluggedIcon != ((BatteryIcons) obj).lowBatteryMicBoomPluggedIcon) {
                    return false;
                }
                if (this.disabledIcon != ((BatteryIcons) obj).disabledIcon) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with multiplier 31 as
        // (((normal*31+low)*31+normalMic)*31+lowMic)*31+disabled, wrapping on int overflow. For
        // example, normalIcon=1 with the rest 0 gives 31^4 = 923521.
        return Integer.hashCode(this.disabledIcon) + ((Integer.hashCode(this.lowBatteryMicBoomPluggedIcon) + ((Integer.hashCode(this.normalMicBoomPluggedIcon) + ((Integer.hashCode(this.lowBatteryIcon) + (Integer.hashCode(this.normalIcon) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // The printed label is Icons( rather than the class name, followed by name=value pairs for
        // the five fields.
        StringBuilder builder = new StringBuilder("Icons(normalIcon=");
        builder.append(this.normalIcon);
        builder.append(", lowBatteryIcon=");
        builder.append(this.lowBatteryIcon);
        builder.append(", normalMicBoomPluggedIcon=");
        builder.append(this.normalMicBoomPluggedIcon);
        builder.append(", lowBatteryMicBoomPluggedIcon=");
        builder.append(this.lowBatteryMicBoomPluggedIcon);
        builder.append(", disabledIcon=");
        builder.append(this.disabledIcon);
        builder.append(')');
        return builder.toString();
    }
}
