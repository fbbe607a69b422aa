/*
 * Runs one of two deferred jobs, picked by kind, on whichever thread executes it. Kind 0 treats
 * target as a FotaFailureHandler2 and moves its firmware control to auto-reboot: it clears the
 * connecting flag, publishes STATUS_AUTO_REBOOT, sleeps one second, then calls applyNewFirmware
 * with the configured battery threshold. Any other kind treats target as a DeviceControlImpl and
 * shuts down its media player.
 */
package app.lorvevel.control;

import com.lorvevel.sdk.api.utils.FotaStatus;

public final class DelayedTask implements Runnable {
    /**
     * 0 selects the firmware branch and any other value the media-player branch; each cast sits
     * outside its try, so a target of the wrong type throws ClassCastException out of run.
     */
    public final int kind;
    public final Object target;

    public DelayedTask(int kind, Object obj) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object obj = this.target;
        switch (kind) {
            case 0:
                FotaFailureHandler2 f1562FotaControl = (FotaFailureHandler2) obj;
                try {
                    f1562FotaControl.fotaControl.state.isConnecting = false;
                    f1562FotaControl.fotaControl.state.fotaStatus = FotaStatus.STATUS_AUTO_REBOOT;
                    Lorvevel1562FotaControl.notifyFotaStatus(f1562FotaControl.fotaControl, f1562FotaControl.fotaControl.state.fotaStatus);
                    Thread.sleep(1000);
                    f1562FotaControl.fotaControl.applyNewFirmware(f1562FotaControl.fotaControl.fotaSettings.getBatteryLevelThrd());
                    // Set only after applyNewFirmware returns normally; an exception skips it and
                    // is just logged.
                    f1562FotaControl.fotaControl.isRofsTransfer = true;
                    return;
                } catch (Exception e) {
                    f1562FotaControl.fotaControl.logger.e(e);
                    return;
                }
            default:
                DeviceControlImpl deviceControlImpl = (DeviceControlImpl) obj;
                try {
                    if (deviceControlImpl.mediaPlayer != null) {
                        deviceControlImpl.logger.d(deviceControlImpl.logTag, "state = Music for sealing status is playing: " + deviceControlImpl.mediaPlayer.isPlaying());
                        deviceControlImpl.mediaPlayer.pause();
                        deviceControlImpl.mediaPlayer.stop();
                        deviceControlImpl.mediaPlayer.release();
                        // Clearing the field means a later run of this branch finds no player and
                        // returns at once.
                        deviceControlImpl.mediaPlayer = null;
                        deviceControlImpl.logger.d(deviceControlImpl.logTag, "state = stop music for sealing status");
                        return;
                    }
                    return;
                } catch (Exception e) {
                    deviceControlImpl.logger.e(e);
                    return;
                }
        }
    }
}
