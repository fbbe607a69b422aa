/*
 * FirmwareFlowFactory sends only Dual as a pair target and the rest as Single.
 */
package app.fota.model;

/**
 * Which earbuds an update goes to: both as a pair (Dual), both one after the other (DualInSingle),
 * or one side only.
 */
public enum Side {
    Dual,
    DualInSingle,
    Left,
    Right
}
