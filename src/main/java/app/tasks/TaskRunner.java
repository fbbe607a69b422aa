package app.tasks;

import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.View;

import androidx.fragment.app.v1_2;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;

import app.ble.device.DeviceEvent;
import app.ble.device.DeviceState;
import app.ble.device.DeviceStateStore;
import app.ble.device.GattClient;
import font.FontCallback;
import app.ble.gatt2.CharacteristicEvent;
import app.ble.gatt2.ConnectionState;
import app.ble.gatt2.StatusCheck;
import kotlin.jvm.functions.Function1;
import handlers.AsyncHandlers;
import app.pdf.PdfPageAdapter;
import result.ResultUtils;
import runtime.KotlinIntrinsics;
import strictmode.PolicyViolation;
import text.TextReceiver;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Runs one of several deferred actions, selected by {@code kind}.
 */
public final class TaskRunner implements Runnable {
   public final Object target;
   public final int kind;
   public final Object argument;

   /**
    * Each kind casts target and argument to fixed types; passing other types fails with
    * ClassCastException when run executes, not here.
    */
   public TaskRunner(Object target, int kind, Object argument) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }

   @Override
   public final void run() {
      // Every throwable, checked ones included, leaves run unchanged and unwrapped through
      // sneakyThrow.
      try {
         switch (kind) {
            case 0: {
               SerialExecutor executor = (SerialExecutor) target;
               Runnable task = (Runnable) argument;
               // Throws NullPointerException on a null executor before the task runs.
               executor.getClass();
               try {
                  task.run();
               } finally {
                  // In finally, so the next task is scheduled even when this one throws.
                  executor.scheduleNext();
               }
               break;
            }
            case 1: {
               ((FontCallback) target).onFontRetrieved((Typeface) argument);
               break;
            }
            case 2: {
               androidx.fragment.app.i_2 transitionInfo = (androidx.fragment.app.i_2) target;
               v1_2 operation = (v1_2) argument;
               KotlinIntrinsics.checkParameterNotNull(transitionInfo, "$transitionInfo");
               KotlinIntrinsics.checkParameterNotNull(operation, "$operation");
               transitionInfo.b();
               // Level 2 is Log.VERBOSE; the message string is built only when that level is
               // enabled.
               if (Log.isLoggable("FragmentManager", 2)) {
                  Log.v("FragmentManager", "Transition for operation " + operation + " has completed");
               }
               break;
            }
            case 4: {
               String fragmentName = (String) target;
               PolicyViolation violation = (PolicyViolation) argument;
               KotlinIntrinsics.checkParameterNotNull(violation, "$violation");
               // Logged before the throw so the fragment name is recorded; the violation then ends
               // run.
               Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, violation);
               throw violation;
            }
            case 5: {
               ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) target;
               Context context = (Context) argument;
               initializer.getClass();
               // Handler.createAsync needs API 28; older versions fall back to a plain main-looper
               // handler.
               Handler handler = Build.VERSION.SDK_INT >= 28 ? AsyncHandlers.createAsync(Looper.getMainLooper())
                       : new Handler(Looper.getMainLooper());
               // The bound is always 1000, so the delay is 0 to 999 ms and the task runs 5000 to
               // 5999 ms after posting.
               int delay = new Random().nextInt(Math.max(1000, 1));
               handler.postDelayed(new DeferredTask(context, 2), delay + 5000);
               break;
            }
            case 6: {
               ((TextReceiver) target).receive((String) argument);
               break;
            }
            case 7: {
               DeviceCommManager.a((DeviceCommManager.RequestCallback) target, (Request) argument);
               break;
            }
            case 8: {
               DeviceCommManager.a((DeviceCommManager.NotificationCallback) target, argument);
               break;
            }
            case 9: {
               DeviceCommManager.a((DeviceCommManager.DeviceInfoCallback) target, argument);
               break;
            }
            case 10: {
               ((com.galvozo.devicemanager.e_2) target).b((byte[]) argument);
               break;
            }
            case 11: {
               GattClient client = (GattClient) target;
               Function1 callback = (Function1) argument;
               KotlinIntrinsics.checkParameterNotNull(client, "this$0");
               KotlinIntrinsics.checkParameterNotNull(callback, "$callback");
               // Last connect step, on the client's executor (the link's own executor would wait
               // on itself): the notification decoder starts listening, then the step succeeds.
               client.gatt.addCallback(client.responseHandler);
               callback.invoke(new ConnectionState());
               break;
            }
            case 12: {
               ArrayList result = (ArrayList) target;
               StatusCheck notifyCallback = (StatusCheck) argument;
               KotlinIntrinsics.checkParameterNotNull(result, "$result");
               KotlinIntrinsics.checkParameterNotNull(notifyCallback, "$notifyCallbackObj");
               result.add(((CharacteristicEvent) notifyCallback).value);
               break;
            }
            case 13: {
               DeviceStateStore store = (DeviceStateStore) target;
               Function1 transform = (Function1) argument;
               KotlinIntrinsics.checkParameterNotNull(store, "this$0");
               KotlinIntrinsics.checkParameterNotNull(transform, "$transform");
               // The store must already hold a state or checkNotNull throws.
               Object value = store.liveData.getValue();
               KotlinIntrinsics.checkNotNull(value);
               DeviceState state = (DeviceState) transform.invoke(value);
               KotlinIntrinsics.checkParameterNotNull(state, "state");
               boolean onMainThread = KotlinIntrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread());
               // Set directly on the main thread, otherwise posted; posts before it runs keep
               // only the newest state.
               if (onMainThread) {
                  store.liveData.setValue(state);
               } else {
                  store.liveData.postValue(state);
               }
               break;
            }
            case 14: {
               DeviceStateStore store = (DeviceStateStore) target;
               DeviceEvent event = (DeviceEvent) argument;
               KotlinIntrinsics.checkParameterNotNull(store, "this$0");
               KotlinIntrinsics.checkParameterNotNull(event, "$event");
               store.liveData.setValue(event);
               break;
            }
            case 15: {
               CustomAlertDialog alertDialog = (CustomAlertDialog) target;
               Dialog dialog = (Dialog) argument;
               KotlinIntrinsics.checkParameterNotNull(alertDialog, "this$0");
               KotlinIntrinsics.checkParameterNotNull(dialog, "$dialog");
               try {
                  dialog.dismiss();
               } catch (Throwable e) {
                  // A dismiss failure is wrapped as a result and discarded, never rethrown.
                  ResultUtils.createFailure(e);
               }
               break;
            }
            case 16: {
               final SocketHolder holder = (SocketHolder) target;
               final ExecutorService executor = (ScheduledExecutorService) argument;
               // A null holder is allowed; the executor is still shut down.
               if (holder != null) {
                  BluetoothSocket socket = (BluetoothSocket) holder.socket;
                  if (socket != null) {
                     socket.close();
                  }
                  // Cleared so a repeated run finds no socket and skips close.
                  holder.socket = null;
               }

               executor.shutdown();
               break;
            }
            // Every kind not listed above, including 3 and anything above 16, lands here.
            default: {
               final PdfPageAdapter adapter = (PdfPageAdapter) target;
               final View recyclerView = (RecyclerView) argument;
               KotlinIntrinsics.checkParameterNotNull(adapter, "this$0");
               KotlinIntrinsics.checkParameterNotNull(recyclerView, "$recyclerView");
               // Before the view is measured both values are 0, giving a 0x0 size.
               adapter.viewportSize = new Size(recyclerView.getMeasuredWidth(), recyclerView.getMeasuredHeight());
            }
         }
      } catch (Throwable thrown) {
         // The return type only lets this be written as throw; sneakyThrow never returns.
         throw sneakyThrow(thrown);
      }
   }

   // Rethrows checked exceptions without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
