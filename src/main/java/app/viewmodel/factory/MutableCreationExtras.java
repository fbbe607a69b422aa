/*
 * Creation extras whose map starts as a copy of another instance's entries. The no-argument
 * constructor starts from the empty instance, and get looks keys up in that map.
 */
package app.viewmodel.factory;

import androidx.lifecycle.viewmodel.CreationExtras;

public final class MutableCreationExtras extends CreationExtras {

    public MutableCreationExtras() {
        this(CreationExtras.Empty.INSTANCE);
    }

    public MutableCreationExtras(CreationExtras initialExtras) {
        this.getMap$lifecycle_viewmodel_release().putAll(initialExtras.getMap$lifecycle_viewmodel_release());
    }

    @Override
    public final Object get(CreationExtras.Key key) {
        return this.getMap$lifecycle_viewmodel_release().get(key);
    }
}
