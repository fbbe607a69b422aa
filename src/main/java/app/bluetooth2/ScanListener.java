package app.bluetooth2;

/**
 * Outcome of a search and connect, sent on DeviceViewModel.events: BleScanListener carries the
 * connected client, EmptyScanListener tells that nothing was connected.
 */
public interface ScanListener {
}
