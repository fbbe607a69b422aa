/*
 * A ScanListener that declares no fields or methods of its own.
 */
package app.bluetooth2;

public final class EmptyScanListener implements ScanListener {


}
