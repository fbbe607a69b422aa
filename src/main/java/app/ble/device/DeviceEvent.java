package app.ble.device;

/**
 * A one-shot event of the earbud, posted to BleSession.eventChannel.
 */
public interface DeviceEvent {
}
