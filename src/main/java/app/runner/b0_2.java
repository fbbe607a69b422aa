/*
 * Holds an integer kind and one captured value, both fixed at construction.
 */
package app.runner;

/**
 * One of the app's lambda-group classes (kind, captured value). The application builds kind 27
 * at start and drops it; nothing runs it.
 */
public final class b0_2 {
    public final int kind;
    public final Object capture;

    public b0_2(int kind, Object capture) {
        this.kind = kind;
        this.capture = capture;
    }
}
