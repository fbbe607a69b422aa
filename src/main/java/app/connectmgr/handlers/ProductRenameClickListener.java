package app.connectmgr.handlers;

import android.view.View;

import com.calvovel.ows.R;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;
import com.calvovel.ows.databinding.ActivityProductRenameBinding;
import com.calvovel.ows.features.connectmgr.ProductRenameActivity;

import app.bluetooth2.DeviceModel;
import app.handler.ModeErrorHandler;
import app.headset.RenameViewModel;
import z9.b0_2;
import z9.d0_2;
import z9.h0_2;
import z9.j_2;
import z9.z_2;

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
      // Action 0 closes and 1 submits the rename. Action 2 restores the model's full name, and any
      // other value only warns that the feature is disabled.
      switch (action) {
         case 0: {
            activity.finish();
            return;
         }
         case 2: {
            ActivityProductRenameBinding binding = (ActivityProductRenameBinding) activity.getBinding();
            b9.l_2 productLazy = activity.productModel;
            // Fills the field with the model's full name and places the cursor after its last
            // character.
            binding.renameEdit.setText(((DeviceModel) productLazy.getValue()).getFullName());
            ((ActivityProductRenameBinding) activity.getBinding()).renameEdit
                    .setSelection(((DeviceModel) productLazy.getValue()).getFullName().length());
            return;
         }
         default: {
            CustomAlertDialog.showWarning((CustomAlertDialog) activity.insetsHelper.getValue(), R.string.alert_feature_disabled);
            return;
         }
         case 1: {
            String deviceName = (String) activity.deviceNameLazy.getValue();
            // The new name is read at click time, so the text as edited up to the click is what
            // gets sent.
            String newName = ((ActivityProductRenameBinding) activity.getBinding()).renameEdit.getText().toString();
            RenameViewModel model = (RenameViewModel) activity.renameViewModel.getValue();
            // the rename request times out after 10 seconds
            j_2 timeoutFlow = b9.e_2.N(new Ab1568DeviceControl(model.scope, deviceName, 0),
                    b9.e_2.P(10, v9.c_2.SECONDS));
            // This handler, built with code 1, covers the timed flow. A second handler bound to
            // the activity wraps the outer flow further down.
            ModeErrorHandler handler = new ModeErrorHandler(1, null);
            d0_2 collectFlow = new d0_2(timeoutFlow, handler);
            // Each wrapper below takes the previous flow as its source. The composed flow is
            // handed to the activity's scope on the last line.
            h0_2 flow = b9.e_2.E(new DismissAlertCoroutine(activity, null), collectFlow);
            ClearFlagCoroutine clearFlag = new ClearFlagCoroutine(2, null);
            b0_2 clearFlow = new b0_2(clearFlag, flow);
            ShowWaitingDialogCoroutine showWaiting = new ShowWaitingDialogCoroutine(activity, null);
            b0_2 waitingFlow = new b0_2(showWaiting, clearFlow);
            ConnectBleDeviceCoroutine connectBle = new ConnectBleDeviceCoroutine(newName, null);
            b0_2 connectFlow = new b0_2(connectBle, waitingFlow);
            ModeErrorHandler errorHandler = new ModeErrorHandler(activity, null);
            z_2 errorFlow = new z_2(connectFlow, errorHandler);
            ErrorFlagCoroutine errorFlag = new ErrorFlagCoroutine(3, null);
            b9.e_2.A(new z_2(errorFlow, errorFlag), activity.scopeOf(activity));
            return;
         }
      }
   }

}
