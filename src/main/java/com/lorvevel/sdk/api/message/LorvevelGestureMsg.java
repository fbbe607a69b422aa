/*
 * Base message preset to the GESTURE_STATUS id; the content is stored as given.
 */
package com.lorvevel.sdk.api.message;

import com.lorvevel.sdk.api.utils.LorvevelMessageID;

public class LorvevelGestureMsg extends LorvevelBaseMsg {
    public LorvevelGestureMsg(Object content) {
        super(content);
        setMessageId(LorvevelMessageID.GESTURE_STATUS);
    }
}
