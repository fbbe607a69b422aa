package app.bluetooth2

/** A copy of this state with the named fields replaced. */
internal fun ScanDeviceState.copy(
    scanning: Boolean = this.scanning,
    connecting: Boolean = this.connecting,
    connectingBleMac: String = this.connectingBleMac,
): ScanDeviceState = ScanDeviceState(scanning, connecting, connectingBleMac)
