/*
 * Holds the process-wide BLE session: the current GattClient, the main and event stores, and the
 * last device address. init swaps in a new client by closing the old one, resetting the main store
 * and attaching the two BleCommandHandler listeners. It then queues the initial queries, with
 * extra queries chosen by the hardware's device type. close detaches the listeners, queues the
 * link release on the client's executor and clears client. The handlers call computeTransition to
 * turn old and new per-side connection states into single-ear events.
 */
package app.ble.device;

import connection.model.BatteryState;
import app.ble.gatt2.GattConnector;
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
import app.device.settings.ConnectionState;
import kotlin.jvm.internal.Intrinsics;

public final class BleSession {
  /**
   * Null before init and after close; requireClient throws while it is null.
   */
  public static GattClient client;
  /**
   * Kind 0 store; the handlers read its current value with requireValue and post actions and
   * tagged updates to it.
   */
  public static final DeviceStateStore mainChannel = new DeviceStateStore(0);
  /**
   * Kind 1 store; the handlers only post events to it.
   */
  public static final DeviceStateStore eventChannel = new DeviceStateStore(1);
  /**
   * The store the settings screens observe: the DeviceState store.
   */
  public static final DeviceStateStore events = mainChannel;
  /**
   * The device name: starts empty, is set from the scanned name and then from a non-empty
   * GetAddress (BLE name) reply.
   */
  public static String address = "";

  /**
   * Builds a copy of params with the mic boom state, per-side connect and charging states, side
   * and case battery levels and in-case flags taken from the battery reply.
   */
  public static final DeviceState buildParams(DeviceState params, BatteryState battery) {
      return DeviceState.copy$default(params, null, null, battery.micBoomState, battery.leftConnectState, battery.rightConnectState, null, null, battery.leftCharging, battery.rightCharging, battery.leftBattery, battery.rightBattery, battery.caseBattery, battery.leftInCase, battery.rightInCase, null, null, null, null, null, null, 0, null, null, null, null, null, 67092579);
   }

  // Reports which side stays connected when the previous state had both sides connected
  public static EnterSingleEarMode computeTransition(ConnectionState left, ConnectionState right, ConnectionState newLeft, ConnectionState newRight) {
      ConnectionState connected = ConnectionState.Connected;
      boolean newLeftConnected;
      // Returns null unless left and right were both Connected. Otherwise it returns Left when
      // only newLeft stays Connected and Right when only newRight does; both still connected or
      // both lost yields null.
      if (left == connected)  {
         label36: {
          if (right == connected) {
               if (newLeft == connected) {
                  newLeftConnected = true;
               } else {
                  newLeftConnected = false;
               }

               if (newLeftConnected && newRight != connected)  {
                  return new EnterSingleEarMode(Orientation.Left);
               }

               if (newLeftConnected) {
                  // After this flip newLeftConnected means the new left side is not connected, so
                  // the Right case needs newLeft lost and newRight Connected.
                  newLeftConnected = false;
               } else {
                  newLeftConnected = true;
               }

               if (!newLeftConnected || newRight != connected)  {
                  break label36;
               }

               return new EnterSingleEarMode(Orientation.Right);
            }
         }
      }

      return null;
   }

  /**
   * Listeners are cleared first so later replies no longer reach the handlers. The release runs
   * later on the executor, while client is set to null at once.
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
         // Closes the GATT link, then stops the link's executor.
         Runnable release = () -> {
            current.gatt.enqueue(new GattConnector(current.gatt, 0), null, null);
            current.gatt.enqueue(new GattConnector(current.gatt, 3), null, null);
         };
         current.executor.execute(release);
      }

      // Reached even with no client, so calling close twice only sets client to null again.
      client = null;
   }

  /**
   * Throws IllegalArgumentException with "Required value was null." when no client is set;
   * getInstance and requireGatt both go through it.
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

  public static GattClient getInstance() {
      return requireClient();
  }

  /**
   * Throws the same exception when the client has no clientState, so init needs it set before
   * reaching the device-type switch.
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

  /**
   * Calling init with an equal client returns at once, so it neither resets the store nor repeats
   * the queries.
   */
  public static void init(GattClient bleClient) {
      Intrinsics.checkNotNullParameter(bleClient, "bleClient");
      if (Intrinsics.areEqual(client, bleClient)) {
         return;
      }
      // The old client is closed before the new one is stored, so close clears only the old
      // client's listeners.
      close();
      client = bleClient;
      IndexedFunction resetAction = IndexedFunction.RESET_STATE;
      // RESET_STATE is posted before the listeners are attached and before any query is queued.
      mainChannel.postAction(resetAction);
      // The listeners are attached before the first execute, so replies to the initial queries
      // reach the handlers.
      requireClient().commandListener = BleCommandHandler.COMMAND_LISTENER;
      requireClient().errorListener = BleCommandHandler.ERROR_LISTENER;
      HeaderDecoder target = HeaderDecoder.INSTANCE;
      // Each execute gets its own ResponseParserRef index and its own IGNORE_RESULT constant; this
      // common set is queued for every device type.
      requireClient().execute(GetFirmwareVersion.INSTANCE, new ResponseParserRef(13, target), IndexedFunction.IGNORE_RESULT_10);
      requireClient().execute(GetAddress.INSTANCE, new ResponseParserRef(5, target), IndexedFunction.IGNORE_RESULT_17);
      requireClient().execute(GetConnectionState.INSTANCE, new ResponseParserRef(8, target), IndexedFunction.IGNORE_RESULT_18);
      requireClient().execute(GetBatteryState.INSTANCE, new ResponseParserRef(4, target), IndexedFunction.IGNORE_RESULT_19);
      requireClient().execute(GetSide.INSTANCE, new ResponseParserRef(16, target), IndexedFunction.IGNORE_RESULT_20);
      requireClient().execute(GetPlayControlParams.INSTANCE, new ResponseParserRef(20, target), IndexedFunction.IGNORE_RESULT_21);
      requireClient().execute(GetVolumeValue.INSTANCE, new ResponseParserRef(23, target), IndexedFunction.IGNORE_RESULT_22);
      requireClient().execute(GetPlayState.INSTANCE, new ResponseParserRef(19, target), IndexedFunction.IGNORE_RESULT_23);
      requireClient().execute(GetOnOffState.INSTANCE, new ResponseParserRef(18, target), IndexedFunction.IGNORE_RESULT_24);
      requireClient().execute(GetSoundEffect.INSTANCE, new ResponseParserRef(12, target), IndexedFunction.IGNORE_RESULT_0);
      requireClient().execute(GetCustomEqParams.INSTANCE, new ResponseParserRef(9, target), IndexedFunction.IGNORE_RESULT_1);
      requireClient().execute(GetMusicModeKeyBinding.INSTANCE, new ResponseParserRef(17, target), IndexedFunction.IGNORE_RESULT_2);
      requireClient().execute(GetCallModeKeyBinding.INSTANCE, new ResponseParserRef(6, target), IndexedFunction.IGNORE_RESULT_3);

      // The record list request is queued on the client's executor directly
      GattClient recordsClient = requireClient();
      ResponseParserRef recordsCallback = new ResponseParserRef(7, target);
      ResultHandler2 recordsRequest = new ResultHandler2(recordsClient, recordsCallback, GetConnectionRecords.INSTANCE, IndexedFunction.IGNORE_RESULT_4, 1);
      SubscribeTask recordsTask = new SubscribeTask(recordsClient, recordsRequest);
      recordsClient.executor.execute(recordsTask);

      // Further queries depend on the connected hardware type
      HardwareState hardware = requireGatt();
      // Branches on the enum ordinal, so reordering the hardware type enum changes which extra
      // queries run.
      int deviceType = hardware.deviceType.ordinal();
      // Types 0 to 2 add language, ear protection, high-volume notice and use time; type 3 adds
      // sound mode to those; type 4 queries only sound mode and feature state; any other type adds
      // nothing.
      switch (deviceType) {
         case 0:
         case 1:
         case 2:
            requireClient().execute(GetLanguage.INSTANCE, new ResponseParserRef(22, target), IndexedFunction.IGNORE_RESULT_5);
            requireClient().execute(GetEarProtectState.INSTANCE, new ResponseParserRef(11, target), IndexedFunction.IGNORE_RESULT_6);
            requireClient().execute(GetHighVolumeNotice.INSTANCE, new ResponseParserRef(15, target), IndexedFunction.IGNORE_RESULT_7);
            requireClient().readUseTime(IndexedFunction.IGNORE_RESULT_8);
            // break and return both end init here, since nothing follows the switch.
            break;
         case 3:
            requireClient().execute(GetLanguage.INSTANCE, new ResponseParserRef(22, target), IndexedFunction.IGNORE_RESULT_9);
            requireClient().execute(GetEarProtectState.INSTANCE, new ResponseParserRef(11, target), IndexedFunction.IGNORE_RESULT_11);
            requireClient().execute(GetHighVolumeNotice.INSTANCE, new ResponseParserRef(15, target), IndexedFunction.IGNORE_RESULT_12);
            requireClient().readUseTime(IndexedFunction.IGNORE_RESULT_13);
            requireClient().execute(GetSoundMode.INSTANCE, new ResponseParserRef(21, target), IndexedFunction.IGNORE_RESULT_14);
            return;
         case 4:
            requireClient().execute(GetSoundMode.INSTANCE, new ResponseParserRef(21, target), IndexedFunction.IGNORE_RESULT_15);
            requireClient().execute(GetFeatureState.INSTANCE, new ResponseParserRef(14, target), IndexedFunction.IGNORE_RESULT_16);
            return;
         default:
            return;
      }
   }
}
