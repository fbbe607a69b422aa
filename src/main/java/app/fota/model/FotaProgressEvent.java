/*
 * Immutable. toString shows the value, for example FotaProgressEvent(progress=42), which makes
 * logged events easy to read.
 */
package app.fota.model;

/** Transfer progress, 0 to 100. */
public final class FotaProgressEvent extends UpdateEvent {
    public final int progress;

    public FotaProgressEvent(int progress) {
        this.progress = progress;
    }

    @Override
    public String toString() {
        return "FotaProgressEvent(progress=" + progress + ")";
    }
}
