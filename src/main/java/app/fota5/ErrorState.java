/*
 * Failure state that keeps a code and the throwable behind it, which may be null.
 */
package app.fota5;

public final class ErrorState extends UpdateState {
    public final Throwable cause;

    public ErrorState(int i, Throwable th) {
        super(i);
        this.cause = th;
    }
}
