/*
 * Immutable triple fixed at construction: which earbud it is (left when isLeftRole is true), a
 * short NV key id, and its payload array, kept by reference.
 */
package com.lorvevel.sdk.api.message;

/** An NV key value of one earbud. */
public class LorvevelNvkeyInfo {
    private final boolean isLeftRole;
    private final short nvkeyId;
    private final byte[] payload;

    public LorvevelNvkeyInfo(boolean isLeftRole, short nvkeyId, byte[] payload) {
        this.isLeftRole = isLeftRole;
        this.nvkeyId = nvkeyId;
        this.payload = payload;
    }

    public boolean getIsLeftRole() {
        return isLeftRole;
    }

    public short getNvkeyId() {
        return nvkeyId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
