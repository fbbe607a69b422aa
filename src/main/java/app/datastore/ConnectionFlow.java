/*
 * Filters values on their way to a downstream collector by the runtime type that index selects.
 * Each emit is checked by accepts, then either forwarded with the same continuation or dropped.
 */
package app.datastore;

import app.feedback.viewmodel.AssetFile;
import app.feedback.viewmodel.DownloadTarget;
import app.fota5.ErrorState;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * The collector side of IndexedFlowCollector: it hands on only the values of the type its index
 * stands for (each index is one call site's filterIsInstance) and drops the others. An index with
 * no type here hands on every value.
 */
public final class ConnectionFlow implements FlowCollector {
    public final FlowCollector downstream;
    public final int index;

    public ConnectionFlow(FlowCollector downstream, int index) {
        this.downstream = downstream;
        this.index = index;
    }

    private boolean accepts(Object value) {
        switch (this.index) {
            // PdfViewActivity: the asset file on the settings view model's state.
            // UpdateFailedFragment: the failure state of the firmware update.
            case 3:
                return value instanceof ErrorState;
            case 6:
                return value instanceof AssetFile;
            // PdfViewActivity: the downloaded file on the settings view model's events.
            case 7:
                return value instanceof DownloadTarget;
            default:
                return true;
        }
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        if (!accepts(value)) {
            // A dropped value returns Unit at once, so the upstream goes on without suspending.
            return Unit.INSTANCE;
        }
        // The downstream's result, which may be a suspension marker, is returned unchanged.
        return this.downstream.emit(value, continuation);
    }
}
