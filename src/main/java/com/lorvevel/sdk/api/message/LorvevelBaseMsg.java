/*
 * Carrier shared by all results and pushes. Subclasses fix the message id in their constructors,
 * while the content stays an untyped Object that the receiver casts according to the id.
 */
package com.lorvevel.sdk.api.message;

import com.lorvevel.sdk.api.utils.LorvevelMessageID;

/** A result or push: what it is (message id) and its content, whose type the id implies. */
public class LorvevelBaseMsg {
    private LorvevelMessageID messageId;
    private Object msgContent;
    /**
     * Defaults to false, so a message counts as an answer unless setPush(true) is called.
     */
    private boolean push;

    /**
     * Leaves the id and the content null; callers set them afterwards.
     */
    public LorvevelBaseMsg() {
    }

    public LorvevelBaseMsg(Object msgContent) {
        this.msgContent = msgContent;
    }

    public LorvevelMessageID getMsgID() {
        return messageId;
    }

    public void setMessageId(LorvevelMessageID messageId) {
        this.messageId = messageId;
    }

    public Object getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(Object msgContent) {
        this.msgContent = msgContent;
    }

    /** True for a change the device reported by itself rather than an answer to a request. */
    public boolean isPush() {
        return push;
    }

    public void setPush(boolean push) {
        this.push = push;
    }
}
