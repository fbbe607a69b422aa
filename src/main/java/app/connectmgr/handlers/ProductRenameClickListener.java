/*
 * Handles clicks on the product rename screen by action number. Action 0 closes it, 2 fills the
 * edit box with the model's full name, and 1 sends the typed name and waits for the renamed
 * device. Any other value shows a feature-disabled warning. The rename path chains flow stages so
 * that the connect step, built with the new name, runs first, then the waiting dialog appears,
 * then a flag is cleared. Collection is launched in the scope returned by lifecycleScopeOf.
 */
package app.connectmgr.handlers;

import android.view.View;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.ActivityProductRenameBinding;
import com.calvovel.ows.features.connectmgr.ProductRenameActivity;

import app.bluetooth2.DeviceModel;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class ProductRenameClickListener implements View.OnClickListener {

   public final int action;
   public final ProductRenameActivity activity;

   public ProductRenameClickListener(ProductRenameActivity activity, int action) {
      this.activity = activity;
      this.action = action;
   }

   @Override
   public final void onClick(View v) {
      int action = this.action;
      ProductRenameActivity activity = this.activity;
      switch (action) {
         case 0: {
            activity.finish();
            return;
         }
         case 2: {
            ActivityProductRenameBinding binding = (ActivityProductRenameBinding) activity.getBinding();
            Lazy productLazy = activity.productModel;
            binding.renameEdit.setText(((DeviceModel) productLazy.getValue()).getFullName());
            ((ActivityProductRenameBinding) activity.getBinding()).renameEdit
                    .setSelection(((DeviceModel) productLazy.getValue()).getFullName().length());
            return;
         }
         default: {
            // Any action other than 0, 1 and 2 lands here, even though default is written before
            // case 1.
            CustomAlertDialog.showWarning((CustomAlertDialog) activity.insetsHelper.getValue(), R.string.alert_feature_disabled);
            return;
         }
         case 1: {
            // deviceName feeds the flow that watches for the renamed device, and newName, the
            // typed text, feeds the connect step.
            String deviceName = (String) activity.deviceNameLazy.getValue();
            String newName = ((ActivityProductRenameBinding) activity.getBinding()).renameEdit.getText().toString();
            // the rename request times out after 10 seconds; a timeout ends the wait quietly
            Flow timeoutFlow = RenameFlows.withinSeconds(RenameFlows.renamedDevice(activity.getApplicationContext(), deviceName), 10);
            // Each emitted device runs DismissAlertCoroutine before it reaches the collector.
            Flow flow = FlowKt.onEach(timeoutFlow, new DismissAlertCoroutine(activity, null));
            ClearFlagCoroutine clearFlag = new ClearFlagCoroutine(2, null);
            Flow clearFlow = FlowKt.onStart(flow, clearFlag);
            ShowWaitingDialogCoroutine showWaiting = new ShowWaitingDialogCoroutine(activity, null);
            Flow waitingFlow = FlowKt.onStart(clearFlow, showWaiting);
            ConnectBleDeviceCoroutine connectBle = new ConnectBleDeviceCoroutine(newName, null);
            // onStart actions run outermost first, so the start order is the connect step, then
            // the waiting dialog, then the flag clear.
            Flow connectFlow = FlowKt.onStart(waitingFlow, connectBle);
            // However the wait ends, the waiting dialog closes.
            Function3 dismissWaiting = (collector, cause, continuation) -> {
               ((CustomAlertDialog) activity.insetsHelper.getValue()).dismiss();
               return Unit.INSTANCE;
            };
            // onCompletion fires on a normal end, on cancellation and on an error, including the
            // 10-second timeout.
            Flow errorFlow = FlowKt.onCompletion(connectFlow, dismissWaiting);
            ErrorFlagCoroutine errorFlag = new ErrorFlagCoroutine(3, null);
            // ErrorFlagCoroutine is the outer completion step, so it runs after the waiting dialog
            // is dismissed.
            FlowKt.launchIn(FlowKt.onCompletion(errorFlow, errorFlag), activity.lifecycleScopeOf(activity));
            return;
         }
      }
   }

}
