/*
 * A click listener whose onClick ignores the click; index is stored but never read there.
 */
package app.common;

import android.view.View;

/**
 * A click listener that does nothing: it takes the click so a row or tile does not react. The
 * index only tells the call sites apart.
 */
public final class NoOpClickListener implements View.OnClickListener {
    public final int index;

    public NoOpClickListener(int index) {
        this.index = index;
    }

    @Override
    public void onClick(View view) {
    }
}
