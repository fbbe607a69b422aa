/*
 * Serves as one View.OnClickListener for several screens. The constructor stores an integer click
 * type and a target object. onClick switches on that type, casts the target to the class that
 * branch expects and runs that screen's action. Only the caller keeps type and target matched, so
 * a target of the wrong class throws ClassCastException on the click, not at construction. The
 * actions include starting the device search flow chain, blocking exit during a firmware update,
 * finishing activities, opening the connection manager and launching the feedback image picker.
 */
package app.devicesearch;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.custom.dialog.CommonDialogBuilder;
import com.calvovel.ows.features.connectmgr.ConnectManagerActivity;
import com.calvovel.ows.features.deviceconnect.DeviceSearchFragment;
import com.calvovel.ows.features.beldano.FirmwareUpdateActivity;
import com.calvovel.ows.features.beldano.UpdateSuccessFragment;
import com.calvovel.ows.features.mainpanel.MainActivity;
import com.calvovel.ows.features.settings.PdfViewActivity;
import com.calvovel.ows.features.settings.WebViewActivity;
import com.calvovel.ows.features.settings.subpage.FeedbackActivity;
import com.calvovel.ows.features.settings.subpage.UserManualListActivity;
import com.calvovel.ows.features.touchpanel.TouchActionModeMusicFragment;

import app.fota5.FirmwareUpdateViewModel;
import app.fota5.ProgressState;
import app.fota5.UpdateState;
import app.pdf.FeedbackHost;
import app.pdf.FeedbackImageAdapter;
import app.feedback.ui.FeedbackResultCallback;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityOptionsCompat;

import com.github.penfeizhou.animation.webp.WebPDrawable;

/** Shared click listener; the click type selects which screen's action runs. */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Picks the branch in onClick. It is set once in the constructor, so a listener instance runs
     * the same action on every click.
     */
    public final int $clickType;
    /**
     * The screen object the action works on, and its class must match the type. For example, type
     * 3 needs a MainActivity and type 6 a FeedbackImageAdapter.
     */
    public final Object $target;

    public ClickDispatcher(int i, Object obj) {
        this.$clickType = i;
        this.$target = obj;
    }

    /**
     * Each click reads the current state afresh, such as the view model state or the adapter item
     * count, so one listener can act differently from one click to the next. Type 7 and negative
     * types also reach default and do nothing.
     */
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Any type above 9 does nothing.
        switch (this.$clickType) {
            case 0:
                // Type 0 starts the search animation again, then launches the search flow chain in
                // the fragment's lifecycle scope.
                DeviceSearchFragment deviceSearchFragment = (DeviceSearchFragment) this.$target;
                int step = DeviceSearchFragment.DEFAULT_STEP;
                WebPDrawable webPDrawable = deviceSearchFragment.webPDrawable;
                // webPDrawable is a late-initialised property. A click before it is set throws
                // UninitializedPropertyAccessException, so start() is not reached.
                if (webPDrawable == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webPDrawable");
                    throw null;
                }
                webPDrawable.start();
                Log.i(deviceSearchFragment.getTag(), "handleEvent: DeviceSearchFailedFragment------2");
                // Each stage takes the previous one as input: the permission request on the start
                // value, the Bluetooth-on check on that, SearchFailedLambda last, so reordering
                // these lines changes the sequence.
                Flow start = FlowKt.flowOf(Unit.INSTANCE);
                Flow connectFlow = FlowKt.flatMapConcat(start, new DeviceSearchScanCoroutine(deviceSearchFragment, null));
                Flow listenFlow = FlowKt.flatMapConcat(connectFlow, new DeviceSearchToggleCoroutine(deviceSearchFragment, null));
                // launchIn starts collection without blocking the click handler. Each click
                // launches its own collection of a newly built chain.
                FlowKt.launchIn(FlowKt.onEach(listenFlow, new SearchFailedLambda(deviceSearchFragment, null)), deviceSearchFragment.lifecycleScope(deviceSearchFragment));
                break;
            case 1:
                FirmwareUpdateActivity firmwareUpdateActivity = (FirmwareUpdateActivity) this.$target;
                // Type 1 reads the view model's current state. While it is a ProgressState the
                // activity stays open and shows a one-button tip dialog. Any other state finishes
                // the activity at once.
                if (((UpdateState) ((FirmwareUpdateViewModel) firmwareUpdateActivity.viewModel.getValue()).stateFlow.getValue()) instanceof ProgressState) {
                    CommonDialogBuilder commonDialogBuilder = new CommonDialogBuilder(firmwareUpdateActivity);
                    commonDialogBuilder.setTitle(R.string.upgrade_updating_tip_title);
                    commonDialogBuilder.setMessage(R.string.upgrade_updating_tip);
                    commonDialogBuilder.setPositiveText(R.string.upgrade_updating_tip_option_okey);
                    commonDialogBuilder.create().show();
                    break;
                } else {
                    firmwareUpdateActivity.finish();
                    break;
                }
            case 2:
                UpdateSuccessFragment updateSuccessFragment = (UpdateSuccessFragment) this.$target;
                // getActivity() is fetched and null-checked twice; with no activity attached neither
                // the result nor finish() happens. -1 is Activity.RESULT_OK.
                Activity activityJ = updateSuccessFragment.getActivity();
                if (activityJ != null) {
                    activityJ.setResult(-1);
                }
                Activity activityJ2 = updateSuccessFragment.getActivity();
                if (activityJ2 != null) {
                    activityJ2.finish();
                    break;
                }
                break;
            case 3:
                // Type 3 opens ConnectManagerActivity with a slide-in-left and slide-out-right
                // animation. MainActivity itself is not finished, so back returns to it.
                MainActivity mainActivity = (MainActivity) this.$target;
                int i = ConnectManagerActivity.FINISH_NONE;
                Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(mainActivity, R.anim.slide_in_left, R.anim.slide_out_right).toBundle();
                mainActivity.startActivity(new Intent(mainActivity, ConnectManagerActivity.class), bundle);
                break;
            case 4:
                // Types 4, 5 and 8 only finish their activity.
                PdfViewActivity pdfViewActivity = (PdfViewActivity) this.$target;
                pdfViewActivity.finish();
                break;
            case 5:
                WebViewActivity webViewActivity = (WebViewActivity) this.$target;
                webViewActivity.finish();
                break;
            case 6:
                // Type 6 ignores the click when the adapter has no host. The host is cast to
                // FeedbackActivity, and the free-slot count comes from that activity's
                // imageAdapter, not from the clicked adapter.
                FeedbackImageAdapter feedbackImageAdapter = (FeedbackImageAdapter) this.$target;
                FeedbackHost feedbackHost = feedbackImageAdapter.host;
                if (feedbackHost != null) {
                    FeedbackActivity feedbackActivity = (FeedbackActivity) feedbackHost;
                    FeedbackImageAdapter feedbackImageAdapter2 = feedbackActivity.imageAdapter;
                    int size = feedbackImageAdapter2.items.size();
                    // Number of images that may still be picked
                    int i2 = feedbackImageAdapter2.maxCount - size;
                    ActivityResultContracts.PickVisualMedia.ImageOnly imageOnly = ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE;
                    // PickMultipleVisualMedia needs a limit above 1, so one free slot uses the
                    // single picker. For example, maxCount 9 with 3 items gives 6 and the multiple
                    // picker capped at 6. With 8 items it gives 1 and the single picker. With 9 or
                    // more items it gives 0 or less and nothing is launched. The callback gets 0
                    // for the multiple picker and 1 for the single picker.
                    if (i2 > 1) {
                        ActivityResultContracts.PickMultipleVisualMedia request = new ActivityResultContracts.PickMultipleVisualMedia(i2);
                        PickVisualMediaRequest options = new PickVisualMediaRequest.Builder().setMediaType(imageOnly).build();
                        feedbackActivity.imagePicker.launch(request, options, new FeedbackResultCallback(feedbackActivity, 0));
                    } else if (i2 == 1) {
                        ActivityResultContracts.PickVisualMedia requestOp = new ActivityResultContracts.PickVisualMedia();
                        PickVisualMediaRequest options3 = new PickVisualMediaRequest.Builder().setMediaType(imageOnly).build();
                        feedbackActivity.imagePicker.launch(requestOp, options3, new FeedbackResultCallback(feedbackActivity, 1));
                    }
                }
                break;
            case 8:
                UserManualListActivity userManualListActivity = (UserManualListActivity) this.$target;
                userManualListActivity.finish();
                break;
            case 9:
                // Type 9 shows a feature-disabled warning on the dialog from modeLazy. getValue()
                // creates that dialog on the first click if the lazy has not yet been resolved.
                TouchActionModeMusicFragment touchActionModeMusicFragment = (TouchActionModeMusicFragment) this.$target;
                CustomAlertDialog.showWarning((CustomAlertDialog) touchActionModeMusicFragment.modeLazy.getValue(), R.string.alert_feature_disabled);
                break;
            default:
                break;
        }
    }
}
