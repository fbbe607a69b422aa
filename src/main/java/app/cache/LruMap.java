/*
 * Bounded map that evicts the least recently accessed entry once its size passes maxSize.
 */
package app.cache;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LruMap extends LinkedHashMap {
    public final int maxSize;

    public LruMap(int maxSize) {
        // A capacity of ceil(maxSize / 0.75) + 1 lets maxSize entries fit without rehashing, so 3
        // gives 5; true selects access order, so reads move an entry to the tail.
        super((int) Math.ceil(maxSize / 0.75) + 1, 0.75F, true);
        this.maxSize = maxSize;
    }

    @Override
    public final boolean removeEldestEntry(Map.Entry entry) {
        if (this.size() > this.maxSize) {
            entry.getValue();
        }
        // Checked after each insertion; returning true drops the single eldest entry.
        return this.size() > this.maxSize;
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry> iterator = this.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            // Each entry renders as "key:value " with a trailing space, in access order.
            stringBuilder.append(String.format("%s:%s ", entry.getKey(), entry.getValue()));
        }

        return stringBuilder.toString();
    }
}
