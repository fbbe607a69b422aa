/*
 * Turns a FOTA result object into a FotaResultEvent on the given ProducerScope. emit also closes
 * the scope, so only its first call reaches an open channel.
 */
package app.fota4;

import app.fota.model.FotaResultEvent;

import kotlinx.coroutines.channels.ProducerScope;

public final class StatusEmitter {
    public final ProducerScope sink;

    public StatusEmitter(final ProducerScope sink) {
        super();
        this.sink = sink;
    }

    /**
     * Sends the result event first, then closes the sink.
     */
    public void emit(Object fotaResult) {
        FotaResultEvent fotaResultEvent = new FotaResultEvent(fotaResult);
        sink.offer(fotaResultEvent);
        sink.close(null);
    }
}
