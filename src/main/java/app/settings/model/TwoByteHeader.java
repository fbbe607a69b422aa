/*
 * Plain holder for two bytes, with no behavior or checks.
 */
package app.settings.model;

public final class TwoByteHeader {
    public byte firstByte;
    public byte secondByte;
}
