/*
 * Both fields are final and set once in the constructor. kind is stored as given, and only 0 and 1
 * carry a meaning above.
 */
package app.feedback.viewmodel;

/**
 * A page file that could not be had: its asset name or URL, and which step failed (0 loading an
 * asset, 1 downloading). The PDF screen shows neither, so the page stays empty.
 */
public final class PageFileError {
    public final String name;
    public final int kind;

    public PageFileError(String name, int kind) {
        this.name = name;
        this.kind = kind;
    }
}
