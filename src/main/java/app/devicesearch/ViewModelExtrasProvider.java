/*
 * A no-argument function that supplies CreationExtras for building a view model from a lazily
 * resolved ViewModelStoreOwner. Each call resolves the owner through the lazy's getValue(), which
 * creates the owner on first use. The owner's default extras are used when it offers them. The
 * type field only chooses a switch branch, and invoke passes the result through as Object.
 */
package app.devicesearch;

import androidx.lifecycle.viewmodel.CreationExtras;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;


public final class ViewModelExtrasProvider extends Lambda implements Function0 {
    public final int type;
    /**
     * A Lazy holding the owner. getValue() runs on each getExtras call, so the owner is resolved
     * at call time rather than at construction, and must be resolvable by then.
     */
    public final Lazy $owner$delegate;

    public ViewModelExtrasProvider(Lazy lazy, int i) {
        super(0);
        this.type = i;
        this.$owner$delegate = lazy;
    }

    /**
     * Every type acts the same. An owner that is a HasDefaultViewModelProviderFactory supplies its own extras;
     * any other owner gets CreationExtras.Empty.
     */
    public final CreationExtras getExtras() {
        switch (this.type) {
            case 0:
                ViewModelStoreOwner owner = (ViewModelStoreOwner) this.$owner$delegate.getValue();
                // Example: a ComponentActivity or Fragment owner implements
                // HasDefaultViewModelProviderFactory and passes its own extras, such as its intent
                // or its arguments. An owner that only implements ViewModelStoreOwner gets the
                // empty extras.
                return owner instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory) owner).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
            case 1:
                ViewModelStoreOwner owner2 = (ViewModelStoreOwner) this.$owner$delegate.getValue();
                return owner2 instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory) owner2).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
            default:
                ViewModelStoreOwner owner3 = (ViewModelStoreOwner) this.$owner$delegate.getValue();
                return owner3 instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory) owner3).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
        }
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                return getExtras();
            case 1:
                return getExtras();
            default:
                return getExtras();
        }
    }
}
