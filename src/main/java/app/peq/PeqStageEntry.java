/*
 * Plain mutable holder of one stored EQ's category and custom slot; both fields start at 0.
 */
package app.peq;

/**
 * One stored EQ of the device, in list order: its category (1..100 preset, 101..104 custom) and,
 * for a custom one, its slot 0..3.
 */
public final class PeqStageEntry {
    public int categoryId;
    public int index;
}
