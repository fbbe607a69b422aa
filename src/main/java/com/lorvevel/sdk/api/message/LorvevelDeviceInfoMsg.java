/*
 * Base message preset to the DEVICE_INFO id; the content passed in is stored untouched.
 */
package com.lorvevel.sdk.api.message;

import com.lorvevel.sdk.api.utils.LorvevelMessageID;

public class LorvevelDeviceInfoMsg extends LorvevelBaseMsg {
    public LorvevelDeviceInfoMsg(Object content) {
        super(content);
        setMessageId(LorvevelMessageID.DEVICE_INFO);
    }
}
