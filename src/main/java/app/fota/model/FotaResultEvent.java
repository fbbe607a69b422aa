/*
 * result is held as a plain Object and passed on unchanged. It has no toString of its own.
 */
package app.fota.model;

/** The result StatusEmitter hands on before it closes its channel. */
public final class FotaResultEvent extends UpdateEvent {
    public final Object result;

    public FotaResultEvent(Object result) {
        this.result = result;
    }
}
