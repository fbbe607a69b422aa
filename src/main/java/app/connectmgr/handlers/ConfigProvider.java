/*
 * Seven shared instances hold actions 0 to 6, and each call of invoke switches on the stored
 * action, so one class serves as several no-argument suppliers. Only actions 3, 4 and 5 read the
 * BLE session; every other action builds a ViewModelFactory through createFactory.
 */
package app.connectmgr.handlers;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import androidx.lifecycle.ViewModelProvider;

import app.ble.device.BleSession;
import app.bluetooth2.ViewModelFactory;

/**
 * invoke() returns the connected device's name (3), model (4) and firmware version (5), and a
 * view-model factory for every other action.
 */
public final class ConfigProvider extends Lambda implements Function0 {

    /**
     * The constant names do not decide behaviour; only the action number does. For example,
     * DEVICE_ID (2) yields a factory, and ROUTE (6) also yields a factory.
     */
    public static final ConfigProvider DEFAULT_TITLE = new ConfigProvider(0);
    public static final ConfigProvider DEVICE_INFO = new ConfigProvider(1);
    public static final ConfigProvider DEVICE_ID = new ConfigProvider(2);
    public static final ConfigProvider DEVICE_NAME = new ConfigProvider(3);
    public static final ConfigProvider FULL_NAME = new ConfigProvider(4);
    public static final ConfigProvider FIRMWARE = new ConfigProvider(5);
    public static final ConfigProvider ROUTE = new ConfigProvider(6);

    public final int action;

    public ConfigProvider(int action) {
        // Arity 0 matches Function0.
        super(0);
        this.action = action;
    }

    /**
     * Maps the action to a factory argument: 0 to 0, 1 to 1, 2 to 5, and every other value to 2.
     * For example, ROUTE (6) gets ViewModelFactory(2).
     */
    public final ViewModelProvider.Factory createFactory() {
        switch (action) {
            case 0:
                return new ViewModelFactory(0);
            case 1:
                return new ViewModelFactory(1);
            case 2:
                return new ViewModelFactory(5);
            default:
                return new ViewModelFactory(2);
        }
    }

    @Override
    public final Object invoke() {
        switch (action) {
            case 3:
                return BleSession.mainChannel.requireValue().deviceName;
            case 4:
                return BleSession.requireGatt().deviceType;
            case 5:
                return BleSession.mainChannel.requireValue().firmwareVersion;
            default:
                return createFactory();
        }
    }

}
