/*
 * Implementers return the host that their stage's commands go out through.
 */
package api;

import lorvevel.host.AbstractHost;

/**
 * A stage manager that hands out the host it sends through.
 */
public interface ProtocolManager {
    AbstractHost getBus();
}
