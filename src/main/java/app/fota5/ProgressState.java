/*
 * Progress state whose code carries the progress value. It adds no members.
 */
package app.fota5;

public final class ProgressState extends UpdateState {
    public ProgressState(int i) {
        super(i);
    }

}
