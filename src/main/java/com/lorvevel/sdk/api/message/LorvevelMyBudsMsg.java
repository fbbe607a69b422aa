package com.lorvevel.sdk.api.message;

public class LorvevelMyBudsMsg extends LorvevelBaseMsg {
    public LorvevelMyBudsMsg(Object content) {
        super(content);
    }
}
