/*
 * An IOException with no message, so callers can catch it apart from other failures.
 */
package errors;

import java.io.IOException;

/**
 * Thrown when a stream is not a RIFF/WEBP container.
 */
public final class DecodeException extends IOException {
    public DecodeException() {
    }
}
