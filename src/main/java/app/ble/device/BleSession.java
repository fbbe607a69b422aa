package app.ble.device;

import connection.model.BatteryState;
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
import query.GetVolumeValue;
import settings.ConnectState;

/**
 * Holds the one active client and the two stores the command handlers write to.
 */
public final class BleSession {
  public static GattClient client;
  public static final DeviceStateStore mainChannel = new DeviceStateStore(0);
  public static final DeviceStateStore eventChannel = new DeviceStateStore(1);
  /**
   * Starts empty and is replaced only by a non-empty GetAddress reply.
   */
  public static String address = "";

  /**
   * Builds a copy of params with the mic boom state, per-side connect states, side and case
   * battery levels, charging flags and case state taken from the battery reply.
   */
  public static final DeviceState buildParams(DeviceState params, BatteryState battery) {
      return DeviceState.copy(params, null, null, battery.micBoomState, battery.leftConnectState, battery.rightConnectState, null, null, battery.leftBattery, battery.rightBattery, battery.leftCharging, battery.rightCharging, battery.caseBattery, battery.caseCharging, battery.caseState, null, null, null, null, null, null, 0, null, null, null, null, null, 67092579);
   }

  // Reports which side stays connected when the previous state had both sides connected
  public static Orientation computeTransition(ConnectState left, ConnectState right, ConnectState newLeft, ConnectState newRight) {
      // Any value other than Connected counts as not connected. From both connected, a change to
      // (Connected, Disconnected) gives Left and (Disconnected, Connected) gives Right. Both still
      // connected or both lost gives null, as does any earlier state where either side was not
      // connected.
      ConnectState connected = ConnectState.Connected;
      boolean newLeftConnected;
      if (left == connected)  {
         label36: {
          if (right == connected) {
               if (newLeft == connected) {
                  newLeftConnected = true;
               } else {
                  newLeftConnected = false;
               }

               if (newLeftConnected && newRight != connected)  {
                  return new Orientation(ConnectedSide.Left);
               }

               // Inverts the flag, so from here on it means the left side is not connected.
               if (newLeftConnected) {
                  newLeftConnected = false;
               } else {
                  newLeftConnected = true;
               }

               if (!newLeftConnected || newRight != connected)  {
                  break label36;
               }

               return new Orientation(ConnectedSide.Right);
            }
         }
      }

      return null;
   }

  /**
   * Both listeners are detached before the release task is queued, so no handler is attached when
   * it runs. client is set to null even when no client was set.
   */
  public static void close() {
      GattClient current = client;
      if (current != null)  {
         current.commandListener = null;
      }

      if (current != null)  {
         current.errorListener = null;
      }

      if (current != null)  {
         androidx.activity.d_2 release = new androidx.activity.d_2(10, current);
         current.executor.execute(release);
      }

      client = null;
   }

  /**
   * Throws IllegalArgumentException instead of returning null when no client is set.
   */
  public static GattClient requireClient() {
      GattClient current = client;
      if (current == null)  {
         String message = "Required value was null.".toString();
         throw new IllegalArgumentException(message);
      } else {
         return current;
      }
   }

  /**
   * Throws if there is no client, or if the client's clientState is null.
   */
  public static HardwareState requireGatt() {
      HardwareState state = requireClient().clientState;
      if (state == null)  {
         String message = "Required value was null.".toString();
         throw new IllegalArgumentException(message);
      } else {
         return state;
      }
   }

  public static void init(GattClient bleClient) {
      f9.h_2.v(bleClient, "bleClient");
      if (f9.h_2.h(client, bleClient)) {
         return;
      }
      // The previous client is closed before being replaced, so its listeners are detached and its
      // release is queued first.
      close();
      client = bleClient;
      IndexedFunction resetAction = IndexedFunction.FUNC_26;
      // Posted before any query is sent.
      mainChannel.postAction(resetAction);
      // The listeners are attached before the first sendCommand, so replies to the initial queries
      // reach the handlers.
      requireClient().commandListener = BleCommandHandler.COMMAND_LISTENER;
      requireClient().errorListener = BleCommandHandler.ERROR_LISTENER;
      CallbackTarget target = CallbackTarget.INSTANCE;
      requireClient().sendCommand(GetFirmwareVersion.INSTANCE, new IndexedCallback(13, target), IndexedFunction.FUNC_10);
      requireClient().sendCommand(GetAddress.INSTANCE, new IndexedCallback(5, target), IndexedFunction.FUNC_17);
      requireClient().sendCommand(GetConnectionState.INSTANCE, new IndexedCallback(8, target), IndexedFunction.FUNC_18);
      requireClient().sendCommand(GetBatteryState.INSTANCE, new IndexedCallback(4, target), IndexedFunction.FUNC_19);
      requireClient().sendCommand(GetSide.INSTANCE, new IndexedCallback(16, target), IndexedFunction.FUNC_20);
      requireClient().sendCommand(GetPlayControlParams.INSTANCE, new IndexedCallback(20, target), IndexedFunction.FUNC_21);
      requireClient().sendCommand(GetVolumeValue.INSTANCE, new IndexedCallback(23, target), IndexedFunction.FUNC_22);
      requireClient().sendCommand(GetPlayState.INSTANCE, new IndexedCallback(19, target), IndexedFunction.FUNC_23);
      requireClient().sendCommand(GetOnOffState.INSTANCE, new IndexedCallback(18, target), IndexedFunction.FUNC_24);
      requireClient().sendCommand(GetSoundEffect.INSTANCE, new IndexedCallback(12, target), IndexedFunction.FUNC_0);
      requireClient().sendCommand(GetCustomEqParams.INSTANCE, new IndexedCallback(9, target), IndexedFunction.FUNC_1);
      requireClient().sendCommand(GetMusicModeKeyBinding.INSTANCE, new IndexedCallback(17, target), IndexedFunction.FUNC_2);
      requireClient().sendCommand(GetCallModeKeyBinding.INSTANCE, new IndexedCallback(6, target), IndexedFunction.FUNC_3);

      // The record list request is queued on the client's executor directly
      GattClient recordsClient = requireClient();
      IndexedCallback recordsCallback = new IndexedCallback(7, target);
      CommandRequest recordsRequest = new CommandRequest(recordsClient, recordsCallback, GetConnectionRecords.INSTANCE, IndexedFunction.FUNC_4, 1);
      ClientRunnable recordsTask = new ClientRunnable(recordsClient, recordsRequest);
      recordsClient.executor.execute(recordsTask);

      // Further queries depend on the connected hardware type
      HardwareState hardware = requireGatt();
      // Routing uses the enum ordinal, so reordering the deviceType enum's constants changes which
      // queries go out. Ordinals 0 to 2 share one set, 3 adds GetSoundMode to that set, 4 asks
      // only sound mode and feature state, and any other ordinal sends nothing more.
      int deviceType = hardware.deviceType.ordinal();
      switch (deviceType) {
         case 0:
         case 1:
         case 2:
            requireClient().sendCommand(GetLanguage.INSTANCE, new IndexedCallback(22, target), IndexedFunction.FUNC_5);
            requireClient().sendCommand(GetEarProtectState.INSTANCE, new IndexedCallback(11, target), IndexedFunction.FUNC_6);
            requireClient().sendCommand(GetHighVolumeNotice.INSTANCE, new IndexedCallback(15, target), IndexedFunction.FUNC_7);
            requireClient().schedule(IndexedFunction.FUNC_8);
            break;
         case 3:
            requireClient().sendCommand(GetLanguage.INSTANCE, new IndexedCallback(22, target), IndexedFunction.FUNC_9);
            requireClient().sendCommand(GetEarProtectState.INSTANCE, new IndexedCallback(11, target), IndexedFunction.FUNC_11);
            requireClient().sendCommand(GetHighVolumeNotice.INSTANCE, new IndexedCallback(15, target), IndexedFunction.FUNC_12);
            requireClient().schedule(IndexedFunction.FUNC_13);
            requireClient().sendCommand(GetSoundMode.INSTANCE, new IndexedCallback(21, target), IndexedFunction.FUNC_14);
            return;
         case 4:
            requireClient().sendCommand(GetSoundMode.INSTANCE, new IndexedCallback(21, target), IndexedFunction.FUNC_15);
            requireClient().sendCommand(GetFeatureState.INSTANCE, new IndexedCallback(14, target), IndexedFunction.FUNC_16);
            return;
         default:
            return;
      }
   }
}
