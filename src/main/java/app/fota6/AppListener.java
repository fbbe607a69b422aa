/*
 * Both callbacks take raw values: one a side flag, the other a role byte with its info text.
 */
package app.fota6;

/** Hears what a FOTA manager learns about the earbuds: the agent's side and their versions. */
public interface AppListener {
    void onAgentChannelReceived(boolean isRightSide);

    void onPeerInfoReceived(byte role, String info);
}
