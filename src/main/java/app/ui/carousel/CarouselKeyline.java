package app.ui.carousel;

import com.google.android.material.carousel.CarouselLayoutManager;

/**
 * Bounds helper for a carousel layout manager in a given orientation
 *
 * @param layoutManager The layout manager the bounds are read from
 * @param orientation   Selects which paddings are subtracted
 */
public final class CarouselKeyline extends Keyline {

    public final int orientation;
    public final CarouselLayoutManager layoutManager;

    public CarouselKeyline(int startPosition, CarouselLayoutManager layoutManager, int orientation) {
        // startPosition is stored as position, and neither bound getter reads it.
        super(startPosition);
        this.orientation = orientation;
        this.layoutManager = layoutManager;
    }

    /**
     * The first bound of the layout manager.
     *
     * @return the full extent for orientation 0, else the extent less an inset
     */
    public final int getStartPosition() {
        // Any orientation other than 0 subtracts an inset from the same base; for example, 1000 -
        // 16 = 984.
        int startPosition;
        switch (this.orientation) {
            case 0:
                startPosition = layoutManager.o;
                break;

            default:
                startPosition = layoutManager.o;
                startPosition -= layoutManager.B();
                break;
        }
        return startPosition;
    }

    /**
     * The second bound of the layout manager.
     *
     * @return the extent less an inset for orientation 0, else the full extent
     */
    public final int getEndPosition() {
        int bound;
        // The mirror of getStartPosition: here orientation 0 is the case that subtracts.
        switch (this.orientation) {
            case 0:
                bound = layoutManager.n;
                bound -= layoutManager.D();
                break;

            default:
                bound = layoutManager.n;
                break;
        }
        return bound;
    }
}
