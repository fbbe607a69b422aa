/*
 * Holds one CustomEqualizerView in a final field set once at construction.
 */
package app.ui.common;

import com.calvovel.ows.custom.CustomEqualizerView;

public final class EqualizerViewHolder {
    public final CustomEqualizerView view;

    public EqualizerViewHolder(CustomEqualizerView view) {
        this.view = view;
    }
}
