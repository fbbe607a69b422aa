package app.devices;

/**
 * The screen that shows a ConnectHistoryAdapter; row toggles report to it.
 */
public interface HistoryView {
}
