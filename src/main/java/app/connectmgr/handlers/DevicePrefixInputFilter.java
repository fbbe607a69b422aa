package app.connectmgr.handlers;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

public final class DevicePrefixInputFilter implements InputFilter {
    // Rejects edits inside the first five characters unless the result still holds the name prefix
    // that the models' full names (DeviceModel) begin with.
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        Intrinsics.checkNotNullParameter(source, "source");
        Intrinsics.checkNotNullParameter(dest, "dest");
        String before = dest.subSequence(0, dstart).toString();
        String after = dest.subSequence(dend, dest.length()).toString();
        if ((before + ((Object) source) + after).startsWith("Acme ")) {
            return null;
        }
        if (dstart >= 5 || source.length() <= 0) {
            // This branch only runs for edits that start in the first five characters, the length
            // of "Acme ". An empty source is a deletion, and returning the removed text cancels
            // it.
            return (dstart >= 5 || source.length() != 0) ? null : dest.subSequence(dstart, dend).toString();
        }
        // Drops any text inserted inside the prefix region. Returning null would accept it as
        // typed.
        return "";
    }
}
