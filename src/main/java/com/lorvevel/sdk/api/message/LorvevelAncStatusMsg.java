/*
 * Base message preset to the ANC_STATUS id, so listeners can branch on getMsgID without extra
 * setup.
 */
package com.lorvevel.sdk.api.message;

import com.lorvevel.sdk.api.utils.LorvevelMessageID;

public class LorvevelAncStatusMsg extends LorvevelBaseMsg {
    public LorvevelAncStatusMsg(Object content) {
        super(content);
        setMessageId(LorvevelMessageID.ANC_STATUS);
    }
}
