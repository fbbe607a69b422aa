/*
 * Tests whether an event id, type and data form the awaited response.
 */
package anc.command;

public interface ExpectedResponseCheck {
    boolean isExpectedResp(int eventId, int eventType, byte[] data);
}
