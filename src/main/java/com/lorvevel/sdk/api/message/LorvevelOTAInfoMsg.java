package com.lorvevel.sdk.api.message;

public class LorvevelOTAInfoMsg extends LorvevelBaseMsg {
    public LorvevelOTAInfoMsg(Object content) {
        super(content);
    }
}
