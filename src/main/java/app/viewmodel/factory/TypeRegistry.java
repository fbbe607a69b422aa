/*
 * Synchronized lookups over one entry list. findMatch returns the handler of the first
 * HandlerEntry whose type accepts a class. collectMatches lists distinct ConversionEntry targets
 * whose source accepts the class and whose target fits the wanted type.
 */
package app.viewmodel.factory;

import androidx.activity.h_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.bumptech.glide.load.Encoder;

import conversion.ConversionEntry;
import registry.HandlerEntry;

public final class TypeRegistry {
    public final List entries;

    /**
     * Mode 1 uses a CopyOnWriteArrayList; every other value, including 0, gets a plain ArrayList.
     */
    public TypeRegistry(int i) {
        switch (i) {
            case 1:
                this.entries = new CopyOnWriteArrayList();
                return;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                this.entries = new ArrayList();
                return;
            default:
                this.entries = new ArrayList();
                return;
        }
    }

    /**
     * Returns normally only for an empty list; a non-empty list passes its first element to h_2.C
     * and then throws.
     */
    public static final void throwIfNotEmpty(List list) {
        Iterator it = list.iterator();
        if (!it.hasNext()) {
            return;
        }
        Object next = it.next();
        h_2.C(next);
        throw null;
    }

    /**
     * Entries are scanned in insertion order and the first match wins, so with Object registered
     * before String, findMatch(String.class) returns Object's handler. No match returns null.
     */
    public final synchronized Encoder findMatch(Class cls) {
        Object obj;
        int size;
        size = this.entries.size();
        for (int i = 0; i < size; i++) {
            obj = this.entries.get(i);
            if (((HandlerEntry) obj).type.isAssignableFrom(cls)) {
                return ((HandlerEntry) obj).handler;
            }
        }
        return null;
    }

    /**
     * Entries are cast to ConversionEntry here and to HandlerEntry in findMatch, so one registry
     * must hold only the kind its caller uses.
     */
    public final synchronized ArrayList collectMatches(Class cls, Class cls2) {
        Object entry;
        ArrayList arrayDeque = new ArrayList<>();
        // Shortcut: collectMatches(String.class, CharSequence.class) returns just [CharSequence]
        // without scanning the entries.
        if (cls2.isAssignableFrom(cls)) {
            arrayDeque.add(cls2);
            return arrayDeque;
        }
        Iterator it = this.entries.iterator();
        while (it.hasNext()) {
            entry = it.next();
            if (((ConversionEntry) entry).source.isAssignableFrom(cls)) {
                if (cls2.isAssignableFrom(((ConversionEntry) entry).target) && !arrayDeque.contains(((ConversionEntry) entry).target)) {
                    arrayDeque.add(((ConversionEntry) entry).target);
                }
            }
        }
        return arrayDeque;
    }
}
