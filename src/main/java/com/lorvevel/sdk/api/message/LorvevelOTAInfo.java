/*
 * Mutable holder of a single FotaStatus, null until setFotaStatus is called; nothing else is
 * tracked here.
 */
package com.lorvevel.sdk.api.message;

/** The firmware update state of a device. */
public class LorvevelOTAInfo {
    private com.lorvevel.sdk.api.utils.FotaStatus fotaStatus;

    public com.lorvevel.sdk.api.utils.FotaStatus getFotaStatus() {
        return fotaStatus;
    }

    public void setFotaStatus(com.lorvevel.sdk.api.utils.FotaStatus fotaStatus) {
        this.fotaStatus = fotaStatus;
    }
}
