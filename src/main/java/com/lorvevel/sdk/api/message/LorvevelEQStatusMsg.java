/*
 * Sets no message id, unlike its sibling classes; getMsgID stays null until setMessageId is
 * called.
 */
package com.lorvevel.sdk.api.message;

public class LorvevelEQStatusMsg extends LorvevelBaseMsg {
    public LorvevelEQStatusMsg(Object content) {
        super(content);
    }
}
