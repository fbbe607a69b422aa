/*
 * Three roles, with MASTER declared first at ordinal 0.
 */
package com.lorvevel.sdk.api.utils;

/** The role a LorvevelDevice plays: a single device, or the master or slave of a TWS pair. */
public enum DeviceRole {
    MASTER,
    TWS_MASTER,
    TWS_SLAVE
}
