package com.lorvevel.sdk.api.message;

public class LorvevelDeviceInfoMsg extends LorvevelBaseMsg {
    public LorvevelDeviceInfoMsg(Object content) {
        super(content);
    }
}
