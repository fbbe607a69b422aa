package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Tencent's MMKV key-value store, whose store is native code that can't load on the
 * JVM: each store is a properties file under the root directory given to {@link #initialize}, with
 * the members the app calls.
 */
public final class MMKV {
    private static String rootDir;
    private static final Map<String, MMKV> stores = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                throw new IllegalStateException("can't read " + file, e);
            }
        }
    }

    /**
     * The log level is ignored here, while MMKV hands it to its native store.
     */
    public static String initialize(Context context, String root, MMKVLogLevel logLevel) {
        new File(root).mkdirs();
        rootDir = root;
        return root;
    }

    public static MMKV defaultMMKV() {
        return mmkvWithID("mmkv.default");
    }

    public static synchronized MMKV mmkvWithID(String id) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV store = stores.get(id);
        if (store == null) {
            store = new MMKV(new File(rootDir, id));
            stores.put(id, store);
        }
        return store;
    }

    public synchronized String getString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized MMKV putString(String key, String value) {
        values.setProperty(key, value);
        // Each put rewrites the whole properties file, and a null value throws from Properties,
        // whereas MMKV removes the key.
        try (FileOutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
        } catch (IOException e) {
            throw new IllegalStateException("can't write " + file, e);
        }
        return this;
    }
}
