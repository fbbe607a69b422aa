/*
 * Base message preset to the FOTA_STATUS id; the content is stored as given.
 */
package com.lorvevel.sdk.api.message;

import com.lorvevel.sdk.api.utils.LorvevelMessageID;

public class LorvevelOTAInfoMsg extends LorvevelBaseMsg {
    public LorvevelOTAInfoMsg(Object content) {
        super(content);
        setMessageId(LorvevelMessageID.FOTA_STATUS);
    }
}
