/*
 * Names the three targets a PEQ write can reach; the enum carries no data of its own.
 */
package app.peq;

/**
 * Which earbuds a PEQ write reaches: the agent only, both (the agent and, through its relay, the
 * partner), or the partner only (a client reached through the relay).
 */
public enum PeqRole {
    AGENT,
    DUAL,
    CLIENT
}
