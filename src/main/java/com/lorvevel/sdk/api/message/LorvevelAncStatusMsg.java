package com.lorvevel.sdk.api.message;

public class LorvevelAncStatusMsg extends LorvevelBaseMsg {
    public LorvevelAncStatusMsg(Object content) {
        super(content);
    }
}
