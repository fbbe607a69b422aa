/*
 * Base message preset to the FIND_ME_STATUS id; the content is stored as given.
 */
package com.lorvevel.sdk.api.message;

import com.lorvevel.sdk.api.utils.LorvevelMessageID;

public class LorvevelMyBudsMsg extends LorvevelBaseMsg {
    public LorvevelMyBudsMsg(Object content) {
        super(content);
        setMessageId(LorvevelMessageID.FIND_ME_STATUS);
    }
}
