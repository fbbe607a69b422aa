/*
 * Callback run after a music-mode key setting is sent: it ignores the result and sets one tap
 * selector in the fragment's binding to a fixed entry chosen by index. invoke forwards every index
 * to updateSelector, including ones past 6.
 */
package ui.touchpanel;

import kotlin.Result;
import kotlin.Unit;
import com.calvovel.ows.base.BaseFragment;
import com.calvovel.ows.databinding.FragmentTouchActionModeMusicBinding;
import com.calvovel.ows.features.touchpanel.TouchActionModeMusicFragment;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MusicModeTapHandler extends Lambda implements Function1 {

    /**
     * 0 to 2 put the single, double and triple selectors on entry 1; 3 to 5 put single on 1,
     * double on 3 and triple on 0; 6 and above put long press on 0.
     */
    public final int index;
    public final TouchActionModeMusicFragment fragment;

    public MusicModeTapHandler(TouchActionModeMusicFragment fragment, int index) {
        super(1);
        this.index = index;
        this.fragment = fragment;
    }

    // Moves the tap selector that belongs to this handler's index to its preset entry.
    public final void updateSelector(Object result) {
        // The argument is never read, so a failed send moves the selector just as a successful one
        // does; index 4, for example, sets the double-tap selector to entry 3.
        int n = index;
        // The binding is cast to the music layout, so a fragment with another binding type throws
        // ClassCastException here.
        BaseFragment fragment = this.fragment;
        switch (n) {
            case 0: {
                ((FragmentTouchActionModeMusicBinding) fragment.getBinding()).singleTapActionSelector.setCurIndex(1);
                return;
            }
            case 1: {
                ((FragmentTouchActionModeMusicBinding) fragment.getBinding()).doubleTapActionSelector.setCurIndex(1);
                return;
            }
            case 2: {
                ((FragmentTouchActionModeMusicBinding) fragment.getBinding()).tripleTapActionSelector.setCurIndex(1);
                return;
            }
            case 3: {
                ((FragmentTouchActionModeMusicBinding) fragment.getBinding()).singleTapActionSelector.setCurIndex(1);
                return;
            }
            case 4: {
                ((FragmentTouchActionModeMusicBinding) fragment.getBinding()).doubleTapActionSelector.setCurIndex(3);
                return;
            }
            case 5: {
                ((FragmentTouchActionModeMusicBinding) fragment.getBinding()).tripleTapActionSelector.setCurIndex(0);
                return;
            }
            default: {
                ((FragmentTouchActionModeMusicBinding) fragment.getBinding()).longpressTapActionSelector.setCurIndex(0);
                return;
            }
        }
    }

    @Override
    public final Object invoke(Object value) {
        Unit unit;
        int n = index;
        switch (n) {
            case 0: {
                // Every branch does the same thing; an argument that is not a Result throws
                // ClassCastException at this cast.
                updateSelector((Result) value);
                unit = Unit.INSTANCE;
                break;
            }
            case 1: {
                updateSelector((Result) value);
                unit = Unit.INSTANCE;
                break;
            }
            case 2: {
                updateSelector((Result) value);
                unit = Unit.INSTANCE;
                break;
            }
            case 3: {
                updateSelector((Result) value);
                unit = Unit.INSTANCE;
                break;
            }
            case 4: {
                updateSelector((Result) value);
                unit = Unit.INSTANCE;
                break;
            }
            case 5: {
                updateSelector((Result) value);
                unit = Unit.INSTANCE;
                break;
            }
            default: {
                updateSelector((Result) value);
                unit = Unit.INSTANCE;
                break;
            }
        }
        return unit;
    }
}
