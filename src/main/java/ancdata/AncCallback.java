/*
 * Mutable holder with no logic: each side pairs an offset with a coefficient array, and the array
 * stays null until it is set.
 */
package ancdata;

/**
 * ANC user-trigger data for each side: the user-unaware threshold (offset) and the filter
 * coefficients, with the result status and filter of a trigger run. Filled by the user-trigger
 * state machine or from an update request, read by the controls and the coefficient stages.
 */
public final class AncCallback {
    public int status;
    public int filter;
    public int leftAncOffset;
    public byte[] leftAncData;
    public int rightAncOffset;
    public byte[] rightAncData;
}
