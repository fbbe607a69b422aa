/*
 * Wraps a Fragment as a Kotlin Function0 that returns view model creation extras when it is
 * invoked. invoke() passes straight to getExtras(), which picks either the fragment's own extras
 * or those of its host activity, depending on kind. The lookup happens at each invocation, not at
 * construction.
 */
package app.bluetooth2;

import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.fragment.app.Fragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies creation extras for a fragment. Kind 0 reads the fragment's own, and every other kind
 * reads those of fragment.requireActivity().
 */
public final class FragmentExtrasLazy extends Lambda implements Function0 {
    /**
     * Only 0 selects the fragment itself. Every other value, including those above 4, selects the
     * activity.
     */
    public final int kind;
    public final Fragment fragment;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return getExtras();
            case 1:
                return getExtras();
            case 2:
                return getExtras();
            case 3:
                return getExtras();
            case 4:
                return getExtras();
            default:
                return getExtras();
        }
    }

    public FragmentExtrasLazy(Fragment fragment, int kind) {
        // super(0) gives Kotlin's Lambda base class the function's arity, which is zero arguments.
        super(0);
        this.kind = kind;
        this.fragment = fragment;
    }

    public final CreationExtras getExtras() {
        int kind = this.kind;
        Fragment fragment = this.fragment;
        switch (kind) {
            case 0:
                CreationExtras creationExtras = fragment.getDefaultViewModelCreationExtras();
                return creationExtras;
            case 1:
                // requireActivity() throws IllegalStateException when the fragment is not attached
                // to an activity. Kinds other than 0 therefore need the fragment to be attached at
                // the moment of invocation.
                CreationExtras creationExtras2 = fragment.requireActivity().getDefaultViewModelCreationExtras();
                return creationExtras2;
            case 2:
                CreationExtras creationExtras3 = fragment.requireActivity().getDefaultViewModelCreationExtras();
                return creationExtras3;
            case 3:
                CreationExtras creationExtras4 = fragment.requireActivity().getDefaultViewModelCreationExtras();
                return creationExtras4;
            case 4:
                CreationExtras creationExtras5 = fragment.requireActivity().getDefaultViewModelCreationExtras();
                return creationExtras5;
            default:
                CreationExtras creationExtras6 = fragment.requireActivity().getDefaultViewModelCreationExtras();
                return creationExtras6;
        }
    }
}
