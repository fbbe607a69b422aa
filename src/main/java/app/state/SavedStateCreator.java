/*
 * Rebuilds PagerSavedState instances from a parcel on the Android restore path; both
 * createFromParcel forms go through the same constructor.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import app.pager.PagerSavedState;

/**
 * Parcelable creator of the pager's saved state; kind tells which saved state it restores.
 */
public final class SavedStateCreator implements Parcelable.ClassLoaderCreator<PagerSavedState> {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public PagerSavedState createFromParcel(Parcel source, ClassLoader loader) {
        return new PagerSavedState(source, loader);
    }

    @Override
    public PagerSavedState createFromParcel(Parcel source) {
        // The plain form passes null for the class loader; the ClassLoaderCreator form above is
        // used when the system supplies one.
        return new PagerSavedState(source, null);
    }

    @Override
    public PagerSavedState[] newArray(int size) {
        // Returns an array of nulls of the requested length, as Parcelable.Creator requires.
        return new PagerSavedState[size];
    }
}
