/*
 * Callback that receives one integer position each time an index changes.
 */
package app.ui.common;

public interface IndexChangeListener {
    void onIndexChanged(int position);
}
