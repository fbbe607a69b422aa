/*
 * Keeps runs of spaces out of a text field. The incoming text is first stripped of every space
 * that follows another space. Then, if that text would start the field or follow an existing
 * space, its leading spaces are removed and the result replaces the input.
 */
package app.audioeffect;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SpaceCollapseFilter implements InputFilter {
    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        char[] chars = String.valueOf(source).toCharArray();
        Intrinsics.checkNotNullExpressionValue(chars, "this as java.lang.String).toCharArray()");
        List<Character> arrayList = new ArrayList<>();
        int index = 0;
        for (char c : chars) {
            // a space directly following another space is dropped
            if (!(index != 0 && c == ' ') || chars[index - 1] != ' ') {
                arrayList.add(Character.valueOf(c));
            }
            index++;
        }
        char[] collapsedChars = new char[arrayList.size()];
        Iterator<Character> iterator = arrayList.iterator();
        int position = 0;
        while (iterator.hasNext()) {
            collapsedChars[position] = iterator.next().charValue();
            position++;
        }
        String collapsed = new String(collapsedChars);
        String destText = String.valueOf(dest);
        // At position 0 a leading space is dropped, so " x" typed into an empty field becomes "x".
        if (dstart == 0) {
            if (StringsKt.startsWith(collapsed, ' ', false)) {
                return StringsKt.trimStart(collapsed).toString();
            }
            return null;
        } else if (destText.charAt(dstart - 1) != ' ' || !StringsKt.startsWith(collapsed, ' ', false)) {
            return null;
        } else {
            return StringsKt.trimStart(collapsed).toString();
        }
    }
}
