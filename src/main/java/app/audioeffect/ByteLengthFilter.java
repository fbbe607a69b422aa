/*
 * Limits text typed into a field by its encoded byte size rather than its character count. On each
 * edit Android passes the incoming text and the current content. The filter measures what would
 * remain of the content outside the replaced range and adds the new text. If the sum exceeds the
 * limit, it drops trailing characters from the new text until it fits. Returning null lets the
 * edit through unchanged.
 */
package app.audioeffect;

import android.text.InputFilter;
import android.text.Spanned;

import kotlin.jvm.internal.Intrinsics;

import java.nio.charset.Charset;

/**
 * Caps the field's length. Mode 0 counts GB18030 bytes; any other mode counts UTF-8 bytes. Note
 * that the constructor takes maxLength first and mode second.
 */
public final class ByteLengthFilter implements InputFilter {
    public final int mode;
    public final int maxLength;

    public ByteLengthFilter(int maxLength, int mode) {
        this.mode = mode;
        this.maxLength = maxLength;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int mode = this.mode;
        int max = this.maxLength;
        CharSequence result = null;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(dest, "dest");
                // before and after together are the existing text minus the span dstart..dend
                // being replaced, so replacing a selection does not count the selected characters
                // twice.
                String before = dest.toString().substring(0, dstart);
                Intrinsics.checkNotNullExpressionValue(before, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String after = dest.toString().substring(dend);
                Intrinsics.checkNotNullExpressionValue(after, "this as java.lang.String).substring(startIndex)");
                int restLength = byteLength(before.concat(after));
                // Example with max 10: existing text of eight ASCII letters costs 8 GB18030 bytes,
                // so typing two common Chinese characters at 2 bytes each gives 12, which is over
                // the limit.
                if (byteLength(source.toString()) + restLength > max) {
                    StringBuilder builder = new StringBuilder(source);
                    while (true) {
                        String text = builder.toString();
                        Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                        // Continuing the example, the loop removes the last character, leaving one
                        // Chinese character at 2 bytes. That fits in the 10 minus 8 left, so the
                        // shortened text replaces the input.
                        if (byteLength(text) <= max - restLength) {
                            result = builder;
                            break;
                        }
                        builder.deleteCharAt(builder.length() - 1);
                    }
                }
                return result;
            default:
                Intrinsics.checkNotNullParameter(source, "source");
                Intrinsics.checkNotNullParameter(dest, "dest");
                // Same trimming as mode 0, but lengths are measured in UTF-8 bytes, as longs.
                String head = dest.toString().substring(0, dstart);
                Intrinsics.checkNotNullExpressionValue(head, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String tail = dest.toString().substring(dend);
                Intrinsics.checkNotNullExpressionValue(tail, "this as java.lang.String).substring(startIndex)");
                long restCount = utf8Length(head.concat(tail));
                if (utf8Length(source.toString()) + restCount > ((long) max)) {
                    StringBuilder builder = new StringBuilder(source);
                    while (true) {
                        String text = builder.toString();
                        Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                        if (utf8Length(text) <= ((long) max) - restCount) {
                            result = builder;
                            break;
                        }
                        builder.deleteCharAt(builder.length() - 1);
                    }
                }
                return result;
        }
    }

    public static int byteLength(String str) {
        // The charset is looked up by name on every call; GB18030 encodes ASCII in one byte and
        // common Chinese characters in two.
        Charset charset = Charset.forName("GB18030");
        Intrinsics.checkNotNullExpressionValue(charset, "forName(charsetName)");
        byte[] bytes = str.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        return bytes.length;
    }

    /**
     * UTF-8 uses one byte for ASCII and three for common Chinese characters.
     */
    public static long utf8Length(String str) {
        return str.getBytes(java.nio.charset.StandardCharsets.UTF_8).length;
    }
}
