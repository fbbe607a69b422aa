/*
 * Decides whether an event id, event type and data bytes match an awaited response.
 */
package app.command3;

public interface ResponseMatcher {
    boolean isExpectedResp(int eventId, int eventType, byte[] data);
}
