package app.listener;

/** Listener PeqDataManager keeps for the partner (peer) device of the PEQ manager. */
public interface PeerListener {
}
