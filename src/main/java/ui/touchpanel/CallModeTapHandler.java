/*
 * Callback for resetting the call-mode tap gestures. Index 4 and above sends four key
 * configurations through the BLE client, each with a new handler indexed 0 to 3. When the client
 * invokes one of those, it moves the matching selector in the fragment's binding. All handlers
 * share one fragment, so every update lands on the same view binding.
 */
package ui.touchpanel;

import kotlin.Result;
import kotlin.Unit;
import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentTouchActionModeCallBinding;
import com.calvovel.ows.features.touchpanel.TouchActionModeCallFragment;
import app.ble.device.BleSession;
import app.ble.device.GattClient;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.device.settings.ChannelMode;
import app.device.settings.KeyAction;
import app.device.settings.TapGesture;

public final class CallModeTapHandler extends Lambda implements Function1 {

    /**
     * 0 to 3 name the single, double, triple and long-press selectors; any other value makes
     * invoke run the reset.
     */
    public final int index;
    public final TouchActionModeCallFragment fragment;

    public CallModeTapHandler(TouchActionModeCallFragment fragment, int index) {
        super(1);
        this.index = index;
        this.fragment = fragment;
    }

    // Moves the tap selector that belongs to this handler's index back to its default entry.
    public final void updateSelector(Object result) {
        // The result is not read, so the selector moves whether the send succeeded or not. Double
        // tap goes to entry 2, the others to entry 0, and any index past 2 lands on the long-press
        // selector.
        int n = index;
        BaseFragment fragment = this.fragment;
        switch (n) {
            case 0: {
                ((FragmentTouchActionModeCallBinding) fragment.getBinding()).singleTapActionSelector.setCurIndex(0);
                return;
            }
            case 1: {
                ((FragmentTouchActionModeCallBinding) fragment.getBinding()).doubleTapActionSelector.setCurIndex(2);
                return;
            }
            case 2: {
                ((FragmentTouchActionModeCallBinding) fragment.getBinding()).tripleTapActionSelector.setCurIndex(0);
                return;
            }
            default: {
                ((FragmentTouchActionModeCallBinding) fragment.getBinding()).longpressTapActionSelector.setCurIndex(0);
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object value) {
        Unit unit;
        int n = index;
        TouchActionModeCallFragment fragment = this.fragment;
        switch (n) {
            case 0: {
                // Indexes 0 to 3 expect a Result; any other argument type throws
                // ClassCastException at this cast.
                updateSelector((Result) value);
                unit = Unit.INSTANCE;
                break;
            }
            case 1: {
                updateSelector((Result) value);
                unit = Unit.INSTANCE;
                break;
            }
            case 2: {
                updateSelector((Result) value);
                unit = Unit.INSTANCE;
                break;
            }
            case 3: {
                updateSelector((Result) value);
                unit = Unit.INSTANCE;
                break;
            }
            // Reached for index 4 and above; the argument is never read, so any caller may pass
            // anything. Single and triple tap are set to None, double tap to AnswerOrHangUp and
            // long press to LDecRIncOrReject, all with ChannelMode.LeftAndRight.
            default: {
                // Resets all call-mode gestures to their default key actions.
                GattClient client = BleSession.requireClient();
                TapGesture tapGesture = TapGesture.SingleTap;
                ChannelMode channelMode = ChannelMode.LeftAndRight;
                KeyAction keyAction = KeyAction.None;
                // Nothing here waits between the four sends; each callback updates only its own
                // selector, so the selector changes do not depend on one another.
                client.sendKeyConfig(tapGesture, channelMode, keyAction, new CallModeTapHandler(fragment, 0));
                BleSession.requireClient().sendKeyConfig(
                        TapGesture.DoubleTap, channelMode, KeyAction.AnswerOrHangUp,
                        new CallModeTapHandler(fragment, 1));
                BleSession.requireClient().sendKeyConfig(
                        TapGesture.TripleTap, channelMode, keyAction, new CallModeTapHandler(fragment, 2));
                BleSession.requireClient().sendKeyConfig(
                        TapGesture.LongPress, channelMode, KeyAction.LDecRIncOrReject,
                        new CallModeTapHandler(fragment, 3));
                unit = Unit.INSTANCE;
                break;
            }
        }
        return unit;
    }
}
