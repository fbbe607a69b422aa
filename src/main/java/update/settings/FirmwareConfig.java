/*
 * Holds update settings; every source value, 1 or otherwise, yields mode 1, count 4, Background
 * priority and a delay of 200.
 */
package update.settings;

import app.power.mode.PowerMode;

public final class FirmwareConfig {
    public PowerMode priority;
    public int delay;
    public int mode;
    public int count;

    public FirmwareConfig(int source) {
        switch (source) {
            case 1:
            default:
                FirmwareSource defaultSource = FirmwareSource.Fota;
                this.mode = 1;
                this.count = 4;
                this.priority = PowerMode.Background;
                this.delay = 200;
        }
    }
}
