/*
 * Gives a LoaderManager a loader table held in a LoaderViewModel inside the owner's
 * ViewModelStore, so the table lasts as long as that store keeps the model. The lifecycle owner is
 * used only in the toString output. dump and ensureNoLoaders read that same table.
 */
package loader;

import androidx.activity.h_2;
import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.loader.app.LoaderManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Keeps its loaders in a LoaderViewModel of the owner's store. Starting, restarting, finding and
 * destroying loaders are not part of this class; a subclass gives them.
 */
public abstract class LoaderManagerImpl extends LoaderManager {
    public final LifecycleOwner lifecycleOwner;
    public final LoaderViewModel loaderViewModel;

    public LoaderManagerImpl(LifecycleOwner owner, ViewModelStore store) {
        this.lifecycleOwner = owner;
        // ViewModelProvider returns the model already in the store or creates one through FACTORY,
        // so managers built on the same store share one loader table.
        this.loaderViewModel = (LoaderViewModel) new ViewModelProvider(store, LoaderViewModel.FACTORY).get(LoaderViewModel.class);
    }

    public void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        SparseArrayCompat loaders = this.loaderViewModel.loaders;
        // With no loaders nothing is printed, not even the header.
        if (loaders.size() > 0) {
            printWriter.print(prefix);
            printWriter.println("Loaders:");
            if (loaders.size() > 0) {
                h_2.C(loaders.valueAt(0));
                printWriter.print(prefix);
                printWriter.print("  #");
                printWriter.print(loaders.keyAt(0));
                printWriter.print(": ");
                throw null;
            }
        }
    }

    public void ensureNoLoaders() {
        // An empty table returns at once.
        if (this.loaderViewModel.loaders.size() <= 0) {
            return;
        }
        h_2.C(this.loaderViewModel.loaders.valueAt(0));
        throw null;
    }

    @Override // java.lang.Object
    public String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        LifecycleOwner owner = this.lifecycleOwner;
        String simpleName = "null";
        if (owner != null) {
            String simpleName2 = owner.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the last segment of the full name is
            // used instead: com.example.Main$1 becomes Main$1.
            if (simpleName2.length() <= 0) {
                simpleName2 = owner.getClass().getName();
                int lastDot = simpleName2.lastIndexOf('.');
                if (lastDot > 0) {
                    simpleName2 = simpleName2.substring(lastDot + 1);
                }
            }
            sb.append(simpleName2);
            sb.append('{');
            simpleName = Integer.toHexString(System.identityHashCode(owner));
        }
        // Produces, for example, LoaderManager{1a2b in MainActivity{3c4d}}, or LoaderManager{1a2b
        // in null}} when there is no owner.
        sb.append(simpleName);
        sb.append("}}");
        return sb.toString();
    }
}
