package com.lorvevel.sdk.api.message;

public class LorvevelGestureMsg extends LorvevelBaseMsg {
    public LorvevelGestureMsg(Object content) {
        super(content);
    }
}
