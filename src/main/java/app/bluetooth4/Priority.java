/*
 * Four priority levels, declared in ordinal order from High to None.
 */
package app.bluetooth4;

public enum Priority {
    High, Middle, Low, None
}
