/*
 * Runs one of six deferred actions chosen by kind, reading target and argument as that kind's
 * types. The actions are: finishing a GATT connect, collecting a characteristic value,
 * transforming or replacing a device store's live data, dismissing a dialog, and sizing a PDF
 * adapter to a view. If the objects do not match the kind, a ClassCastException is thrown. Any
 * throwable is passed through sneakyThrow unchanged.
 */
package app.tasks;

import android.app.Dialog;
import android.os.Looper;
import android.util.Size;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.calvovel.ows.custom.dialog.CustomAlertDialog;

import app.ble.device.DeviceEvent;
import app.ble.device.DeviceState;
import app.ble.device.DeviceStateStore;
import app.ble.device.GattClient;
import app.ble.gatt2.CharacteristicEvent;
import app.ble.gatt2.ConnectionState;
import app.ble.gatt2.StatusCheck;
import app.pdf.PdfPageAdapter;

import java.util.ArrayList;

import kotlin.ResultKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Runs one of several deferred actions, selected by {@code kind}.
 */
public final class TaskRunner implements Runnable {
   public final Object target;
   /**
    * Only 11 to 15 have their own cases; any other value, including 0, falls to the PDF viewport
    * case.
    */
   public final int kind;
   public final Object argument;

   public TaskRunner(Object target, int kind, Object argument) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      try {
         switch (kind) {
            case 11: {
               GattClient client = (GattClient) target;
               Function1 callback = (Function1) argument;
               Intrinsics.checkNotNullParameter(client, "this$0");
               Intrinsics.checkNotNullParameter(callback, "$callback");
               // Last connect step, on the client's executor (the link's own executor would wait
               // on itself): the notification decoder starts listening, then the step succeeds.
               client.gatt.addCallback(client.responseHandler);
               callback.invoke(new ConnectionState());
               break;
            }
            case 12: {
               ArrayList result = (ArrayList) target;
               StatusCheck notifyCallback = (StatusCheck) argument;
               Intrinsics.checkNotNullParameter(result, "$result");
               Intrinsics.checkNotNullParameter(notifyCallback, "$notifyCallbackObj");
               // The cast requires a CharacteristicEvent, so any other StatusCheck type throws
               // here. Values are appended in the order these runners execute.
               result.add(((CharacteristicEvent) notifyCallback).value);
               break;
            }
            case 13: {
               DeviceStateStore store = (DeviceStateStore) target;
               Function1 transform = (Function1) argument;
               Intrinsics.checkNotNullParameter(store, "this$0");
               Intrinsics.checkNotNullParameter(transform, "$transform");
               // The store must already hold a state or checkNotNull throws.
               Object value = store.liveData.getValue();
               Intrinsics.checkNotNull(value);
               // The transform receives the current state, and its result must be non-null; the
               // next line throws otherwise.
               DeviceState state = (DeviceState) transform.invoke(value);
               Intrinsics.checkNotNullParameter(state, "state");
               // Compares thread identity, so this is true only when running on the main looper's
               // own thread.
               boolean onMainThread = Intrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread());
               MutableLiveData liveState = store.liveData;
               // Set directly on the main thread, otherwise post it; posts made before the main
               // thread runs only replace the value, so the newest state is applied once.
               if (onMainThread) {
                  liveState.setValue(state);
               } else {
                  liveState.postValue(state);
               }
               break;
            }
            case 14: {
               DeviceStateStore store = (DeviceStateStore) target;
               DeviceEvent event = (DeviceEvent) argument;
               Intrinsics.checkNotNullParameter(store, "this$0");
               Intrinsics.checkNotNullParameter(event, "$event");
               // Unlike kind 13, there is no thread check, so this kind must run on the main
               // thread or LiveData.setValue throws.
               store.liveData.setValue(event);
               break;
            }
            case 15: {
               CustomAlertDialog alertDialog = (CustomAlertDialog) target;
               Dialog dialog = (Dialog) argument;
               Intrinsics.checkNotNullParameter(alertDialog, "this$0");
               Intrinsics.checkNotNullParameter(dialog, "$dialog");
               try {
                  dialog.dismiss();
               } catch (Throwable e) {
                  // The failure value is discarded, so an exception from dismiss never leaves run.
                  ResultKt.createFailure(e);
               }
               break;
            }
            // Every kind not listed above lands here.
            default: {
               final PdfPageAdapter adapter = (PdfPageAdapter) target;
               final View recyclerView = (RecyclerView) argument;
               Intrinsics.checkNotNullParameter(adapter, "this$0");
               Intrinsics.checkNotNullParameter(recyclerView, "$recyclerView");
               // Measured sizes are 0 before the view is measured. For example, running this
               // before the first layout sets a 0x0 viewport.
               adapter.setViewportSize(new Size(recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight()));
            }
         }
      } catch (Throwable thrown) {
         // sneakyThrow never returns; it throws the caught throwable itself, with its type and
         // stack trace intact.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      // Generic erasure removes the cast at runtime, so nothing is checked and a checked exception
      // passes through without being wrapped.
      throw (T) thrown;
   }
}
