/*
 * Routes each command result to the shared session stores. handleCommand pairs the command's class
 * with the result's class and logs the reply. It then either passes the result and the main store
 * to a numbered h_2.v call, posts a StateUpdateLambda built from the command, or posts an event on
 * the event channel. The two singletons differ by kind. COMMAND_LISTENER (kind 0) covers firmware,
 * language, address, connection, battery, playback, EQ, key bindings, sound mode, feature state
 * and connection records. ERROR_LISTENER covers a smaller set and alone detects mic boom plug and
 * unplug. BleSession.init installs both on the client, and invoke is the entry point that unwraps
 * the result.
 */
package app.ble.device;

import android.util.Log;

import app.device.command.DeleteConnectionRecord;
import app.device.command.SetCallModeKeyBinding;
import app.device.command.SetCustomEqParams;
import app.device.command.SetLorviRioState;
import app.device.command.SetEqMode;
import app.device.command.SetHighVolumeModeState;
import app.device.command.SetMusicModeKeyBinding;
import app.device.command.SetPlayState;
import app.device.command.SetSpatialAudioMode;
import app.device.command.SetVoiceLang;
import app.device.command.SetVolumeValue;
import connection.model.BatteryState;
import connection.model.ConnectionState;
import connection.model.CustomEqParams;
import connection.model.LorviRioState;
import connection.model.FirmwareVersion;
import connection.model.KeyState;
import connection.model.PlayControlParams;
import query.GetAddress;
import query.GetBatteryState;
import query.GetCallModeKeyBinding;
import query.GetConnectionRecords;
import query.GetConnectionState;
import query.GetCustomEqParams;
import query.GetEarProtectState;
import query.GetFeatureState;
import query.GetFirmwareVersion;
import query.GetHighVolumeNotice;
import query.GetLanguage;
import query.GetMusicModeKeyBinding;
import query.GetOnOffState;
import query.GetPlayControlParams;
import query.GetPlayState;
import query.GetSide;
import query.GetSoundEffect;
import query.GetSoundMode;
import query.GetUseTime;
import query.GetVolumeValue;
import action.ReaderAction;
import app.device.settings.BooleanSetting;
import app.device.settings.EarbudInsertion;
import app.device.settings.FeatureState;
import app.device.settings.Language;
import app.device.settings.OnOffState;
import app.device.settings.PlaybackState;
import app.device.settings.Side;
import app.device.settings.SoundEffect;
import app.device.settings.SoundMode;

import java.util.ArrayList;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * A Kotlin Function2 lambda whose kind field picks the branch in handleCommand; the Lambda(2)
 * super call records an arity of two.
 */
public final class BleCommandHandler extends Lambda implements Function2 {
  /**
   * Kind 0, which BleSession.init attaches as the client's commandListener.
   */
  public static final BleCommandHandler COMMAND_LISTENER = new BleCommandHandler(0);
  /**
   * Kind 1, attached as errorListener; since the switch in handleCommand sends every non-zero kind
   * to its default branch, this instance takes the reduced branch set.
   */
  public static final BleCommandHandler ERROR_LISTENER = new BleCommandHandler(1);
  public final int kind;

  public BleCommandHandler(int i) { super(2); kind = i; }

  /**
   * Expects the result already unwrapped by invoke: either a Result.Failure or the plain success
   * value. A reply is acted on only when both the command class and the result class match a
   * branch. Any other pair, such as a Set command answered with a non-Boolean, is logged and then
   * dropped without touching either store.
   */
  public final void handleCommand(ReaderAction command, Object result) {
      // Fetched once up front because both kinds may post this same singleton event.
      HighVolumeNoticed noticed = HighVolumeNoticed.INSTANCE;
      DeviceState state;
      DeviceEvent micBoomEvent;
      switch (this.kind) {
        case 0:
            // Throws if command is null, before anything is logged.
            Intrinsics.checkNotNullParameter(command, "command");
            GattClient current = BleSession.client;
            // Results of type Result.Failure are logged here and never reach either store.
            if (result instanceof Result.Failure) {
               Log.e("BleManager", "error: " + command + " " + ((Result.Failure) result).exception);
            } else {
               String commandText = String.valueOf(command);
               // throwOnFailure cannot throw here because the failure case was taken above;
               // success replies are logged at error level under the same BleManager tag as
               // failures.
               ResultKt.throwOnFailure(result);
               Log.e("BleManager", "command: " + commandText + " " + result);
               ResultKt.throwOnFailure(result);
               DeviceStateStore store;
               DeviceStateStore events;
               if (command instanceof GetFirmwareVersion && result instanceof FirmwareVersion)  {
                  store = BleSession.mainChannel;
                  // The tag numbers of the h_2.v calls differ at every call site across both
                  // kinds: 0 to 8 and 10 to 18 here, 19 to 23 in the default branch.
                  androidx.activity.h_2.v(6, result, store);
               } else if (command instanceof SetVoiceLang && result instanceof Boolean)  {
                  store = BleSession.mainChannel;
                  // Setter replies post a StateUpdateLambda built from the command with its own
                  // index (0 to 10; 9 for the voice language); the Boolean result itself is not
                  // passed on.
                  store.postAction(new StateUpdateLambda(command, 9));
               } else if (command instanceof GetLanguage && result instanceof Language)  {
                  store = BleSession.mainChannel;
                  androidx.activity.h_2.v(13, result, store);
               } else    {
                  if (command instanceof GetAddress && result instanceof String)  {
                     // An empty string leaves BleSession.address unchanged and posts
                     // COPY_WITH_ADDRESS instead of the tagged call; a non-empty one is written to
                     // BleSession.address before the tagged call runs.
                     if (((CharSequence)result).length() > 0)  {
                        BleSession.address = (String)result;
                        store = BleSession.mainChannel;
                        androidx.activity.h_2.v(14, result, store);
                     } else    {
                        store = BleSession.mainChannel;
                        store.postAction(IndexedFunction.COPY_WITH_ADDRESS);
                     }
                  } else if (command instanceof GetConnectionState && result instanceof ConnectionState)  {
                     store = BleSession.mainChannel;
                     // The stored state is read before the reply is passed on, so
                     // computeTransition compares the previous per-side connect states with the
                     // newly reported ones.
                     state = store.requireValue();
                     ConnectionState connection = (ConnectionState)result;
                     events = BleSession.eventChannel;
                     // Example: stored Connected/Connected and reply Connected/Disconnected gives
                     // EnterSingleEarMode(Left), which is posted to the event channel before the
                     // main store gets the reply; a null result posts nothing.
                     EnterSingleEarMode orientation = BleSession.computeTransition(state.leftConnectState, state.rightConnectState, connection.leftState, connection.rightState);
                     if (orientation != null)  {
                        events.postEvent(orientation);
                     }

                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(15, result, store);
                  } else if (command instanceof GetBatteryState && result instanceof BatteryState)  {
                     store = BleSession.mainChannel;
                     state = store.requireValue();
                     BatteryState battery = (BatteryState)result;
                     events = BleSession.eventChannel;
                     // Same single-ear check as the connection branch, using the per-side connect
                     // states carried in the battery reply; this kind does no mic boom check.
                     EnterSingleEarMode orientation = BleSession.computeTransition(state.leftConnectState, state.rightConnectState, battery.leftConnectState, battery.rightConnectState);
                     if (orientation != null)  {
                        events.postEvent(orientation);
                     }

                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(16, result, store);
                  } else if (command instanceof GetSide && result instanceof Side)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(17, result, store);
                  } else if (command instanceof GetPlayControlParams && result instanceof PlayControlParams)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(18, result, store);
                  } else if (command instanceof SetPlayState && result instanceof Boolean)  {
                     store = BleSession.mainChannel;
                     store.postAction(new StateUpdateLambda(command, 0));
                  } else if (command instanceof SetVolumeValue && result instanceof Boolean)  {
                     store = BleSession.mainChannel;
                     store.postAction(new StateUpdateLambda(command, 1));
                  } else if (command instanceof GetVolumeValue && result instanceof Integer)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(0, result, store);
                  } else if (command instanceof GetPlayState && result instanceof PlaybackState)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(1, result, store);
                  } else if (command instanceof GetOnOffState && result instanceof OnOffState)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(2, result, store);
                  } else if (command instanceof GetSoundEffect && result instanceof SoundEffect)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(3, result, store);
                  } else if (command instanceof GetCustomEqParams && result instanceof CustomEqParams)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(4, result, store);
                  } else if (command instanceof SetEqMode && result instanceof Boolean)  {
                     store = BleSession.mainChannel;
                     store.postAction(new StateUpdateLambda(command, 2));
                  } else if (command instanceof SetCustomEqParams && result instanceof Boolean)  {
                     store = BleSession.mainChannel;
                     store.postAction(new StateUpdateLambda(command, 3));
                  } else if (command instanceof GetEarProtectState && result instanceof LorviRioState)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(5, result, store);
                  } else if (command instanceof SetLorviRioState && result instanceof Boolean)  {
                     store = BleSession.mainChannel;
                     store.postAction(new StateUpdateLambda(command, 4));
                  } else if (command instanceof SetMusicModeKeyBinding && result instanceof Boolean)  {
                     store = BleSession.mainChannel;
                     store.postAction(new StateUpdateLambda(command, 5));
                  } else if (command instanceof SetCallModeKeyBinding && result instanceof Boolean)  {
                     store = BleSession.mainChannel;
                     store.postAction(new StateUpdateLambda(command, 6));
                  } else if (command instanceof GetMusicModeKeyBinding && result instanceof KeyState)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(7, result, store);
                  } else if (command instanceof GetCallModeKeyBinding && result instanceof KeyState)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(8, result, store);
                  } else if (command instanceof GetHighVolumeNotice && result instanceof BooleanSetting)  {
                     // Only BooleanSetting.True raises HighVolumeNoticed; any other value is
                     // ignored and nothing reaches the main store.
                     if (result == BooleanSetting.True) {
                        events = BleSession.eventChannel;
                        events.postEvent(noticed);
                     }
                  } else if (command instanceof GetUseTime && result instanceof Integer)  {
                     events = BleSession.eventChannel;
                     // Use time goes to both channels: a UseTimeUpdated event with the int value
                     // first, then a ValueStateUpdateLambda with index 9 carrying the same result
                     // to the main store.
                     events.postEvent(new UseTimeUpdated(((Number)result).intValue()));
                     store = BleSession.mainChannel;
                     store.postAction(new ValueStateUpdateLambda(9, result));
                  } else if (command instanceof SetSpatialAudioMode && result instanceof Boolean)  {
                     store = BleSession.mainChannel;
                     store.postAction(new StateUpdateLambda(command, 7));
                  } else if (command instanceof GetSoundMode && result instanceof SoundMode)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(10, result, store);
                  } else if (command instanceof SetHighVolumeModeState && result instanceof Boolean)  {
                     store = BleSession.mainChannel;
                     store.postAction(new StateUpdateLambda(command, 8));
                  } else if (command instanceof GetFeatureState && result instanceof FeatureState)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(11, result, store);
                  } else if (command instanceof GetConnectionRecords && result instanceof ArrayList)  {
                     store = BleSession.mainChannel;
                     androidx.activity.h_2.v(12, result, store);
                  } else if (command instanceof DeleteConnectionRecord && result instanceof Boolean)  {
                     store = BleSession.mainChannel;
                     store.postAction(new StateUpdateLambda(command, 10));
                  }
               }
            }

            // Without this return, kind 0 would fall through into the default branch and handle
            // the same reply a second time.
            return;
         // Every kind other than 0 lands here; only battery, side, volume, play state, on/off
         // state, high-volume notice and use time are handled.
         default:
            Intrinsics.checkNotNullParameter(command, "command");
            current = BleSession.client;
            if (result instanceof Result.Failure) {
               Log.e("BleManager", "error: " + command + " " + ((Result.Failure) result).exception);
            } else {
               String commandText = String.valueOf(command);
               ResultKt.throwOnFailure(result);
               Log.e("BleManager", "command: " + commandText + " " + result);
               ResultKt.throwOnFailure(result);
               DeviceStateStore store;
               // This battery branch adds mic boom detection to the single-ear check done by kind
               // 0.
               if (command instanceof GetBatteryState && result instanceof BatteryState)  {
                  store = BleSession.mainChannel;
                  state = store.requireValue();
                  BatteryState battery = (BatteryState)result;
                  // From here store refers to the event channel until it is switched back below,
                  // so the mic boom event is also posted there.
                  store = BleSession.eventChannel;
                  EnterSingleEarMode orientation = BleSession.computeTransition(state.leftConnectState, state.rightConnectState, battery.leftConnectState, battery.rightConnectState);
                  if (orientation != null)  {
                     store.postEvent(orientation);
                  }

                  // Compare the stored and the reported insertion state to detect a plug or unplug on one side
                  EarbudInsertion invalid = EarbudInsertion.Invalid;
                  micBoomEvent = null;
                  // No event when either state is Invalid or the two are equal. Otherwise the four
                  // checks run in order and only the first match fires: left plugged, right
                  // plugged, left removed, right removed. Example: stored LeftInserted, reported
                  // BothLeftAndRight gives MicBoomPlugged(Right). Stored BothLeftAndRight,
                  // reported RightInserted gives MicBoomRemoved(Left). Stored LeftInserted,
                  // reported RightInserted gives only MicBoomPlugged(Right).
                  if (state.micBoomState != invalid)  {
                     EarbudInsertion reported = battery.micBoomState;
                     if (reported != invalid && state.micBoomState != reported)  {
                        // A side counts as inserted when the state is that side's value or
                        // BothLeftAndRight.
                        EarbudInsertion[] leftStates = new EarbudInsertion[] {EarbudInsertion.LeftInserted, EarbudInsertion.BothLeftAndRight};
                        EarbudInsertion[] rightStates = new EarbudInsertion[] {EarbudInsertion.RightInserted, EarbudInsertion.BothLeftAndRight};
                        app.ble.device.Side side;
                        if (!ArraysKt.contains(leftStates, state.micBoomState) && ArraysKt.contains(leftStates, reported))  {
                           side = app.ble.device.Side.Left;
                           micBoomEvent = new MicBoomPlugged(side);
                        } else if (!ArraysKt.contains(rightStates, state.micBoomState) && ArraysKt.contains(rightStates, reported))  {
                           side = app.ble.device.Side.Right;
                           micBoomEvent = new MicBoomPlugged(side);
                        } else if (ArraysKt.contains(leftStates, state.micBoomState) && !ArraysKt.contains(leftStates, reported))  {
                           side = app.ble.device.Side.Left;
                           micBoomEvent = new MicBoomRemoved(side);
                        } else if (ArraysKt.contains(rightStates, state.micBoomState) && !ArraysKt.contains(rightStates, reported))  {
                           side = app.ble.device.Side.Right;
                           micBoomEvent = new MicBoomRemoved(side);
                        }
                     }
                  }

                  if (micBoomEvent != null)  {
                     store.postEvent(micBoomEvent);
                  }

                  // store is switched back to the main store so the battery reply goes there after
                  // any events.
                  store = BleSession.mainChannel;
                  androidx.activity.h_2.v(19, result, store);
               } else if (command instanceof GetSide && result instanceof Side)  {
                  store = BleSession.mainChannel;
                  androidx.activity.h_2.v(20, result, store);
               } else if (command instanceof GetVolumeValue && result instanceof Integer)  {
                  store = BleSession.mainChannel;
                  androidx.activity.h_2.v(21, result, store);
               } else if (command instanceof GetPlayState && result instanceof PlaybackState)  {
                  store = BleSession.mainChannel;
                  androidx.activity.h_2.v(22, result, store);
               } else if (command instanceof GetOnOffState && result instanceof OnOffState)  {
                  store = BleSession.mainChannel;
                  androidx.activity.h_2.v(23, result, store);
               } else if (command instanceof GetHighVolumeNotice && result instanceof BooleanSetting)  {
                  if (result == BooleanSetting.True) {
                     store = BleSession.eventChannel;
                     store.postEvent(noticed);
                  }
               } else if (command instanceof GetUseTime && result instanceof Integer)  {
                  store = BleSession.eventChannel;
                  store.postEvent(new UseTimeUpdated(((Number)result).intValue()));
                  store = BleSession.mainChannel;
                  // Index 24 here, where kind 0 uses 9 for the same use-time update.
                  store.postAction(new ValueStateUpdateLambda(24, result));
               }
            }
      }
   }

   /**
    * The Function2 entry point. The cast requires the command to be a ReaderAction, or a
    * ClassCastException is thrown before handleCommand runs; otherwise Unit is returned.
    */
   @Override
   public final Object invoke(Object command, Object result) {
     // Both kinds unwrap the Result and take the same call; the split by kind
     // happens inside handleCommand.
     Unit unit = Unit.INSTANCE;
     switch (this.kind) {
       case 0: handleCommand((ReaderAction)command, ResultBox.unbox(result)); return unit;
       default: handleCommand((ReaderAction)command, ResultBox.unbox(result)); return unit;
     }
  }
}
