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
import androidx.lifecycle.LiveData;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.recyclerview.widget.RecyclerView;

import com.galvozo.devicemanager.DeviceCommManager;
import com.galvozo.devicemanager.cmd.Request;
import com.calvovel.ows.custom.dialog.CustomAlertDialog;

import app.ble.device.DeviceEvent;
import app.ble.device.DeviceState;
import app.ble.device.DeviceStateStore;
import app.ble.device.GattClient;
import executor.MainThreadExecutor;
import font.FontCallback;
import function.UnaryFunction;
import gatt.NotifyCallback;
import gatt.TimeoutResult;
import gatt.ValueNotifyCallback;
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
               UnaryFunction callback = (UnaryFunction) argument;
               KotlinIntrinsics.checkParameterNotNull(client, "this$0");
               KotlinIntrinsics.checkParameterNotNull(callback, "$callback");
               client.scheduler.cancel(client.pendingTask);
               callback.invoke(new TimeoutResult());
               break;
            }
            case 12: {
               ArrayList result = (ArrayList) target;
               NotifyCallback notifyCallback = (NotifyCallback) argument;
               KotlinIntrinsics.checkParameterNotNull(result, "$result");
               KotlinIntrinsics.checkParameterNotNull(notifyCallback, "$notifyCallbackObj");
               result.add(((ValueNotifyCallback) notifyCallback).value);
               break;
            }
            case 13: {
               DeviceStateStore store = (DeviceStateStore) target;
               UnaryFunction transform = (UnaryFunction) argument;
               KotlinIntrinsics.checkParameterNotNull(store, "this$0");
               KotlinIntrinsics.checkParameterNotNull(transform, "$transform");
               // The not-set sentinel becomes null, so the store must already hold a state or
               // checkNotNull throws.
               Object current = store.liveState.e;
               Object notSet = LiveData.k_3;
               Object value = null;
               if (current != notSet) {
                  value = current;
               }
               KotlinIntrinsics.checkNotNull(value);
               DeviceState state = (DeviceState) transform.invoke(value);
               KotlinIntrinsics.checkParameterNotNull(state, "state");
               boolean onMainThread = KotlinIntrinsics.areEqual(Thread.currentThread(), Looper.getMainLooper().getThread());
               androidx.lifecycle.h0_2 liveState = store.liveState;
               // Set directly on the main thread, otherwise hand the value over and post it once
               if (onMainThread) {
                  liveState.g(state);
               } else {
                  boolean postTask;
                  // Only a write into an empty pending slot posts; later writes before it runs
                  // just replace the value, so the main thread applies the newest state once.
                  synchronized (liveState.a) {
                     postTask = liveState.f == notSet;
                     liveState.f = state;
                  }
                  if (postTask) {
                     MainThreadExecutor.getInstance().postToMainThread(liveState.j);
                  }
               }
               break;
            }
            case 14: {
               DeviceStateStore store = (DeviceStateStore) target;
               DeviceEvent event = (DeviceEvent) argument;
               KotlinIntrinsics.checkParameterNotNull(store, "this$0");
               KotlinIntrinsics.checkParameterNotNull(event, "$event");
               store.liveState.g(event);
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
