package progress;

/**
 * The part of the overall progress bar a FOTA stage fills: from start, length wide. A start of -1
 * marks a stage that reports no progress. owner is the manager asking.
 */
public final class ProgressRange {
    public final int start;
    public final int length;
    public final Object owner;

    public ProgressRange(int start, int length, Object owner) {
        this.start = start;
        this.length = length;
        this.owner = owner;
    }
}
