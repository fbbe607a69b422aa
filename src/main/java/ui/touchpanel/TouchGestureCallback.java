/*
 * Turns a selector's index change into a key-action command for the connected device. The index
 * picks a MenuItem2 from targets; if its key is a KeyAction, the action field chooses the tap
 * gesture and whether sendKeyConfig or sendKeyMapping carries it, always with
 * ChannelMode.LeftAndRight and a NoOpLambda callback. Nothing is sent when the index is out of
 * range or the item's key is not a KeyAction.
 */
package ui.touchpanel;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.ble.device.BleSession;
import app.ble.device.GattClient;
import app.device.settings.ChannelMode;
import app.device.settings.KeyAction;
import app.device.settings.TapGesture;
import app.ui.common.IndexChangeListener;
import app.ui.common.MenuItem2;

public final class TouchGestureCallback implements IndexChangeListener {

    /**
     * 0 to 3 send single, double, triple and long press through sendKeyConfig; 4 to 6 send single,
     * double and triple through sendKeyMapping; any other value, negative included, sends long
     * press through sendKeyMapping.
     */
    public final int action;
    /**
     * Looked up by the changed index, so its order must match the selector's entries; elements
     * must be MenuItem2 or the cast throws.
     */
    public final List targets;

    public TouchGestureCallback(int action, List list) {
        this.action = action;
        this.targets = list;
    }

    @Override
    public final void onIndexChanged(int index) {
        // Each case repeats the same lookup and filtering; only the gesture, the send method and
        // the callback differ.
        switch (action) {
            case 0: {
                Object key = null;
                // getOrNull returns null for a negative or past-the-end index, such as 3 on a
                // three-item list, so an empty list sends nothing.
                MenuItem2 item = (MenuItem2) CollectionsKt.getOrNull(targets, index);
                if (item != null) {
                    key = item.key;
                }
                // A null key or a key of any other type is skipped rather than sent.
                KeyAction keyAction = key instanceof KeyAction ? (KeyAction) key : null;
                if (keyAction != null) {
                    // The client is fetched only after a valid action is found, so an unmatched
                    // index never reaches the BLE session.
                    GattClient client = BleSession.requireClient();
                    TapGesture tapGesture = TapGesture.SingleTap;
                    ChannelMode channelMode = ChannelMode.LeftAndRight;
                    // Each case passes the callback numbered like itself, though all of them
                    // behave alike.
                    client.sendKeyConfig(tapGesture, channelMode, keyAction, NoOpLambda.noOp0);
                }
                break;
            }
            case 1: {
                Object key;
                MenuItem2 item = (MenuItem2) CollectionsKt.getOrNull(targets, index);
                if (item != null) {
                    key = item.key;
                } else {
                    key = null;
                }
                KeyAction keyAction = key instanceof KeyAction ? (KeyAction) key : null;
                if (keyAction != null) {
                    GattClient client = BleSession.requireClient();
                    TapGesture tapGesture = TapGesture.DoubleTap;
                    ChannelMode channelMode = ChannelMode.LeftAndRight;
                    client.sendKeyConfig(tapGesture, channelMode, keyAction, NoOpLambda.noOp1);
                }
                break;
            }
            case 2: {
                Object key;
                MenuItem2 item = (MenuItem2) CollectionsKt.getOrNull(targets, index);
                if (item != null) {
                    key = item.key;
                } else {
                    key = null;
                }
                KeyAction keyAction = key instanceof KeyAction ? (KeyAction) key : null;
                if (keyAction != null) {
                    GattClient client = BleSession.requireClient();
                    TapGesture tapGesture = TapGesture.TripleTap;
                    ChannelMode channelMode = ChannelMode.LeftAndRight;
                    client.sendKeyConfig(tapGesture, channelMode, keyAction, NoOpLambda.noOp2);
                }
                break;
            }
            case 3: {
                Object key;
                MenuItem2 item = (MenuItem2) CollectionsKt.getOrNull(targets, index);
                if (item != null) {
                    key = item.key;
                } else {
                    key = null;
                }
                KeyAction keyAction = key instanceof KeyAction ? (KeyAction) key : null;
                if (keyAction != null) {
                    GattClient client = BleSession.requireClient();
                    TapGesture tapGesture = TapGesture.LongPress;
                    ChannelMode channelMode = ChannelMode.LeftAndRight;
                    client.sendKeyConfig(tapGesture, channelMode, keyAction, NoOpLambda.noOp3);
                }
                break;
            }
            case 4: {
                Object key;
                MenuItem2 item = (MenuItem2) CollectionsKt.getOrNull(targets, index);
                if (item != null) {
                    key = item.key;
                } else {
                    key = null;
                }
                KeyAction keyAction = key instanceof KeyAction ? (KeyAction) key : null;
                if (keyAction != null) {
                    GattClient client = BleSession.requireClient();
                    TapGesture tapGesture = TapGesture.SingleTap;
                    ChannelMode channelMode = ChannelMode.LeftAndRight;
                    // From action 4 on, the same gestures go through sendKeyMapping instead of
                    // sendKeyConfig.
                    client.sendKeyMapping(tapGesture, channelMode, keyAction, NoOpLambda.noOp4);
                }
                break;
            }
            case 5: {
                Object key;
                MenuItem2 item = (MenuItem2) CollectionsKt.getOrNull(targets, index);
                if (item != null) {
                    key = item.key;
                } else {
                    key = null;
                }
                KeyAction keyAction = key instanceof KeyAction ? (KeyAction) key : null;
                if (keyAction != null) {
                    GattClient client = BleSession.requireClient();
                    TapGesture tapGesture = TapGesture.DoubleTap;
                    ChannelMode channelMode = ChannelMode.LeftAndRight;
                    client.sendKeyMapping(tapGesture, channelMode, keyAction, NoOpLambda.noOp5);
                }
                break;
            }
            case 6: {
                Object key;
                MenuItem2 item = (MenuItem2) CollectionsKt.getOrNull(targets, index);
                if (item != null) {
                    key = item.key;
                } else {
                    key = null;
                }
                KeyAction keyAction = key instanceof KeyAction ? (KeyAction) key : null;
                if (keyAction != null) {
                    GattClient client = BleSession.requireClient();
                    TapGesture tapGesture = TapGesture.TripleTap;
                    ChannelMode channelMode = ChannelMode.LeftAndRight;
                    client.sendKeyMapping(tapGesture, channelMode, keyAction, NoOpLambda.noOp6);
                }
                break;
            }
            // Any action not matched above, such as 7 or -1, ends here and maps long press with
            // noOp7.
            default: {
                Object key;
                MenuItem2 item = (MenuItem2) CollectionsKt.getOrNull(targets, index);
                if (item != null) {
                    key = item.key;
                } else {
                    key = null;
                }
                KeyAction keyAction = key instanceof KeyAction ? (KeyAction) key : null;
                if (keyAction != null) {
                    GattClient client = BleSession.requireClient();
                    TapGesture tapGesture = TapGesture.LongPress;
                    ChannelMode channelMode = ChannelMode.LeftAndRight;
                    client.sendKeyMapping(tapGesture, channelMode, keyAction, NoOpLambda.noOp7);
                }
                break;
            }
        }
    }
}
