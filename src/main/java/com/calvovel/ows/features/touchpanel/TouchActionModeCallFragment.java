/*
 * Supplies the call-mode options for the touch panel. createActionItems builds the choices a touch
 * can trigger during a call, and initView observes BleSession.mainChannel for the lifetime of the
 * fragment's view. The mode value is built lazily on first access.
 */
package com.calvovel.ows.features.touchpanel;

import android.content.Context;

import app.ble.device.BleSession;

import com.calvovel.ows.R;
import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentTouchActionModeCallBinding;

import app.ui.common.MenuItem2;

import app.audioeffect.CallbackDispatcher;

import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.datastore.SwitchTask;

import app.device.settings.KeyAction;

public final class TouchActionModeCallFragment extends BaseFragment<FragmentTouchActionModeCallBinding> {
    public static final int $stable = 0;

    public final Lazy modeLazy = LazyKt.lazy(new SwitchTask(20, this));

    /**
     * Returns three items in a fixed order: no action, reject, and answer or hang up. Each item
     * carries a small icon, a large icon, a localized label, an empty string and the KeyAction it
     * selects. requireContext throws IllegalStateException when the fragment is not attached, so
     * call this only while attached.
     */
    public final List<MenuItem2> createActionItems() {
        Context context = requireContext();
        String string = context.getString(R.string.button_no_action);
        KeyAction keyAction = KeyAction.None;
        String string2 = context.getString(R.string.button_reject);
        KeyAction keyAction2 = KeyAction.RejectTheCall;
        String string3 = context.getString(R.string.button_answer_end);
        return CollectionsKt.listOf(new MenuItem2[]{new MenuItem2(R.drawable.icon_touch_panel_action_none_small, R.drawable.icon_touch_panel_action_none, string, "", keyAction), new MenuItem2(R.drawable.icon_touch_panel_action_reject_small, R.drawable.icon_touch_panel_action_reject, string2, "", keyAction2), new MenuItem2(R.drawable.icon_touch_panel_action_answer_small, R.drawable.icon_touch_panel_action_answer, string3, "", KeyAction.AnswerOrHangUp)});
    }

    @Override // com.calvovel.ows.base.BaseFragment
    public final void initView() {
        // Registered with the fragment's view as owner, with its own dispatcher code.
        BleSession.mainChannel.observe(getViewLifecycleOwner(), new CallbackDispatcher(10, this));
    }
}
