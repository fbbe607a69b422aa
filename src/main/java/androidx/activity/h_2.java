/*
 * Static helpers that join strings, log them, fold hash codes and post a store update, so a caller
 * can replace a repeated sequence with one call. The private constructor keeps the class from
 * being instantiated.
 */
package androidx.activity;

import app.ble.device.DeviceStateStore;
import app.ble.device.ValueStateUpdateLambda;

import com.lorvevel.liblogger.LorvevelLogger;

import util.ByteUtils;

/**
 * The outline holder that the obfuscator factored out of the app's and the SDK's code: string
 * building and logging steps, data-class hash steps, and a state-store update. Only the members the
 * code calls.
 */
public final class h_2 {

    private h_2() {
    }

    /**
     * Appends the value to the caller's builder before logging, so the builder still holds the
     * full text afterwards; u does the same with an int.
     */
    public static void A(StringBuilder sb, boolean value, LorvevelLogger logger, String tag) {
        sb.append(value);
        logger.d(tag, sb.toString());
    }

    /**
     * One step of a hash chain: add the string's hash to the running value, then multiply. For
     * example, acc 1, the string "a" (hash 97) and multiplier 31 give (1 + 97) * 31 = 3038.
     * Overflow wraps as int arithmetic does.
     */
    public static int b(String s, int acc, int multiplier) {
        return (acc + s.hashCode()) * multiplier;
    }

    /**
     * Stands where a value was cast to a type that is never created; every caller throws right after.
     */
    public static void C(Object value) {
    }

    /**
     * d and e use string concatenation, so a null value prints as "null".
     */
    public static String d(String s, Object value) {
        return s + value;
    }

    public static String e(String a, Object first, String b, Object second) {
        return a + first + b + second;
    }

    /**
     * Appends ByteUtils.bytesToHex of data, with the given separator, to the builder and returns
     * the builder's whole text, including anything that was in it before.
     */
    public static String j(String separator, byte[] data, StringBuilder sb) {
        sb.append(ByteUtils.bytesToHex(separator, data));
        return sb.toString();
    }

    public static String l(StringBuilder sb, String a, String b, Object value) {
        return sb.append(a).append(b).append(value).toString();
    }

    public static String n(StringBuilder sb, String a, String b, String separator, byte[] data) {
        sb.append(a).append(b).append(ByteUtils.bytesToHex(separator, data));
        return sb.toString();
    }

    public static StringBuilder p(String s) {
        StringBuilder sb = new StringBuilder();
        sb.append(s);
        return sb;
    }

    public static StringBuilder q(String a, Object value, String b) {
        return new StringBuilder(a).append(value).append(b);
    }

    public static StringBuilder r(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }

    public static void u(int value, StringBuilder sb, LorvevelLogger logger, String tag) {
        sb.append(value);
        logger.d(tag, sb.toString());
    }

    public static void v(int kind, Object value, DeviceStateStore store) {
        store.postAction(new ValueStateUpdateLambda(kind, value));
    }

    public static void y(String s, Object value, LorvevelLogger logger, String tag) {
        logger.d(tag, s + value);
    }

    public static void z(String a, String b, LorvevelLogger logger, String tag) {
        logger.d(tag, a + b);
    }
}
