/*
 * Routes callbacks from many screens through one class. Each instance pairs an integer switchId
 * with a target screen object, and each callback method switches on that id and casts the target
 * to the screen type the id expects. onChanged observes device state and redraws one screen per
 * emission: connection masks, device names, firmware versions, equalizer bands, navigation pages
 * and touch-gesture selectors. onMenuItemClick opens other screens or a shutdown dialog,
 * onActivityResult retries a failed search, and onFragmentResult repeats a search. A target whose
 * type does not match its id fails with ClassCastException on the first callback that casts it.
 * The only mutable field is connectJob, which the connect manager branch replaces on every
 * emission.
 */
package app.audioeffect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentResultListener;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;

import app.ble.device.BleSession;
import app.ble.device.DeviceState;
import app.ble.device.GattClient;
import app.ble.device.HardwareState;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.bluetooth2.DeviceModel;
import app.bluetooth2.DialogActionHandler;
import app.bluetooth2.DeviceViewModel;
import app.connectmgr.handlers.ConnectManagerCoroutine;
import app.connectmgr.handlers.DialogAction;
import app.connectmgr.handlers.EarphoneDialogCallback;
import app.connectmgr.handlers.VoiceLangClickListener;
import app.device.settings.ConnectionState;
import app.device.settings.FeatureState;
import app.device.settings.KeyAction;
import app.device.settings.SoundEffect;
import app.device.settings.SoundMode;
import app.devicesearch.ClickDispatcher;
import app.devices.DialogClickListener;
import app.devices.HistoryItem;
import app.fota5.AirflowType;
import app.fota5.FirmwareUpdateInfo;
import app.firmware.FirmwareCheckTask;
import app.firmware.FragmentSlot;
import app.firmware.ItemCountAdapter;
import app.firmware.PageSelectListener;
import utils.CommonUtils;
import app.headset.HeadsetViewModel;
import androidx.appcompat.widget.Toolbar.OnMenuItemClickListener;
import app.tasks.ItemsHolder;
import app.ui.common.MenuItem2;
import ui.touchpanel.TouchGestureCallback;
import ui.touchpanel.TouchModeClickListener;

import kotlin.collections.CollectionsKt;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.CustomSeekBar;
import com.calvovel.ows.custom.CustomSelectorView;
import com.calvovel.ows.custom.CustomSpatialAudioModeSelector;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;
import com.calvovel.ows.databinding.ActivityAudioCalibrationBinding;
import com.calvovel.ows.databinding.ActivityAudioEffectCustomBinding;
import com.calvovel.ows.databinding.ActivityEarPhoneSettingsBinding;
import com.calvovel.ows.databinding.ActivityMainBinding;
import com.calvovel.ows.databinding.ActivityProductRenameBinding;
import com.calvovel.ows.databinding.ActivityVoiceLangSettingBinding;
import com.calvovel.ows.databinding.CustomEqualizerViewLayoutBinding;
import com.calvovel.ows.databinding.FragmentDeviceSearchBinding;
import com.calvovel.ows.databinding.FragmentDeviceSearchFailedBinding;
import com.calvovel.ows.databinding.FragmentSpatialAudioBinding;
import com.calvovel.ows.databinding.FragmentTouchActionModeCallBinding;
import com.calvovel.ows.databinding.FragmentTouchActionModeMusicBinding;
import com.calvovel.ows.features.audioeffect.AudioEffectCustomActivity;
import com.calvovel.ows.features.audiopanel.AudioPanelFragment;
import com.calvovel.ows.features.connectmgr.ConnectHistoryActivity;
import com.calvovel.ows.features.connectmgr.ConnectManagerActivity;
import com.calvovel.ows.features.connectmgr.EarphoneSettingActivity;
import com.calvovel.ows.features.connectmgr.ProductRenameActivity;
import com.calvovel.ows.features.connectmgr.VoiceLangSettingActivity;
import com.calvovel.ows.features.deviceconnect.ConnectTipsDetailFragment;
import com.calvovel.ows.features.deviceconnect.ConnectTipsSelectProductFragment;
import com.calvovel.ows.features.deviceconnect.DeviceConnectActivity;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFailedFragment;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.calvovel.ows.features.lorvirio.LorviRioFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.features.settings.SettingsActivity;
import com.calvovel.ows.features.settings.subpage.UserManualListActivity;
import com.calvovel.ows.features.spatialaudio.AudioCalibrationActivity;
import com.calvovel.ows.features.spatialaudio.SpatialAudioFragment;
import com.calvovel.ows.features.touchpanel.TouchActionModeCallFragment;
import com.calvovel.ows.features.touchpanel.TouchActionModeMusicFragment;
import com.calvovel.ows.features.touchpanel.TouchPanelFragment;

import connection.model.ConnectionRecord;
import connection.model.CustomEqParams;
import connection.model.EqBand;
import connection.model.FirmwareVersion;
import connection.model.KeyState;
import connection.model.SubRecord;



import kotlin.NoWhenBranchMatchedException;





import kotlin.jvm.internal.Intrinsics;


import spatial.HighVolumeCheckedListener;
import spatial.ModeMaskClickListener;
import spatial.SpatialModeListener;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.FlowKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Shared listener and observer; {@link #switchId} selects which screen's callback runs on {@link #target}.
 */
public final class CallbackDispatcher implements Observer, OnMenuItemClickListener, ActivityResultCallback, FragmentResultListener {

    /**
     * Chooses the branch in every callback except onFragmentResult. The same number names
     * different screens in different methods: 7 is MainActivity in onChanged but
     * DeviceSearchFailedFragment in onActivityResult, and 9 is MainActivity in onMenuItemClick but
     * SpatialAudioFragment in onChanged.
     */
    public final int switchId;
    /**
     * The screen object that the chosen branch casts and acts on. Its runtime type must match the
     * type the branch for switchId expects in whichever callback fires, or the cast throws
     * ClassCastException before any work is done.
     */
    public final Object target;

    /**
     * Collector launched by the connect manager branch, replaced on each emission.
     */
    private Job connectJob;

    /**
     * Stores the pair without checking it. Both fields are final, so one instance keeps the same
     * branch and the same screen for its whole life; the only state that changes later is
     * connectJob.
     */
    public CallbackDispatcher(int switchId, Object target) {
        this.switchId = switchId;
        this.target = target;
    }

    /**
     * Ignores switchId and always treats target as a DeviceSearchFragment. The bundle is read as
     * soon as a result arrives, so any key other than search_again has no effect here.
     */
    @Override
    public void onFragmentResult(String key, Bundle bundle) {
        DeviceSearchFragment fragment = (DeviceSearchFragment) target;
        // A missing search_again key defaults to false and does nothing. When it is true, the code
        // performs a click on the search button, so the new search runs through the same click
        // handler that a user tap would trigger instead of a separate code path.
        if (bundle.getBoolean("search_again", false)) {
            ((FragmentDeviceSearchBinding) fragment.getBinding()).searchButton.performClick();
        }
    }

    /**
     * Returns true on every path, so the toolbar treats each click as consumed even when no action
     * runs, as with a non-shutdown item on the earphone settings screen. Only case 3 checks which
     * item was clicked; every other branch acts on any item.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = this.switchId;
        Object obj = this.target;
        // Any id not listed here, including 7 and 8, falls to default, which casts the target to
        // UserManualListActivity.
        switch (id) {
            case 2:
                // Starts the connection history screen with an explicit intent built from the
                // manager activity as the Context.
                ConnectManagerActivity context = (ConnectManagerActivity) obj;
                context.startActivity(new Intent(context, ConnectHistoryActivity.class));
                return true;
            case 3:
                EarphoneSettingActivity context2 = (EarphoneSettingActivity) obj;
                // Only the shutdown item builds the confirmation dialog. Any other item on this
                // toolbar reaches the return below the if and has no effect.
                if (item.getItemId() == R.id.shutdown) {
                    CommonDialogBuilder commonDialogBuilder = new CommonDialogBuilder(context2);
                    commonDialogBuilder.setTitle(R.string.confirm_shutdown);
                    commonDialogBuilder.setMessage(R.string.shutdown_prompt);
                    // The positive button carries the cancel label and only dismisses the dialog.
                    // The negative button carries the shutdown label and runs
                    // EarphoneDialogCallback with id 3, so confirming a shutdown is the negative
                    // action of this dialog.
                    commonDialogBuilder.setPositiveText(R.string.request_permission_cancel);
                    commonDialogBuilder.setPositiveListener(DialogAction.DISMISS_DIALOG);
                    commonDialogBuilder.setNegativeText(R.string.shutdown);
                    commonDialogBuilder.setIconResId(-1159364);
                    commonDialogBuilder.setNegativeListener(new EarphoneDialogCallback(context2, 3));
                    // create() builds the dialog from the builder's current settings, so every
                    // setter above must run before it. show() then displays the dialog over the
                    // activity that was passed to the builder.
                    commonDialogBuilder.create().show();
                    return true;
                }
                return true;
            case 4:
                // Both connect-tips fragments open settings through requireContext(), which throws
                // IllegalStateException if the fragment is not attached to a context when the item
                // is clicked.
                Fragment detailFragment = (ConnectTipsDetailFragment) obj;
                SettingsActivity.Companion.start(detailFragment.requireContext(), null);
                return true;
            case 5:
                Fragment selectProductFragment = (ConnectTipsSelectProductFragment) obj;
                SettingsActivity.Companion.start(selectProductFragment.requireContext(), null);
                return true;
            case 6:
                DeviceConnectActivity context3 = (DeviceConnectActivity) obj;
                // Activities pass themselves as the Context. The second argument is null in every
                // branch except the MainActivity one.
                SettingsActivity.Companion.start(context3, null);
                return true;
            case 9:
                MainActivity context4 = (MainActivity) obj;
                // Passes the current value of firmwareType, cast to AirflowType, to the settings
                // screen. The value is read when the item is clicked, so it reflects the latest
                // value held at that moment.
                SettingsActivity.Companion.start(context4, (AirflowType) context4.firmwareType.getValue());
                return true;
            default:
                // Catches every other id, so any switchId not listed in this method must come with
                // a UserManualListActivity target. It opens a VIEW intent on a fixed search
                // address with an empty query and lets the system pick the handling app;
                // startActivity throws ActivityNotFoundException if none can handle it.
                UserManualListActivity context5 = (UserManualListActivity) obj;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://vendor.example/en-hk/search?q="));
                context5.startActivity(intent);
                return true;
        }
    }

    /**
     * Each branch reads the emitted value as a DeviceState and redraws one screen from it. Most
     * branches rebuild their item lists and listeners from scratch on each call. Case 0 guards
     * one-time work with nameApplied, case 6 with restoringState and case 7 with menuState, so
     * repeated emissions redraw the screen without redoing that work. Ids 1, 11 and any other
     * unlisted id reach the default branch.
     */
    @Override
    public void onChanged(Object state) {
        int i = this.switchId;
        Object obj = this.target;
        // z starts true on each call and only case 4 clears it. Cases 5 and 8 use it as the true
        // result of their mask test, so there it stands for exactly one earbud being connected.
        boolean z = true;
        switch (i) {
            case 0: {
                AudioEffectCustomActivity audioEffectCustomActivity = (AudioEffectCustomActivity) obj;
                DeviceState deviceState = (DeviceState) state;
                // nameApplied makes the name field fill only on the first emission. Later
                // emissions skip this block, so text the user has typed into the field is not
                // replaced by the stored name.
                boolean z3 = audioEffectCustomActivity.nameApplied;
                CustomEqParams customEqParams = deviceState.customEqParams;
                if (!z3) {
                    audioEffectCustomActivity.nameApplied = true;
                    String str = customEqParams.name;
                    // An empty stored name becomes null and then falls back to the
                    // audio_customized string. For example, the name "" shows the default label,
                    // while the name "Bass" shows Bass.
                    String str2 = str.length() > 0 ? str : null;
                    if (str2 == null) {
                        str2 = audioEffectCustomActivity.getResources().getString(R.string.audio_customized);
                    }
                    ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).effectNameEdit.setText(str2);
                }
                // Gains are applied by position: the first band goes to the 64 Hz bar, the second
                // to the 100 Hz bar, and so on up to the 8 kHz bar. The five-bar list is rebuilt
                // for each band. A sixth band would make get(5) throw IndexOutOfBoundsException,
                // so bands must hold at most five entries. With fewer bands, the remaining bars
                // keep their previous values.
                Iterator bandIterator = customEqParams.bands.iterator();
                int i3 = 0;
                while (bandIterator.hasNext()) {
                    int i4 = i3 + 1;
                    EqBand eqBand = (EqBand) bandIterator.next();
                    CustomEqualizerViewLayoutBinding layoutBinding = ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).customEqualizerView.binding;
                    CustomSeekBar[] customSeekBarArr = new CustomSeekBar[5];
                    customSeekBarArr[0] = layoutBinding.node64hzBar;
                    customSeekBarArr[1] = layoutBinding.node100hzBar;
                    customSeekBarArr[2] = layoutBinding.node1khzBar;
                    customSeekBarArr[3] = layoutBinding.node4khzBar;
                    customSeekBarArr[4] = layoutBinding.node8khzBar;
                    ((CustomSeekBar) CollectionsKt.listOf(customSeekBarArr).get(i3)).setValue(eqBand.gain);
                    i3 = i4;
                }
                ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).customEqualizerView.setNodeLabel(0, "64Hz");
                ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).customEqualizerView.setNodeLabel(1, "100Hz");
                ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).customEqualizerView.setNodeLabel(2, "1000Hz");
                ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).customEqualizerView.setNodeLabel(3, "4000Hz");
                ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).customEqualizerView.setNodeLabel(4, "8000Hz");
                // Each side is compared with Connected. This exactly-one-connected test recurs in
                // cases 4, 5, 6, 8, 9, 10 and the default branch, always built from
                // leftConnectState and rightConnectState.
                ConnectionState connectionState = ConnectionState.Connected;
                ConnectionState connectionState2 = deviceState.rightConnectState;
                ConnectionState connectionState3 = deviceState.leftConnectState;
                // only one earbud connected: leave the custom EQ screen
                if ((connectionState3 == connectionState && connectionState2 != connectionState) || (connectionState3 != connectionState && connectionState2 == connectionState)) {
                    // finish() only asks for the activity to close, and execution continues. On
                    // this last pass, the toolbar, equalizer and save listeners below are still
                    // re-created, each holding this emission's customEqParams, as they are on
                    // every emission.
                    audioEffectCustomActivity.finish();
                }
                ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).toolbar.setOnMenuItemClickListener(new EqMenuClickListener(audioEffectCustomActivity, customEqParams));
                ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).customEqualizerView.setOnValueChangedListener(new DialogActionHandler(customEqParams, 1, audioEffectCustomActivity));
                ((ActivityAudioEffectCustomBinding) audioEffectCustomActivity.getBinding()).effectNameSave.setOnClickListener(new ActivityClickListener(audioEffectCustomActivity, 2));
                return;
            }
            case 2: {
                // Rebuilds the whole history list from connectionRecords on each emission instead
                // of diffing it against the old list.
                ConnectHistoryActivity context = (ConnectHistoryActivity) obj;
                DeviceState deviceState2 = (DeviceState) state;
                Iterable iterable = deviceState2.connectionRecords;
                // Presizes the list to the record count when connectionRecords is a Collection,
                // otherwise to 10. Each record becomes a HistoryItem paired with its own record
                // name.
                ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                for (ConnectionRecord connectionRecord : (Iterable<ConnectionRecord>) iterable) {
                    String str3 = connectionRecord.getRecordName();
                    arrayList.add(new HistoryItem(connectionRecord, str3));
                }
                // clear and addAll replace the adapter's backing list in place, so its identity
                // stays the same. notifyDataSetChanged then redraws every row. An empty record
                // list leaves the history empty.
                context.historyAdapter.getItems().clear();
                context.historyAdapter.getItems().addAll(arrayList);
                context.historyAdapter.notifyDataSetChanged();
                return;
            }
            case 3: {
                ConnectManagerActivity context2 = (ConnectManagerActivity) obj;
                DeviceState deviceState3 = (DeviceState) state;
                // Both view models are fetched only to reach their flows. The DeviceState argument
                // is not read in this branch.
                DeviceViewModel deviceViewModel = (DeviceViewModel) context2.manageViewModel.getValue();
                HeadsetViewModel headsetState = (HeadsetViewModel) context2.viewModel.getValue();
                // The emitted state is not read here. Every emission replaces the previous
                // combination of the view models' device and headset flows, scoped to
                // the activity's lifecycle.
                if (connectJob != null) {
                    // Cancelling first keeps at most one combine collector running per dispatcher.
                    // Without it, each emission would start another collector on the same activity
                    // next to the old ones.
                    connectJob.cancel((java.util.concurrent.CancellationException) null);
                }
                ConnectManagerCoroutine coroutine = new ConnectManagerCoroutine(context2);
                // combine waits until both devices and state have emitted at least once, then
                // passes the latest pair to the coroutine callback whenever either flow changes.
                // launchIn starts collection in the scope from lifecycleScopeOf and returns the
                // Job that the next emission cancels.
                connectJob = FlowKt.launchIn(FlowKt.combine(deviceViewModel.devices, headsetState.state, coroutine), context2.lifecycleScopeOf(context2));
                return;
            }
            case 4: {
                EarphoneSettingActivity earphoneSettingActivity = (EarphoneSettingActivity) obj;
                DeviceState deviceState4 = (DeviceState) state;
                ConnectionState connectionState4 = ConnectionState.Connected;
                ConnectionState connectionState5 = deviceState4.leftConnectState;
                ConnectionState connectionState6 = deviceState4.rightConnectState;
                // z ends true only when exactly one side is Connected. For example, left Connected
                // with right not Connected gives true. Both Connected, or neither, clears z to
                // false.
                if ((connectionState5 != connectionState4 || connectionState6 == connectionState4) && (connectionState5 == connectionState4 || connectionState6 != connectionState4)) {
                    z = false;
                }
                ((ActivityEarPhoneSettingsBinding) earphoneSettingActivity.getBinding()).cardMask.setVisibility(z ? 0 : 8);
                ((ActivityEarPhoneSettingsBinding) earphoneSettingActivity.getBinding()).cardMask2.setVisibility(z ? 0 : 8);
                ((ActivityEarPhoneSettingsBinding) earphoneSettingActivity.getBinding()).cardMask3.setVisibility(z ? 0 : 8);
                // setVisibility takes 0 for VISIBLE and 8 for GONE. With one earbud, the three
                // setting cards are masked and any open common dialog is dismissed. Otherwise, the
                // masks are gone, the ANC switch is refreshed from the pending flow's current
                // value, and then observe() is called on the settings view model; that happens on
                // every such emission.
                if (z) {
                    Dialog dialog = earphoneSettingActivity.commonDialog;
                    // commonDialog is null until a dialog has been assigned to it, so the dismiss
                    // call is guarded.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    earphoneSettingActivity.updateAncSwitch((FirmwareUpdateInfo) earphoneSettingActivity.getSettingsViewModel().pendingFlow.getValue());
                    earphoneSettingActivity.getSettingsViewModel().observe();
                }
                // An empty device name makes the name label fall back to BleSession.address, the
                // same rule the main toolbar uses in case 7.
                String deviceName4 = deviceState4.deviceName;
                ((ActivityEarPhoneSettingsBinding) earphoneSettingActivity.getBinding()).earphoneNameValue.setText(deviceName4.length() <= 0 ? BleSession.address : deviceName4);
                ActivityEarPhoneSettingsBinding voiceBinding = (ActivityEarPhoneSettingsBinding) earphoneSettingActivity.getBinding();
                Resources resources;
                int voiceNameRes;
                // Invalid shares the English label, so an unknown language still shows a name. The
                // default branch runs only for a constant not listed here. A null voiceLang throws
                // NullPointerException at the switch itself, before any branch runs.
                switch (deviceState4.voiceLang) {
                    case Chinese:
                        resources = earphoneSettingActivity.getResources();
                        voiceNameRes = R.string.voice_lang_chinese;
                        break;
                    case Invalid:
                    case English:
                        resources = earphoneSettingActivity.getResources();
                        voiceNameRes = R.string.voice_lang_english;
                        break;
                    case Japanese:
                        resources = earphoneSettingActivity.getResources();
                        voiceNameRes = R.string.voice_lang_japanese;
                        break;
                    case French:
                        resources = earphoneSettingActivity.getResources();
                        voiceNameRes = R.string.voice_lang_french;
                        break;
                    case German:
                        resources = earphoneSettingActivity.getResources();
                        voiceNameRes = R.string.voice_lang_german;
                        break;
                    case Italian:
                        resources = earphoneSettingActivity.getResources();
                        voiceNameRes = R.string.voice_lang_italian;
                        break;
                    case Spanish:
                        resources = earphoneSettingActivity.getResources();
                        voiceNameRes = R.string.voice_lang_spanish;
                        break;
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // The chosen string resource is looked up on the activity's Resources, so the
                // label follows the app's current locale.
                voiceBinding.earphonePromptVoiceName.setText(resources.getString(voiceNameRes));
                ActivityEarPhoneSettingsBinding activityEarPhoneSettingsBinding = (ActivityEarPhoneSettingsBinding) earphoneSettingActivity.getBinding();
                FirmwareVersion firmwareVersion = deviceState4.firmwareVersion;
                String str4;
                // With one side connected, that side's version is shown: left only shows the left
                // version, and right only shows the right version.
                if (connectionState5 == connectionState4 && connectionState6 != connectionState4) {
                    str4 = firmwareVersion.left;
                } else if (connectionState5 != connectionState4 && connectionState6 == connectionState4) {
                    str4 = firmwareVersion.right;
                } else {
                    // both or neither connected: show the lower of the two versions
                    String leftVersion = firmwareVersion.left;
                    str4 = firmwareVersion.right;
                    // A result of zero or below keeps the left version, so equal versions show the
                    // left one. Only when the left version compares greater does the right one
                    // stay in str4. For example, compareVersions("1.0", "1.0") gives 0, and left
                    // is shown.
                    if (CommonUtils.compareVersions(leftVersion, str4) <= 0) {
                        str4 = leftVersion;
                    }
                }
                // The version label is set on every emission, so it follows connection changes
                // even when the version strings themselves stay the same.
                activityEarPhoneSettingsBinding.firmwareVersionValue.setText(str4);
                return;
            }
            case 5: {
                ProductRenameActivity productRenameActivity = (ProductRenameActivity) obj;
                DeviceState deviceState5 = (DeviceState) state;
                ConnectionState connectionState7 = ConnectionState.Connected;
                ConnectionState connectionState8 = deviceState5.leftConnectState;
                ConnectionState connectionState9 = deviceState5.rightConnectState;
                // The same exactly-one-connected test as case 4, written as a ternary whose true
                // result is z, which is still true here. For example, left Connected with right
                // not Connected gives showMask true and a visible rename mask.
                boolean showMask = (connectionState8 != connectionState7 || connectionState9 == connectionState7) && (connectionState8 == connectionState7 || connectionState9 != connectionState7) ? false : z;
                ((ActivityProductRenameBinding) productRenameActivity.getBinding()).renameMaskView.setVisibility(showMask ? 0 : 8);
                return;
            }
            case 6: {
                VoiceLangSettingActivity voiceLangSettingActivity = (VoiceLangSettingActivity) obj;
                DeviceState deviceState6 = (DeviceState) state;
                // restoringState guards a one-time preselection. The first emission selects the
                // device's current voice language in the list and sets the flag. Later emissions
                // skip this block, so they do not override a language the user has since picked.
                if (!voiceLangSettingActivity.restoringState) {
                    Locale locale;
                    // Invalid falls back to English, matching the label mapping in case 4. Spanish
                    // has no Locale constant, so it is built from the language code alone with an
                    // empty country.
                    switch (deviceState6.voiceLang) {
                        case Invalid:
                        case English:
                            locale = Locale.ENGLISH;
                            break;
                        case Chinese:
                            locale = Locale.SIMPLIFIED_CHINESE;
                            break;
                        case Japanese:
                            locale = Locale.JAPANESE;
                            break;
                        case French:
                            locale = Locale.FRENCH;
                            break;
                        case German:
                            locale = Locale.GERMAN;
                            break;
                        case Italian:
                            locale = Locale.ITALIAN;
                            break;
                        case Spanish:
                            locale = new Locale("es", "");
                            break;
                        default:
                            throw new NoWhenBranchMatchedException();
                    }
                    // toLanguageTag gives BCP 47 tags such as en, zh-CN, ja, fr, de, it and es.
                    // That tag string is what selectLanguage receives.
                    String languageTag = locale.toLanguageTag();
                    // Kotlin's runtime null check throws NullPointerException if the tag is null,
                    // before the adapter is touched.
                    Intrinsics.checkNotNull(languageTag);
                    voiceLangSettingActivity.languageAdapter.selectLanguage(languageTag);
                    // The flag is set only after a successful selection. If the switch throws, the
                    // next emission tries the preselection again.
                    voiceLangSettingActivity.restoringState = true;
                }
                ConnectionState connectionState10 = ConnectionState.Connected;
                ConnectionState connectionState11 = deviceState6.leftConnectState;
                ConnectionState connectionState12 = deviceState6.rightConnectState;
                // The okButton gets VoiceLangClickListener variant 1 when exactly one earbud is
                // connected and variant 2 otherwise. The listener is replaced on every emission,
                // so it always follows the latest connection state.
                if ((connectionState11 == connectionState10 && connectionState12 != connectionState10) || (connectionState11 != connectionState10 && connectionState12 == connectionState10)) {
                    ((ActivityVoiceLangSettingBinding) voiceLangSettingActivity.getBinding()).okButton.setOnClickListener(new VoiceLangClickListener(voiceLangSettingActivity, 1));
                    return;
                } else {
                    ((ActivityVoiceLangSettingBinding) voiceLangSettingActivity.getBinding()).okButton.setOnClickListener(new VoiceLangClickListener(voiceLangSettingActivity, 2));
                    return;
                }
            }
            case 7: {
                MainActivity mainActivity = (MainActivity) obj;
                DeviceState deviceState7 = (DeviceState) state;
                GattClient gattClient = BleSession.client;
                // The hardware state's deviceType chooses the navigation layout below, and the
                // same hardware state is handed to the delayed firmware check.
                HardwareState hardwareState = BleSession.requireGatt();
                String deviceName7 = deviceState7.deviceName;
                ((ActivityMainBinding) mainActivity.getBinding()).toolbar.setTitle(deviceName7.length() <= 0 ? BleSession.address : deviceName7);
                DeviceModel deviceModel = hardwareState.deviceType;
                // menuState holds the model the pager was last built for, so the adapter,
                // fragments and menu are rebuilt only when the model changes. Repeated emissions
                // for the same model only retitle the toolbar and post another firmware check. The
                // first emission rebuilds unless menuState already equals deviceModel.
                if (mainActivity.menuState != deviceModel) {
                    mainActivity.menuState = deviceModel;
                    ItemsHolder itemsHolder;
                    // Each model maps to a menu resource and an ordered list of FragmentSlots,
                    // each pairing a new fragment with its navigation item id. The three
                    // AirFlow-family models get audio, touch and ear-protect pages. AirComm swaps
                    // ear-protect for spatial audio. AirFlowZoom has all four pages.
                    switch (deviceModel) {
                        case OldAirFlow:
                        case AirFlow:
                        case AirFlowSpecial:
                            itemsHolder = new ItemsHolder(R.menu.menu_navigation_airflow, CollectionsKt.arrayListOf(new FragmentSlot[] {
                                    new FragmentSlot(new AudioPanelFragment(), R.id.nav_audio),
                                    new FragmentSlot(new TouchPanelFragment(), R.id.nav_touch),
                                    new FragmentSlot(new LorviRioFragment(), R.id.nav_ear_protect)}));
                            break;
                        case AirComm:
                            itemsHolder = new ItemsHolder(R.menu.menu_navigation_aircomm, CollectionsKt.arrayListOf(new FragmentSlot[] {
                                    new FragmentSlot(new AudioPanelFragment(), R.id.nav_audio),
                                    new FragmentSlot(new TouchPanelFragment(), R.id.nav_touch),
                                    new FragmentSlot(new SpatialAudioFragment(), R.id.nav_spatial_audio)}));
                            break;
                        case AirFlowZoom:
                            itemsHolder = new ItemsHolder(R.menu.menu_navigation_airflow_zoom, CollectionsKt.arrayListOf(new FragmentSlot[] {
                                    new FragmentSlot(new AudioPanelFragment(), R.id.nav_audio),
                                    new FragmentSlot(new TouchPanelFragment(), R.id.nav_touch),
                                    new FragmentSlot(new LorviRioFragment(), R.id.nav_ear_protect),
                                    new FragmentSlot(new SpatialAudioFragment(), R.id.nav_spatial_audio)}));
                            break;
                        default:
                            // Reached only by a DeviceModel constant not listed above; a null
                            // deviceType throws NullPointerException at the switch first.
                            throw new NoWhenBranchMatchedException();
                    }
                    ((ActivityMainBinding) mainActivity.getBinding()).viewPager.setUserInputEnabled(false);
                    ((ActivityMainBinding) mainActivity.getBinding()).viewPager.setOffscreenPageLimit(deviceModel != DeviceModel.AirFlowZoom ? 3 : 4);
                    // Swiping is disabled above, so pages change only through the navigation view.
                    // The offscreen limit, 3 or 4 for AirFlowZoom, equals the slot count, so every
                    // page stays created. The adapter gets the activity's fragment manager and
                    // lifecycle, and 0 as its last argument.
                    FragmentManager fragmentManager = mainActivity.getSupportFragmentManager();
                    // Below, the old menu is cleared before the new model's menu is inflated, so
                    // items from a previous model do not remain. A null tint list shows the icons
                    // in their own colors. The item listener shares the same ItemsHolder as the
                    // adapter.
                    Lifecycle lifecycle = mainActivity.getLifecycle();
                    ((ActivityMainBinding) mainActivity.getBinding()).viewPager.setAdapter(new ItemCountAdapter(itemsHolder, fragmentManager, lifecycle, 0));
                    ((ActivityMainBinding) mainActivity.getBinding()).navigationView.getMenu().clear();
                    ((ActivityMainBinding) mainActivity.getBinding()).navigationView.inflateMenu(itemsHolder.menuRes);
                    ((ActivityMainBinding) mainActivity.getBinding()).navigationView.setItemIconTintList(null);
                    ((ActivityMainBinding) mainActivity.getBinding()).navigationView.setOnItemSelectedListener(new PageSelectListener(itemsHolder, mainActivity));
                }
                ((ActivityMainBinding) mainActivity.getBinding()).toolbar.postDelayed(new FirmwareCheckTask(deviceState7, mainActivity, hardwareState), 2000L);
                // The firmware check posted just above runs 2000 ms later on the toolbar's message
                // queue. Every emission posts one more check, each holding that emission's
                // DeviceState and hardware state; none is removed here.
                return;
            }
            case 8: {
                AudioCalibrationActivity audioCalibrationActivity = (AudioCalibrationActivity) obj;
                DeviceState deviceState8 = (DeviceState) state;
                ConnectionState connectionState13 = ConnectionState.Connected;
                ConnectionState connectionState14 = deviceState8.leftConnectState;
                ConnectionState connectionState15 = deviceState8.rightConnectState;
                // calibrationStartMask is VISIBLE only when exactly one earbud is Connected, using
                // the same ternary as case 5; otherwise it is GONE.
                boolean showMask = (connectionState14 != connectionState13 || connectionState15 == connectionState13) && (connectionState14 == connectionState13 || connectionState15 != connectionState13) ? false : z;
                ((ActivityAudioCalibrationBinding) audioCalibrationActivity.getBinding()).calibrationStartMask.setVisibility(showMask ? 0 : 8);
                return;
            }
            case 9: {
                SpatialAudioFragment spatialAudioFragment = (SpatialAudioFragment) obj;
                DeviceState deviceState9 = (DeviceState) state;
                // The high-volume checkbox is checked only when highVolumeModeState is Enabled.
                // Every other state leaves it unchecked.
                boolean z4 = deviceState9.highVolumeModeState == FeatureState.Enabled;
                // detach the listener while the current mode is restored
                ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).modeSelector.setModeChangedListener(SpatialModeListener.INSTANCE);
                CustomSpatialAudioModeSelector modeSelector = ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).modeSelector;
                SoundMode spatialAudioMode = deviceState9.spatialAudioMode;
                modeSelector.setCurrentMode(spatialAudioMode);
                // The mode text is updated directly from spatialAudioMode instead of through a
                // listener, so the label matches the restored mode even though no listener
                // reported it.
                spatialAudioFragment.updateModeText(spatialAudioMode);
                ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).modeSelector.setModeChangedListener(new SpatialModeListener(spatialAudioFragment));
                GattClient gattClient2 = BleSession.client;
                HardwareState hardwareState2 = BleSession.requireGatt();
                // AirComm shows the high-volume group and sets the checkbox between two listener
                // swaps, so setChecked reaches HighVolumeCheckedListener(0) and later user taps
                // reach (1). The four AirFlow-family models hide the group and attach listener 2.
                // Any other model leaves the group and the listener as they were.
                switch (hardwareState2.deviceType) {
                    case AirComm:
                        ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).highVolumeGroup.setVisibility(0);
                        ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).highVolume.setOnCheckedChangeListener(new HighVolumeCheckedListener(0));
                        ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).highVolume.setChecked(z4);
                        ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).highVolume.setOnCheckedChangeListener(new HighVolumeCheckedListener(1));
                        break;
                    case OldAirFlow:
                    case AirFlow:
                    case AirFlowZoom:
                    case AirFlowSpecial:
                        ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).highVolumeGroup.setVisibility(8);
                        ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).highVolume.setOnCheckedChangeListener(new HighVolumeCheckedListener(2));
                        break;
                    default:
                        break;
                }
                ConnectionState connectionState16 = ConnectionState.Connected;
                ConnectionState connectionState17 = deviceState9.rightConnectState;
                ConnectionState connectionState18 = deviceState9.leftConnectState;
                // z5 is the exactly-one-connected test, and it controls the calibration mask.
                boolean z5 = (connectionState18 == connectionState16 && connectionState17 != connectionState16) || (connectionState18 != connectionState16 && connectionState17 == connectionState16);
                ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).calibrationMask.setVisibility(z5 ? 0 : 8);
                // The mode selector is masked when one earbud is connected or the EQ mode is
                // Custom. For example, both connected with Custom gives z5 false and z6 true, so
                // the mask is VISIBLE. Both connected with any other mode hides it. The mask's
                // click listener receives both flags along with the fragment.
                boolean z6 = deviceState9.eqMode == SoundEffect.Custom;
                ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).modeSelectorMask.setVisibility((z5 || z6) ? 0 : 8);
                ((FragmentSpatialAudioBinding) spatialAudioFragment.getBinding()).modeSelectorMask.setOnClickListener(new ModeMaskClickListener(z5, spatialAudioFragment, z6));
                return;
            }
            case 10: {
                TouchActionModeCallFragment touchActionModeCallFragment = (TouchActionModeCallFragment) obj;
                DeviceState deviceState10 = (DeviceState) state;
                GattClient gattClient3 = BleSession.client;
                DeviceModel deviceModel4 = BleSession.requireGatt().deviceType;
                // A null deviceType is turned into NoWhenBranchMatchedException here, before the
                // switch below would throw NullPointerException on it.
                if (deviceModel4 == null) {
                    throw new NoWhenBranchMatchedException();
                }
                // AirFlow-family models show the fixed long-press row and hide the long-press
                // selector. AirComm does the reverse and shows the selector that is filled further
                // down. Any other model leaves all four views unchanged.
                switch (deviceModel4) {
                    case OldAirFlow:
                    case AirFlow:
                    case AirFlowZoom:
                    case AirFlowSpecial:
                        ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).longPressTag.setVisibility(0);
                        ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).longPressAction.setVisibility(0);
                        ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).longpressTapTag.setVisibility(8);
                        ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).longpressTapActionSelector.setVisibility(8);
                        break;
                    case AirComm:
                        ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).longPressTag.setVisibility(8);
                        ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).longPressAction.setVisibility(8);
                        ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).longpressTapTag.setVisibility(0);
                        ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).longpressTapActionSelector.setVisibility(0);
                        break;
                    default:
                        break;
                }
                ConnectionState connectionState19 = ConnectionState.Connected;
                ConnectionState connectionState20 = deviceState10.leftConnectState;
                ConnectionState connectionState21 = deviceState10.rightConnectState;
                // z7 is the exactly-one-connected test. It shows cardMask, whose click listener,
                // TouchModeClickListener variant 0, is re-attached on every emission.
                boolean z7 = (connectionState20 == connectionState19 && connectionState21 != connectionState19) || (connectionState20 != connectionState19 && connectionState21 == connectionState19);
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).cardMask.setVisibility(z7 ? 0 : 8);
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).cardMask.setOnClickListener(new TouchModeClickListener(touchActionModeCallFragment, 0));
                KeyState keyState = deviceState10.callModeKeyState;
                // Key bindings are read from the left side when left is Connected, otherwise from
                // the right. For example, left off with right on reads keyState.right, and both
                // off also reads the right side.
                SubRecord subRecord = connectionState20 == connectionState19 ? keyState.left : keyState.right;
                // Each selector gets its own list from createActionItems. The loop finds the first
                // item whose key equals the stored singleTap action and leaves -1 when none
                // matches.
                List listCreateActionItems = touchActionModeCallFragment.createActionItems();
                Iterator it = listCreateActionItems.iterator();
                int i10 = 0;
                while (true) {
                    if (!it.hasNext()) {
                        i10 = -1;
                        break;
                    }
                    if (((MenuItem2) it.next()).key == subRecord.singleTap) {
                        break;
                    }
                    i10++;
                }
                // A -1 result becomes null and then index 0, so an action missing from the list
                // selects the first item instead of an invalid index.
                Integer numValueOf = Integer.valueOf(i10);
                if (numValueOf.intValue() < 0) {
                    numValueOf = null;
                }
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).singleTapActionSelector.setItems(listCreateActionItems);
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).singleTapActionSelector.setCurIndex(numValueOf != null ? numValueOf.intValue() : 0);
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).singleTapActionSelector.setItemSelectListener(new TouchGestureCallback(0, listCreateActionItems));
                // The double-tap selector repeats the same search on a new list. The first
                // TouchGestureCallback argument is 0 to 3 across the call selectors and 4 to 7 in
                // the music branch.
                List listCreateActionItems2 = touchActionModeCallFragment.createActionItems();
                Iterator it2 = listCreateActionItems2.iterator();
                int i11 = 0;
                while (true) {
                    if (!it2.hasNext()) {
                        i11 = -1;
                        break;
                    }
                    if (((MenuItem2) it2.next()).key == subRecord.doubleTap) {
                        break;
                    }
                    i11++;
                }
                Integer numValueOf2 = Integer.valueOf(i11);
                if (numValueOf2.intValue() < 0) {
                    numValueOf2 = null;
                }
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).doubleTapActionSelector.setItems(listCreateActionItems2);
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).doubleTapActionSelector.setCurIndex(numValueOf2 != null ? numValueOf2.intValue() : 0);
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).doubleTapActionSelector.setItemSelectListener(new TouchGestureCallback(1, listCreateActionItems2));
                // The triple-tap selector repeats the search on a third list, matched against
                // subRecord.tripleTap.
                List listCreateActionItems3 = touchActionModeCallFragment.createActionItems();
                Iterator it3 = listCreateActionItems3.iterator();
                int i12 = 0;
                while (true) {
                    if (!it3.hasNext()) {
                        i12 = -1;
                        break;
                    }
                    if (((MenuItem2) it3.next()).key == subRecord.tripleTap) {
                        break;
                    }
                    i12++;
                }
                Integer numValueOf3 = Integer.valueOf(i12);
                if (numValueOf3.intValue() < 0) {
                    numValueOf3 = null;
                }
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).tripleTapActionSelector.setItems(listCreateActionItems3);
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).tripleTapActionSelector.setCurIndex(numValueOf3 != null ? numValueOf3.intValue() : 0);
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).tripleTapActionSelector.setItemSelectListener(new TouchGestureCallback(2, listCreateActionItems3));
                // The long-press list is built here instead of by createActionItems. It holds five
                // call actions in a fixed order, and its first item, LDecRIncOrReject, becomes the
                // selection when the stored longPress key is not among them.
                Context contextP3 = touchActionModeCallFragment.requireContext();
                String string = contextP3.getString(R.string.button_lrincrease_reject);
                MenuItem2 menuItem2 = new MenuItem2(R.drawable.icon_touch_lorrincreases_volume_and_reject_small, R.drawable.icon_touch_lorrincreases_volume_and_reject, string, "", KeyAction.LDecRIncOrReject);
                String string2 = contextP3.getString(R.string.button_lrincrease);
                MenuItem2 menuItem22 = new MenuItem2(R.drawable.icon_touch_lorrincreases_volume_small, R.drawable.icon_touch_lorrincreases_volume, string2, "", KeyAction.LDecRInc);
                String string3 = contextP3.getString(R.string.button_no_action);
                MenuItem2 menuItem23 = new MenuItem2(R.drawable.icon_touch_panel_action_none_small, R.drawable.icon_touch_panel_action_none, string3, "", KeyAction.None);
                String string4 = contextP3.getString(R.string.button_reject);
                MenuItem2 menuItem24 = new MenuItem2(R.drawable.icon_touch_panel_action_reject_small, R.drawable.icon_touch_panel_action_reject, string4, "", KeyAction.RejectTheCall);
                String string5 = contextP3.getString(R.string.button_answer_end);
                List listE = CollectionsKt.listOf(new MenuItem2[] {menuItem2, menuItem22, menuItem23, menuItem24, new MenuItem2(R.drawable.icon_touch_panel_action_answer_small, R.drawable.icon_touch_panel_action_answer, string5, "", KeyAction.AnswerOrHangUp)});
                // The same first-match search, run against subRecord.longPress over the inline
                // list.
                Iterator it4 = listE.iterator();
                int i13 = 0;
                while (true) {
                    if (!it4.hasNext()) {
                        i13 = -1;
                        break;
                    }
                    if (((MenuItem2) it4.next()).key == subRecord.longPress) {
                        break;
                    }
                    i13++;
                }
                Integer numValueOf4 = Integer.valueOf(i13);
                if (numValueOf4.intValue() < 0) {
                    numValueOf4 = null;
                }
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).longpressTapActionSelector.setItems(listE);
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).longpressTapActionSelector.setCurIndex(numValueOf4 != null ? numValueOf4.intValue() : 0);
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).longpressTapActionSelector.setItemSelectListener(new TouchGestureCallback(3, listE));
                ((FragmentTouchActionModeCallBinding) touchActionModeCallFragment.getBinding()).resetToDefault.setOnClickListener(new TouchModeClickListener(touchActionModeCallFragment, 1));
                return;
            }
            default: {
                // Covers every id not listed above, including 1, so the target must be a
                // TouchActionModeMusicFragment.
                TouchActionModeMusicFragment touchActionModeMusicFragment = (TouchActionModeMusicFragment) obj;
                DeviceState deviceState11 = (DeviceState) state;
                GattClient gattClient4 = BleSession.client;
                DeviceModel deviceModel5 = BleSession.requireGatt().deviceType;
                // As in case 10, a null model throws NoWhenBranchMatchedException here instead of
                // NullPointerException in the switches below.
                if (deviceModel5 == null) {
                    throw new NoWhenBranchMatchedException();
                }
                switch (deviceModel5) {
                    case OldAirFlow:
                    case AirFlow:
                    case AirFlowZoom:
                    case AirFlowSpecial:
                        // For AirFlow-family models, the single-tap selector is set to two visible
                        // items over two spans, with no offset and index 0. This matches the
                        // two-item list built below, and postInvalidate queues a redraw. For
                        // AirComm, these selector fields are left as they were.
                        CustomSelectorView customSelectorView = ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).singleTapActionSelector;
                        customSelectorView.visibleCount = 2;
                        customSelectorView.visibleSpan = 2;
                        customSelectorView.itemOffset = 0;
                        customSelectorView.selectedIndex = 0;
                        customSelectorView.postInvalidate();
                        ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).longPressTag.setVisibility(0);
                        ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).longPressAction.setVisibility(0);
                        ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).longpressTapTag.setVisibility(8);
                        ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).longpressTapActionSelector.setVisibility(8);
                        break;
                    case AirComm:
                        ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).longPressTag.setVisibility(8);
                        ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).longPressAction.setVisibility(8);
                        ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).longpressTapTag.setVisibility(0);
                        ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).longpressTapActionSelector.setVisibility(0);
                        break;
                    default:
                        break;
                }
                ConnectionState connectionState22 = ConnectionState.Connected;
                ConnectionState connectionState23 = deviceState11.leftConnectState;
                ConnectionState connectionState24 = deviceState11.rightConnectState;
                boolean z8 = (connectionState23 == connectionState22 && connectionState24 != connectionState22) || (connectionState23 != connectionState22 && connectionState24 == connectionState22);
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).cardMask.setVisibility(z8 ? 0 : 8);
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).cardMask.setOnClickListener(new ClickDispatcher(9, touchActionModeMusicFragment));
                // Music key bindings use the same side rule as the call branch: left when left is
                // Connected, otherwise right.
                KeyState keyState2 = deviceState11.musicModeKeyState;
                SubRecord subRecord2 = connectionState23 == connectionState22 ? keyState2.left : keyState2.right;
                Context contextP4 = touchActionModeMusicFragment.requireContext();
                List singleTapItems;
                // List sizes by model are 2 and 5 for single tap, 3 and 5 for double and triple
                // tap, and 0 and 6 for long press, with AirFlow-family first and AirComm second.
                // Order matters because index 0 is the fallback. That is None for AirFlow-family
                // single and double tap, NextSong for their triple tap, WakeAssistant for AirComm
                // single, double and triple tap, and LDecRInc for AirComm long press.
                switch (deviceModel5) {
                    case OldAirFlow:
                    case AirFlow:
                    case AirFlowZoom:
                    case AirFlowSpecial: {
                        String string6 = contextP4.getString(R.string.button_no_action);
                        MenuItem2 menuItem25 = new MenuItem2(R.drawable.icon_touch_panel_action_none_small, R.drawable.icon_touch_panel_action_none, string6, "", KeyAction.None);
                        String string7 = contextP4.getString(R.string.button_play_pause);
                        singleTapItems = CollectionsKt.listOf(new MenuItem2[] {menuItem25, new MenuItem2(R.drawable.icon_touch_panel_action_play_pause_small, R.drawable.icon_touch_panel_action_play_pause, string7, "", KeyAction.PlayOrPause)});
                        break;
                    }
                    case AirComm: {
                        String string8 = contextP4.getString(R.string.button_wake_up_voice_assistant);
                        MenuItem2 menuItem26 = new MenuItem2(R.drawable.icon_touch_wakeup_voice_assistant_small, R.drawable.icon_touch_wakeup_voice_assistant, string8, "", KeyAction.WakeAssistant);
                        String string9 = contextP4.getString(R.string.button_play_pause);
                        MenuItem2 menuItem27 = new MenuItem2(R.drawable.icon_touch_panel_action_play_pause_small, R.drawable.icon_touch_panel_action_play_pause, string9, "", KeyAction.PlayOrPause);
                        String string10 = contextP4.getString(R.string.button_no_action);
                        MenuItem2 menuItem28 = new MenuItem2(R.drawable.icon_touch_panel_action_none_small, R.drawable.icon_touch_panel_action_none, string10, "", KeyAction.None);
                        String string11 = contextP4.getString(R.string.button_next);
                        MenuItem2 menuItem29 = new MenuItem2(R.drawable.icon_touch_panel_action_next_small, R.drawable.icon_touch_panel_action_next, string11, "", KeyAction.NextSong);
                        String string12 = contextP4.getString(R.string.button_previous);
                        singleTapItems = CollectionsKt.listOf(new MenuItem2[] {menuItem26, menuItem27, menuItem28, menuItem29, new MenuItem2(R.drawable.icon_touch_panel_action_previous_small, R.drawable.icon_touch_panel_action_previous, string12, "", KeyAction.PreviousSong)});
                        break;
                    }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // The first-match search over the single-tap items, against subRecord2.singleTap.
                // It ends at -1 when no key matches.
                Iterator it5 = singleTapItems.iterator();
                int i16 = 0;
                while (true) {
                    if (!it5.hasNext()) {
                        i16 = -1;
                        break;
                    }
                    if (((MenuItem2) it5.next()).key == subRecord2.singleTap) {
                        break;
                    }
                    i16++;
                }
                // A -1 result becomes null and then index 0, the model's first single-tap item.
                Integer numValueOf5 = Integer.valueOf(i16);
                if (numValueOf5.intValue() < 0) {
                    numValueOf5 = null;
                }
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).singleTapActionSelector.setItems(singleTapItems);
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).singleTapActionSelector.setCurIndex(numValueOf5 != null ? numValueOf5.intValue() : 0);
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).singleTapActionSelector.setItemSelectListener(new TouchGestureCallback(4, singleTapItems));
                Context contextP5 = touchActionModeMusicFragment.requireContext();
                List doubleTapItems;
                switch (deviceModel5) {
                    case OldAirFlow:
                    case AirFlow:
                    case AirFlowZoom:
                    case AirFlowSpecial: {
                        String string13 = contextP5.getString(R.string.button_no_action);
                        MenuItem2 menuItem210 = new MenuItem2(R.drawable.icon_touch_panel_action_none_small, R.drawable.icon_touch_panel_action_none, string13, "", KeyAction.None);
                        String string14 = contextP5.getString(R.string.button_next);
                        MenuItem2 menuItem211 = new MenuItem2(R.drawable.icon_touch_panel_action_next_small, R.drawable.icon_touch_panel_action_next, string14, "", KeyAction.NextSong);
                        String string15 = contextP5.getString(R.string.button_previous);
                        doubleTapItems = CollectionsKt.listOf(new MenuItem2[] {menuItem210, menuItem211, new MenuItem2(R.drawable.icon_touch_panel_action_previous_small, R.drawable.icon_touch_panel_action_previous, string15, "", KeyAction.PreviousSong)});
                        break;
                    }
                    case AirComm: {
                        String string16 = contextP5.getString(R.string.button_wake_up_voice_assistant);
                        MenuItem2 menuItem212 = new MenuItem2(R.drawable.icon_touch_wakeup_voice_assistant_small, R.drawable.icon_touch_wakeup_voice_assistant, string16, "", KeyAction.WakeAssistant);
                        String string17 = contextP5.getString(R.string.button_play_pause);
                        MenuItem2 menuItem213 = new MenuItem2(R.drawable.icon_touch_panel_action_play_pause_small, R.drawable.icon_touch_panel_action_play_pause, string17, "", KeyAction.PlayOrPause);
                        String string18 = contextP5.getString(R.string.button_no_action);
                        MenuItem2 menuItem214 = new MenuItem2(R.drawable.icon_touch_panel_action_none_small, R.drawable.icon_touch_panel_action_none, string18, "", KeyAction.None);
                        String string19 = contextP5.getString(R.string.button_next);
                        MenuItem2 menuItem215 = new MenuItem2(R.drawable.icon_touch_panel_action_next_small, R.drawable.icon_touch_panel_action_next, string19, "", KeyAction.NextSong);
                        String string20 = contextP5.getString(R.string.button_previous);
                        doubleTapItems = CollectionsKt.listOf(new MenuItem2[] {menuItem212, menuItem213, menuItem214, menuItem215, new MenuItem2(R.drawable.icon_touch_panel_action_previous_small, R.drawable.icon_touch_panel_action_previous, string20, "", KeyAction.PreviousSong)});
                        break;
                    }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // The same search over the double-tap items, against subRecord2.doubleTap.
                Iterator it6 = doubleTapItems.iterator();
                int i17 = 0;
                while (true) {
                    if (!it6.hasNext()) {
                        i17 = -1;
                        break;
                    }
                    if (((MenuItem2) it6.next()).key == subRecord2.doubleTap) {
                        break;
                    }
                    i17++;
                }
                Integer numValueOf6 = Integer.valueOf(i17);
                if (numValueOf6.intValue() < 0) {
                    numValueOf6 = null;
                }
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).doubleTapActionSelector.setItems(doubleTapItems);
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).doubleTapActionSelector.setCurIndex(numValueOf6 != null ? numValueOf6.intValue() : 0);
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).doubleTapActionSelector.setItemSelectListener(new TouchGestureCallback(5, doubleTapItems));
                Context contextP6 = touchActionModeMusicFragment.requireContext();
                List tripleTapItems;
                switch (deviceModel5) {
                    case OldAirFlow:
                    case AirFlow:
                    case AirFlowZoom:
                    case AirFlowSpecial: {
                        String string21 = contextP6.getString(R.string.button_next);
                        MenuItem2 menuItem216 = new MenuItem2(R.drawable.icon_touch_panel_action_next_small, R.drawable.icon_touch_panel_action_next, string21, "", KeyAction.NextSong);
                        String string22 = contextP6.getString(R.string.button_previous);
                        MenuItem2 menuItem217 = new MenuItem2(R.drawable.icon_touch_panel_action_previous_small, R.drawable.icon_touch_panel_action_previous, string22, "", KeyAction.PreviousSong);
                        String string23 = contextP6.getString(R.string.button_no_action);
                        tripleTapItems = CollectionsKt.listOf(new MenuItem2[] {menuItem216, menuItem217, new MenuItem2(R.drawable.icon_touch_panel_action_none_small, R.drawable.icon_touch_panel_action_none, string23, "", KeyAction.None)});
                        break;
                    }
                    case AirComm: {
                        String string24 = contextP6.getString(R.string.button_wake_up_voice_assistant);
                        MenuItem2 menuItem218 = new MenuItem2(R.drawable.icon_touch_wakeup_voice_assistant_small, R.drawable.icon_touch_wakeup_voice_assistant, string24, "", KeyAction.WakeAssistant);
                        String string25 = contextP6.getString(R.string.button_play_pause);
                        MenuItem2 menuItem219 = new MenuItem2(R.drawable.icon_touch_panel_action_play_pause_small, R.drawable.icon_touch_panel_action_play_pause, string25, "", KeyAction.PlayOrPause);
                        String string26 = contextP6.getString(R.string.button_no_action);
                        MenuItem2 menuItem220 = new MenuItem2(R.drawable.icon_touch_panel_action_none_small, R.drawable.icon_touch_panel_action_none, string26, "", KeyAction.None);
                        String string27 = contextP6.getString(R.string.button_next);
                        MenuItem2 menuItem221 = new MenuItem2(R.drawable.icon_touch_panel_action_next_small, R.drawable.icon_touch_panel_action_next, string27, "", KeyAction.NextSong);
                        String string28 = contextP6.getString(R.string.button_previous);
                        tripleTapItems = CollectionsKt.listOf(new MenuItem2[] {menuItem218, menuItem219, menuItem220, menuItem221, new MenuItem2(R.drawable.icon_touch_panel_action_previous_small, R.drawable.icon_touch_panel_action_previous, string28, "", KeyAction.PreviousSong)});
                        break;
                    }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // The same search over the triple-tap items, against subRecord2.tripleTap.
                Iterator it7 = tripleTapItems.iterator();
                int i18 = 0;
                while (true) {
                    if (!it7.hasNext()) {
                        i18 = -1;
                        break;
                    }
                    if (((MenuItem2) it7.next()).key == subRecord2.tripleTap) {
                        break;
                    }
                    i18++;
                }
                Integer numValueOf7 = Integer.valueOf(i18);
                if (numValueOf7.intValue() < 0) {
                    numValueOf7 = null;
                }
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).tripleTapActionSelector.setItems(tripleTapItems);
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).tripleTapActionSelector.setCurIndex(numValueOf7 != null ? numValueOf7.intValue() : 0);
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).tripleTapActionSelector.setItemSelectListener(new TouchGestureCallback(6, tripleTapItems));
                Context contextP7 = touchActionModeMusicFragment.requireContext();
                List longPressItems;
                switch (deviceModel5) {
                    case OldAirFlow:
                    case AirFlow:
                    case AirFlowZoom:
                    case AirFlowSpecial:
                        // AirFlow-family models get an empty long-press list. The search then
                        // gives -1, so setCurIndex(0) is called on an empty list for a selector
                        // that was hidden earlier in this branch.
                        longPressItems = CollectionsKt.emptyList();
                        break;
                    case AirComm: {
                        String string29 = contextP7.getString(R.string.button_lrincrease);
                        MenuItem2 menuItem222 = new MenuItem2(R.drawable.icon_touch_lorrincreases_volume_small, R.drawable.icon_touch_lorrincreases_volume, string29, "", KeyAction.LDecRInc);
                        String string30 = contextP7.getString(R.string.button_wake_up_voice_assistant);
                        MenuItem2 menuItem223 = new MenuItem2(R.drawable.icon_touch_wakeup_voice_assistant_small, R.drawable.icon_touch_wakeup_voice_assistant, string30, "", KeyAction.WakeAssistant);
                        String string31 = contextP7.getString(R.string.button_play_pause);
                        MenuItem2 menuItem224 = new MenuItem2(R.drawable.icon_touch_panel_action_play_pause_small, R.drawable.icon_touch_panel_action_play_pause, string31, "", KeyAction.PlayOrPause);
                        String string32 = contextP7.getString(R.string.button_no_action);
                        MenuItem2 menuItem225 = new MenuItem2(R.drawable.icon_touch_panel_action_none_small, R.drawable.icon_touch_panel_action_none, string32, "", KeyAction.None);
                        String string33 = contextP7.getString(R.string.button_next);
                        MenuItem2 menuItem226 = new MenuItem2(R.drawable.icon_touch_panel_action_next_small, R.drawable.icon_touch_panel_action_next, string33, "", KeyAction.NextSong);
                        String string34 = contextP7.getString(R.string.button_previous);
                        longPressItems = CollectionsKt.listOf(new MenuItem2[] {menuItem222, menuItem223, menuItem224, menuItem225, menuItem226, new MenuItem2(R.drawable.icon_touch_panel_action_previous_small, R.drawable.icon_touch_panel_action_previous, string34, "", KeyAction.PreviousSong)});
                        break;
                    }
                    default:
                        throw new NoWhenBranchMatchedException();
                }
                // The same search over the long-press items, against subRecord2.longPress. An
                // empty list exits on the first check with -1.
                Iterator it8 = longPressItems.iterator();
                int i20 = 0;
                while (true) {
                    if (!it8.hasNext()) {
                        i20 = -1;
                        break;
                    }
                    if (((MenuItem2) it8.next()).key == subRecord2.longPress) {
                        break;
                    }
                    i20++;
                }
                // A -1 result becomes null and then 0, as above. Below, the reset button's
                // DialogClickListener receives the device model along with the fragment.
                Integer numValueOf8 = Integer.valueOf(i20);
                if (numValueOf8.intValue() < 0) {
                    numValueOf8 = null;
                }
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).longpressTapActionSelector.setItems(longPressItems);
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).longpressTapActionSelector.setCurIndex(numValueOf8 != null ? numValueOf8.intValue() : 0);
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).longpressTapActionSelector.setItemSelectListener(new TouchGestureCallback(7, longPressItems));
                ((FragmentTouchActionModeMusicBinding) touchActionModeMusicFragment.getBinding()).resetToDefault.setOnClickListener(new DialogClickListener(touchActionModeMusicFragment, 3, deviceModel5));
                return;
            }
        }
    }

    /**
     * Only switchId 7 does anything here. Any other id falls out of the switch and returns without
     * touching the target.
     */
    @Override
    public void onActivityResult(Object activityResult) {
        int i = this.switchId;
        Object obj = this.target;
        switch (i) {
            case 7:
                DeviceSearchFailedFragment deviceSearchFailedFragment = (DeviceSearchFailedFragment) obj;
                ActivityResult b_2Var = (ActivityResult) activityResult;
                // A result code of -1 is Activity.RESULT_OK. It triggers a click on connectRetry,
                // so the retry runs through its normal click handler. A cancelled result, or any
                // other code, leaves the screen as it is.
                if (b_2Var.getResultCode() == -1) {
                    ((FragmentDeviceSearchFailedBinding) deviceSearchFailedFragment.getBinding()).connectRetry.performClick();
                    return;
                }
                return;
        }
    }
}
